// Stand-in for Play Games (a sign-in service and a game server are not rebuilt here): only what the plug-in calls.
package com.google.android.gms.games;

import android.content.Context;

public class PlayGamesSdk {
    /**
     * Does nothing in this stub; Play Games sets up its SDK here.
     */
    public static void initialize(Context context) {
    }
}
