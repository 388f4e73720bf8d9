/*
 * Opens the quote page's explain popup and its high short-sell popup on the main screen's decor
 * view. Passing null makes a new popup. Passing the returned popup back reuses it: it shows again
 * if hidden and hides if showing.
 */
package com.talrotia.library.android.util;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.PopupWindow;

import com.cyrotor.android.AppTestSupport;
import com.cyrotor.android.iq.TestMyApplication;
import com.talrotia.library.android.mq.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The quote page's explain and high short-sell popups: a tap shows one, a second tap or its close button hides it. */
@RunWith(RobolectricTestRunner.class)
@Config(application = TestMyApplication.class)
public class QuotePopupsTest {

    @Test
    public void popupsToggleAndClose() throws Exception {
        AppTestSupport.openMain();
        // The window's decor view serves as the anchor for both popups.
        View page = CommonUtils.curActivity.getWindow().getDecorView();
        PopupWindow explain = QuoteUtils.showExplainPopup(page, null);
        assertTrue(explain.isShowing());
        explain.getContentView().findViewById(R.id.explain_close).performClick();
        assertFalse(explain.isShowing());
        // The closed popup passed back is the same instance returned, now showing again.
        assertSame(explain, QuoteUtils.showExplainPopup(page, explain));
        assertTrue(explain.isShowing());
        // A second call with the popup already showing hides it.
        QuoteUtils.showExplainPopup(page, explain);
        assertFalse(explain.isShowing());

        PopupWindow shortSell = QuoteUtils.showHighShortSellPopup(page, null);
        assertTrue(shortSell.isShowing());
        QuoteUtils.showHighShortSellPopup(page, shortSell);
        assertFalse(shortSell.isShowing());
    }
}
