/*
 * Runs the app's first two screens under Robolectric and prints the text they show to standard
 * output. launch starts the servers, asks the package manager for the launcher intent, sets up
 * that activity and prints it, then idles the main looper until the activity starts another, which
 * it also sets up and prints. The print overloads walk each view tree depth first from the
 * window's decor view.
 */
package com.cyrotor.android;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The start command (README): launches the launcher activity from the manifest as Android does,
 * with the stand-in servers running, and prints what each screen shows. Not a test: run it by name.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {
    @Test
    public void launch() throws Exception {
        System.setProperty("standin.tickMillis", "2000");
        standin.Servers.start();
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        // The launch intent carries only a class name, and asSubclass makes an entry that is not
        // an Activity fail here with ClassCastException.
        Class<? extends Activity> first = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(first, launch).setup().get();
        print(activity);
        // Polls for up to 10 s, idling the main looper each round so posted work that starts the
        // next activity can run; getNextStartedActivity also removes the intent it returns.
        long end = System.currentTimeMillis() + 10_000;
        Intent next = null;
        while (next == null && System.currentTimeMillis() < end) {
            AppTestSupport.idle();
            next = shadowOf(activity.getApplication()).getNextStartedActivity();
            Thread.sleep(50);
        }
        // No second activity started in time, so only the first screen is printed.
        if (next == null) return;
        Class<? extends Activity> second = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
        print(Robolectric.buildActivity(second, next).setup().get());
    }

    private static void print(Activity activity) {
        System.out.println("== " + activity.getClass().getSimpleName()
                + (activity.getIntent().getExtras() == null ? "" : " " + activity.getIntent().getExtras()));
        print(activity.getWindow().getDecorView(), "  ");
    }

    private static void print(View view, String indent) {
        // A gone or invisible view is skipped with all its children, and children keep the
        // parent's indent, so the output is one flat list.
        if (view.getVisibility() != View.VISIBLE) return;
        // Buttons and other TextView subclasses print too, while views with empty text are left
        // out.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(indent + view.getClass().getSimpleName() + ": " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) print(((ViewGroup) view).getChildAt(i), indent);
        }
    }
}
