/*
 * Walks the app by simulated touches on a 360 x 740 dp screen with native graphics: home tile to
 * the quote page, each bar tab, the side menu, a login from the trade tab and a logout from the
 * side menu. tap checks that a view is shown, has a size and lies inside its window, then sends a
 * down and an up at its centre through the window root and idles the main looper. withText and
 * find search a view tree for a text view with the given text. The steps depend on their order,
 * and the login replaces the MainActivity the later steps use.
 */
package com.cyrotor.android.iq;

import static com.cyrotor.android.AppTestSupport.idle;
import static com.cyrotor.android.AppTestSupport.mainPage;
import static com.cyrotor.android.AppTestSupport.openMain;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.cyrotor.android.R;
import com.cyrotor.android.iq.home.HomeFragment;
import com.cyrotor.android.iq.login.LoginSteps;
import com.cyrotor.android.iq.trade.TradeMainFragment;
import com.talrotia.library.android.mq.ModuleManager;
import com.talrotia.library.external.utils.MainHelper;
import com.talrotia.library.mq.MenuNavigation;
import com.talrotia.library.mq.guide.Guide;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** From the first screen of a 360 x 740 dp phone, by touch: tiles, tabs, side menu, login and logout. */
@RunWith(RobolectricTestRunner.class)
@Config(application = TestMyApplication.class, qualifiers = "w360dp-h740dp")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ScreenWalkTest {

    @Test
    public void theFirstScreensAreReachedByTouch() throws Exception {
        MainActivity main = openMain().get();
        assertTrue(mainPage(main) instanceof HomeFragment);
        // a home tile, then each tab of the bar
        tap(mainPage(main).getView().findViewById(R.id.menu5));
        // assertSame checks that the tile shows the very fragment instance ModuleManager keeps for
        // QUOTE, not just one of the same type.
        assertSame(ModuleManager.getFragment(ModuleManager.QUOTE), mainPage(main));
        ViewGroup bar = (ViewGroup) main.findViewById(R.id.menu_radiogroup);
        // Starts at 1: child 0 is the trade tab, which opens a login dialog while logged out and
        // is tapped later.
        for (int i = 1; i < bar.getChildCount(); i++) {
            tap(bar.getChildAt(i));
            // Each tab's view id serves as the key ModuleManager maps to that tab's fragment.
            assertSame("tab " + i, ModuleManager.getFragment(bar.getChildAt(i).getId()), mainPage(main));
        }
        // the side menu opens and closes by its word
        tap(main.findViewById(R.id.navigation));
        assertTrue(MenuNavigation.isShowing());
        // The close entry is found by the text of its string resource rather than by an id.
        tap(withText(MenuNavigation.navigationPop.getContentView(), main.getString(R.string.com_talrotia_close)));
        assertFalse(MenuNavigation.isShowing());
        // logged out, the trade tab asks for a login
        tap(bar.getChildAt(0));
        assertTrue(LoginDialogManager.loginDialog.isShowing());
        standin.TradeAccounts.reset();
        ((EditText) LoginDialogManager.loginDialog.findViewById(R.id.username)).setText("c1001");
        ((EditText) LoginDialogManager.loginDialog.findViewById(R.id.password)).setText("Abc12345");
        // The fields are filled in directly rather than typed, and only the login button gets a
        // touch.
        tap(LoginDialogManager.loginDialog.findViewById(R.id.login));
        // awaitRelaunch's result replaces main, so the later steps use the relaunched activity.
        main = LoginSteps.awaitRelaunch(20_000);
        assertTrue(MainHelper.isLoginOn());
        // logged in, the trade tab opens the trade page; the side menu's account icon offers the logout
        tap(((ViewGroup) main.findViewById(R.id.menu_radiogroup)).getChildAt(0));
        assertTrue(mainPage(main) instanceof TradeMainFragment);
        tap(main.findViewById(R.id.navigation));
        // The account icon is looked up in the popup's own content view, and tap dispatches to
        // that popup's root rather than the activity's.
        tap(MenuNavigation.navigationPop.getContentView().findViewById(R.id.com_talrotia_tag_first));
        assertTrue(LoginDialogManager.activeDialog.isShowing());
        tap(LoginDialogManager.activeDialog.getContentView().findViewById(R.id.sure));
        // Its result is not kept: the test only checks the login state afterwards.
        LoginSteps.awaitRelaunch(10_000);
        assertFalse(MainHelper.isLoginOn());
    }

    /**
     * Touches v's centre through its window's root, as a finger would: a covered view is not reached. A
     * first-time guide over the screen goes first, at a touch, as a user sends it away.
     */
    private static void tap(View v) {
        // Comparing roots keeps a tap inside the guide itself from trying to dismiss the guide
        // first; the recursive call touches the guide's centre.
        if (Guide.popupWindow != null && Guide.popupWindow.isShowing() && v.getRootView() != Guide.popupWindow.getContentView().getRootView()) {
            tap(Guide.popupWindow.getContentView());
            assertFalse("the guide stays", Guide.popupWindow.isShowing());
        }
        int[] at = new int[2];
        // Window coordinates are the same frame the root view reads its touch events in.
        v.getLocationInWindow(at);
        View root = v.getRootView();
        String where = v + " at " + at[0] + "," + at[1] + " " + v.getWidth() + "x" + v.getHeight();
        assertTrue("not shown: " + where, v.isShown());
        assertTrue("0 px: " + where, v.getWidth() > 0 && v.getHeight() > 0);
        // Example: in a root 1080 px wide, a view at x 1000 that is 120 px wide ends at 1120 and
        // fails, since part of it could not be touched.
        assertTrue("off its window " + root.getWidth() + "x" + root.getHeight() + ": " + where, at[0] >= 0 && at[1] >= 0
                && at[0] + v.getWidth() <= root.getWidth() && at[1] + v.getHeight() <= root.getHeight());
        // Example: a view at 100,200 sized 80x40 is touched at 140,220.
        float x = at[0] + v.getWidth() / 2f, y = at[1] + v.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        // Both events share down time t, and the up is stamped 50 ms later, so the touch reads as
        // a short press rather than a long press; meta state 0 means no modifier keys.
        root.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        root.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        // Idling runs the click handlers and whatever they post before the caller's next
        // assertion.
        idle();
    }

    private static View withText(View v, String text) {
        View found = find(v, text);
        if (found == null) throw new AssertionError("no \"" + text + "\" under " + v);
        return found;
    }

    private static View find(View v, String text) {
        // contentEquals compares the string with any CharSequence, styled text included, without
        // turning it into a String first.
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) return v;
        // Depth first, children in order, and the first match wins, so when two views show the
        // same text the one earlier in the tree is returned.
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View found = find(((ViewGroup) v).getChildAt(i), text);
            if (found != null) return found;
        }
        return null;
    }
}
