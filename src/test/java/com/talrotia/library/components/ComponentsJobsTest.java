/*
 * Robolectric tests that drive the main activity through its menus and check the custom views its
 * pages use: keypads, the drag list, the sort chooser, spinners, popups, pinned and sticky lists,
 * the alert badge and the user guide. Views are found by walking the view tree (find, titleOf) and
 * read with texts, which joins each text view's text followed by "|", so a row reads like
 * "00700|TENCENT|". Lists only create rows once measured and laid out, so each check that reads
 * rows lays the list out to a fixed 1000 by 1800 inside an await and repeats until the expected
 * text shows. click and tapTab idle the app after each tap, so posted work and fragment changes
 * finish before the next step.
 */
package com.talrotia.library.components;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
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
import com.talrotia.library.components.pinnedheader.PinnedHeaderListView;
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

    /**
     * Opens the main activity, switches to the given menu, and idles so the page's fragments are
     * in place before the caller looks up its views.
     */
    private static MainActivity openMenu(int menu) throws Exception {
        MainActivity main = AppTestSupport.openMain().get();
        ModuleManager.changeMainMenu(menu);
        AppTestSupport.idle();
        return main;
    }

    @SuppressWarnings("unchecked")
    private static <T extends View> T find(View v, Class<T> type) {
        // A depth-first search that returns the first shown match in child order. A hidden view of
        // the right type is passed over, and the search goes on into its children and then the
        // rest of the tree.
        if (type.isInstance(v) && v.isShown()) return (T) v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                T t = find(((ViewGroup) v).getChildAt(i), type);
                if (t != null) return t;
            }
        }
        // Null when no shown view of the type exists, so a caller that dereferences the result
        // fails there.
        return null;
    }

    /**
     * Null gives "", a text view gives its text plus "|", and a group concatenates its children in
     * order. Any other view adds nothing, so an empty TextView still adds a lone "|".
     */
    private static String texts(View v) {
        if (v == null) return "";
        if (v instanceof TransTextView) return ((TransTextView) v).getText() + "|";
        if (v instanceof TextView) return ((TextView) v).getText() + "|";
        StringBuilder sb = new StringBuilder();
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) sb.append(texts(((ViewGroup) v).getChildAt(i)));
        return sb.toString();
    }

    private static void layOut(View v) {
        // Exact 1000 by 1800 specs force a full measure and layout, which makes list views create
        // the child rows that getChildAt reads.
        v.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1800, View.MeasureSpec.EXACTLY));
        v.layout(0, 0, 1000, 1800);
    }

    /** The shown column title with that id. */
    private static TitleArrowTextView titleOf(View v, int id) {
        // All three must hold: the type, the id and shown. A hidden title with the same id is
        // skipped.
        if (v instanceof TitleArrowTextView && v.getId() == id && v.isShown()) return (TitleArrowTextView) v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                TitleArrowTextView t = titleOf(((ViewGroup) v).getChildAt(i), id);
                if (t != null) return t;
            }
        }
        return null;
    }

    private static PopupWindow latestPopup(MainActivity main) {
        // The latest popup of the whole application, so right after a tap it is the popup that tap
        // opened.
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
        // Tapping top_ll opens the code keypad as a popup.
        click(page.editFrag.getView(), R.id.top_ll);
        PopupWindow pad = latestPopup(main);
        assertTrue(pad instanceof PorfolioKeyboard && pad.isShowing());
        View keys = pad.getContentView();

        // Searching with nothing typed shows the empty-code message.
        click(keys, R.id.keyboard_search);
        TransTextView error = (TransTextView) keys.findViewById(R.id.code_error);
        assertEquals(main.getString(R.string.com_talrotia_code_empty), error.getText());

        // a code the stand-in's stock list does not hold
        click(keys, R.id.keyboard_9);
        click(keys, R.id.keyboard_9);
        click(keys, R.id.keyboard_search);
        assertEquals(main.getString(R.string.com_talrotia_hk_code_error), error.getText());

        // Two backs clear "99", then 7 and 00 type "700".
        click(keys, R.id.keyboard_back);
        click(keys, R.id.keyboard_back);
        click(keys, R.id.keyboard_7);
        click(keys, R.id.keyboard_00);
        click(keys, R.id.keyboard_search);
        assertEquals(View.GONE, error.getVisibility());
        // A code that is found hides the error text and is added to the HK watchlist.
        assertTrue(WatchListUtil.getHKWatchListCode().contains("700"));
        // the success toast
        View toast = org.robolectric.shadows.ShadowToast.getLatestToast().getView();
        assertEquals(main.getString(R.string.com_talrotia_suc2, main.getString(R.string.com_talrotia_hk_watchlist)),
                ((TransTextView) toast.findViewById(R.id.text)).getText());
        // The input field is emptied after a successful add.
        assertEquals("", ((TextView) keys.findViewById(R.id.code_edittext)).getText().toString());
    }

    @Test
    public void editListMovesARowByDragAndUnlocksOnATouch() throws Exception {
        MainActivity main = AppTestSupport.openMain().get();
        // the page reads the codes when its view is built
        WatchListUtil.addWatchList("5");
        WatchListUtil.addWatchList("700");
        ModuleManager.changeMainMenu(ModuleManager.WATCHLIST);
        AppTestSupport.idle();
        WatchListBmpMainFM page = WatchListBmpMainFM.instance;
        tapTab(page.menuFrag.pagerStrip, 1);
        // the rows in the pinned list, then (the tab tapped again: chart, then grid) in the sticky grid
        final View pinned = find(page.menuFrag.child.getView(), PinnedHeaderListView.class);
        // Laid out again on every poll, because rows only appear after layout and the data may
        // arrive late.
        AppTestSupport.await(() -> {
            layOut(pinned);
            return texts(pinned).contains("TENCENT") && texts(pinned).contains("HSBC HOLDINGS");
        }, 5000);
        tapTab(page.menuFrag.pagerStrip, 1);
        tapTab(page.menuFrag.pagerStrip, 1);
        final View grid = find(page.menuFrag.child.getView(), com.talrotia.library.components.stickygridheader.StickyGridHeadersGridView.class);
        AppTestSupport.await(() -> {
            layOut(grid);
            return texts(grid).contains("TENCENT") && texts(grid).contains("HSBC HOLDINGS");
        }, 5000);
        tapTab(page.menuFrag.pagerStrip, 1);
        click(page.getView(), R.id.edit);
        // The edit fragment's drag list is reached through the edit button on the page.
        DragListView list = (DragListView) page.editFrag.getView().findViewById(R.id.draglist);
        android.widget.ListAdapter rows = list.getAdapter();
        // Although "5" was added first, "700" heads the edit list.
        assertEquals("700", rows.getItem(0));
        // moveItem(0, 1) moves the first row down one place, so the two rows swap in the adapter.
        list.moveItem(0, 1);
        assertEquals("5", rows.getItem(0));
        assertEquals("700", rows.getItem(1));
        click(page.editFrag.getView(), R.id.top_ll);
        PopupWindow pad = latestPopup(main);
        assertTrue(pad.isShowing());
        // A single down touch on the list dismisses the open keypad popup.
        list.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_DOWN, 5, 5, 0));
        assertFalse(pad.isShowing());
    }

    @Test
    public void marketHotSectorsShowInPinnedSectionsAndSortByAColumn() throws Exception {
        MainActivity main = openMenu(ModuleManager.MARKET);
        CustomSpinner spinner = find(main.getWindow().getDecorView(), CustomSpinner.class);
        spinner.performClick();
        ((ListView) latestPopup(main).getContentView()).performItemClick(null, 4, 4);
        AppTestSupport.idle();
        tapTab(find(main.getWindow().getDecorView(), TabPagerStrip.class), 4);
        final PinnedHeaderListView sectors = find(main.getWindow().getDecorView(), PinnedHeaderListView.class);
        // the stand-in's sectors: a header, then its stocks from the market data
        AppTestSupport.await(() -> {
            layOut(sectors);
            // In the expected layout, child 0 is the FINANCIALS header, children 1 and 2 are its
            // stocks, child 3 is the TECH header and child 4 is 00700.
            return texts(sectors.getChildAt(4)).startsWith("00700|TENCENT|");
        }, 5000);
        assertTrue(texts(sectors.getChildAt(0)).startsWith("FINANCIALS|"));
        assertTrue(texts(sectors.getChildAt(3)).startsWith("TECH|"));
        // a column title sorts each section: descending first, then ascending
        TitleArrowTextView nominal = titleOf(main.getWindow().getDecorView(), R.id.nominal);
        // The first tap on the nominal title puts 00005 at the top of the FINANCIALS section.
        nominal.performClick();
        AppTestSupport.await(() -> {
            layOut(sectors);
            return texts(sectors.getChildAt(1)).startsWith("00005|HSBC HOLDINGS|");
        }, 5000);
        // The second tap reverses the order, so 00939 comes before 00005.
        nominal.performClick();
        AppTestSupport.await(() -> {
            layOut(sectors);
            return texts(sectors.getChildAt(1)).startsWith("00939|CCB|") && texts(sectors.getChildAt(2)).startsWith("00005|");
        }, 5000);
        // a row opens the quote of its stock
        AppTestSupport.await(() -> {
            layOut(sectors);
            return texts(sectors.getChildAt(4)).startsWith("00700|");
        }, 5000);
        sectors.getChildAt(4).performClick();
        AppTestSupport.idle();
        assertTrue(CommonUtils.currentMainFragment instanceof com.talrotia.library.mq.quote.QuoteBmpMainFM);
        // The quote page opens with the tapped stock's code, without leading zeros.
        assertEquals("700", CommonUtils.getQuoteCode());
    }

    @Test
    public void sortChooserSortsTheWatchlistByAField() throws Exception {
        MainActivity main = openMenu(ModuleManager.WATCHLIST);
        WatchListBmpMainFM page = WatchListBmpMainFM.instance;
        tapTab(page.menuFrag.pagerStrip, 1);
        click(page.getView(), R.id.sort);
        // The chooser is the popup field of the title-sort fragment that menuFrag.child holds.
        SortByFieldPopupWindow chooser = ((com.talrotia.library.mq.watchlist.WatchListTitleSortBmpFrag) page.menuFrag.child).popup;
        assertTrue(chooser.isShowing());
        ListView fields = (ListView) chooser.findViewById(R.id.sort_list);
        // The fourth field item selects field "34", the nominal price, as the assertions below
        // check.
        fields.performItemClick(null, 3, 3);
        // asc_view and sure sit in the chooser's content, which is reached through the root view
        // of its sure button.
        click(chooser.findViewById(R.id.sure).getRootView(), R.id.asc_view);
        click(chooser.findViewById(R.id.sure).getRootView(), R.id.sure);
        assertFalse(chooser.isShowing());
        assertEquals("34", chooser.selectField);
        assertEquals(SortByFieldPopupWindow.ASC, chooser.selectOrder);
        // The label joins the field name with the order in brackets, such as nominal plus "(" asc
        // ")".
        assertEquals(main.getString(R.string.com_talrotia_list_nominal) + "(" + main.getString(R.string.com_talrotia_sort_asc) + ")", chooser.getNameString());
    }

    @Test
    public void quotePageSpinnerOpensTheChartAndItsPopupsOpenAndClose() throws Exception {
        MainActivity main = openMenu(ModuleManager.QUOTE);
        CustomSpinner spinner = find(main.getWindow().getDecorView(), CustomSpinner.class);
        spinner.performClick();
        // Tapping the spinner shows its popup list.
        assertTrue(spinner.isPopupShowing());
        ListView rows = (ListView) latestPopup(main).getContentView();
        // Item 1 starts the chart activity, yet the spinner stays on item 0 and closes its popup.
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
        // the short-sell popup closes on a tap outside its box
        click(main.getWindow().getDecorView(), R.id.ss_ratio_ll);
        PopupWindow shortSell = latestPopup(main);
        assertTrue(shortSell != explain && shortSell.isShowing());
        // A tap inside the popup's own box leaves it open.
        shortSell.getContentView().findViewById(R.id.main_linearlayout).performClick();
        assertTrue(shortSell.isShowing());
        shortSell.getContentView().performClick();
        assertFalse(shortSell.isShowing());
    }

    @Test
    public void quotePageTabStripMovesThePager() throws Exception {
        MainActivity main = openMenu(ModuleManager.QUOTE);
        TabPagerStrip strip = find(main.getWindow().getDecorView(), TabPagerStrip.class);
        tapTab(strip, 1);
        assertEquals(1, strip.getCurrentItem());
        // Tapping tab 1 moves both the strip and the quote page's view pager to page 1.
        assertEquals(1, ((com.talrotia.library.mq.quote.QuoteBmpMainFM) CommonUtils.currentMainFragment).singleQuote.viewPager.getCurrentItem());
    }

    @Test
    public void menuShowsTheAlertBadgeAndTheBottomBarClosesIt() throws Exception {
        MainActivity main = AppTestSupport.openMain().get();
        // the home page's web view, as the page sets it up
        MyWebView web = (MyWebView) main.getWindow().getDecorView().findViewById(com.cyrotor.android.R.id.webview);
        assertTrue(web.getSettings().getJavaScriptEnabled() && shadowOf(web).getWebViewClient() != null);
        // alertNum is static; it is set before the menu opens so that the badge is built showing
        // 3.
        com.talrotia.library.android.util.NotificationUtils.alertNum = 3;
        click(main.getWindow().getDecorView(), R.id.navigation);
        assertTrue(com.talrotia.library.mq.MenuNavigation.isShowing());
        BadgeView badge = com.talrotia.library.android.util.NotificationUtils.mBadgeView;
        assertEquals("3", badge.getText().toString());
        assertTrue(badge.isShown());
        // at the top right of the notification icon
        assertTrue(badge.getParent() == com.talrotia.library.android.util.NotificationUtils.mAlertView.getParent());
        // The badge shares its parent with the alert view and sits at the top right of that
        // FrameLayout.
        assertEquals(android.view.Gravity.RIGHT | android.view.Gravity.TOP, ((android.widget.FrameLayout.LayoutParams) badge.getLayoutParams()).gravity);
        MyRadioGroup bar = find(main.getWindow().getDecorView(), MyRadioGroup.class);
        // A down touch that the bottom bar intercepts closes the open menu.
        bar.onInterceptTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_DOWN, 1, 1, 0));
        assertFalse(com.talrotia.library.mq.MenuNavigation.isShowing());
        // Reset because the static count would otherwise carry over into later tests.
        com.talrotia.library.android.util.NotificationUtils.alertNum = 0;
    }

    @Test
    public void quotePageShowsTheTopFivePriceLevels() throws Exception {
        MainActivity main = openMenu(ModuleManager.QUOTE);
        final MyListView levels = find(main.getWindow().getDecorView(), MyListView.class);
        AppTestSupport.await(() -> {
            layOut(levels);
            return !texts(levels.getChildAt(0)).replace("|", "").isEmpty();
        }, 5000);
        // The price-level list has exactly five rows.
        assertEquals(5, levels.getChildCount());
        // HK prices to three places, the AMS and non-AMS turnovers with thousands separators
        for (int i = 0; i < 5; i++) {
            // Each row reads as price, an empty cell, turnover, an empty cell, turnover; for
            // example "9.000||1,000||2,000|" matches.
            assertTrue(texts(levels.getChildAt(i)), texts(levels.getChildAt(i)).matches("\\d+\\.\\d{3}\\|\\|[\\d,]+\\|\\|[\\d,]+\\|"));
        }
    }

    @Test
    public void loggedInQuotePageAddsAHoldingThroughTheButtonPopupAndPortfolioKeypad() throws Exception {
        // The add button only appears on the quote page once a user is logged in.
        MainActivity main = com.cyrotor.android.iq.login.LoginSteps.loginFromStart("c1001");
        ModuleManager.changeMainMenu(ModuleManager.QUOTE);
        // The add button only becomes shown once the logged-in quote page has loaded.
        AppTestSupport.await(() -> main.getWindow().getDecorView().findViewById(R.id.add).isShown(), 5000);
        // The code of the quote on show is the key the saved holding is later looked up under.
        String code = CommonUtils.getQuoteCode();

        click(main.getWindow().getDecorView(), R.id.add);
        PopupWindow choice = latestPopup(main);
        assertTrue(choice instanceof ButtonPopup && choice.isShowing());
        // btn2 of the button popup closes that popup and opens the portfolio keypad.
        click(choice.getContentView(), R.id.btn2);
        assertFalse(choice.isShowing());
        PopupWindow pad = latestPopup(main);
        assertTrue(pad instanceof PorfolioKeyboard && pad.isShowing());
        View keys = pad.getContentView();
        assertEquals(main.getString(R.string.com_talrotia_portfolio) + " 1", ((TransTextView) keys.findViewById(R.id.por_text)).getText());
        // shares, next, price, next, fee
        for (int key : new int[]{R.id.keyboard_1, R.id.keyboard_00, R.id.keyboard_0, R.id.keyboard_search, R.id.keyboard_9, R.id.keyboard_search, R.id.keyboard_5}) {
            click(keys, key);
        }
        click(keys, R.id.save);
        // Saving runs in the background, so the wait is for the pad to close and portfolio 1 to
        // hold the code.
        AppTestSupport.await(() -> !pad.isShowing() && WatchListUtil.getPorMap(1) != null && WatchListUtil.getPorMap(1).containsKey(code), 8000);
        com.talrotia.library.external.struct.PorDataStruct holding = (com.talrotia.library.external.struct.PorDataStruct) WatchListUtil.getPorMap(1).get(code);
        assertEquals("1000", holding.getShrHld());
        assertEquals("9.0", holding.getPriceAvg());
        assertEquals("5.0", holding.getHandingfee());
        // the orientation toast may come at any time, so the saved toast is looked for among all shown
        String saved = main.getString(R.string.com_talrotia_suc2, main.getString(R.string.com_talrotia_por_hk, 1));
        AppTestSupport.await(() -> org.robolectric.Shadows.shadowOf(main.getApplication()).getShownToasts().stream().anyMatch(t -> t.getView() != null
                && t.getView().findViewById(R.id.text) != null && saved.equals(((TransTextView) t.getView().findViewById(R.id.text)).getText().toString())), 5000);

        // the same stock again: the app asks, and accumulating weighs the prices by shares
        click(main.getWindow().getDecorView(), R.id.add);
        click(latestPopup(main).getContentView(), R.id.btn2);
        // 3000 shares at 13 with fee 5. Accumulating gives 1000 + 3000 = 4000 shares and an
        // average of (1000×9 + 3000×13) / 4000 = 12; the fees add to 10.
        for (int key : new int[]{R.id.keyboard_3, R.id.keyboard_0, R.id.keyboard_0, R.id.keyboard_0, R.id.keyboard_search, R.id.keyboard_1, R.id.keyboard_3, R.id.keyboard_search, R.id.keyboard_5}) {
            click(keys, key);
        }
        click(keys, R.id.save);
        // Because the stock is already held, saving shows the add-existing dialog rather than
        // saving at once.
        AppTestSupport.await(() -> org.robolectric.shadows.ShadowDialog.getLatestDialog() instanceof com.talrotia.library.mq.watchlist.AddExistPorDialog
                && org.robolectric.shadows.ShadowDialog.getLatestDialog().isShowing(), 8000);
        click(org.robolectric.shadows.ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.accumulate);
        AppTestSupport.await(() -> "4000".equals(((com.talrotia.library.external.struct.PorDataStruct) WatchListUtil.getPorMap(1).get(code)).getShrHld()), 8000);
        holding = (com.talrotia.library.external.struct.PorDataStruct) WatchListUtil.getPorMap(1).get(code);
        assertEquals("12.0", holding.getPriceAvg());
        assertEquals("10.0", holding.getHandingfee());
        // Logs out so that later tests start from a logged-out state.
        com.cyrotor.android.iq.login.LoginSteps.logout();
    }

    @Test
    public void userGuideDotsFollowItsPages() throws Exception {
        MainActivity main = openMenu(ModuleManager.SETTING);
        click(main.getWindow().getDecorView(), com.cyrotor.android.R.id.setting_user_guide_layout);
        android.app.Dialog guide = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertTrue(guide.isShowing());
        CircleIndicator dots = (CircleIndicator) guide.findViewById(R.id.indicator);
        android.support.v4.view.ViewPager pages = (android.support.v4.view.ViewPager) guide.findViewById(R.id.userGuideViewpager);
        // The indicator has one dot per guide page, and there is more than one page.
        assertEquals(pages.getAdapter().getCount(), dots.getChildCount());
        assertTrue(dots.getChildCount() > 1);
        // The next button moves the pager to page 1.
        click(guide.getWindow().getDecorView(), R.id.next);
        assertEquals(1, pages.getCurrentItem());
        for (int i = 0; i < dots.getChildCount(); i++) {
            // Only the dot at the current page, index 1, is drawn with the active bullet; every
            // other dot is drawn inactive.
            assertEquals(shadowOf(((android.widget.ImageView) dots.getChildAt(i)).getDrawable()).getCreatedFromResId(),
                    i == 1 ? R.drawable.com_talrotia_bullet_active : R.drawable.com_talrotia_bullet_inactive);
        }
    }
}
