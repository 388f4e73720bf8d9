package com.cyrotor.android;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.cyrotor.android.iq.MainActivity;
import com.cyrotor.android.iq.Welcome;
import com.talrotia.library.android.util.InitUtil;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.function.BooleanSupplier;

/**
 * Starts the app for a test as the app starts itself, behind the licence check: the stand-in
 * servers, Welcome, then the start-up that the check hands on to (InitUtil.init on a worker
 * thread, as the check runs it), which opens MainActivity.
 */
public final class AppTestSupport {
    private AppTestSupport() {
    }

    /** Welcome is up and the start-up has run; MainActivity is open on its first page. */
    public static ActivityController<MainActivity> openMain() throws Exception {
        standin.Servers.start();
        Welcome.mainStarted = false;
        ActivityController<Welcome> welcome = Robolectric.buildActivity(Welcome.class).setup();
        final Welcome activity = welcome.get();
        runOffMain(() -> InitUtil.init(activity, activity.getApplicationContext()), 30_000);
        await(() -> Welcome.mainStarted, 10_000);
        Intent next;
        while ((next = shadowOf(activity.getApplication()).getNextStartedActivity()) != null) {
            if (next.getComponent() != null && MainActivity.class.getName().equals(next.getComponent().getClassName())) {
                ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, next).setup();
                idle();
                return main;
            }
        }
        throw new AssertionError("the start-up did not open MainActivity");
    }

    /** Runs work on a worker thread while the main looper is idled, as the app's threads expect. */
    public static void runOffMain(Runnable work, long timeoutMillis) throws Exception {
        final Throwable[] failure = new Throwable[1];
        Thread t = new Thread(() -> {
            try {
                work.run();
            } catch (Throwable e) {
                failure[0] = e;
            }
        }, "test-worker");
        t.start();
        await(() -> !t.isAlive(), timeoutMillis);
        if (failure[0] != null) throw new AssertionError(failure[0]);
    }

    /** Idles the main looper until the condition holds; fails after the timeout. */
    public static void await(BooleanSupplier condition, long timeoutMillis) throws InterruptedException {
        long end = System.currentTimeMillis() + timeoutMillis;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting");
            idle();
            Thread.sleep(20);
        }
        idle();
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
