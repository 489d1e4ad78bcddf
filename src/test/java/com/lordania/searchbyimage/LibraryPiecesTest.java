package com.lordania.searchbyimage;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.google.firebase.components.e;
import com.google.firebase.m.f_2;
import com.google.firebase.p.h;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class LibraryPiecesTest {

    private final Context context = RuntimeEnvironment.getApplication();

    /** The heartbeat's package is instrumented, so that its clock is the one the test advances. */
    @Test
    @Config(instrumentedPackages = "com.google.firebase.m")
    public void heartbeatTellsWhichHeartbeatsAreNew() {
        f_2 info = com.google.firebase.m.d_2.b().c(container(Collections.emptySet()));
        assertEquals(f_2.a.COMBINED, info.a("fire-iid"));
        assertEquals(f_2.a.NONE, info.a("fire-iid"));
        ShadowSystemClock.advanceBy(Duration.ofHours(12));
        assertEquals(f_2.a.SDK, info.a("fire-fcm"));
        ShadowSystemClock.advanceBy(Duration.ofHours(13));
        assertEquals(f_2.a.GLOBAL, info.a("fire-fcm"));
        assertEquals(f_2.a.SDK, info.a("fire-iid"));
    }

    @Test
    public void userAgentJoinsContainerThenRegistryLibraries() {
        Set<com.google.firebase.p.f_2> libraries = new LinkedHashSet<>(Arrays.asList(
                com.google.firebase.p.f_2.a("fire-core", "19.3.0"), com.google.firebase.p.f_2.a("fire-analytics", "17.4.0")));
        com.google.firebase.p.i userAgent = com.google.firebase.p.c_2.b().c(container(libraries));
        assertEquals("fire-core/19.3.0 fire-analytics/17.4.0", userAgent.a());
        com.google.firebase.p.d_2.a().b().add(com.google.firebase.p.f_2.a("kotlin", "1.9"));
        assertEquals("fire-core/19.3.0 fire-analytics/17.4.0 kotlin/1.9", userAgent.a());
    }

    @Test
    public void libraryVersionComponentsGiveTheirVersion() {
        com.google.firebase.p.f_2 fixed = (com.google.firebase.p.f_2) h.a("fire-core", "19.3.0").c(container(Collections.emptySet()));
        assertEquals("fire-core/19.3.0", fixed.b() + "/" + fixed.c());
        com.google.firebase.p.f_2 extracted = (com.google.firebase.p.f_2) h.b("fire-android",
                (Context c) -> String.valueOf(c.getApplicationInfo().targetSdkVersion)).c(container(Collections.emptySet()));
        assertEquals("fire-android/29", extracted.b() + "/" + extracted.c());
    }

    @Test
    public void receiverLookupTellsWhetherOneMatches() {
        Intent ping = new Intent("com.lordania.searchbyimage.PING");
        assertFalse(com.onesignal.l2.d.a.a(context, ping));
        ComponentName receiver = new ComponentName(context, "com.lordania.searchbyimage.PingReceiver");
        shadowOf(context.getPackageManager()).addReceiverIfNotPresent(receiver);
        shadowOf(context.getPackageManager()).addIntentFilterForReceiver(receiver, new IntentFilter(ping.getAction()));
        assertTrue(com.onesignal.l2.d.a.a(context, ping));
    }

    /** The library's caller's container: the app's Context, and the given set for every type. */
    private e container(Set<?> set) {
        return new e() {
            @Override
            public <T> T a(Class<T> type) {
                return type.cast(context);
            }

            @SuppressWarnings("unchecked")
            @Override
            public <T> Set<T> b(Class<T> type) {
                return (Set<T>) set;
            }
        };
    }
}
