/*
 * Robolectric tests that drive single UI components by hand. They check how the portfolio keypad
 * trims input and checks codes, how the spinner repeats picks, and how the sectioned adapter maps
 * positions and routes clicks. They also cover toast timing and clearing, tab reselection, the
 * sort chooser reporting only on confirm, and when the sticky grid allows pull-to-refresh. setUp
 * builds a themed activity and writes it, its context, its resources and a fixed screen size into
 * static CommonUtils fields, so each test needs setUp to run first. Tests that change the static
 * WatchListEditFrag.codeType set it back to 0 so later tests see the default code rules.
 */
package com.talrotia.library.components;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.FragmentActivity;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.talrotia.library.android.mq.R;
import com.talrotia.library.android.util.CommonUtils;
import com.talrotia.library.components.pinnedheader.PinnedHeaderListView;
import com.talrotia.library.components.pinnedheader.SectionedBaseAdapter;
import com.talrotia.library.mq.watchlist.WatchListEditFrag;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/** The rules, branches and error paths the keypad, lists and popups rest on. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ComponentsRulesTest {
    /**
     * Rebuilt before every test, so views from one test never reach the next.
     */
    private FragmentActivity activity;

    @Before
    public void setUp() {
        // setup() takes the activity through create, start and resume, so its content frame exists
        // for addToScreen and the popups to attach to.
        activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // The theme is set before any component is built, so themed attributes resolve when the
        // component layouts inflate.
        activity.setTheme(com.cyrotor.android.R.style.Theme_Dark);
        // These statics are shared by every test in the run; each test overwrites them with its
        // own fresh activity so none still point at an earlier, finished one.
        CommonUtils.curActivity = activity;
        CommonUtils.globalContext = activity.getApplicationContext();
        CommonUtils.globalResources = activity.getResources();
        // A fixed 1000 by 1800 screen keeps any size-dependent layout the same from run to run.
        CommonUtils.screenWidth = 1000;
        CommonUtils.screenHeight = 1800;
    }

    /**
     * Gives the view a window at 500 by 800 so that it can lay out, take clicks and anchor popup
     * windows.
     */
    private void addToScreen(View v) {
        ((ViewGroup) activity.findViewById(android.R.id.content)).addView(v, new ViewGroup.LayoutParams(500, 800));
    }

    @Test
    public void portfolioKeypadCutsTheFiguresAndChecksTheCode() {
        // Built with null arguments; setCodeEdit(true, null, 0) then turns on the code field that
        // checkValidCode reads later.
        PorfolioKeyboard pad = new PorfolioKeyboard(null, true, null);
        pad.setCodeEdit(true, null, 0);
        // holdings are whole shares, prices four decimals, fees two
        pad.hld_shr.setText("05");
        // A leading zero on whole shares is rejected: "05" is cut back to "0" and the
        // invalid-holdings toast is raised.
        assertEquals("0", pad.hld_shr.getText().toString());
        // The toast uses a custom view whose first child holds the message text.
        ViewGroup toast = (ViewGroup) org.robolectric.shadows.ShadowToast.getLatestToast().getView();
        assertEquals(activity.getString(R.string.com_talrotia_holdingshares_invalid), ((TextView) toast.getChildAt(0)).getText().toString());
        pad.avg_price.setText("05");
        assertEquals("0", pad.avg_price.getText().toString());
        pad.avg_price.setText("0.5");
        assertEquals("0.5", pad.avg_price.getText().toString());
        pad.avg_price.setText("1.234567");
        // The price is cut to four decimals, not rounded: rounding "1.234567" would give "1.2346",
        // but the field keeps "1.2345".
        assertEquals("1.2345", pad.avg_price.getText().toString());
        pad.fee.setText("2.345");
        // The fee is likewise cut to two decimals: "2.345" becomes "2.34" where rounding would
        // give "2.35".
        assertEquals("2.34", pad.fee.getText().toString());

        // codeType is static and 0 selects the rules checked next, so it must be set before each
        // checkValidCode call.
        WatchListEditFrag.codeType = 0;
        pad.code.setText("");
        // checkValidCode returns the message to show, here the empty-code one for blank text.
        assertEquals(activity.getString(R.string.com_talrotia_code_empty), pad.checkValidCode(0));
        pad.code.setText("00000");
        // Five zeros are refused under code type 0.
        assertEquals(activity.getString(R.string.com_talrotia_hk_code_error), pad.checkValidCode(0));
        pad.code.setText("00005");
        pad.checkValidCode(0);
        // A valid code is stored in codeStr with its leading zeros removed, so "00005" becomes
        // "5"; the return value is not checked here.
        assertEquals("5", pad.codeStr);
        // A-share codes are six digits
        WatchListEditFrag.codeType = 1;
        pad.code.setText("60000");
        // A five-digit code fails under type 1, whose comment above asks for six digits.
        assertEquals(activity.getString(R.string.com_talrotia_a_code_error), pad.checkValidCode(0));
        // Restored so that later tests start from type 0.
        WatchListEditFrag.codeType = 0;

        // saving with no code asks for one
        pad.codeStr = null;
        // With codeStr cleared, save puts the empty-code message into the hint view and makes it
        // visible instead of saving.
        pad.getContentView().findViewById(R.id.save).performClick();
        TransTextView hint = (TransTextView) pad.getContentView().findViewById(R.id.hint);
        assertEquals(View.VISIBLE, hint.getVisibility());
        assertEquals(activity.getString(R.string.com_talrotia_code_empty), hint.getText());

        // the A-share portfolio can't be switched; a numbered one can
        pad.setPorSelected(6, true);
        // Portfolio 6 is labelled with the A-share name and turns off the selector image.
        assertEquals(activity.getString(R.string.com_talrotia_ashare_portfolio), ((TransTextView) pad.getContentView().findViewById(R.id.por_text)).getText());
        assertFalse(pad.getContentView().findViewById(R.id.img_select).isEnabled());
        pad.setPorSelected(2, true);
        // Any other number is labelled as the portfolio word plus its number, and the selector
        // stays enabled.
        assertEquals(activity.getString(R.string.com_talrotia_portfolio) + " 2", ((TransTextView) pad.getContentView().findViewById(R.id.por_text)).getText());
        assertTrue(pad.getContentView().findViewById(R.id.img_select).isEnabled());

        pad.show(activity.findViewById(android.R.id.content));
        pad.dismiss();
        // Dismissing the shown keypad empties its fields, so the next opening starts blank.
        assertEquals("", pad.hld_shr.getText().toString());
        assertEquals("", pad.code.getText().toString());
    }

    @Test
    public void spinnerReportsAPickOnceUnlessTwiceIsAllowed() {
        // Built with no attribute set; addToScreen gives it a window so its popup can show.
        CustomSpinner spinner = new CustomSpinner(activity, null);
        addToScreen(spinner);
        final List<Integer> picks = new ArrayList<>();
        CustomSpinner.CustomSpinnerAdapter adapter = new CustomSpinner.CustomSpinnerAdapter(new String[]{"A", "B"});
        spinner.setAdapter(adapter);
        spinner.setOnItemClickListener(new CustomSpinner.OnItemClickedListener() {
            public void onItemClick(int p) { picks.add(p); }
        });
        pick(spinner, 1);
        pick(spinner, 1);
        // Picking the same row twice in a row reports it once: the second pick of row 1 adds
        // nothing.
        assertEquals("[1]", picks.toString());
        adapter.setEnableTwice(true);
        pick(spinner, 1);
        // After setEnableTwice(true), a repeat of row 1 is reported again.
        assertEquals("[1, 1]", picks.toString());
        // Each pick closes the popup.
        assertFalse(spinner.isPopupShowing());
    }

    /**
     * Opens the popup, then clicks the row in the most recent popup window's list. This relies on
     * the spinner's popup being the last one opened.
     */
    private void pick(CustomSpinner spinner, int row) {
        spinner.performClick();
        ListView rows = (ListView) org.robolectric.Shadows.shadowOf(activity.getApplication()).getLatestPopupWindow().getContentView();
        rows.performItemClick(null, row, row);
    }

    /**
     * Three sections in which section 1 is empty and the others have two items each. Item ids are
     * section times 10 plus position, so section 2, item 1 has id 21.
     */
    static class Sections extends SectionedBaseAdapter {
        public Object getItem(int s, int p) { return s + ":" + p; }
        public long getItemId(int s, int p) { return s * 10 + p; }
        public int getSectionCount() { return 3; }
        public int getCountForSection(int s) { return s == 1 ? 0 : 2; }
        public View getItemView(int s, int p, View c, ViewGroup g) { return new TextView(g.getContext()); }
        public View getSectionHeaderView(int s, View c, ViewGroup g) { return new TextView(g.getContext()); }
    }

    @Test
    public void sectionedListMapsRowsToSectionsAndReportsEachKindOfClick() {
        Sections sections = new Sections();
        // rows: H0 0:0 0:1 H1 H2 2:0 2:1 (an empty section keeps its header)
        assertEquals(7, sections.getCount());
        assertTrue(sections.isSectionHeader(3));
        assertTrue(sections.isSectionHeader(4));
        // Position 6 falls after header H2 at 4 and item 2:0 at 5, so it maps to section 2, index
        // 1, and getItem(6) gives "2:1".
        assertEquals(2, sections.getSectionForPosition(6));
        assertEquals(1, sections.getPositionInSectionForPosition(6));
        assertEquals("2:1", sections.getItem(6));

        PinnedHeaderListView list = new PinnedHeaderListView(activity);
        list.setAdapter(sections);
        addToScreen(list);
        final List<String> clicks = new ArrayList<>();
        list.setOnItemClickListener(new PinnedHeaderListView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> v, View view, int s, int p, long id) { clicks.add("row" + s + p); }
            public void onSectionClick(AdapterView<?> v, View view, int s, long id) { clicks.add("header" + s); }
        });
        // Position 5 is an item, so onItemClick gets section 2, position 0 ("row20"). Position 4
        // is section 2's header, so onSectionClick gets 2.
        list.performItemClick(null, 5, sections.getItemId(5));
        list.performItemClick(null, 4, sections.getItemId(4));
        assertEquals("[row20, header2]", clicks.toString());
    }

    @Test
    public void toastsKeepTheirTimeAndClearTogether() {
        CustomToast shortOne = CustomToast.makeText(activity, "a", 0);
        // Duration code 0 gives 2000 ms and code 1 gives 3500 ms.
        assertEquals(2000, shortOne.getDuration());
        assertEquals(3500, ((CustomToast) CustomToast.makeText(activity, "b", 1)).getDuration());
        // The long overload sets a custom time in milliseconds, here 500.
        CustomToast timed = CustomToast.makeText(activity, "c", 500L);
        shortOne.show();
        timed.show();
        // Advancing 600 ms passes the 500 ms toast but not the 2000 ms one, so only the timed
        // toast has gone.
        ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS);
        assertFalse(CustomToast.isShowing(timed));
        assertTrue(CustomToast.isShowing(shortOne));
        // clear() removes every showing toast at once.
        CustomToast.clear();
        assertFalse(CustomToast.isShowing(shortOne));
        // a toast without a view shows nothing
        CustomToast bare = new CustomToast(activity);
        // A toast built without makeText has no view, and show() leaves it not showing.
        bare.show();
        assertFalse(CustomToast.isShowing(bare));
    }

    @Test
    public void tabStripTellsAReselectionApart() {
        ViewPager pager = new ViewPager(activity);
        // Three plain pages; instantiateItem returns the page view itself, which isViewFromObject
        // relies on.
        pager.setAdapter(new PagerAdapter() {
            public int getCount() { return 3; }
            public boolean isViewFromObject(View v, Object o) { return v == o; }
            public Object instantiateItem(ViewGroup c, int p) { View v = new View(c.getContext()); c.addView(v); return v; }
            public void destroyItem(ViewGroup c, int p, Object o) { c.removeView((View) o); }
        });
        TabPagerStrip strip = new TabPagerStrip(activity, null);
        LinearLayout root = new LinearLayout(activity);
        root.addView(strip);
        root.addView(pager);
        // The strip and the pager share one content root, so both are attached before the titles
        // are bound.
        activity.setContentView(root);
        final List<String> got = new ArrayList<>();
        strip.setTabSelectedListener(new TabPagerStrip.OnTabSelectedListener() {
            public void onTabSelected(int p) { got.add("selected" + p); }
            public void onTabReSelected(int p) { got.add("again" + p); }
        });
        // null titles: the pager's own; only the first tab carries an icon
        strip.setTitles(pager, null, new boolean[]{true, false, false});
        strip.setItemIcon(0, R.drawable.com_talrotia_tick);
        strip.setItemIcon(1, R.drawable.com_talrotia_tick);
        // Index 7 is beyond the three tabs and is expected to be ignored without an exception.
        strip.setItemIcon(7, R.drawable.com_talrotia_tick);
        // The strip's first child holds the tab views; inside each tab, child 1 is the icon.
        ViewGroup tabs = (ViewGroup) strip.getChildAt(0);
        tabs.getChildAt(1).performClick();
        tabs.getChildAt(1).performClick();
        // The first click on tab 1 selects it; the second click on the current tab is reported as
        // a reselection.
        assertEquals("[selected1, again1]", got.toString());
        assertEquals(1, pager.getCurrentItem());
        // Tab 1's icon stays hidden even though setItemIcon was called for it, because its flag is
        // false.
        assertEquals(View.GONE, ((ViewGroup) tabs.getChildAt(1)).getChildAt(1).getVisibility());
        strip.setCurrentItem(0);
        // Tab 0, whose flag is true, shows its icon once it becomes current.
        assertEquals(View.VISIBLE, ((ViewGroup) tabs.getChildAt(0)).getChildAt(1).getVisibility());
    }

    @Test
    public void sortChooserDropsAChoiceLeftWithoutSure() {
        // Two sort fields; setSortFieldOrder then starts the chooser on field "34" in order "D".
        SortByFieldPopupWindow chooser = new SortByFieldPopupWindow(new String[]{"myOrder", "34"}, true);
        final List<String> got = new ArrayList<>();
        chooser.setmCallback(new SortByFieldPopupWindow.OnSortFieldChangeListener() {
            public void changeSortField(String f, String o) { got.add(f + o); }
        });
        chooser.setSortFieldOrder("34", "D");
        chooser.show();
        ((ListView) chooser.findViewById(R.id.sort_list)).performItemClick(null, 0, 0);
        chooser.findViewById(R.id.asc_view).performClick();
        // Dismissing without confirming drops the pending choice, so the reopened chooser is back
        // on "34"/"D".
        chooser.dismiss();
        chooser.show();
        chooser.findViewById(R.id.sure).performClick();
        // Only the confirm button calls the callback, and it reports field and order joined,
        // "34D".
        assertEquals("[34D]", got.toString());
    }

    @Test
    public void portfolioKeypadPicksAPortfolioAndADate() {
        PorfolioKeyboard pad = new PorfolioKeyboard(null, true, null);
        pad.setCodeEdit(true, null, 0);
        pad.setPorSelected(1, true);
        pad.show(activity.findViewById(android.R.id.content));
        // Tapping the portfolio label opens a dialog that lists five portfolios.
        pad.getContentView().findViewById(R.id.por_text).performClick();
        android.app.Dialog picker = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        ListView portfolios = (ListView) picker.findViewById(R.id.por_list);
        assertEquals(5, portfolios.getCount());
        portfolios.performItemClick(null, 2, 2);
        assertFalse(picker.isShowing());
        // List row 2 selects portfolio 3, one more than the zero-based row, and the pick closes
        // the dialog.
        assertEquals(activity.getString(R.string.com_talrotia_portfolio) + " 3", ((TransTextView) pad.getContentView().findViewById(R.id.por_text)).getText());

        // the record's date from the date picker, day first
        pad.getContentView().findViewById(R.id.date).performClick();
        android.app.DatePickerDialog dates = (android.app.DatePickerDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
        // updateDate takes a zero-based month, so month index 0 is written as "01" in the field.
        dates.updateDate(2024, 0, 5);
        dates.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the work posted by the positive button so the date field is filled before it is
        // read.
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        assertEquals("05/01/2024", ((android.widget.EditText) pad.getContentView().findViewById(R.id.date)).getText().toString());
    }

    @Test
    public void stickyGridLetsPullToRefreshOnlyAtItsTop() {
        PullToRefreshLayout swipe = new PullToRefreshLayout(activity, null);
        com.talrotia.library.components.stickygridheader.StickyGridHeadersGridView grid = new com.talrotia.library.components.stickygridheader.StickyGridHeadersGridView(activity);
        grid.setNumColumns(2);
        List<String> cells = new ArrayList<>();
        // Sixty cells in two columns make 30 rows, more than an 800-pixel-high grid shows at once,
        // so it can scroll.
        for (int i = 0; i < 60; i++) cells.add(String.valueOf(i));
        grid.setAdapter(new android.widget.ArrayAdapter<String>(activity, android.R.layout.simple_list_item_1, cells));
        // The grid sets the refresh layout's pullable flag itself when it is touched.
        grid.setSwipe(swipe);
        addToScreen(grid);
        // Measure and layout are called directly so the grid has positioned children before it is
        // touched.
        grid.measure(View.MeasureSpec.makeMeasureSpec(500, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 500, 800);
        touch(grid);
        // At the top of its content, a touch leaves pull-to-refresh allowed.
        assertTrue(swipe.getPullable());
        // Jumping to cell 40 and laying out again scrolls the grid, which getScroll confirms.
        grid.setSelection(40);
        grid.measure(View.MeasureSpec.makeMeasureSpec(500, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 500, 800);
        assertTrue(grid.getScroll() > 0);
        touch(grid);
        // Once the grid is away from its top, the same touch turns pulling off.
        assertFalse(swipe.getPullable());
    }

    private static void touch(View v) {
        // A single ACTION_DOWN at (10, 10) is enough to make the grid check its scroll.
        v.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_DOWN, 10, 10, 0));
    }
}
