package com.zenbevio.lifecycle;

/**
 * Terminates the process when run.
 */
final class ExitTask implements Runnable {

  @Override
  public void run() {
    // Status zero reports a normal exit, and this call never returns to the caller.
    System.exit(0);
  }

}
