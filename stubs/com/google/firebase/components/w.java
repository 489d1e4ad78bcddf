package com.google.firebase.components;

import com.google.firebase.n.b_2;

/**
 * Stand-in for the Firebase library's lazy provider, which no registry serves under this name:
 * computes the value once, on the first get(), then returns the same value.
 */
public class w<T> implements b_2<T> {

  private b_2<T> provider;
  private volatile T value;

  public w(b_2<T> provider) {
    this.provider = provider;
  }

  @Override
  public T get() {
    if (provider != null) {
      synchronized (this) {
        if (provider != null) {
          value = provider.get();
          provider = null;
        }
      }
    }
    return value;
  }
}
