/*
 * Tests price alerts through PriceUtil calls and the alert pages, using Page as the callback that
 * records what each call reports. The server-backed tests set CommonUtils.uid or log in, then add,
 * list, edit or delete alerts. Each one waits up to 8 seconds for the matching Page flag. The last
 * tests feed hand-built rows from row() to formatAlertedOrMonitor and check how it splits, orders
 * and formats them, and how it sets PriceUtil's monitor count. The session is closed after every
 * test.
 */
package com.talrotia.library.mq.pricealert;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.cyrotor.android.AppTestSupport;
import com.cyrotor.android.iq.login.LoginSteps;
import com.cyrotor.android.iq.TestMyApplication;
import com.talrotia.library.android.util.CommonUtils;
import com.talrotia.library.android.util.NotificationUtils;
import com.talrotia.library.storage.struct.pricealertstruct.PriceAlertStruct;

import org.junit.After;
import android.view.View;
import android.widget.EditText;
import org.junit.Test;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import com.cyrotor.android.R;
import com.cyrotor.android.iq.MainActivity;
import com.talrotia.library.android.mq.ModuleManager;
import com.talrotia.library.mq.watchlist.ListsPages;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Price alerts kept on the server per user: add, list (monitoring and alerted), modify, delete. */
@RunWith(RobolectricTestRunner.class)
@Config(application = TestMyApplication.class)
public class PriceAlertTest {
    /** What the alert pages are told. */
    static class Page implements PriceEditInterface {
        /**
         * Set by setData to its result map; the tests read the keys "data", "sections" and
         * "codeList" from it.
         */
        Map<String, Object> data;
        /**
         * told is set by setData and edited by editSuccess. Both start false, so the waits hold
         * until the callback comes.
         */
        boolean told, edited;
        /**
         * Stays at -1 until delPasAtPosition reports a position, so any reported position, 0
         * included, ends the wait.
         */
        int deleted = -1;

        /**
         * Keeps the map only; the code list passed alongside it is not stored.
         */
        public void setData(Map<String, Object> result, List<String> codes) {
            data = result;
            told = true;
        }

        public void delPasAtPosition(int position) {
            deleted = position;
        }

        public void showLoading(boolean isShow) {
        }

        public void editSuccess() {
            edited = true;
        }
    }

    /**
     * Asks for the alerts of the given type, MONITOR or ALERTED, and returns once setData has been
     * called. It fails after 8 seconds.
     */
    static Page list(int type) throws Exception {
        Page page = new Page();
        PriceUtil.getAlertes(type, page);
        AppTestSupport.await(() -> page.told, 8000);
        return page;
    }

    @Test
    public void alertsAreAddedListedModifiedAndDeleted() throws Exception {
        AppTestSupport.openMain();
        // Sets the user the alerts are kept under; each server-backed test uses its own uid, so
        // their lists stay apart.
        CommonUtils.uid = "alertsuser";
        // a bid at or above 1 (reached at once) and a volume not reached yet
        final Page added = new Page();
        // Fields and values are parallel lists, each item ended by a comma: type 53 goes with
        // 1.000 and type 38 with 999999999.
        PriceUtil.addAlert("00005", "53,38,", "1.000,999999999,", added);
        AppTestSupport.await(() -> added.told, 8000);
        // The add reports the monitoring list, which holds only the type-38 alert. The code comes
        // back without leading zeros, so "00005" becomes "5".
        List<PriceAlertStruct> monitoring = (List<PriceAlertStruct>) added.data.get("data");
        assertEquals(1, monitoring.size());
        assertEquals("38", monitoring.get(0).getAlerttype());
        assertEquals("5", monitoring.get(0).getCode());
        assertEquals(1, PriceUtil.getCurMonitorCount());

        // The alerted list is grouped by day: "sections" holds the day keys, and "data" maps each
        // key to that day's alerts.
        Page alerted = list(PriceUtil.ALERTED);
        List<String> days = (List<String>) alerted.data.get("sections");
        PriceAlertStruct bid = ((Map<String, List<PriceAlertStruct>>) alerted.data.get("data")).get(days.get(0)).get(0);
        assertEquals("53", bid.getAlerttype());
        assertEquals("1.000", bid.getValue());
        // The trigger value is compared as a number and must be at least the 1.000 the alert asked
        // for.
        assertTrue(Double.parseDouble(bid.getTriggerValue()) >= 1);

        // the volume alert lowered to 1000 is reached too; then deleted
        final Page edit = new Page();
        // Edits the alert by the monitored alert's id. After the wait, the monitoring list and the
        // count must both be 0.
        PriceUtil.editAlert("00005", monitoring.get(0).getId(), "38", "1000", edit);
        AppTestSupport.await(() -> edit.edited, 8000);
        assertEquals(0, ((List<?>) list(PriceUtil.MONITOR).data.get("data")).size());
        assertEquals(0, PriceUtil.getCurMonitorCount());
        final Page del = new Page();
        // The position passed in comes back through delPasAtPosition, and the wait checks for that
        // same 3.
        PriceUtil.deleteAlert(bid.getId(), 3, del);
        AppTestSupport.await(() -> del.deleted == 3, 8000);
        // The alerted list's codeList must still hold one entry after the delete.
        assertEquals(1, ((List<?>) list(PriceUtil.ALERTED).data.get("codeList")).size());
    }

