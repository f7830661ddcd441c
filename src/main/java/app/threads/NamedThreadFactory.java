/*
 * Builds threads from the default factory and gives each the same fixed name. Each task is wrapped
 * in PriorityRunnable, so the thread priority is reset to the default before the task runs.
 */
package app.threads;

import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

import com.google.android.gms.common.internal.Preconditions;

/**
 * Creates threads from the default factory and gives each of them a fixed name.
 */
public class NamedThreadFactory implements ThreadFactory {
  private final ThreadFactory delegate = Executors.defaultThreadFactory();
  
  private final String name;
  
  public NamedThreadFactory(String name) {
    // A null name throws here, before any thread is made.
    Preconditions.checkNotNull(name, "Name must not be null");
    this.name = name;
  }
  
  @Override
  public final Thread newThread(Runnable task) {
    PriorityRunnable priorityRunnable = new PriorityRunnable(task, 0);
    Thread thread = this.delegate.newThread(priorityRunnable);
    thread.setName(this.name);
    return thread;
  }
}
