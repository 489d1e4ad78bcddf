package com.google.firebase.p;

import com.google.firebase.components.q;

import java.util.Iterator;
import java.util.Set;

/**
 * Builds a space-separated list of "b()/c()" entries from two sources.
 */
public class c_2 implements i {

  private final String a;
  private final d_2 b;

  c_2(Set<f_2> libraries, d_2 librarySource) {
    // This set is joined once, at construction.
    this.a = d(libraries);
    this.b = librarySource;
  }

  public static com.google.firebase.components.d_2<i> b() {
    com.google.firebase.components.d_2.b_2<i> builder =
        com.google.firebase.components.d_2.a(i.class);
    builder.b(q.j(f_2.class));
    // The second source is read on every call to a(), so its entries are never cached.
    builder.f(container -> new c_2(container.b(f_2.class), d_2.a()));
    return builder.d();
  }

  /**
   * Joins each entry as {@code b()/c()}, separated by single spaces.
   *
   * @param libraries
   * @return the joined string.
   */
  private static String d(Set<f_2> libraries) {
    StringBuilder sb = new StringBuilder();

    Iterator<f_2> iterator = libraries.iterator();
    while (iterator.hasNext()) {
      f_2 library = iterator.next();
      // Example: entries ("x","1") and ("y","2") give "x/1 y/2"; an empty set gives "".
      sb.append(library.b()).append('/').append(library.c());
      if (iterator.hasNext()) {
        sb.append(' ');
      }
    }
    return sb.toString();
  }

  @Override
  public String a() {
    String userAgent = this.a;
    // The separating space is added only when there are extra entries, so no trailing space
    // appears.
    if (!b.b().isEmpty()) {
      userAgent = userAgent + ' ' + d(b.b());
    }
    return userAgent;
  }
}
