/*
 * Sends single quote rows through the app's processor and checks the typed values the formatters
 * store for each field id. format builds a header, a field-id line and one value row, hands them
 * to InitUtil.getBmpProcess, idles the main looper and returns the field map of the first quote in
 * the last queue recorded. Several tests send rows for one code in turn, because the broker and
 * trade-queue formatters merge each row with what they already hold for that code. Others call a
 * formatter directly, or first remap a page's field ids with reformToRealFieldID. Every test opens
 * the main activity first.
 */
package com.talrotia.library.storage.structformatter;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.widget.LinearLayout;
import com.talrotia.library.components.TransTextView;

import com.cyrotor.android.AppTestSupport;
import com.cyrotor.android.iq.TestMyApplication;
import com.talrotia.library.android.mq.R;
import com.talrotia.library.android.util.CommonUtils;
import com.talrotia.library.android.util.InitUtil;
import com.talrotia.library.android.util.QuoteUtils;
import com.talrotia.library.android.util.StringUtil;
import com.talrotia.library.storage.struct.QuoteQueue;
import com.talrotia.library.storage.struct.fieldstruct.BidAskBarStruct;
import com.talrotia.library.storage.struct.fieldstruct.BidAskQtyStruct;
import com.talrotia.library.storage.struct.fieldstruct.BidAskSummaryMap;
import com.talrotia.library.storage.struct.fieldstruct.FieldInfoList;
import com.talrotia.library.storage.struct.fieldstruct.FieldInfoStruct;
import com.talrotia.library.storage.struct.fieldstruct.OrderRatioStruct;
import com.talrotia.library.storage.struct.fieldstruct.FutureDepthMap;
import com.talrotia.library.storage.struct.fieldstruct.LimitUDStruct;
import com.talrotia.library.storage.struct.fieldstruct.TransQueueStruct;
import com.talrotia.library.storage.struct.fieldstruct.VcmTriggeStruct;
import com.talrotia.library.storage.struct.fieldstruct.BrokerMap;
import com.talrotia.library.storage.struct.fieldstruct.PriceUDStruct;
import com.talrotia.library.storage.structformatter.calformatter.OrderRatioFormatter;
import com.talrotia.library.storage.structformatter.chartformatter.M_ChartFormatter;
import com.talrotia.library.storage.tqstorage.TQStorageController;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Vector;

/** Each quote field format, as a polled quote block reaches the formatters of config/formatter.properties. */
@RunWith(RobolectricTestRunner.class)
@Config(application = TestMyApplication.class)
public class QuoteFieldFormatTest {

    /** One row of a quote block (the field-id line, then the values) through the app's processor; the formatted fields. */
    private static Map<String, Object> format(String fields, String row) throws Exception {
        // Each call records into a fresh list, so the map it returns comes from this row's push.
        final List<Object> pushed = new ArrayList<Object>();
        AppTestSupport.recordOwnQuotes(pushed);
        // Every field line starts with id 1, the code column, so each row's first value is the
        // code.
        InitUtil.getBmpProcess().processData(new Vector<String>(Arrays.asList("1,1,1\n", fields, row)));
        AppTestSupport.idle();
        // The row is the only quote in its queue, hence getStruct(0).
        return ((QuoteQueue) pushed.get(pushed.size() - 1)).getStruct(0).getFieldValueMap();
    }

    @Test
    public void eachFieldFormatIsParsed() throws Exception {
        AppTestSupport.openMain();
        Map<String, Object> m = format("1,2,34,36,38,87,92,83",
                "00005,\"匯豐控股\",62.30,-0.875%,18850000,300|100,12|3|5,\"A|1|4888,1122#B|2|-1\"");
        assertEquals("匯豐控股", m.get("2"));
        // The price becomes a Double, and the percent sign is stripped from -0.875% on the next
        // field.
        assertEquals(62.30, (Double) m.get("34"), 1e-9);
        assertEquals(-0.875, (Double) m.get("36"), 1e-9);
        // The volume becomes a Long.
        assertEquals(Long.valueOf(18850000), m.get("38"));
        BidAskBarStruct bar = (BidAskBarStruct) m.get("87");
        // 300|100 is split into shares of its total of 400: ask 300 / 400 = 0.75, bid 100 / 400 =
        // 0.25.
        assertEquals(0.75, bar.getAskPer(), 1e-9);
        assertEquals(0.25, bar.getBidPer(), 1e-9);
        PriceUDStruct ud = (PriceUDStruct) m.get("92");
        // In 12|3|5, up is the first part and down the third.
        assertEquals(Long.valueOf(12), ud.getUp());
        assertEquals(Long.valueOf(5), ud.getDown());
        BrokerMap brokers = (BrokerMap) m.get("83");
        assertArrayEquals(new String[]{"4888", "1122"}, brokers.getStruct(1).getAskBrokers());
        // Only ask spread 1 is filled here, so askLim is 1; the B entry with -1 touches only the
        // bid side.
        assertEquals(1, brokers.getAskLim());
    }

