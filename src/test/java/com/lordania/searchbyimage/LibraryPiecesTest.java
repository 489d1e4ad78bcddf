/*
 * Exercises library pieces on their own: the Firebase heartbeat and user-agent components, run in
 * a ComponentRuntime the test builds, and the badge library's check for a matching broadcast
 * receiver.
 */
package com.lordania.searchbyimage;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.google.firebase.components.Component;
import com.google.firebase.components.ComponentRuntime;
import com.google.firebase.heartbeatinfo.DefaultHeartBeatInfo;
import com.google.firebase.heartbeatinfo.HeartBeatInfo;
import com.google.firebase.heartbeatinfo.HeartBeatInfo.HeartBeat;
import com.google.firebase.platforminfo.DefaultUserAgentPublisher;
import com.google.firebase.platforminfo.GlobalLibraryVersionRegistrar;
import com.google.firebase.platforminfo.LibraryVersionComponent;
import com.google.firebase.platforminfo.UserAgentPublisher;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class LibraryPiecesTest {

    private final Context context = RuntimeEnvironment.getApplication();

    /** The heartbeat's package is instrumented, so that its clock is the one the test advances. */
    @Test
    @Config(instrumentedPackages = "com.google.firebase.heartbeatinfo")
    public void heartbeatTellsWhichHeartbeatsAreNew() {
        // The first call has both the global and the SDK part (COMBINED), and a repeat right after
        // has neither. Twelve hours on, a new SDK gets only its own part. At 25 hours fire-fcm,
        // last sent 13 hours earlier, gets only GLOBAL, and fire-iid then gets only SDK because
        // the global part was just used.
        HeartBeatInfo info = container(DefaultHeartBeatInfo.component()).get(HeartBeatInfo.class);
        assertEquals(HeartBeat.COMBINED, info.getHeartBeatCode("fire-iid"));
        assertEquals(HeartBeat.NONE, info.getHeartBeatCode("fire-iid"));
        ShadowSystemClock.advanceBy(Duration.ofHours(12));
        assertEquals(HeartBeat.SDK, info.getHeartBeatCode("fire-fcm"));
        ShadowSystemClock.advanceBy(Duration.ofHours(13));
        assertEquals(HeartBeat.GLOBAL, info.getHeartBeatCode("fire-fcm"));
        assertEquals(HeartBeat.SDK, info.getHeartBeatCode("fire-iid"));
    }

    /** Fixed and Context-computed library versions join the user agent, then the registry's. */
    @Test
    public void userAgentJoinsContainerThenRegistryLibraries() {
        ComponentRuntime container = container(DefaultUserAgentPublisher.component(),
                LibraryVersionComponent.create("fire-core", "19.3.0"),
                LibraryVersionComponent.fromContext("fire-android",
                        c -> String.valueOf(c.getApplicationInfo().targetSdkVersion)));
        UserAgentPublisher userAgent = container.get(UserAgentPublisher.class);
        String libraries = userAgent.getUserAgent();
        String[] entries = libraries.split(" ");
        Arrays.sort(entries);
        // The entries are sorted first because the order of the two container libraries is not
        // checked; fire-android's version is the application's targetSdkVersion, which is 29 in
        // this run.
        assertArrayEquals(new String[] {"fire-android/29", "fire-core/19.3.0"}, entries);
        // A version registered later in the global registrar appears after the container's entries
        // on the next call, so the same publisher reads the registrar on each call.
        GlobalLibraryVersionRegistrar.getInstance().registerVersion("kotlin", "1.9");
        assertEquals(libraries + " kotlin/1.9", userAgent.getUserAgent());
    }

    @Test
    public void receiverLookupTellsWhetherOneMatches() {
        Intent ping = new Intent("com.lordania.searchbyimage.PING");
        // With no receiver declared for the action, the lookup is false; adding a receiver and an
        // intent filter for that action to the package manager makes it true.
        assertFalse(com.onesignal.shortcutbadger.util.BroadcastHelper.canResolveBroadcast(context, ping));
        ComponentName receiver = new ComponentName(context, "com.lordania.searchbyimage.PingReceiver");
        shadowOf(context.getPackageManager()).addReceiverIfNotPresent(receiver);
        shadowOf(context.getPackageManager()).addIntentFilterForReceiver(receiver, new IntentFilter(ping.getAction()));
        assertTrue(com.onesignal.shortcutbadger.util.BroadcastHelper.canResolveBroadcast(context, ping));
    }

    /** The library's caller's container: the app's Context and the given components. */
    private ComponentRuntime container(Component<?>... components) {
        // Copies the components into an array one longer and puts the Context component in the
        // last slot. Runnable::run runs the runtime's startup work on the calling thread, and no
        // registrars are given.
        Component<?>[] all = Arrays.copyOf(components, components.length + 1);
        all[components.length] = Component.of(context, Context.class);
        return new ComponentRuntime(Runnable::run, Collections.emptyList(), all);
    }
}
