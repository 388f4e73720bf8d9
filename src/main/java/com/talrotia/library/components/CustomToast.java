/*
 * Wraps a platform Toast but times its removal itself. show() gives the underlying toast the
 * nearest platform length, then posts a main-looper callback that cancels it after the stored
 * millisecond duration. A static list holds each instance from show() until cancel(), and clear()
 * and isShowing read that list. Showing the same toast again restarts its timer instead of adding
 * a second one.
 */
package com.talrotia.library.components;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

/**
 * Toast with its own view and a duration in milliseconds (0 and 1 stand for Toast.LENGTH_SHORT
 * and LENGTH_LONG). clear() takes away every toast still shown, e.g. when the app goes to the
 * background.
 */
public class CustomToast implements IToast {
    /**
     * setDuration turns the platform LENGTH_SHORT and LENGTH_LONG codes into these millisecond
     * lengths.
     */
    private static final long SHORT_MS = 2000;
    private static final long LONG_MS = 3500;
    /**
     * Static, so each shown toast stays referenced here until its cancel() runs.
     */
    private static final List<CustomToast> showing = new ArrayList<CustomToast>();

    private final Toast toast;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private View view;
    private long duration = SHORT_MS;
    private final Runnable hide = new Runnable() {
        @Override
        public void run() {
            cancel();
        }
    };

    public CustomToast(Context context) {
        this.toast = new Toast(context);
    }

    /** A toast showing text in a plain dark box; the box's first child is the text view. */
    public static CustomToast makeText(Context context, CharSequence text, long duration) {
        CustomToast result = new CustomToast(context);
        LinearLayout box = new LinearLayout(context);
        box.setBackgroundColor(Color.argb(0xCC, 0x33, 0x33, 0x33));
        int padding = (int) (10 * context.getResources().getDisplayMetrics().density);
        box.setPadding(padding, padding, padding, padding);
        TextView message = new TextView(context);
        message.setTextColor(Color.WHITE);
        message.setGravity(Gravity.CENTER);
        message.setText(text);
        box.addView(message);
        result.setView(box);
        result.setDuration(duration);
        return result;
    }

    /** Takes away every toast still shown. */
    public static void clear() {
        // Loops over a copy because cancel() removes each toast from the list during the loop.
        for (CustomToast t : new ArrayList<CustomToast>(showing)) {
            t.cancel();
        }
    }

    @Override
    public IToast setText(String text) {
        // Matches the layout makeText builds, where the text is the box's first child. A bare
        // TextView view is set directly, and any other view is left as it is.
        if (view instanceof ViewGroup && ((ViewGroup) view).getChildAt(0) instanceof TextView) {
            ((TextView) ((ViewGroup) view).getChildAt(0)).setText(text);
        } else if (view instanceof TextView) {
            ((TextView) view).setText(text);
        }
        return this;
    }

    @Override
    public IToast setDuration(long millisecond) {
        // LENGTH_SHORT is 0 and LENGTH_LONG is 1, so durations of 0 and 1 ms cannot be set as
        // such. For example, setDuration(1) gives 3500 ms.
        if (millisecond == Toast.LENGTH_SHORT) {
            duration = SHORT_MS;
        } else if (millisecond == Toast.LENGTH_LONG) {
            duration = LONG_MS;
        } else {
            duration = millisecond;
        }
        return this;
    }

    @Override
    public IToast setGravity(int gravity, int xOffset, int yOffset) {
        toast.setGravity(gravity, xOffset, yOffset);
        return this;
    }

    @Override
    public IToast setMargin(float horizontalMargin, float verticalMargin) {
        toast.setMargin(horizontalMargin, verticalMargin);
        return this;
    }

    @Override
    public IToast setView(View view) {
        this.view = view;
        toast.setView(view);
        return this;
    }

    @Override
    public View getView() {
        return view;
    }

    public long getDuration() {
        return duration;
    }

    public static boolean isShowing(CustomToast toast) {
        return showing.contains(toast);
    }

    @Override
    public void show() {
        // With no view there is nothing to display, so nothing is listed or scheduled.
        if (view == null) {
            return;
        }
        // The underlying toast asks for the long length only beyond 2000 ms. The handler then
        // cancels at the exact duration, for example at 3000 ms for a duration of 3000.
        toast.setDuration(duration > SHORT_MS ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT);
        toast.show();
        if (!showing.contains(this)) {
            showing.add(this);
        }
        // Removing the pending hide first means a repeated show() restarts the countdown from now,
        // so the earlier callback cannot cut it short.
        handler.removeCallbacks(hide);
        handler.postDelayed(hide, duration);
    }

    @Override
    public void cancel() {
        // Dropping the pending hide means a cancelled toast that is shown again gets its full
        // duration.
        handler.removeCallbacks(hide);
        toast.cancel();
        showing.remove(this);
    }
}