    @Test
    public void depthQueueAndVcmFormatsAreParsedAndTheVcmRowsShown() throws Exception {
        AppTestSupport.openMain();
        Map<String, Object> m = format("1,119,120,241,422", "HSI,1200|800,17540|12|A|1#17535|8|B|1,120000|5|A|1#80000|3|B|1,"
                + "1|10:15:00|10:20:00|62.30|59.20|65.40#2|14:30:00|14:35:00|62.00|58.90|65.10|1");
        BidAskQtyStruct qty = (BidAskQtyStruct) m.get("119");
        assertEquals("1200", qty.getAsk());
        assertEquals("800", qty.getBid());
        FutureDepthMap depth = (FutureDepthMap) m.get("120");
        // Depth levels are keyed by level and then side: 17540|12|A|1 is stored under 1A, and
        // 17535|8|B|1 under 1B.
        assertEquals("17540", depth.getStruct("1A").getAskPrice());
        assertEquals("8", depth.getStruct("1B").getBidQty());
        BidAskSummaryMap summary = (BidAskSummaryMap) m.get("241");
        // Summary entries are looked up by their spread number.
        assertEquals(Integer.valueOf(1), summary.getStruct(1).getSpreadNo());
        // the morning and the afternoon cooling-off periods, split at the trading times' cut-off
        VcmTriggeStruct vcm = (VcmTriggeStruct) m.get("422");
        assertEquals("10:15:00", vcm.getMoringIndicator().getStartTime());
        // prices to three decimals
        assertEquals("65.100", vcm.getAfternoonIndicator().getUpperPrice());
        // the quote page's VCM rows: the period in force on top, the other below its separator
        LinearLayout up = new LinearLayout(CommonUtils.curActivity), down = new LinearLayout(CommonUtils.curActivity);
        QuoteUtils.updateVcmStruct(vcm, up, down);
        // Here the afternoon period is the one on top, and down holds the separator at index 0 and
        // the morning row at index 1.
        assertEquals(1, up.getChildCount());
        assertEquals(2, down.getChildCount());
        assertEquals("58.900 - 65.100", ((TransTextView) up.getChildAt(0).findViewById(R.id.vcm_limit_price)).getText());
        assertEquals("10:15:00 - 10:20:00", ((TransTextView) down.getChildAt(1).findViewById(R.id.vcm_time)).getText());
    }

    @Test
    public void anEmptyOrBadValueLeavesNoValue() throws Exception {
        AppTestSupport.openMain();
        Map<String, Object> m = format("1,34,38,92", "00700,,abc,1|2");
        // The empty price leaves no entry in the map at all.
        assertNull(m.get("34"));
        // a volume that is no number reads -1, as LongFormatter gives any text that it can't parse
        assertEquals(Long.valueOf(-1), m.get("38"));
        // a price up/down field with too few parts gives an empty struct
        assertNull(((PriceUDStruct) m.get("92")).getUp());
    }

    @Test
    public void aBrokerSpreadCutKeepsTheBrokersBelowIt() throws Exception {
        AppTestSupport.openMain();
        // The first row fills two ask spreads: 4888 in spread 1 and 1122 in spread 2.
        format("1,83", "00011,\"A|1|4888#A|2|1122\"");
        // the ask side is cut back to one spread, then the bid side of spread 1 moves
        format("1,83", "00011,\"A|2|-1\"");
        BrokerMap brokers = (BrokerMap) format("1,83", "00011,\"B|1|5338\"").get("83");
        // The bid-side row leaves the ask cut untouched: askLim stays 1, and spread 1 keeps only
        // 4888.
        assertEquals(1, brokers.getAskLim());
        assertArrayEquals(new String[]{"4888"}, brokers.getStruct(1).getAskBrokers());
    }

    @Test
    public void aLastTradeWithoutANumberKeepsTheBatch() throws Exception {
        AppTestSupport.openMain();
        // as the queue page asks it: 82S1 comes as 82
        CommonUtils.reformToRealFieldID(Arrays.asList("82S1"), false, Arrays.asList("00005"));
        // The first trade ends with the number 7 and the second has none; the second joins the
        // batch instead of replacing it, so 2 trades are kept.
        format("1,82", "00005,62.30|2000||A|10:00:01|7");
        Map<String, Object> m = format("1,82", "00005,62.35|400||B|10:00:04");
        // The trades are stored under the page's id 82S1, not under the row's raw 82.
        TransQueueStruct trades = (TransQueueStruct) m.get("82S1");
        assertEquals(2, trades.size());
        assertEquals("10:00:04", trades.getLastQueueItem().getTime());
    }

