package com.talrotia.library.components;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.cyrotor.android.AppTestSupport;
import com.cyrotor.android.iq.MainActivity;
import com.talrotia.library.android.mq.ModuleManager;
import com.talrotia.library.android.mq.R;
import com.talrotia.library.android.util.CommonUtils;
import com.talrotia.library.android.mq.ChartActivity;
import com.talrotia.library.mq.watchlist.WatchListBmpMainFM;
import com.talrotia.library.mq.watchlist.WatchListUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The keypad, sort chooser, popups and list widgets as the app's pages use them. */
@RunWith(RobolectricTestRunner.class)
@Config(application = com.cyrotor.android.iq.TestMyApplication.class)
public class ComponentsJobsTest {

    private static MainActivity openMenu(int menu) throws Exception {
        MainActivity main = AppTestSupport.openMain().get();
        ModuleManager.changeMainMenu(menu);
        AppTestSupport.idle();
        return main;
    }

    @SuppressWarnings("unchecked")
    private static <T extends View> T find(View v, Class<T> type) {
        if (type.isInstance(v) && v.isShown()) return (T) v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                T t = find(((ViewGroup) v).getChildAt(i), type);
                if (t != null) return t;
            }
        }
        return null;
    }

    private static PopupWindow latestPopup(MainActivity main) {
        return shadowOf(main.getApplication()).getLatestPopupWindow();
    }

    private static void tapTab(TabPagerStrip strip, int position) {
        ((ViewGroup) strip.getChildAt(0)).getChildAt(position).performClick();
        AppTestSupport.idle();
    }

    private static void click(View root, int id) {
        root.findViewById(id).performClick();
        AppTestSupport.idle();
    }

    @Test
    public void keypadAddsACodeToTheWatchlistAndRefusesAnUnknownOne() throws Exception {
        MainActivity main = openMenu(ModuleManager.WATCHLIST);
        WatchListBmpMainFM page = WatchListBmpMainFM.instance;
        tapTab(page.menuFrag.pagerStrip, 1);
        click(page.getView(), R.id.edit);
        click(page.editFrag.getView(), R.id.top_ll);
        PopupWindow pad = latestPopup(main);
        assertTrue(pad instanceof PorfolioKeyboard && pad.isShowing());
        View keys = pad.getContentView();

        click(keys, R.id.keyboard_search);
        TransTextView error = (TransTextView) keys.findViewById(R.id.code_error);
        assertEquals(main.getString(R.string.com_talrotia_code_empty), error.getText());

        click(keys, R.id.keyboard_00);
        click(keys, R.id.keyboard_0);
        click(keys, R.id.keyboard_search);
        assertEquals(main.getString(R.string.com_talrotia_hk_code_error), error.getText());

        click(keys, R.id.keyboard_back);
        click(keys, R.id.keyboard_back);
        click(keys, R.id.keyboard_back);
        click(keys, R.id.keyboard_7);
        click(keys, R.id.keyboard_00);
        click(keys, R.id.keyboard_search);
        assertEquals(View.GONE, error.getVisibility());
        assertTrue(WatchListUtil.getHKWatchListCode().contains("700"));
        assertEquals("", ((TextView) keys.findViewById(R.id.code_edittext)).getText().toString());
    }

    @Test
    public void sortChooserSortsTheWatchlistByAField() throws Exception {
        MainActivity main = openMenu(ModuleManager.WATCHLIST);
        WatchListBmpMainFM page = WatchListBmpMainFM.instance;
        tapTab(page.menuFrag.pagerStrip, 1);
        click(page.getView(), R.id.sort);
        SortByFieldPopupWindow chooser = ((com.talrotia.library.mq.watchlist.WatchListTitleSortBmpFrag) page.menuFrag.child).popup;
        assertTrue(chooser.isShowing());
        ListView fields = (ListView) chooser.findViewById(R.id.sort_list);
        fields.performItemClick(null, 3, 3);
        click(chooser.findViewById(R.id.sure).getRootView(), R.id.asc_view);
        click(chooser.findViewById(R.id.sure).getRootView(), R.id.sure);
        assertFalse(chooser.isShowing());
        assertEquals("34", chooser.selectField);
    }

    @Test
    public void quotePageSpinnerOpensTheChartAndExplainPopupOpensAndCloses() throws Exception {
        MainActivity main = openMenu(ModuleManager.QUOTE);
        CustomSpinner spinner = find(main.getWindow().getDecorView(), CustomSpinner.class);
        spinner.performClick();
        assertTrue(spinner.isPopupShowing());
        ListView rows = (ListView) latestPopup(main).getContentView();
        rows.performItemClick(null, 1, 1);
        AppTestSupport.idle();
        assertFalse(spinner.isPopupShowing());
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(ChartActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(0, spinner.getSelectedItemPosition());

        click(main.getWindow().getDecorView(), R.id.explain);
        PopupWindow explain = latestPopup(main);
        assertTrue(explain.isShowing());
        click(explain.getContentView(), R.id.explain_close);
        assertFalse(explain.isShowing());
    }

    @Test
    public void quotePageTabStripMovesThePager() throws Exception {
        MainActivity main = openMenu(ModuleManager.QUOTE);
        TabPagerStrip strip = find(main.getWindow().getDecorView(), TabPagerStrip.class);
        tapTab(strip, 1);
        assertEquals(1, strip.getCurrentItem());
        assertNotNull(find(main.getWindow().getDecorView(), com.talrotia.library.components.pinnedheader.PinnedHeaderListView.class));
    }
}
