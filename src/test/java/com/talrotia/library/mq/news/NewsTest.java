/*
 * Drives the news page through ListsPages and checks its lists, the article reader and bookmarks,
 * then tests the list formatting helper directly. The page tests open the news menu and wait for a
 * known headline. They click its row with clickRow and wait for the reader's text; tab switches
 * the page's pager to a given tab. findContent and allViews walk the view tree depth-first to
 * reach the reader's text view, pagers, progress bars, lists and web views. Bookmarks are read
 * back from NewsUtil as one string of ids, each ended by '|'.
 */
package com.talrotia.library.mq.news;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.app.Fragment;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.TextView;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;

import com.cyrotor.android.AppTestSupport;
import com.talrotia.library.android.util.CommonUtils;
import com.talrotia.library.android.util.StringUtil;

import com.cyrotor.android.R;
import com.cyrotor.android.iq.TestMyApplication;
import com.talrotia.library.android.formatter.NewsFormatter;
import com.talrotia.library.android.mq.ModuleManager;
import com.talrotia.library.mq.watchlist.ListsPages;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** The news page (menu 70) and the rules its lists rest on. */
@RunWith(RobolectricTestRunner.class)
@Config(application = TestMyApplication.class)
public class NewsTest {
    /** Clicks the list row that shows the text. */
    static void clickRow(ListView list, String text) {
        // Only the list's current child views are searched, that is, rows that are laid out. A row
        // scrolled out of view is not found, and the method throws.
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (ListsPages.text(row).contains(text)) {
                // Child indexes count from the first visible row, so the adapter position adds
                // getFirstVisiblePosition. For example, child 2 with the first visible position at
                // 5 is position 7.
                int position = list.getFirstVisiblePosition() + i;
                // performItemClick calls the list's item click listener as a tap would, passing
                // the adapter's id for that position.
                list.performItemClick(row, position, list.getAdapter().getItemId(position));
                return;
            }
        }
        throw new AssertionError(text + " not in the list");
    }

    /** The shown article text of the reader. */
    static TextView findContent(View v) {
        // Only a shown NewsTextView that holds text counts, so hidden or empty reader pages are
        // skipped. The first match in depth-first order wins, and null comes back when none is
        // found.
        if (v instanceof com.talrotia.library.components.NewsTextView && v.isShown() && ((TextView) v).getText().length() > 0) return (TextView) v;
        if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                TextView t = findContent(((android.view.ViewGroup) v).getChildAt(i));
                if (t != null) return t;
            }
        }
        return null;
    }

    @Test
    public void newsListOpensTheArticleAndBookmarksIt() throws Exception {
        Fragment page = ListsPages.open(ModuleManager.NEWS);
        // The later look-ups by id rest on the news menu giving a NewsMain page.
        assertTrue(page instanceof NewsMain);
        View view = page.getView();
        ListsPages.awaitText(view, "Editor's choice: Hang Seng Index ends morning lower");
        clickRow((ListView) view.findViewById(R.id.news_talrotia_list), "Editor's choice: Hang Seng Index ends morning lower");
        ListsPages.awaitText(view.findViewById(R.id.news_content), "ended the morning session lower");

        // the font popup's bar, dragged to its largest size, enlarges the article's text
        TextView content = findContent(view.findViewById(R.id.news_content));
        // The size is read before the font popup opens, so the later check compares against the
        // text as first laid out.
        float before = content.getTextSize();
        view.findViewById(R.id.zoomin).performClick();
        AppTestSupport.idle();
        // The popup is not under the page's view; Robolectric's shadow application gives the
        // latest popup window that was shown.
        SeekBar size = (SeekBar) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.font_size);
        // Calls the bar's listener directly with fromUser true and the bar's maximum as the
        // progress, instead of moving the bar.
        shadowOf(size).getOnSeekBarChangeListener().onProgressChanged(size, size.getMax(), true);
        AppTestSupport.idle();
        // The text view is looked up again instead of being reused, so the check holds whichever
        // view now shows the article.
        assertTrue(findContent(view.findViewById(R.id.news_content)).getTextSize() > before);

        // Checked before the click, so the later true result comes from the bookmark button. The
        // id must then be the whole collection once the separators are removed.
        assertFalse(NewsUtil.isCollected("N1003_EN"));
        view.findViewById(R.id.bookmark).performClick();
        assertTrue(NewsUtil.isCollected("N1003_EN"));
        assertEquals("N1003_EN", NewsUtil.getCollectionsStr().replace("|", ""));
    }

    @Test
    public void bookmarkingAnArticleLeavesABookmarkWhoseIdEndsWithItsId() throws Exception {
        // The main activity must be up first, because the seeded bookmark's ImageView is built on
        // CommonUtils.curActivity.
        AppTestSupport.openMain();
        // another article's bookmark, whose id ends with the id of the article bookmarked below
        NewsUtil.checkCollected(new android.widget.ImageView(CommonUtils.curActivity), "AN1003_EN|");
        // Shows the news page on the activity that is already open.
        View view = ListsPages.show((FragmentActivity) CommonUtils.curActivity, ModuleManager.NEWS).getView();
        ListsPages.awaitText(view, "Editor's choice: Hang Seng Index ends morning lower");
        clickRow((ListView) view.findViewById(R.id.news_talrotia_list), "Editor's choice: Hang Seng Index ends morning lower");
        ListsPages.awaitText(view.findViewById(R.id.news_content), "ended the morning session lower");

        // The new id goes in front of the seeded one, which gives "N1003_EN|AN1003_EN|".
        view.findViewById(R.id.bookmark).performClick();
        assertEquals("N1003_EN|AN1003_EN|", NewsUtil.getCollectionsStr());
        // A second click removes only the exact id N1003_EN and leaves the bookmark whose id
        // merely ends with it.
        view.findViewById(R.id.bookmark).performClick();
        assertEquals("AN1003_EN|", NewsUtil.getCollectionsStr());
    }

    @Test
    public void swipingBackToALoadedArticleEndsTheLoading() throws Exception {
        View view = ListsPages.open(ModuleManager.NEWS).getView();
        ListsPages.awaitText(view, "Editor's choice: Hang Seng Index ends morning lower");
        clickRow((ListView) view.findViewById(R.id.news_talrotia_list), "Editor's choice: Hang Seng Index ends morning lower");
        View content = view.findViewById(R.id.news_content);
        ListsPages.awaitText(content, "ended the morning session lower");
        // on to the next article and back before the next one's reply has come
        ViewPager pager = null;
        // Takes the last ViewPager found under the reader, in depth-first order.
        for (View v : allViews(content)) if (v instanceof ViewPager) pager = (ViewPager) v;
        // The pager moves to the next article and straight back, before the next article's reply
        // can arrive.
        pager.setCurrentItem(1);
        pager.setCurrentItem(0);
        // Runs the main looper for about 1.5 seconds of wall time, in 20 ms steps, so late replies
        // and posted tasks are handled before the progress bars are checked.
        long end = System.currentTimeMillis() + 1500;
        while (System.currentTimeMillis() < end) {
            AppTestSupport.idle();
            Thread.sleep(20);
        }
        // Every progress bar under the reader must be off screen; one still shown means the
        // swiped-back article's loading did not end.
        for (View v : allViews(content)) if (v instanceof android.widget.ProgressBar) assertFalse(v.isShown());
    }

    /** The news page on one of its tabs. */
    static View tab(int index) throws Exception {
        // Each call opens the news menu again before it switches tabs.
        View view = ListsPages.open(ModuleManager.NEWS).getView();
        ((ViewPager) view.findViewById(R.id.viewpage)).setCurrentItem(index);
        // Runs the posted work once, so the chosen tab's page is set up before the caller waits
        // for its text.
        AppTestSupport.idle();
        return view;
    }

    @Test
    public void commentaryListsTheLatestAndTheAuthors() throws Exception {
        // Tab 1 holds the commentary list.
        View view = tab(1);
        // rows: author and column title from the topic 《title－author》, then the headline
        ListsPages.awaitText(view, "Lee Siu Ming  China Notes");
        // Both authors' rows must show, so the list is not limited to one author's topics.
        ListsPages.awaitText(view, "Chan Tai Man  Market View");
        view.findViewById(R.id.button1).performClick();
        AppTestSupport.idle();
        // The authors' popup is not under the page view, so it is taken from the shadow
        // application as the most recent popup.
        PopupWindow authors = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        // the authors' popup, by the categories of the authors' reply
        ListsPages.awaitText(authors.getContentView(), "Market\n  China");
    }

    @Test
    public void aCommentaryWhoseTopicNamesNoAuthorIsListedWithTheOthers() throws Exception {
        // The rows of this tab must include a topic without an author as well as the authored
        // ones.
        View view = tab(1);
        // the topic 《Morning Brief》 holds no 《title－author》 separator: the row shows the title alone
        ListsPages.awaitText(view, "\n  Morning Brief\n" + StringUtil.ToSBC("Before the open"));
        ListsPages.awaitText(view, "Lee Siu Ming  China Notes");
    }

    @Test
    public void aTradeDayWithNoCommentaryAuthorsLeavesTheAuthorsEmpty() throws Exception {
        AppTestSupport.openMain();
        // the authors' reply of today, stored when the start-up asked for it
        String lang = com.talrotia.library.external.utils.SettingHelper.globalLan == 1 ? "sc" : "tc";
        // Waits up to 8 seconds for the trade-day entry the start-up stores under the current
        // language's key, "sc" when globalLan is 1 and "tc" otherwise.
        AppTestSupport.await(() -> NewsUtil.getNewsPref().getString("tradeDay_" + lang, null) != null, 8000);
        // a day on which the authors' reply lists no author
        NewsUtil.getNewsPref().edit().putString("newsAuthorsData_" + lang, "[{\"" + lang + "\":[]}]").commit();
        // The in-memory map is cleared so that checkTradeDay must rebuild it from the stored
        // reply.
        NewsUtil.getLangAuthorsMap().clear();
        NewsUtil.checkTradeDay();
        // The rebuilt map must hold an entry for the language, and it must be empty.
        assertEquals(0, ((Map<?, ?>) NewsUtil.getLangAuthorsMap().get(lang)).size());
    }

    @Test
    public void rumoursListTheRumours() throws Exception {
        // Tab 2 holds the rumours list.
        ListsPages.awaitText(tab(2), "Talk of a takeover lifts a small cap");
    }

    @Test
    public void featuresListTheFeatureArticlesAndOpenOne() throws Exception {
        View view = tab(3);
        ListsPages.awaitText(view, "Five things to know about stock connect");
        ListView list = null;
        // Several lists may hold the text; the last ListView in depth-first order whose text
        // contains the headline is used.
        for (View v : allViews(view)) if (v instanceof ListView && ListsPages.text(v).contains("Five things")) list = (ListView) v;
        clickRow(list, "Five things to know about stock connect");
        // Succeeds once any WebView under the page has last loaded, through loadDataWithBaseURL,
        // HTML that holds the article's sentence.
        AppTestSupport.await(() -> {
            for (View v : allViews(view)) {
                if (v instanceof WebView && shadowOf((WebView) v).getLastLoadDataWithBaseURL() != null
                        && shadowOf((WebView) v).getLastLoadDataWithBaseURL().data.contains("Stock connect links the Hong Kong and mainland markets")) return true;
            }
            return false;
        }, 8000);
    }

    /**
     * Walks in depth-first pre-order: the view itself first, then each child's subtree, hidden
     * views included.
     */
    static List<View> allViews(View v) {
        List<View> out = new ArrayList<View>();
        out.add(v);
        if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) out.addAll(allViews(((android.view.ViewGroup) v).getChildAt(i)));
        }
        return out;
    }

    @Test
    public void bookmarksListTheBookmarkedArticles() throws Exception {
        AppTestSupport.openMain();
        // The collection is loaded before the seed, so the seeded id is added to what is already
        // stored.
        NewsUtil.getCollection();
        NewsUtil.checkCollected(new android.widget.ImageView(CommonUtils.curActivity), "C2003_EN|");
        FragmentActivity main = (FragmentActivity) CommonUtils.curActivity;
        View view = ListsPages.show(main, ModuleManager.NEWS).getView();
        ((ViewPager) view.findViewById(R.id.viewpage)).setCurrentItem(4);
        // Tab 4 lists the bookmarked articles, so the seeded article's headline must appear there.
        ListsPages.awaitText(view, "A shares in a narrow range");
    }

    @Test
    public void newsRowsAreGroupedByDayAndUndatedRowsLeftOut() {
        List<String> days = new ArrayList<String>();
        Map<String, ArrayList<HashMap<String, Object>>> byDay = new HashMap<String, ArrayList<HashMap<String, Object>>>();
        List<HashMap<String, Object>> all = new ArrayList<HashMap<String, Object>>();
        // Fills days, byDay and all from a reply that holds a rows array, with four rows in the
        // reply.
        NewsFormatter.formatNewsList("{\"rows\":[{\"refid\":\"A\",\"newsDate\":\"2026-12-17 10:20:00\",\"headline\":\"a\"},"
                + "{\"refid\":\"B\",\"newsDate\":\"2026-12-16 09:00:00\",\"headline\":\"b\"},"
                + "{\"refid\":\"C\",\"newsDate\":\"2026-12-17 08:00:00\",\"headline\":\"c\"},"
                + "{\"refid\":\"D\",\"headline\":\"no date\"}]}", days, byDay, all);
        // Three of the rows are dated and two of those share a day, which gives two distinct days.
        assertEquals(2, days.size());
        assertEquals(2, byDay.get("2026-12-17").size());
        // The first row under its day keeps the reply's order. Its newsdate, under the lowercase
        // key, drops the seconds, so 10:20:00 becomes 10:20.
        assertEquals("2026-12-17 10:20", byDay.get("2026-12-17").get(0).get("newsdate"));
        // The undated row is left out, so all holds three rows.
        assertEquals(3, all.size());
        // a reply that is not the rows object leaves the lists as they were
        NewsFormatter.formatNewsList("{}", days, byDay, all);
        assertEquals(3, all.size());
    }
}
