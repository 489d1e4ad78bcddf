package com.google.firebase.m;

/**
 * Stand-in for the Firebase library's heartbeat source, which no registry serves under this name:
 * the container hands d_2 the set of them.
 */
public interface e_2 {
}
