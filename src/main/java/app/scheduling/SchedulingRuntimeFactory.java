/*
 * Supplier that builds a SchedulingRuntime from nine Providers. The constructor and create only
 * store the providers. Each get() call resolves every provider, casts the results to the expected
 * types and passes them to createRuntime, which constructs a new SchedulingRuntime. Because
 * createRuntime is static, a runtime can also be built directly from dependencies that are already
 * resolved.
 */
package app.scheduling;

import android.content.Context;

import factory.Supplier;

import provider.Provider;

import scheduler.Scheduler;
import scheduler.SchedulerConfig;

import synchronization.SynchronizationGuard;

import time.Clock;

import java.util.concurrent.Executor;

import events.EventStore;

public final class SchedulingRuntimeFactory implements Supplier {
  /**
   * The providers are stored unresolved; nothing is fetched until get(), and then each one is
   * fetched once per get() call.
   */
  private final Provider contextProvider;
  private final Provider eventStoreProvider;
  private final Provider schedulerProvider;
  private final Provider workInitializerProvider;
  private final Provider executorProvider;
  private final Provider synchronizationGuardProvider;
  /**
   * Both clock providers return a Clock. The wall-clock result goes to the seventh parameter and
   * the monotonic one to the eighth, so passing them in swapped order would swap the clocks with
   * no type error.
   */
  private final Provider wallClockProvider;
  private final Provider monotonicClockProvider;
  private final Provider configProvider;

  public SchedulingRuntimeFactory(
      Provider contextProvider,
      Provider eventStoreProvider,
      Provider schedulerProvider,
      Provider workInitializerProvider,
      Provider executorProvider,
      Provider synchronizationGuardProvider,
      Provider wallClockProvider,
      Provider monotonicClockProvider,
      Provider configProvider) {
    this.contextProvider = contextProvider;
    this.eventStoreProvider = eventStoreProvider;
    this.schedulerProvider = schedulerProvider;
    this.workInitializerProvider = workInitializerProvider;
    this.executorProvider = executorProvider;
    this.synchronizationGuardProvider = synchronizationGuardProvider;
    this.wallClockProvider = wallClockProvider;
    this.monotonicClockProvider = monotonicClockProvider;
    this.configProvider = configProvider;
  }

  @Override
  public SchedulingRuntime get() {
    // Arguments are evaluated left to right, so the providers are resolved in the order listed. A
    // provider that returns the wrong type fails here with ClassCastException, not when the
    // factory is constructed.
    return createRuntime(
        (Context) contextProvider.get(),
        (EventStore) eventStoreProvider.get(),
        (Scheduler) schedulerProvider.get(),
        (WorkInitializer) workInitializerProvider.get(),
        (Executor) executorProvider.get(),
        (SynchronizationGuard) synchronizationGuardProvider.get(),
        (Clock) wallClockProvider.get(),
        (Clock) monotonicClockProvider.get(),
        (SchedulerConfig) configProvider.get());
  }

  /**
   * Static factory that does the same as the constructor and takes the providers in the same
   * order.
   */
  public static SchedulingRuntimeFactory create(
      Provider contextProvider,
      Provider eventStoreProvider,
      Provider schedulerProvider,
      Provider workInitializerProvider,
      Provider executorProvider,
      Provider synchronizationGuardProvider,
      Provider wallClockProvider,
      Provider monotonicClockProvider,
      Provider configProvider) {
    return new SchedulingRuntimeFactory(
        contextProvider,
        eventStoreProvider,
        schedulerProvider,
        workInitializerProvider,
        executorProvider,
        synchronizationGuardProvider,
        wallClockProvider,
        monotonicClockProvider,
        configProvider);
  }

  /**
   * Each call constructs a fresh SchedulingRuntime; whether dependencies are shared between
   * runtimes depends only on what the caller passes in.
   */
  public static SchedulingRuntime createRuntime(
      Context context,
      EventStore eventStore,
      Scheduler scheduler,
      WorkInitializer workInitializer,
      Executor executor,
      SynchronizationGuard synchronizationGuard,
      Clock wallClock,
      Clock monotonicClock,
      SchedulerConfig config) {
    return new SchedulingRuntime(
        context,
        eventStore,
        scheduler,
        workInitializer,
        executor,
        synchronizationGuard,
        wallClock,
        monotonicClock,
        config);
  }
}
