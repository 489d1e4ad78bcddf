package com.google.firebase.components;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Stand-in for the Firebase library's component, which no registry serves under this name: the
 * type it provides, the dependencies it declares and the factory that builds its value. A caller
 * runs the factory against its container with c(container).
 */
public class d_2<T> {

  private final Class<T> type;
  private final List<q> dependencies;
  private final g<T> factory;
  private final boolean addsToSet;

  private d_2(Class<T> type, List<q> dependencies, g<T> factory, boolean addsToSet) {
    this.type = type;
    this.dependencies = Collections.unmodifiableList(new ArrayList<>(dependencies));
    this.factory = factory;
    this.addsToSet = addsToSet;
  }

  /** A builder of a component providing the type. */
  public static <T> b_2<T> a(Class<T> type) {
    return new b_2<>(type, false);
  }

  /** A builder of a component whose value is added to the set of the type. */
  public static <T> b_2<T> h(Class<T> type) {
    return new b_2<>(type, true);
  }

  /** A component that provides the given value. */
  public static <T> d_2<T> g(T value, Class<T> type) {
    b_2<T> builder = a(type);
    builder.f(container -> value);
    return builder.d();
  }

  /** Runs the factory against the container. */
  public T c(e container) {
    return factory.a(container);
  }

  public static class b_2<T> {

    private final Class<T> type;
    private final boolean addsToSet;
    private final List<q> dependencies = new ArrayList<>();
    private g<T> factory;

    private b_2(Class<T> type, boolean addsToSet) {
      this.type = type;
      this.addsToSet = addsToSet;
    }

    public b_2<T> b(q dependency) {
      dependencies.add(dependency);
      return this;
    }

    public b_2<T> f(g<T> factory) {
      this.factory = factory;
      return this;
    }

    public d_2<T> d() {
      return new d_2<>(type, dependencies, factory, addsToSet);
    }
  }
}
