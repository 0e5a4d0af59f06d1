// Stand-in for Play Games (a sign-in service and a game server are not rebuilt here): only what the plug-in calls.
package com.google.android.gms.games;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class GamesSignInClient {
    public Task<AuthenticationResult> isAuthenticated() {
        // Always reports signed in here; Play Games checks the actual sign-in state.
        return Tasks.call(() -> new AuthenticationResult(true));
    }
}
