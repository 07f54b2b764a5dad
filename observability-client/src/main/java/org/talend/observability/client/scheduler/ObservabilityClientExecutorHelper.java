package org.talend.observability.client.scheduler;

import com.google.common.base.Preconditions;
import com.google.common.util.concurrent.ThreadFactoryBuilder;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class ObservabilityClientExecutorHelper {

  private ObservabilityClientExecutorHelper() {}

  /**
   * Configure the given executor such that :
   *
   * <ul>
   *   <li>Its threads will be daemon threads, so they won't prevent the JVM from exiting.
   *   <li>A shutdown hook is set up, which will first signal a shutdown of the executor, then
   *       wait for a maximum of the given timeout duration for it to terminate.
   * </ul>
   *
   * <p>The given listener is run once the shutdown hook has finished waiting, whether or not the
   * executor terminated in time.
   */
  public static void configureExecutorToShutdownWithJVMAndListen(
      ScheduledThreadPoolExecutor executor,
      long terminationTimeout,
      TimeUnit timeUnit,
      Runnable onExecutorTerminatedListener) {
    // setThreadFactory only affects threads created afterwards, so call this before the pool
    // starts any thread.
    useDaemonThreadFactory(executor);
    addDelayedShutdownHook(
        executor, terminationTimeout, timeUnit, onExecutorTerminatedListener);
  }

  /**
   * Configures the given ThreadPoolExecutor to use only daemon threads, wrapping its current
   * thread factory.
   */
  private static void useDaemonThreadFactory(ThreadPoolExecutor executor) {
    // Wraps the existing factory, so its other thread settings are kept and only the daemon flag
    // is forced.
    executor.setThreadFactory(
        new ThreadFactoryBuilder()
            .setDaemon(true)
            .setThreadFactory(executor.getThreadFactory())
            .build());
  }

  private static void addShutdownHook(Thread hook) {
    Runtime.getRuntime().addShutdownHook(hook);
  }

  private static Thread newThread(String name, Runnable runnable) {
    Preconditions.checkNotNull(name);
    Preconditions.checkNotNull(runnable);
    // Made by the default factory, not the executor's, so the hook thread never shares the pool's
    // configuration.
    Thread result = Executors.defaultThreadFactory().newThread(runnable);
    try {
      result.setName(name);
    } catch (SecurityException e) {
      // OK if we can't set the name in this environment.
    }
    return result;
  }

  /**
   * Adds a JVM shutdown hook which shuts the given service down, then awaits its termination for a
   * maximum of the given {@code terminationTimeout}.
   *
   * <p>The given listener is always run at the end of the hook.
   */
  private static void addDelayedShutdownHook(
      ScheduledThreadPoolExecutor service,
      long terminationTimeout,
      TimeUnit timeUnit,
      Runnable onExecutorTerminated) {
    // The listener is not checked here. It must be non-null, or the hook fails in its finally
    // block at JVM exit.
    Preconditions.checkNotNull(service);
    Preconditions.checkNotNull(timeUnit);
    addShutdownHook(
        newThread(
            "DelayedShutdownHook-for-" + service,
            () -> {
              try {
                // No logging here: the VM is already shutting down, so calls to a Logger could
                // fail.
                service.shutdown();
                // The result is ignored, and the hook can hold up JVM exit for up to
                // terminationTimeout. With the default policies, shutdown() cancels periodic tasks
                // but still runs pending one-shot delayed tasks.
                service.awaitTermination(terminationTimeout, timeUnit);
              } catch (InterruptedException ignored) {
                // We're shutting down anyway, so just ignore.
              } finally {
                // Always notify the listener, whether or not the executor terminated in time.
                onExecutorTerminated.run();
              }
            }));
  }

}
