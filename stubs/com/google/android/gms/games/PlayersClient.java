// Stand-in for Play Games (a sign-in service and a game server are not rebuilt here): only what the plug-in calls.
package com.google.android.gms.games;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.io.IOException;

public class PlayersClient {
    private static boolean failNextLookup;

    // Only a test's own call has the next lookup fail, as on a network drop.
    public static void failNextLookup() {
        failNextLookup = true;
    }

    public Task<Player> getCurrentPlayer() {
        if (failNextLookup) {
            failNextLookup = false;
            return Tasks.forException(new IOException("network unavailable"));
        }
        return Tasks.call(() -> PlayGames.signedInPlayer);
    }
}
