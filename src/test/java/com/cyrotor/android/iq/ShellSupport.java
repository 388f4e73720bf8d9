package com.cyrotor.android.iq;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;

import com.cyrotor.android.R;
import com.talrotia.library.android.util.InitUtil;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Callable;

/** The shell tests' start: the stand-in servers, Welcome, the start-up steps, MainActivity. */
abstract class ShellSupport {

    @org.junit.BeforeClass
    public static void servers() throws Exception {
        standin.Servers.start();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Idles the main looper until done (at most 10 s): answers from the stand-in servers come on other threads. */
    static void waitFor(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 500 && !done.call(); i++) {
            idle();
            Thread.sleep(20);
        }
    }

    static Fragment mainPage(MainActivity main) {
        return main.getSupportFragmentManager().findFragmentById(R.id.main_content);
    }

    /** Waits for an activity start made on a worker thread. */
    static Intent nextStartedActivity(Application app) throws InterruptedException {
        for (int i = 0; i < 500; i++) {
            idle();
            Intent next = shadowOf(app).getNextStartedActivity();
            if (next != null) return next;
            Thread.sleep(20);
        }
        return null;
    }

    /**
     * The start as the licence check would let it run: Welcome, then InitUtil.init (what the check
     * hands on to), whose progress makes Welcome start MainActivity.
     */
    static MainActivity startBehindTheCheck() throws Exception {
        final Application app = RuntimeEnvironment.getApplication();
        final Welcome welcome = Robolectric.buildActivity(Welcome.class).setup().get();
        // the check itself sends the start to BlankActivity
        assertEquals(BlankActivity.class.getName(), nextStartedActivity(app).getComponent().getClassName());
        Thread init = new Thread() {
            @Override
            public void run() {
                InitUtil.init(welcome, app);
            }
        };
        init.start();
        Intent main = null;
        for (int i = 0; i < 1500 && main == null; i++) {
            idle();
            main = shadowOf(app).getNextStartedActivity();
            Thread.sleep(20);
        }
        if (main == null) {
            StringBuilder b = new StringBuilder("the start-up steps did not end:");
            for (String f : new String[]{"tokenFlag", "tradeDayFlag", "collectCount"}) {
                java.lang.reflect.Field fl = InitUtil.class.getDeclaredField(f);
                fl.setAccessible(true);
                b.append(' ').append(f).append('=').append(fl.get(null));
            }
            b.append(" update=").append(com.cyrotor.android.iq.login.VersionChecker.updateDialogShowing).append(" alive=").append(init.isAlive());
            throw new AssertionError(b.toString());
        }
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, main).setup().get();
        idle();
        return activity;
    }

}
