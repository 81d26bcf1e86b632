/*
 * Immutable value holding a Clock and a raw Map of values, and the constructor rejects null for
 * either. Equality and hashing are based on both fields: equals accepts any SchedulerConfigBase
 * and compares through its getters, while hashCode folds the two field hashes together with the
 * multiplier 1000003.
 */
package app.scheduling;

import time.Clock;

import java.util.Map;

final class SchedulerConfigImpl extends SchedulerConfigBase {
  private final Clock clock;
  private final Map values;

  SchedulerConfigImpl(
      Clock clock,
      Map values) {
    // Each check throws before the object is returned, so no instance exists with a null field.
    if (clock == null) {
      throw new NullPointerException("Null clock");
    }
    this.clock = clock;
    if (values == null) {
      throw new NullPointerException("Null values");
    }
    this.values = values;
  }

  @Override
  Clock getClock() {
    return clock;
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof SchedulerConfigBase) {
      SchedulerConfigBase that = (SchedulerConfigBase) o;
      return this.clock.equals(that.getClock())
           && this.values.equals(that.getValues());
    }
    return false;
  }

  @Override
  Map getValues() {
    return values;
  }

  @Override
  public int hashCode() {
    int h$ = 1;
    h$ *= 1000003;
    h$ ^= clock.hashCode();
    h$ *= 1000003;
    h$ ^= values.hashCode();
    return h$;
  }

  @Override
  public String toString() {
    return "SchedulerConfig{"
        + "clock=" + clock
        + ", values=" + values
        + "}";
  }

}