    @Test
    public void theLimitPricesComeFromThePreviousCloseAndTheRates() throws Exception {
        AppTestSupport.openMain();
        // as the A-share queue page asks them: 325 and 326 come as 49 with 117 and 118
        CommonUtils.reformToRealFieldID(Arrays.asList("325", "326"), false, Arrays.asList("600000"));
        // With 49 at 10.00 and both rates at 10, the upper limit is 10.00 * 1.10 = 11.0 and the
        // lower one 10.00 * 0.90 = 9.0.
        Map<String, Object> m = format("1,49,117,118", "600000,10.00,10,10");
        assertEquals(11.0, ((LimitUDStruct) m.get("325")).getLimPrice(), 1e-9);
        assertEquals(9.0, ((LimitUDStruct) m.get("326")).getLimPrice(), 1e-9);
        // as the A-share pages write them
        assertEquals("11.00", StringUtil.formatRoundNumber(m.get("325"), 2));
    }

    @Test
    public void theBidAskBarIsParsedOnADeviceWithADecimalComma() throws Exception {
        AppTestSupport.openMain();
        // a German device: its default locale writes 0.75 as "0,75"
        Locale device = Locale.getDefault();
        // The default locale is shared by the whole JVM, so the finally restores the device's
        // locale even when an assert fails.
        Locale.setDefault(Locale.GERMANY);
        try {
            // 300|100 must still give 0.75 and 0.25 when the default locale writes decimals with a
            // comma.
            BidAskBarStruct bar = (BidAskBarStruct) format("1,87", "00700,300|100").get("87");
            assertEquals(0.75, bar.getAskPer(), 1e-9);
            assertEquals(0.25, bar.getBidPer(), 1e-9);
        } finally {
            Locale.setDefault(device);
        }
    }

    @Test
    public void aQueueLevelWithAShortVolumeAndCountIsAllCount() throws Exception {
        AppTestSupport.openMain();
        // the combined field is the volume followed by a three-digit order count; a level with no
        // volume and under 100 orders comes as just the count
        FieldInfoList value = new FieldInfoList();
        FieldInfoStruct info = new FieldInfoStruct("OrderRatio");
        // 1500012|B|0 is volume 1500 with the count 012; 5|A|1 has a single digit, so it is all
        // count and its volume is empty.
        info.setValue("1500012|B|0#5|A|1");
        value.add(info);
        // The summary formatter keeps the count as written, with its leading zero: 012.
        BidAskSummaryMap summary = (BidAskSummaryMap) BidAskSummarryFormatter.getInstance().formatData("00005", "OrderRatio", value);
        assertEquals("012", summary.getStruct(0).getBidNumber());
        assertEquals("5", summary.getStruct(1).getAskNumber());
        assertEquals("", summary.getStruct(1).getAskVolume());
        // OrderRatioFormatter stores its result for the code in TQStorageController, where the
        // split volume 1500 is read back.
        OrderRatioFormatter.getInstanc().formatData("00005", "OrderRatio", value);
        BidAskSummaryMap stored = ((OrderRatioStruct) TQStorageController.getIQStorage("00005").getFieldValueMap().get("OrderRatio")).getBidAskSummaryMap();
        assertEquals("1500", stored.getStruct(0).getBidVolume());
        assertEquals("5", stored.getStruct(1).getAskNumber());
    }

    @Test
    @SuppressWarnings("unchecked")
    public void eachMinuteChartRowIsItsOwnEntry() throws Exception {
        AppTestSupport.openMain();
        // two 5-minute bars of an earlier day, 2020-01-02 10:30 and 10:35 in Hong Kong
        List<HashMap<String, String[]>> rows = (List<HashMap<String, String[]>>) M_ChartFormatter.getInstance()
                .formatData("00005", "I5", Arrays.asList("1577932200000,62.30,100", "1577932500000,62.35,200"));
        assertEquals(2, rows.size());
        // Each row becomes a map with one key, the bar's time as year, month, day, hour and
        // minute, whose array holds the price at index 1.
        assertEquals(1, rows.get(0).size());
        assertEquals("62.30", rows.get(0).get("202001021030")[1]);
        assertEquals(1, rows.get(1).size());
        assertEquals("62.35", rows.get(1).get("202001021035")[1]);
    }
}
