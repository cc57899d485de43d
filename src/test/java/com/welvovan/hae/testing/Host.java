package com.welvovan.hae.testing;

import static org.junit.Assert.assertTrue;

import android.os.Looper;

import org.robolectric.Shadows;

import java.util.function.BooleanSupplier;

import standin.StandInServer;

/** Host-side set-up for tests: the stand-in servers, the keystore, and waiting on the main looper. */
public final class Host {
    private Host() {
    }

    /** The running stand-in servers, emptied, with the keystore the account gateway's SDK needs. */
    public static StandInServer servers() throws Exception {
        FakeAndroidKeyStore.install();
        StandInServer server = StandInServer.start();
        server.reset();
        return server;
    }

    /** Runs the main looper until the condition holds, for up to ten seconds. */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10_000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertTrue("timed out", condition.getAsBoolean());
    }
}
