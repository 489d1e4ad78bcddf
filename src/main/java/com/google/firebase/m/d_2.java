package com.google.firebase.m;

import android.content.Context;

import com.google.firebase.components.q;
import com.google.firebase.components.w;

import java.util.Set;
import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Reports for a tag whether a new SDK heartbeat, a new global heartbeat, both, or neither has
 * occurred.
 */
public class d_2 implements f_2 {

  /**
   * Threads are named so heartbeat work can be told apart in thread dumps.
   */
  private static final ThreadFactory c =
      runnable -> new Thread(runnable, "heartbeat-information-executor");
  private final Executor b;
  private com.google.firebase.n.b_2<g_2> a_4;

  d_2(Context appContext, Set<e_2> heartBeatSources) {
    this(
        new w<g_2>(() -> g_2.a(appContext)),
        heartBeatSources,
        new ThreadPoolExecutor(0, 1, 30, TimeUnit.SECONDS, new LinkedBlockingQueue<>(), c));
  }

  d_2(
      com.google.firebase.n.b_2<g_2> storageProvider,
      Set<e_2> heartBeatSources,
      Executor executor) {
    this.a_4 = storageProvider;
    this.b = executor;
  }

  /**
   * The factory reads Context and the e_2 set from the container, so both are declared on the
   * builder first.
   */
  public static com.google.firebase.components.d_2<f_2> b() {
    com.google.firebase.components.d_2.b_2<f_2> builder =
        com.google.firebase.components.d_2.a(f_2.class);
    builder.b(q.i(Context.class));
    builder.b(q.j(e_2.class));
    builder.f(container -> new d_2(container.a(Context.class), container.b(e_2.class)));
    return builder.d();
  }

  @Override
  public f_2.a a(String heartBeatTag) {
    // Read once so both checks below use the same instant.
    long currentMillis = System.currentTimeMillis();

    // Both checks always run, even when the first returns false.
    boolean isNewSdkHeartBeat = a_4.get().d(heartBeatTag, currentMillis);
    boolean isNewGlobalHeartBeat = a_4.get().c(currentMillis);

    if (isNewSdkHeartBeat && isNewGlobalHeartBeat) {
      return f_2.a.COMBINED;
    } else if (isNewGlobalHeartBeat) {
      return f_2.a.GLOBAL;
    } else if (isNewSdkHeartBeat) {
      return f_2.a.SDK;
    } else {
      return f_2.a.NONE;
    }
  }
}
