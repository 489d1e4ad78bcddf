package com.google.firebase.p;

/**
 * Stand-in for the Firebase library's user agent publisher, which no registry serves under this
 * name.
 */
public interface i {
  String a();
}
