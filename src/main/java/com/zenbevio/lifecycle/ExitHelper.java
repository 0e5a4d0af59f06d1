package com.zenbevio.lifecycle;

import android.content.Context;

/**
 * Calling shutdown neither stops nor schedules anything, and the context argument goes unused.
 */
public class ExitHelper {

  /**
   * Does nothing.
   *
   * @param context Activity, Service, or something else
   */
  public static void shutdown(Context context) {
  }

}
