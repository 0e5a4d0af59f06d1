package com.zenbevio.lifecycle;

import android.content.Context;
import android.os.Handler;

/**
 * Ends the app once the work in hand on the main thread is done.
 */
public class ExitHelper {

  /**
   * Posts an ExitTask to the context's main looper.
   *
   * @param context Activity, Service, or something else
   */
  public static void shutdown(Context context) {
    new Handler(context.getMainLooper()).post(new ExitTask());
  }

}
