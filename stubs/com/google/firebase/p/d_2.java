package com.google.firebase.p;

import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * Stand-in for the Firebase library's global library version registry, which no registry serves
 * under this name: one instance, whose set b() holds the registered library versions.
 */
public class d_2 {

  private static final d_2 INSTANCE = new d_2();
  private final Set<f_2> versions = new CopyOnWriteArraySet<>();

  public static d_2 a() {
    return INSTANCE;
  }

  /** The registered versions; libraries register by adding to it. */
  public Set<f_2> b() {
    return versions;
  }
}
