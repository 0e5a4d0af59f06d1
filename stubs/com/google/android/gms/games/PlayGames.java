// Stand-in for Play Games (a sign-in service and a game server are not rebuilt here): only what the plug-in calls.
// The device's player is signed in.
package com.google.android.gms.games;

import android.app.Activity;

public class PlayGames {
    /**
     * A fixed player in this stub; Play Games uses the account signed in.
     */
    static final Player signedInPlayer = new Player("device-player", "Device Player");

    public static GamesSignInClient getGamesSignInClient(Activity activity) {
        return new GamesSignInClient();
    }

    public static PlayersClient getPlayersClient(Activity activity) {
        return new PlayersClient();
    }

    public static LeaderboardsClient getLeaderboardsClient(Activity activity) {
        return new LeaderboardsClient();
    }
}