    @Test
    public void quotePageAddsAnAlertThroughTheAlertKeyboard() throws Exception {
        AppTestSupport.openMain();
        CommonUtils.uid = "quoteuser";
        Page page = new Page();
        // The keyboard popup reports to the Page, so an add made through it lands in page.data
        // just like a direct call.
        PriceEditKeyboardPop pop = new PriceEditKeyboardPop(page);
        // Opens the popup over the activity's decor view for the code; the wait below holds until
        // it is showing.
        PriceUtil.getAlerteForQuotePage(pop, CommonUtils.curActivity.getWindow().getDecorView(), "00005");
        AppTestSupport.await(pop::isShowing, 8000);
        View keys = pop.getContentView();
        // nothing typed: the keyboard says so and sends nothing
        keys.findViewById(R.id.add).performClick();
        // remark1's text is trimmed and compared with the app's own string resource.
        assertEquals(CommonUtils.getString(R.string.com_talrotia_price_valid_value), ListsPages.text(keys.findViewById(R.id.remark1)).trim());
        // The popup is still open after the refused add.
        assertTrue(pop.isShowing());

        ((EditText) keys.findViewById(R.id.volume)).setText("99999999");
        // A volume is now typed, so this click sends the alert, and the wait holds until the Page
        // is told.
        keys.findViewById(R.id.add).performClick();
        AppTestSupport.await(() -> page.told, 8000);
        PriceAlertStruct volume = ((List<PriceAlertStruct>) page.data.get("data")).get(0);
        assertEquals("5", volume.getCode());
        assertEquals("38", volume.getAlerttype());
        // The value comes back as typed, with no decimals added.
        assertEquals("99999999", volume.getValue());
    }

    @After
    public void logOut() {
        // Runs after every test, so no login or alert session carries over to the next.
        AppTestSupport.closeSession();
    }

    /** Logs c1001 in, adds CCB's alerts on the given fields and opens the alert page from the menu. */
    private static Fragment openAlertsAfterAdding(String fields, String values) throws Exception {
        // The full login returns the main activity that the alert page is later shown on.
        MainActivity main = LoginSteps.loginFromStart("c1001");
        final Page added = new Page();
        PriceUtil.addAlert("00939", fields, values, added);
        AppTestSupport.await(() -> added.told, 8000);
        // The alert menu is shown only after the add has been reported, so the page's first lists
        // can include the new alerts.
        return ListsPages.show(main, ModuleManager.PRICE_ALERT);
    }

    @Test
    public void alertPageShowsAlertedAndMonitoredAlerts() throws Exception {
        // The monitored volume of 999999999 is shown later as 1000.000M: 999.999999 million,
        // rounded to three decimals.
        Fragment page = openAlertsAfterAdding("53,38,", "1.000,999999999,");
        // The message names the fragment that came instead, if the menu gave a different page.
        assertTrue(String.valueOf(page), page instanceof PriceAlertSsMainFM);
        // alerted: the bid alert, reached at once; monitoring: the volume alert
        ListsPages.awaitText(page.getView(), "00939\nCCB\nBid\n1.000\n");
        ((ViewPager) page.getView().findViewById(R.id.viewpage)).setCurrentItem(1);
        ListsPages.awaitText(page.getView(), "00939\nCCB\nVolume\n1000.000M");
    }

    @Test
    public void editListOutOfEditModeShowsWhenEachAlertWasSet() throws Exception {
        PriceAlertSsMainFM page = (PriceAlertSsMainFM) openAlertsAfterAdding("38,", "999999999,");
        ((ViewPager) page.getView().findViewById(R.id.viewpage)).setCurrentItem(1);
        ListsPages.awaitText(page.getView(), "00939\nCCB\nVolume\n1000.000M");
        // the edit list takes the monitored alerts with their delete buttons; out of edit mode its
        // rows show the time and day each alert was set instead
        PriceAlertSsMainFM.edit.performClick();
        AppTestSupport.idle();
        View edits = page.editFrag.getView();
        ListsPages.awaitText(edits, "00939\nCCB\nVolume");
        // Edit mode is turned off on the adapter directly instead of through a button.
        page.editFrag.mAdapter.setEditMode(false);
        AppTestSupport.idle();
        // (?s) lets .* span line breaks. The row must start with two digits, a colon and two
        // digits, then two digits, a slash and two digits, and then the code and name.
        AppTestSupport.await(() -> ListsPages.text(edits).matches("(?s).*\\d\\d:\\d\\d\n\\d\\d/\\d\\d\n00939\nCCB\n.*"), 8000);
    }

