/*
 * Checks the market calendar in two independent ways. The first test drives the page the user
 * sees: it opens the calendar from its menu constant without a login and waits for texts on each
 * ViewPager page. It then picks the dividend type from the spinner's popup and feeds stock codes
 * to the by-stock fragment through onChange. The second test gives JSON strings straight to
 * DividendFormatter and checks the lists it returns, with no page involved.
 */
package com.talrotia.library.mq.calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;

import com.cyrotor.android.R;
import com.cyrotor.android.iq.TestMyApplication;
import com.talrotia.library.android.formatter.DividendFormatter;
import com.talrotia.library.android.mq.ModuleManager;
import com.talrotia.library.mq.watchlist.ListsPages;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/** The market calendar (menu 90): IPOs and dividends, and the dividend replies' rules. */
@RunWith(RobolectricTestRunner.class)
@Config(application = TestMyApplication.class)
public class CalendarTest {
    @Test
    public void calendarShowsIposThenDividends() throws Exception {
        // ListsPages.open needs only the menu constant here, so the calendar is reached before any
        // login.
        Fragment page = ListsPages.open(ModuleManager.MARKET_CALENDAR);
        assertTrue(page instanceof CalendarBmpMainFM);
        View view = page.getView();
        ListsPages.awaitText(view, "HARBOUR TECH");
        // The awaits run in order, so the price range is only looked for once the IPO's name has
        // shown up.
        ListsPages.awaitText(view, "3.20 - 3.80");
        ((ViewPager) view.findViewById(R.id.viewpage)).setCurrentItem(1);
        ListsPages.awaitText(view, "TRACKER FUND");
        ((ViewPager) view.findViewById(R.id.viewpage)).setCurrentItem(2);
        ListsPages.awaitText(view, "New listing: two IPOs open for subscription");

        // the type spinner's second item: dividends
        view.findViewById(R.id.type).performClick();
        // The spinner lists its choices in a popup window, and Robolectric's shadow of the
        // application keeps the latest one, whose content view is the list of choices.
        ListView menu = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        // A null view is enough because the click is handled by position (1) and id (1).
        menu.performItemClick(null, 1, 1);
        ListsPages.awaitText(view, "Interim dividend USD 0.10");

        // by stock: 00001 at first, then the code the keyboard hands on; a 6-digit code is refused
        CalendarBmpMainFM calendar = (CalendarBmpMainFM) page;
        // The cast on the next line needs position 1 of fragmentList to be the by-stock fragment,
        // so the tab and the list index must match.
        calendar.viewPager.setCurrentItem(1);
        CalendarDividendPersonalFrag byStock = (CalendarDividendPersonalFrag) calendar.fragmentList.get(1);
        ListsPages.awaitText(byStock.getView(), "Interim dividend HKD 0.75");
        // onChange takes a code as the keyboard would hand it on, and the awaited text belongs to
        // stock 5.
        byStock.onChange("5");
        ListsPages.awaitText(byStock.getView(), "Second interim dividend USD 0.10");
        byStock.onChange("123456");
        // Once the six-digit code is refused, currentCode still holds the last accepted code, "5".
        assertEquals("5", byStock.currentCode);
    }

    @Test
    public void dividendRepliesGiveNameAndRowsOrLessOnAWrongReply() {
        // The formatter is built on its own, with no page or network.
        DividendFormatter f = new DividendFormatter();
        // the name in the app's language, or in the other when that one is empty
        List<Object> mine = f.formatDividendPersonal("{\"code\":\"5\",\"namechi\":\"\",\"nameeng\":\"HSBC\",\"content\":"
                + "[{\"particulars\":\"Final\",\"exdate\":\"2026-05-12\"}]}");
        // The three items are the code, the name and the list of rows, in that order.
        assertEquals(3, mine.size());
        assertEquals("5", mine.get(0));
        assertEquals("HSBC", mine.get(1));
        assertEquals("Final", ((List<HashMap<String, Object>>) mine.get(2)).get(0).get("particulars"));
        // The pair of calls covers both fallbacks: an empty namechi gives "HSBC" from nameeng, and
        // an empty nameeng gives the Chinese name.
        assertEquals("滙豐", f.formatDividendPersonal("{\"code\":\"5\",\"namechi\":\"滙豐\",\"nameeng\":\"\",\"content\":[]}").get(1));
        // a reply without content stops before the rows: the page checks for three items
        assertEquals(2, f.formatDividendPersonal("{\"code\":\"5\",\"namechi\":\"x\",\"nameeng\":\"y\"}").size());

        // The first item is the reply's page number, still a string, and the third is the list of
        // rows, which is empty for an empty content array.
        List<Object> page = f.formatDividendNewsest("{\"pageno\":\"2\",\"noofpage\":\"2\",\"content\":[]}");
        assertEquals("2", page.get(0));
        assertEquals(0, ((List<?>) page.get(2)).size());
        // A reply with none of the fields gives an empty list, not a partly filled one.
        assertTrue(f.formatDividendNewsest("{}").isEmpty());
    }
}
