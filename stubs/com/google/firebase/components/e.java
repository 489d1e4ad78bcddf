package com.google.firebase.components;

import java.util.Set;

/**
 * Stand-in for the Firebase library's component container, which the library's caller hands in:
 * a(type) gives the required value of a type, b(type) the set of its values.
 */
public interface e {
  <T> T a(Class<T> type);

  <T> Set<T> b(Class<T> type);
}