    @Test
    public void aPriceAlertPushOpensTheAlertPageOfAUserWithNoAlerts() throws Exception {
        // Logs in a user whose alert list comes back empty.
        final MainActivity main = LoginSteps.loginFromStart("c1007");
        NotificationUtils.regId = "tok-alert";
        // The count is forced to 5, so the later drop to 0 shows that the empty reply was applied.
        PriceUtil.curMonitorCount = 5;
        // The notification target "101" is stored, and jumpToMenuFromNotification opens it.
        CommonUtils.jumpToFromNotification = "101";
        CommonUtils.jumpToMenuFromNotification();
        AppTestSupport.idle();
        // The main content must now be the alert page.
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.main_content) instanceof PriceAlertSsMainFM);
        // the empty reply is listed: no alert is monitored
        AppTestSupport.await(() -> PriceUtil.getCurMonitorCount() == 0, 8000);
        // The monitoring list's codeList is empty as well.
        assertEquals(0, ((List<?>) list(PriceUtil.MONITOR).data.get("codeList")).size());
    }

    @Test
    public void alertListSplitsMonitoringFromAlertedAndKeepsVolumeAsSent() {
        ArrayList<HashMap<String, String>> rows = new ArrayList<HashMap<String, String>>();
        // Three rows: status M, status SS and no status.
        rows.add(row("1", "38", "00700", "M", "1500000", ""));
        rows.add(row("2", "53", "SH.600000", "SS", "7.8", "7.851"));
        rows.add(row("3", "52", "00005", "", "70", ""));
        // MONITOR keeps only the row with status M.
        Map<String, Object> monitor = PriceUtil.formatAlertedOrMonitor(rows, PriceUtil.MONITOR);
        List<PriceAlertStruct> watching = (List<PriceAlertStruct>) monitor.get("data");
        assertEquals(1, watching.size());
        // "00700" loses its leading zeros, and the volume value stays as sent with no decimals
        // added.
        assertEquals("700", watching.get(0).getCode());
        assertEquals("1500000", watching.get(0).getValue());

        // ALERTED takes the SS row.
        Map<String, Object> done = PriceUtil.formatAlertedOrMonitor(rows, PriceUtil.ALERTED);
        List<String> days = (List<String>) done.get("sections");
        PriceAlertStruct sh = ((Map<String, List<PriceAlertStruct>>) done.get("data")).get(days.get(0)).get(0);
        // A-share prices keep two decimals
        assertEquals("7.85", sh.getTriggerValue());
        assertEquals("SH.600000", sh.getCode());
        // a status-less row goes to neither list
        assertEquals(1, PriceUtil.getCurMonitorCount());
        // A null row list gives back a map without data instead of throwing.
        assertNull(PriceUtil.formatAlertedOrMonitor(null, PriceUtil.MONITOR).get("data"));
    }

    @Test
    public void monitoredAlertsOfOneCodeAndTypeAreListedByValue() {
        ArrayList<HashMap<String, String>> rows = new ArrayList<HashMap<String, String>>();
        rows.add(row("1", "53", "00005", "M", "10.9", ""));
        rows.add(row("2", "53", "00005", "M", "10.2", ""));
        // Two monitored type-53 alerts on one code are given in the reply's order, 10.9 before
        // 10.2.
        List<PriceAlertStruct> watching = (List<PriceAlertStruct>) PriceUtil.formatAlertedOrMonitor(rows, PriceUtil.MONITOR).get("data");
        // They come back in ascending value, 10.2 first, each with three decimals.
        assertEquals("10.200", watching.get(0).getValue());
        assertEquals("10.900", watching.get(1).getValue());
    }

    /**
     * Builds one server row. aid, type, stock, status, value and trigger vary; both times and pid
     * are fixed.
     */
    static HashMap<String, String> row(String aid, String type, String code, String status, String value, String trigger) {
        HashMap<String, String> m = new HashMap<String, String>();
        m.put("aid", aid);
        m.put("alerttype", type);
        m.put("stock", code);
        m.put("status", status);
        m.put("value", value);
        m.put("triggerValue", trigger);
        m.put("triggerTime", "1765958400000");
        m.put("time", "1765958400000");
        m.put("pid", "p");
        return m;
    }
}
