package com.google.firebase.platforminfo;

import com.google.firebase.components.Component;
import com.google.firebase.components.Dependency;

import java.util.Iterator;
import java.util.Set;

/**
 * Builds a space-separated list of "name/version" entries from two sources.
 */
public class DefaultUserAgentPublisher implements UserAgentPublisher {

  private final String librariesUserAgent;
  private final GlobalLibraryVersionRegistrar registrar;

  DefaultUserAgentPublisher(
      Set<LibraryVersion> libraries, GlobalLibraryVersionRegistrar librarySource) {
    // This set is joined once, at construction.
    this.librariesUserAgent = toUserAgent(libraries);
    this.registrar = librarySource;
  }

  public static Component<UserAgentPublisher> component() {
    Component.Builder<UserAgentPublisher> builder = Component.builder(UserAgentPublisher.class);
    builder.add(Dependency.setOf(LibraryVersion.class));
    // The second source is read on every call to getUserAgent(), so its entries are never cached.
    builder.factory(
        container ->
            new DefaultUserAgentPublisher(
                container.setOf(LibraryVersion.class),
                GlobalLibraryVersionRegistrar.getInstance()));
    return builder.build();
  }

  /**
   * Joins each entry as {@code name/version}, separated by single spaces.
   *
   * @param libraries
   * @return the joined string.
   */
  private static String toUserAgent(Set<LibraryVersion> libraries) {
    StringBuilder sb = new StringBuilder();

    Iterator<LibraryVersion> iterator = libraries.iterator();
    while (iterator.hasNext()) {
      LibraryVersion library = iterator.next();
      // Example: entries ("x","1") and ("y","2") give "x/1 y/2"; an empty set gives "".
      sb.append(library.getLibraryName()).append('/').append(library.getVersion());
      if (iterator.hasNext()) {
        sb.append(' ');
      }
    }
    return sb.toString();
  }

  @Override
  public String getUserAgent() {
    String userAgent = this.librariesUserAgent;
    // The separating space is added only when there are extra entries, so no trailing space
    // appears.
    if (!registrar.getRegisteredVersions().isEmpty()) {
      userAgent = userAgent + ' ' + toUserAgent(registrar.getRegisteredVersions());
    }
    return userAgent;
  }
}
