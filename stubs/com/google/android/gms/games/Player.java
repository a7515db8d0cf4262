// Stand-in for Play Games Services v2 (com.google.android.gms.games.Player).
package com.google.android.gms.games;

import android.net.Uri;

public interface Player {
    String getPlayerId();

    String getDisplayName();

    Uri getIconImageUri();

    CurrentPlayerInfo getCurrentPlayerInfo();
}
