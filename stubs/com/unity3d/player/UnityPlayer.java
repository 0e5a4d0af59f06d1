// Stand-in for the Unity engine, which loads this plug-in: only what the plug-in uses of it.
// Messages sent back to the game are written to the Android log under the tag "Unity".
package com.unity3d.player;

import android.app.Activity;
import android.util.Log;

public class UnityPlayer {
    /** The game's activity, set by the engine (or by whatever hosts the plug-in). */
    public static Activity currentActivity;

    public static void UnitySendMessage(String gameObject, String method, String message) {
        Log.i("Unity", gameObject + "." + method + "(" + message + ")");
    }
}
