package com.google.firebase.p;

/**
 * Stand-in for the Firebase library's library version, which no registry serves under this name:
 * a library's name and version.
 */
public class f_2 {

  private final String name;
  private final String version;

  private f_2(String name, String version) {
    this.name = name;
    this.version = version;
  }

  public static f_2 a(String name, String version) {
    return new f_2(name, version);
  }

  public String b() {
    return name;
  }

  public String c() {
    return version;
  }
}
