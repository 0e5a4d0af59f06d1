/*
 * Checks that ShareManager.ShareImage starts a chooser wrapping an ACTION_SEND intent, typed
 * image/jpg, whose stream is a file Uri for the given path.
 */
package com.evsanex.android.device;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class ShareManagerTest {
    @Test
    public void imageIsOfferedToShare() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        UnityPlayer.currentActivity = activity;
        // The file is never created, since only its path is passed on.
        File image = new File(activity.getCacheDir(), "screenshot.jpg");
        ShareManager.ShareImage(image.getPath());

        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT, Intent.class);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/jpg", send.getType());
        // The Uri is built straight from the file, with the file scheme, and not through a content
        // provider.
        assertEquals(Uri.fromFile(image), send.getParcelableExtra(Intent.EXTRA_STREAM, Uri.class));
    }
}
