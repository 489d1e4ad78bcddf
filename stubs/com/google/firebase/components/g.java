package com.google.firebase.components;

/**
 * Stand-in for the Firebase library's component factory: builds the component's value from the
 * container.
 */
public interface g<T> {
  T a(e container);
}
