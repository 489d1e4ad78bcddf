package com.google.firebase.components;

/**
 * Stand-in for the Firebase library's component dependency, which no registry serves under this
 * name: a dependency on one value of a type, or on the set of all values of it.
 */
public class q {

  final Class<?> type;
  final boolean set;

  private q(Class<?> type, boolean set) {
    this.type = type;
    this.set = set;
  }

  /** A required dependency on one value of the type. */
  public static q i(Class<?> type) {
    return new q(type, false);
  }

  /** A dependency on the set of values of the type. */
  public static q j(Class<?> type) {
    return new q(type, true);
  }
}
