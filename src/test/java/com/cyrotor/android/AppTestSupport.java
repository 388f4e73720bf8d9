package com.cyrotor.android;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.Fragment;

import com.android.volley.Network;
import com.android.volley.NoConnectionError;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.NoCache;
import com.android.volley.toolbox.Volley;
import com.cyrotor.android.iq.BlankActivity;
import com.cyrotor.android.iq.MainActivity;
import com.cyrotor.android.iq.Welcome;
import com.cyrotor.android.iq.login.VersionChecker;
import com.talrotia.library.android.util.CommonUtils;
import com.talrotia.library.android.util.ConnectionUtils;
import com.talrotia.library.android.util.InitUtil;
import com.talrotia.library.android.util.NotificationUtils;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

/**
 * Starts the app for a test as the app starts itself, behind the licence check: the stand-in
 * servers, Welcome, then the start-up that the check hands on to (InitUtil.init on a worker
 * thread, as the check runs it), which opens MainActivity.
 */
public final class AppTestSupport {
    private AppTestSupport() {
    }

    /** The MainActivity that openMain opened last. */
    private static ActivityController<MainActivity> lastMain;

    /**
     * Ends the MainActivity that the test opened, while its test's looper still runs: left open, its
     * pages go on laying out their lists on the next test's looper while that test's start-up
     * reloads the static data, as no new process would.
     */
    public static void endMain() {
        if (lastMain != null && !lastMain.get().isDestroyed()) lastMain.pause().stop().destroy();
        lastMain = null;
    }

    /** Welcome is up and the start-up has run; MainActivity is open on its first page. */
    public static ActivityController<MainActivity> openMain() throws Exception {
        standin.Servers.start();
        newProcess();
        ActivityController<Welcome> welcome = Robolectric.buildActivity(Welcome.class).setup();
        final Welcome activity = welcome.get();
        // the check's own verdict: no key here, so it opens BlankActivity
        Intent blank = nextStartedActivity();
        if (blank == null || !BlankActivity.class.getName().equals(blank.getComponent().getClassName())) {
            throw new AssertionError("the licence check did not end on BlankActivity: " + blank);
        }
        Thread init = new Thread(() -> InitUtil.init(activity, activity.getApplicationContext()), "test-init");
        init.start();
        long end = System.currentTimeMillis() + 30_000;
        while (!Welcome.mainStarted) {
            if (System.currentTimeMillis() > end) throw new AssertionError("the start-up steps did not end:"
                    + " tokenFlag=" + field(InitUtil.class, "tokenFlag") + " tradeDayFlag=" + field(InitUtil.class, "tradeDayFlag")
                    + " collectCount=" + field(InitUtil.class, "collectCount") + " update=" + VersionChecker.updateDialogShowing
                    + " alive=" + init.isAlive());
            idle();
            Thread.sleep(20);
        }
        Intent next;
        while ((next = shadowOf(activity.getApplication()).getNextStartedActivity()) != null) {
            if (next.getComponent() != null && MainActivity.class.getName().equals(next.getComponent().getClassName())) {
                ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, next).setup();
                lastMain = main;
                idle();
                return main;
            }
        }
        throw new AssertionError("the start-up did not open MainActivity");
    }

    /**
     * What a new process starts from, where an earlier test of this JVM left it otherwise: a new
     * Volley queue (a reply of the old one left on a reset main looper never ends its request, and
     * Volley holds back every later request for that URL), no TCP feed, logged out, no push id read yet,
     * no page asked for by a widget or push tap, no start-up step or hourly 108 refresh under way.
     */
    public static void newProcess() throws Exception {
        Field queue = ConnectionUtils.class.getDeclaredField("requestQueue");
        queue.setAccessible(true);
        ((RequestQueue) queue.get(null)).stop();
        queue.set(null, Volley.newRequestQueue(RuntimeEnvironment.getApplication()));
        closeSession();
        CommonUtils.setJumpto(null);
        CommonUtils.jumpToFromNotification = null;
        InitUtil.cancelBmp108Timer();
        NotificationUtils.regId = "";
        Welcome.mainStarted = false;
        VersionChecker.updateDialogShowing = false;
    }

    /**
     * From now on requests to the route fail as they do when the server cannot be reached, while
     * down holds; each of them is counted in refused.
     */
    public static void routeDown(String route, AtomicBoolean down, AtomicInteger refused) throws Exception {
        Network real = new BasicNetwork(new HurlStack());
        RequestQueue queue = new RequestQueue(new NoCache(), request -> {
            if (down.get() && request.getUrl().endsWith("/" + route)) {
                refused.incrementAndGet();
                throw new NoConnectionError();
            }
            return real.performRequest(request);
        });
        queue.start();
        Field field = ConnectionUtils.class.getDeclaredField("requestQueue");
        field.setAccessible(true);
        ((RequestQueue) field.get(null)).stop();
        field.set(null, queue);
    }

    /** Logs out and closes the feed, so the next test starts logged out. */
    public static void closeSession() {
        CommonUtils.goToLogout = true;
        ConnectionUtils.closeTcpConnection();
        CommonUtils.goToLogout = false;
        CommonUtils.isLoginOn = false;
        CommonUtils.isReconneting = false;
    }

    private static Object field(Class<?> c, String name) throws Exception {
        Field f = c.getDeclaredField(name);
        f.setAccessible(true);
        return f.get(null);
    }

    /** The page shown in MainActivity's main content. */
    public static Fragment mainPage(MainActivity main) {
        return main.getSupportFragmentManager().findFragmentById(R.id.main_content);
    }

    /** The next activity started, waiting up to 10 s (starts made on worker threads). */
    public static Intent nextStartedActivity() throws InterruptedException {
        long end = System.currentTimeMillis() + 10_000;
        Intent next;
        while ((next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) == null
                && System.currentTimeMillis() < end) {
            idle();
            Thread.sleep(20);
        }
        return next;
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

    /**
     * The quote queues sent to the current page from this thread go to pushed, as they are sent; the
     * main page's own polled quotes, sent from the executor, are left out.
     */
    public static void recordOwnQuotes(final List<Object> pushed) {
        CommonUtils.currentMainFragment.mHandler = new Handler(Looper.getMainLooper()) {
            @Override
            public boolean sendMessageAtTime(Message msg, long uptimeMillis) {
                if (msg.what == -1 && Looper.myLooper() == Looper.getMainLooper()) pushed.addAll((List<?>) msg.obj);
                return true;
            }
        };
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
