package com.google.firebase.n;

/**
 * Stand-in for the Firebase library's provider type, which no registry serves under this name.
 */
public interface b_2<T> {
  T get();
}
