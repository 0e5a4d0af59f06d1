/*
 * Opens the Android share chooser for an image file given by path, on the Unity activity's UI
 * thread. ShareImage builds a file URI from the path and an ACTION_SEND intent typed as a JPEG
 * image; a failure while building or starting it is logged under the "Debug" tag instead of
 * thrown.
 */
package com.evsanex.android.device;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import com.unity3d.player.UnityPlayer;

import java.io.File;

public class ShareManager {

    public ShareManager(){

    }

    public static void print(final String message){
        Log.i("Debug",message);
    }

    public static void ShareImage(final String filename){
        runSafelyOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    File file = new File(filename);
                    // The path is used as given, and whether the file exists is not checked here.
                    Uri uri = Uri.fromFile(file);

                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_SEND);
                    intent.putExtra(Intent.EXTRA_STREAM, uri);
                    intent.setType("image/jpg");
                    // A null title leaves the chooser with the system's default title.
                    currentActivity().startActivity(Intent.createChooser(intent, null));
                }
                catch (Exception e){
                    print("Share failed: " + e);
                }
            }
        });
    }

    //// Activity tool
    private static Activity currentActivity()
    {
        return UnityPlayer.currentActivity;
    }

    //// Safe run on activity UI thread
    protected static void runSafelyOnUiThread(final Runnable runnerFunc)
    {
        // An exception that escapes ShareImage's own catch is printed as a stack trace and not
        // propagated.
        currentActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try
                {
                    runnerFunc.run();
                }
                catch(Exception ex)
                {
                    ex.printStackTrace();
                }
            }
        });
    }
}
