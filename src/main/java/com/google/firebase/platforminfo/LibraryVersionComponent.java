/*
 * Builds components that add one LibraryVersion to the set collected under LibraryVersion.class.
 * The version is either fixed up front or taken from the app Context when the container runs the
 * factory.
 */
package com.google.firebase.platforminfo;

import android.content.Context;

import com.google.firebase.components.Component;
import com.google.firebase.components.Dependency;

public class LibraryVersionComponent {

  @SuppressWarnings({"unchecked", "rawtypes"})
  public static Component<?> create(String name, String version) {
    return Component.intoSet(LibraryVersion.create(name, version), LibraryVersion.class);
  }

  public static Component<?> fromContext(String name, VersionExtractor<Context> versionExtractor) {
    Component.Builder<LibraryVersion> builder = Component.intoSetBuilder(LibraryVersion.class);
    // The factory reads Context from the container, so Context has to be declared here as
    // required.
    builder.add(Dependency.required(Context.class));
    builder.factory(
        container ->
            LibraryVersion.create(name, versionExtractor.extract(container.get(Context.class))));
    return builder.build();
  }

  /** Functional interface for extracting a string from a value of an arbitrary type */
  public interface VersionExtractor<T> {
    String extract(T t);
  }
}
