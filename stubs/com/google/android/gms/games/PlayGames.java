// Stand-in for Play Games Services v2 (com.google.android.gms.games.PlayGames).
package com.google.android.gms.games;

import android.app.Activity;
import android.net.Uri;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

/**
 * The signed-in player is the one that the setting {@code playgames.player=<id>[:<name>]} names
 * (the name defaults to the id). With the setting unset, nobody is signed in: isAuthenticated()
 * answers false, and signIn() and getCurrentPlayer() fail with ApiException 4 (sign-in required).
 */
public final class PlayGames {

    private static final int SIGN_IN_REQUIRED = 4;

    private PlayGames() {
    }

    public static GamesSignInClient getGamesSignInClient(Activity activity) {
        return new GamesSignInClient() {
            public Task<AuthenticationResult> isAuthenticated() {
                return Tasks.forResult(new AuthenticationResult(currentPlayer() != null));
            }

            public Task<AuthenticationResult> signIn() {
                if (currentPlayer() == null) {
                    return Tasks.forException(new ApiException(SIGN_IN_REQUIRED, "No Play Games player to sign in"));
                }
                return Tasks.forResult(new AuthenticationResult(true));
            }
        };
    }

    public static PlayersClient getPlayersClient(Activity activity) {
        return new PlayersClient() {
            public Task<Player> getCurrentPlayer() {
                Player player = currentPlayer();
                if (player == null) {
                    return Tasks.forException(new ApiException(SIGN_IN_REQUIRED, "No Play Games player signed in"));
                }
                return Tasks.forResult(player);
            }
        };
    }

    /** The player the setting names, or null. */
    private static Player currentPlayer() {
        String setting = System.getProperty("playgames.player");
        if (setting == null || setting.trim().isEmpty()) {
            return null;
        }
        String[] parts = setting.trim().split(":", 2);
        String name = parts.length > 1 && !parts[1].isEmpty() ? parts[1] : parts[0];
        return new LocalPlayer(parts[0], name);
    }

    private static final class LocalPlayer implements Player {
        private final String id;
        private final String name;

        LocalPlayer(String id, String name) {
            this.id = id;
            this.name = name;
        }

        public String getPlayerId() {
            return id;
        }

        public String getDisplayName() {
            return name;
        }

        public Uri getIconImageUri() {
            return Uri.parse("content://com.google.android.gms.games/player/" + Uri.encode(id) + "/icon");
        }

        public CurrentPlayerInfo getCurrentPlayerInfo() {
            return new CurrentPlayerInfo() {
                @Override
                public String toString() {
                    return "CurrentPlayerInfo{playerId=" + id + "}";
                }
            };
        }

        @Override
        public String toString() {
            return "Player{id=" + id + ", name=" + name + "}";
        }
    }
}
