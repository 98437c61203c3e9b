/*
 * Lazily creates one cached thread pool; the synchronized getter makes concurrent first calls
 * share the same pool.
 */
package com.kwad.sdk.utils.scheduler;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * The shared pool that SerialExecutor hands its tasks to; created on first use.
 */
final class ExecutorHolder {
  private static Executor executor;

  private ExecutorHolder() {
  }

  static synchronized Executor getExecutor() {
    if (executor == null) {
      executor = Executors.newCachedThreadPool();
    }
    return executor;
  }
}
