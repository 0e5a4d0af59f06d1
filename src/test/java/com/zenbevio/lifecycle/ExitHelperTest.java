/*
 * Checks that ExitHelper.shutdown does not exit at once but posts an ExitTask to the main looper's
 * queue, found by dumping the queue and searching for the class name.
 */
package com.zenbevio.lifecycle;

import static org.junit.Assert.assertTrue;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ExitHelperTest {
    @Test
    public void shutdownQueuesAnExitOnTheMainLooper() {
        ExitHelper.shutdown(RuntimeEnvironment.getApplication());

        StringBuilder queue = new StringBuilder();
        Looper.getMainLooper().dump(queue::append, "");
        assertTrue(queue.toString(), queue.toString().contains("callback=" + ExitTask.class.getName()));
    }
}
