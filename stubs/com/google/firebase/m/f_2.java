package com.google.firebase.m;

/**
 * Stand-in for the Firebase library's heartbeat info, which no registry serves under this name:
 * a(tag) tells which heartbeats are new for the tag.
 */
public interface f_2 {

  a a(String heartBeatTag);

  enum a {
    NONE,
    SDK,
    GLOBAL,
    COMBINED
  }
}
