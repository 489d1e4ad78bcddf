/*
 * Reports which heartbeats are due for a tag by asking the storage whether an SDK heartbeat for
 * that tag and a global heartbeat should be sent at the current time, then folding the two answers
 * into one HeartBeat value. The storage sits behind a Provider, so it is not built until the first
 * call to getHeartBeatCode. component() registers the context-taking constructor with the
 * container.
 */
package com.google.firebase.heartbeatinfo;

import android.content.Context;

import com.google.firebase.components.Component;
import com.google.firebase.components.Dependency;
import com.google.firebase.components.Lazy;
import com.google.firebase.inject.Provider;

import java.util.Set;
import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class DefaultHeartBeatInfo implements HeartBeatInfo {

  /**
   * Threads from this factory carry a fixed name, so the executor's worker can be found in thread
   * dumps.
   */
  private static final ThreadFactory THREAD_FACTORY =
      runnable -> new Thread(runnable, "heartbeat-information-executor");
  private final Executor backgroundExecutor;
  private Provider<HeartBeatInfoStorage> storageProvider;

  DefaultHeartBeatInfo(Context appContext, Set<HeartBeatConsumer> heartBeatSources) {
    this(
        new Lazy<HeartBeatInfoStorage>(() -> HeartBeatInfoStorage.getInstance(appContext)),
        heartBeatSources,
        new ThreadPoolExecutor(
            0, 1, 30, TimeUnit.SECONDS, new LinkedBlockingQueue<>(), THREAD_FACTORY));
  }

  DefaultHeartBeatInfo(
      Provider<HeartBeatInfoStorage> storageProvider,
      Set<HeartBeatConsumer> heartBeatSources,
      Executor executor) {
    this.storageProvider = storageProvider;
    this.backgroundExecutor = executor;
  }

  /**
   * The factory reads Context and the HeartBeatConsumer set from the container, so both are
   * declared on the builder first.
   */
  public static Component<HeartBeatInfo> component() {
    Component.Builder<HeartBeatInfo> builder = Component.builder(HeartBeatInfo.class);
    builder.add(Dependency.required(Context.class));
    builder.add(Dependency.setOf(HeartBeatConsumer.class));
    builder.factory(
        container ->
            new DefaultHeartBeatInfo(
                container.get(Context.class), container.setOf(HeartBeatConsumer.class)));
    return builder.build();
  }

  @Override
  public HeartBeat getHeartBeatCode(String heartBeatTag) {
    long currentMillis = System.currentTimeMillis();

    // Both checks use the same currentMillis, so the two answers refer to one instant.
    boolean isNewSdkHeartBeat =
        storageProvider.get().shouldSendSdkHeartBeat(heartBeatTag, currentMillis);
    boolean isNewGlobalHeartBeat = storageProvider.get().shouldSendGlobalHeartBeat(currentMillis);

    // Both due gives COMBINED, only global gives GLOBAL, only SDK gives SDK, and neither gives
    // NONE.
    if (isNewSdkHeartBeat && isNewGlobalHeartBeat) {
      return HeartBeat.COMBINED;
    } else if (isNewGlobalHeartBeat) {
      return HeartBeat.GLOBAL;
    } else if (isNewSdkHeartBeat) {
      return HeartBeat.SDK;
    } else {
      return HeartBeat.NONE;
    }
  }
}
