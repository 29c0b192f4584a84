/*
 * Base class for the app's Robolectric tests. The local servers from StubServers.start() come up
 * once per test class. Before each test, every media source is made to report a 10000 ms length
 * with no preparation delay. waitFor lets a test poll the UI while replies arrive on other
 * threads.
 */
package com.fenlalor.tv;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.util.function.BooleanSupplier;

import stubserver.StubServers;

/** Runs the app under Robolectric against the stand-in servers (JSSE, so the servers' TLS works). */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public abstract class AppTest {
    @BeforeClass
    public static void servers() throws Exception {
        StubServers.start();
    }

    @Before
    public void media() {
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(10000, 0));
    }

    /** Runs the main looper until the condition holds, while replies arrive from the servers. */
    public static void waitFor(BooleanSupplier condition) {
        // A 15-second wall-clock budget is used because replies come from server threads rather
        // than from the paused main looper.
        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end) {
            // Posted main-thread work is drained before each check, so callbacks from finished
            // requests run.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                // Sleeps briefly so that network threads can post their replies before the next
                // idle.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        // After the deadline the condition is checked once more, without idling, and the test
        // fails with "timed out" if it is still false.
        assertTrue("timed out", condition.getAsBoolean());
    }
}
