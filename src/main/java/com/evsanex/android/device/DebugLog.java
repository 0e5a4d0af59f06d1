/*
 * Passes a log message on, unchanged, to ShareManager.print.
 */
package com.evsanex.android.device;

public class DebugLog {
    public static void print(final String message){
        ShareManager.print(message);
    }
}
