/*
 * Runs submitted tasks one at a time on the shared executor from ExecutorHolder. Each task is
 * wrapped so that, when it finishes normally or by throwing, the held pending task is started.
 */
package com.kwad.sdk.utils.scheduler;

import java.util.concurrent.Executor;

public final class SerialExecutor implements Executor {
  private Runnable activeTask;
  private Runnable pendingTask;

  @Override
  public final synchronized void execute(final Runnable runnable) {
    if (activeTask == null) {
      activeTask = wrapRunnable(runnable);
      ExecutorHolder.getExecutor().execute(activeTask);
    } else if (pendingTask == null) {
      // While a task runs, only one more is held; any further task submitted before that pending
      // one starts is ignored.
      pendingTask = wrapRunnable(runnable);
    }
  }

  private synchronized void scheduleNext() {
    activeTask = pendingTask;
    pendingTask = null;
    if (activeTask != null) {
      ExecutorHolder.getExecutor().execute(activeTask);
    }
  }

  private Runnable wrapRunnable(final Runnable run) {
    return new Runnable() {
      @Override
      public final void run() {
        try {
          run.run();
        } finally {
          scheduleNext();
        }
      }
    };
  }
}
