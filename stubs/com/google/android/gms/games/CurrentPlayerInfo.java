// Stand-in for Play Games Services v2 (com.google.android.gms.games.CurrentPlayerInfo).
package com.google.android.gms.games;

/** What only the signed-in player sees of themself. The project only prints it. */
public interface CurrentPlayerInfo {
}
