/*
 * Runs a wrapped task, printing any throwable's stack trace and rethrowing it wrapped in a
 * RuntimeException.
 */
package sampler;

final class LoggingRunnable
    implements Runnable {
  private Runnable delegate;

  LoggingRunnable(Runnable runnable) {
    this.delegate = runnable;
  }

  @Override
  public final void run() {
    try {
      delegate.run();
    } catch (Throwable t) {
        t.printStackTrace();

        throw new RuntimeException(t);
    }
  }
}
