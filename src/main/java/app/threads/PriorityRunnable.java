package app.threads;

/**
 * Resets the thread priority to the default before running the wrapped task.
 */
final class PriorityRunnable implements Runnable {
  private final Runnable delegate;
  
  public PriorityRunnable(Runnable task, int priority) {
    this.delegate = task;
  }
  
  @Override
  public final void run() {
    // Runs on the worker thread itself, so the reset applies to the thread executing the task.
    android.os.Process.setThreadPriority(0);
    this.delegate.run();
  }
}
