package com.talrotia.library.mq.market;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Adapter;
import android.widget.TextView;

import com.cyrotor.android.AppTestSupport;
import com.cyrotor.android.iq.MainActivity;
import com.talrotia.library.android.mq.ModuleManager;
import com.talrotia.library.android.util.CommonUtils;
import com.talrotia.library.components.TransTextView;
import com.talrotia.library.external.BaseFragment;

/** The market, dashboard, futures and A-share tests' start and look-ups, on the app's own start-up. */
public final class PageTestSupport {
    private PageTestSupport() {
    }

    public static MainActivity openMain() throws Exception {
        return AppTestSupport.openMain().get();
    }

    /** Opens a main menu's child page as the menus do: in place when the menu is already shown; then
     *  waits out the 50 ms after a pager page's set-up in which it takes a tab's selection for its first tab. */
    public static BaseFragment open(int menu, int child) throws Exception {
        if (ModuleManager.curMenuId == menu) CommonUtils.currentMainFragment.changeMenu(child);
        else ModuleManager.changeMainMenuByChild(menu, child);
        AppTestSupport.idle();
        Thread.sleep(100);
        return CommonUtils.currentMainFragment;
    }

    /** Waits (idling the main looper) until the view shows the text. */
    public static void waitForText(final View view, final String text) throws Exception {
        try {
            AppTestSupport.await(() -> texts(view).contains(text), 15_000);
        } catch (AssertionError e) {
            throw new AssertionError("no " + text + " in " + texts(view), e);
        }
    }

    /** Waits until a row of a list below view shows the text (each row as its adapter makes it). */
    public static void waitForRow(final View view, final String text) throws Exception {
        try {
            AppTestSupport.await(() -> rows(view).contains(text), 15_000);
        } catch (AssertionError e) {
            throw new AssertionError("no " + text + " in " + rows(view), e);
        }
    }

    /** The texts of every row of the lists below view, as their adapters make them. */
    public static String rows(View view) {
        StringBuilder b = new StringBuilder();
        if (view instanceof AbsListView && ((AbsListView) view).getAdapter() != null) {
            Adapter a = ((AbsListView) view).getAdapter();
            for (int i = 0; i < a.getCount(); i++) b.append(texts(a.getView(i, null, (ViewGroup) view)));
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) b.append(rows(((ViewGroup) view).getChildAt(i)));
        }
        return b.toString();
    }

    /** The texts of the visible views below view, "|" between them. */
    public static String texts(View view) {
        StringBuilder b = new StringBuilder();
        collect(view, b);
        return b.toString();
    }

    private static void collect(View v, StringBuilder b) {
        if (v == null || v.getVisibility() != View.VISIBLE) return;
        String t = v instanceof TextView ? String.valueOf(((TextView) v).getText())
                : v instanceof TransTextView ? ((TransTextView) v).getText() : null;
        if (t != null && !t.trim().isEmpty()) b.append(t.trim()).append('|');
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), b);
        }
    }
}
