/*
 * Sends the app's polled HTTP requests through RequestCommand and BrokerAutoFormatter against the
 * test server and waits for their callbacks. Snapshot quotes go two ways: the quote queues to the
 * current main fragment's handler, and the refresh or failure notice to the caller's handler.
 * Sorted codes, names and the stock search each report through their own callback. Each test opens
 * the main screen first, since the requests need the started app.
 */
package com.talrotia.library.android.request;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.cyrotor.android.AppTestSupport;
import com.cyrotor.android.iq.TestMyApplication;
import com.talrotia.library.android.formatter.BrokerAutoFormatter;
import com.talrotia.library.android.mq.R;
import com.talrotia.library.android.util.CommonUtils;
import com.talrotia.library.external.RefreshContentFragment;
import com.talrotia.library.storage.struct.QuoteQueue;
import com.talrotia.library.storage.struct.QuoteStruct;
import com.talrotia.library.storage.struct.fieldstruct.StockStruct;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Predicate;

import standin.Market;

/** The polled (HTTP) requests: snapshot quotes, sorted codes, stock names and the stock search. */
@RunWith(RobolectricTestRunner.class)
@Config(application = TestMyApplication.class)
public class HttpLayerTest {

    @Test
    public void snapshotQuotesReachThePageAndTheTimeTheCaller() throws Exception {
        AppTestSupport.openMain();
        // Thread-safe lists, because the await conditions read them while the handlers add to
        // them.
        final List<Object> pushed = new CopyOnWriteArrayList<Object>();
        final List<Message> told = new CopyOnWriteArrayList<Message>();
        // Replaces the main fragment's handler so every quote queue it is sent is collected.
        // msg.obj is taken to be a list.
        CommonUtils.currentMainFragment.mHandler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                pushed.addAll((List<?>) msg.obj);
            }
        };
        Handler caller = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                // The message is copied because Android recycles a Message once its handler
                // returns.
                told.add(Message.obtain(msg));
            }
        };
        // Two codes, each ended by a comma.
        RequestCommand.send4CodesData(CommonUtils.getString(R.string.com_talrotia_dashboard_index_local), "HSIS.HSI,HSIS.CEI,", caller, "", false);
        // the main page's own polled quotes reach the same handler, so the reply is found by its first code
        Predicate<Object> reply = o -> ((QuoteQueue) o).size() > 0 && "HSIS.HSI".equals(((QuoteQueue) o).getStruct(0).getCode());
        // It waits until the caller has heard back and a queue starting with HSIS.HSI has arrived.
        AppTestSupport.await(() -> !told.isEmpty() && pushed.stream().anyMatch(reply), 5000);
        assertEquals(RequestCommand.REFRESH_TIME, told.get(0).what);
        QuoteQueue q = (QuoteQueue) pushed.stream().filter(reply).findFirst().get();
        assertEquals(2, q.size());
        QuoteStruct hsi = q.getStruct(0);
        assertEquals("HSIS.HSI", hsi.getCode());
        // Field "34" of the reply must equal the market's value for that code, read as a Double.
        assertEquals(Double.valueOf(Market.get().field("HSIS.HSI", "34")), hsi.getFieldValueMap().get("34"));

        // an empty code list (a lone comma) is refused by the server and the caller hears of the failure
        told.clear();
        // The lone comma is the empty code list.
        RequestCommand.send4CodesData(CommonUtils.getString(R.string.com_talrotia_dashboard_index_local), ",", caller, "", false);
        AppTestSupport.await(() -> !told.isEmpty(), 5000);
        assertEquals(RequestCommand.FAIL_GETDATA, told.get(0).what);
    }

    @Test
    public void sortedCodesNamesAndSearch() throws Exception {
        AppTestSupport.openMain();
        // A one-element array, so the anonymous callback can store the codes it is handed.
        final String[] codes = new String[1];
        RequestCommand.send4SortedCodes(new RefreshContentFragment.SortCodesCallBack() {
            public void errorResponse() {
            }

            public String handleCodes(String c) {
                return codes[0] = c;
            }
        }, CommonUtils.getString(R.string.com_talrotia_sort_url, RequestCommand.RT), "6", "13", "34", "D", 0, 3, "00005,00700,00939,00388,", "", false);
        AppTestSupport.await(() -> codes[0] != null, 5000);
        // The four codes come back as three, in the order the server sorted them.
        assertEquals("00700,00388,00005", codes[0]);

        final List<String> name = new ArrayList<String>();
        // the code as asked (unpadded) comes back under field 1
        RequestCommand.getNameData(rows -> name.add(RequestCommand.retrieveName(rows)), "5");
        AppTestSupport.await(() -> !name.isEmpty(), 5000);
        assertEquals("5|" + CommonUtils.processCodeName("匯豐控股", "汇丰控股", "HSBC HOLDINGS"), name.get(0));
        // a reply without the name fields gives no name
        List<String> noNames = new ArrayList<String>();
        // Four rows with no name fields: two "t" rows, an id row and a value row.
        noNames.add("t");
        noNames.add("t");
        noNames.add("1");
        noNames.add("TENCENT");
        // Such a reply yields an empty string, not a null.
        assertEquals("", RequestCommand.retrieveName(noNames));
        // a name holding a comma makes the value row longer than the id row
        List<String> comma = new ArrayList<String>();
        comma.add("t");
        comma.add("t");
        comma.add("1,4");
        comma.add("5,BANK OF EAST ASIA, LTD");
        // The extra comma inside the name must not lose the code that opens the result.
        assertTrue(RequestCommand.retrieveName(comma).startsWith("5|"));

        final List<StockStruct> found = new ArrayList<StockStruct>();
        // Searches for "HKEX" and collects the matches the callback is handed.
        BrokerAutoFormatter.formatter("HKEX", true, list -> found.addAll(list));
        AppTestSupport.await(() -> !found.isEmpty(), 5000);
        // Exactly one match, the stock 00388, with a name that is not empty.
        assertEquals(1, found.size());
        assertEquals("00388", found.get(0).getCode());
        assertTrue(found.get(0).getName().length() > 0);
    }
}
