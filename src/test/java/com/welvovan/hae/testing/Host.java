package com.welvovan.hae.testing;

import static org.junit.Assert.assertTrue;

import android.os.Looper;

import com.welvovan.hae.utils.Prefs;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import standin.StandInServer;

/** Host-side set-up for tests: the stand-in servers, the keystore, and waiting on the main looper. */
public final class Host {
    private Host() {
    }

    /**
     * The running stand-in servers, emptied, with the keystore the account gateway's SDK needs.
     * The app's process-wide singletons start empty, as in a new process.
     */
    public static StandInServer servers() throws Exception {
        for (String[] field : new String[][]{{"com.welvovan.hae.ui.dialog.LoadingDialog", "instance"},
                {"com.welvovan.hae.ui.dialog.HaeDialog", "dialog"},
                {"com.welvovan.hae.utils.rx.ShareData", "sDefault"}, {"com.welvovan.hae.utils.rx.RxBus", "sInstance"}}) {
            Field singleton = Class.forName(field[0]).getDeclaredField(field[1]);
            singleton.setAccessible(true);
            singleton.set(null, null);
        }
        // Replaced, never emptied: a request of the last test still in flight that asks for Prefs
        // then gets this test's, not one made anew on the last test's application.
        Field prefs = Prefs.class.getDeclaredField("instance");
        prefs.setAccessible(true);
        prefs.set(null, new Prefs(RuntimeEnvironment.getApplication()));
        // On the device (ART) Retrofit hands its callbacks to the main thread; it tells the device
        // from a desktop JVM by this property.
        System.setProperty("java.vm.name", "Dalvik");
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
