package com.talrotia.library.mq.watchlist;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cyrotor.android.AppTestSupport;
import com.cyrotor.android.R;
import com.cyrotor.android.iq.MainActivity;
import com.talrotia.library.android.mq.ModuleManager;
import com.talrotia.library.components.TransTextView;

/** Opens a page of the lists part from the main menu, as the menu does, and reads what it shows. */
public final class ListsPages {
    private ListsPages() {
    }

    /** MainActivity behind the licence check, then the menu's page; returns the page. */
    public static Fragment open(int menuId) throws Exception {
        return show(AppTestSupport.openMain().get(), menuId);
    }

    /** The menu's page, chosen as the menu chooses it, and past the 50 ms after its set-up in which a
     *  pager page (CommonBaseFragment) takes a tab's selection for its first tab, as no user taps that soon. */
    public static Fragment show(FragmentActivity main, int menuId) throws InterruptedException {
        ModuleManager.changeMainMenu(menuId);
        AppTestSupport.idle();
        Thread.sleep(100);
        return main.getSupportFragmentManager().findFragmentById(R.id.main_content);
    }

    /** The texts of the shown views under v, one a line. */
    public static String text(View v) {
        if (v == null || v.getVisibility() != View.VISIBLE) return "";
        if (v instanceof TextView) return ((TextView) v).getText() + "\n";
        if (v instanceof TransTextView) return ((TransTextView) v).getText() + "\n";
        StringBuilder b = new StringBuilder();
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) b.append(text(g.getChildAt(i)));
        }
        return b.toString();
    }

    /** Idles the main looper until the page shows the text; fails after a few seconds. */
    public static void awaitText(final View v, final String text) throws Exception {
        try {
            AppTestSupport.await(() -> text(v).contains(text), 8000);
        } catch (AssertionError e) {
            throw new AssertionError("\"" + text + "\" not shown in:\n" + text(v));
        }
    }
}
