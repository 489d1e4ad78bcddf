package com.google.firebase.p;

import android.content.Context;

import com.google.firebase.components.q;

public class h {

  @SuppressWarnings({"unchecked", "rawtypes"})
  public static com.google.firebase.components.d_2<?> a(String name, String version) {
    // The version is fixed when the component is registered.
    return com.google.firebase.components.d_2.g(f_2.a(name, version), f_2.class);
  }

  public static com.google.firebase.components.d_2<?> b(String name, a<Context> versionExtractor) {
    com.google.firebase.components.d_2.b_2<f_2> builder =
        com.google.firebase.components.d_2.h(f_2.class);
    builder.b(q.i(Context.class));
    // The version is computed only when the container supplies a Context.
    builder.f(container -> f_2.a(name, versionExtractor.a(container.a(Context.class))));
    return builder.d();
  }

  /** Functional interface for extracting a string from a value of an arbitrary type */
  public interface a<T> {
    String a(T t);
  }
}
