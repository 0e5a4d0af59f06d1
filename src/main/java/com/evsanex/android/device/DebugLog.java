package com.evsanex.android.device;

import android.util.Log;

public class DebugLog {
    public static void print(final String message){
        Log.i("Debug",message);
    }
}
