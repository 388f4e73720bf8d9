/*
 * Checks the trade helpers' fixed rules under Robolectric, so that string and array resources
 * resolve: JSON replies are read into maps with URL-decoded values, request fields are joined with
 * '|' and replies split on it, lot and tick arithmetic is exercised, order eligibility is judged
 * by status, type and market, and error codes and order types are matched to their texts. Most
 * checks call static helpers directly and share no state. Two tests write static state that stays
 * for later tests in the same JVM: the error test sets CommonUtils' global resources and context,
 * and the price test registers spread type "1".
 */
package com.cyrotor.android.iq.trade;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.res.Resources;

import com.cyrotor.android.R;
import com.cyrotor.android.iq.trade.order.OrderType;
import com.talrotia.library.android.util.CommonUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** The rules the trade pages rest on: the reply and request forms, lots, which orders may change, the error texts. */
@RunWith(RobolectricTestRunner.class)
public class TradeRulesTest {

    @Test
    public void repliesAreUrlDecodedAndABodyThatIsNoJsonGivesNothing() {
        // A '+' decodes to a space and percent-escapes decode as UTF-8, so both values come back
        // readable.
        Map<String, String> m = TradeHelper.parseJsonToMap("{\"returnCode\":\"RTN00000\",\"stockName\":\"HSBC+HOLDINGS\",\"nameTw\":\"%E5%8C%AF%E8%B1%90\"}");
        assertEquals("HSBC HOLDINGS", m.get("stockName"));
        assertEquals("匯豐", m.get("nameTw"));
        // Only the array under the named key is read, each element becoming its own decoded map;
        // the second row counts even though it has no stockName.
        List<HashMap<String, String>> rows = TradeHelper.parseJsonObjectList(
                "{\"orderBookList\":[{\"stockCode\":\"00005\",\"stockName\":\"HSBC+HOLDINGS\"},{\"stockCode\":\"00700\"}]}", "orderBookList");
        assertEquals(2, rows.size());
        assertEquals("HSBC HOLDINGS", rows.get(0).get("stockName"));
        // A bare code reply such as RTN00001 is told apart from a JSON object, so callers can
        // branch before parsing.
        assertTrue(TradeHelper.isJsonObjectString("{\"a\":\"b\"}"));
        assertFalse(TradeHelper.isJsonObjectString("RTN00001"));
        // A body that is not JSON, and a reply without the named list, both give empty collections
        // rather than null.
        assertTrue(TradeHelper.parseJsonToMap("RTN00001").isEmpty());
        assertTrue(TradeHelper.parseJsonObjectList("{\"returnCode\":\"RTN00000\"}", "orderBookList").isEmpty());
    }

    @Test
    public void requestFieldsAreEncodedOneByOneAndTheDelimitedReplyDecoded() {
        // Each field is encoded on its own before joining, so the '|' inside "x|y" becomes %7C and
        // cannot split the record, and the null field leaves an empty slot, giving "||".
        String joined = TradeHelper.joinEncoded(Arrays.asList("a b", "x|y", null, "62.35"));
        assertEquals("a+b|x%7Cy||62.35", joined);
        // The reply is split on '|' first and decoded per piece, so %2F becomes '/' only inside
        // its own field.
        String[] back = TradeHelper.splitAndDecode("RTN00000|70001%2FA|HSBC+HOLDINGS");
        assertEquals(Arrays.asList("RTN00000", "70001/A", "HSBC HOLDINGS"), Arrays.asList(back));
        assertEquals("", TradeHelper.joinEncoded(null));
        // Digits are left-padded to the width ("5" gives "00005"), a lone "-" gives "", and the
        // non-numeric "ABC" comes back unpadded.
        assertEquals("00005", TradeHelper.padLeftZeros("5", 5));
        assertEquals("", TradeHelper.padLeftZeros("-", 5));
        assertEquals("ABC", TradeHelper.padLeftZeros("ABC", 5));
    }

    @Test
    public void quantitiesGoByWholeLots() {
        // Valid means a positive whole number of lots: 800 is 2 × 400, 450 is not, and 0 fails as
        // not positive.
        assertTrue(TradeHelper.isValidLotQty(800, 400));
        assertFalse(TradeHelper.isValidLotQty(450, 400));
        assertFalse(TradeHelper.isValidLotQty(0, 400));
        // no board lot known: any positive quantity
        assertTrue(TradeHelper.isValidLotQty(7, 0));
        // Both roundings step strictly: a non-multiple snaps to its neighbouring lot (450 goes
        // down to 400 or up to 800), while an exact multiple moves a whole lot (800 goes down to
        // 400 or up to 1200); a negative input floors at 0.
        assertEquals(400, TradeHelper.roundDownToLot(450, 400));
        assertEquals(400, TradeHelper.roundDownToLot(800, 400));
        assertEquals(800, TradeHelper.roundUpToLot(450, 400));
        assertEquals(1200, TradeHelper.roundUpToLot(800, 400));
        assertEquals(0, TradeHelper.roundDownToLot(-5, 400));
    }

    @Test
    public void onlyOpenOrdersOnTheExchangesMayBeCancelledAndOnlyHongKongNonAuctionOnesModified() {
        // The arguments are status, order type and market; an open "Q" limit order may be
        // cancelled in HK or SHA, but never once in any of the listed final statuses, nor in the
        // US market.
        assertTrue(TradeHelper.isEligibleForTrade("Q", "L", "HK"));
        assertTrue(TradeHelper.isEligibleForTrade("Q", "L", "SHA"));
        for (String done : new String[]{"FFL", "E", "CAN", "C", "REJ", "X", "DIS", "PTC", "HLD"}) {
            assertFalse(done, TradeHelper.isEligibleForTrade(done, "L", "HK"));
        }
        assertFalse(TradeHelper.isEligibleForTrade("Q", "L", "US"));
        // Modifying is stricter than cancelling: the market must be HK and the type must not be
        // "A", so an SHA order that may be cancelled still may not be modified.
        assertTrue(TradeHelper.isEligibleForSecondary("Q", "L", "HK"));
        assertFalse(TradeHelper.isEligibleForSecondary("Q", "A", "HK"));
        assertFalse(TradeHelper.isEligibleForSecondary("Q", "L", "SHA"));
    }

    @Test
    public void errorCodesHaveTheirTextsAndAnUnknownCodeTheGeneralOne() {
        Resources res = RuntimeEnvironment.getApplication().getResources();
        // A code with its own string maps to it; RTN00221 borrows RTN00209's text, and both an
        // unknown code and null fall back to RTN_UNKNOWN.
        assertEquals(res.getString(R.string.RTN00204), ErrorMessageMap.getErrorMessage("RTN00204", res));
        // the stock-transfer code shares RTN00209's text; the eIPO codes have their own
        assertEquals(res.getString(R.string.RTN00209), ErrorMessageMap.getErrorMessage("RTN00221", res));
        assertEquals(res.getString(R.string.eipoalert_message_subscribed), ErrorMessageMap.getErrorMessage("RTN00402", res));
        assertEquals(res.getString(R.string.RTN_UNKNOWN), ErrorMessageMap.getErrorMessage("RTN99999", res));
        assertEquals(res.getString(R.string.RTN_UNKNOWN), ErrorMessageMap.getErrorMessage(null, res));
        // These globals stay set after this test, for any later test in the JVM.
        CommonUtils.globalResources = res;
        CommonUtils.globalContext = RuntimeEnvironment.getApplication();
        HashMap<String, String> wrongUser = new HashMap<>();
        wrongUser.put("errorCode", "RTN00100");
        // The reply's errorCode entry selects the text; a map without one gives back the caller's
        // default unchanged.
        assertEquals(res.getString(R.string.com_talrotia_user_info_error), TradeApi.resolveErrorMessage(wrongUser, "default"));
        assertEquals("default", TradeApi.resolveErrorMessage(new HashMap<String, String>(), "default"));
    }

    @Test
    public void everyOrderTypeCodeHasItsName() {
        Context c = RuntimeEnvironment.getApplication();
        // Each index of this array is an order type code; byIndex must return the type with that
        // code as its name and a text equal to the "order_type_" string looked up by that code.
        String[] codes = c.getResources().getStringArray(R.array.OrdTypeArraySuffix);
        for (int i = 0; i < codes.length; i++) {
            OrderType t = OrderType.byIndex(i, c);
            assertEquals(codes[i], t.getTypeName());
            assertEquals(c.getString(c.getResources().getIdentifier("order_type_" + codes[i], "string", c.getPackageName())),
                    c.getString(t.getTypeResId()));
        }
        // An unknown code gives null rather than a default type.
        assertEquals(null, OrderType.byName("Z", c));
    }

    @Test
    public void pricesStepByTheTickOfTheirBandAndAnUnknownSpreadTypeLeavesThemAsTheyAre() {
        // the HK table's bands around 10 (type "1" of the 108 set 7): from 0.5 a tick of 0.01, from 10 one of 0.02
        java.util.TreeMap<Double, Double> hk = new java.util.TreeMap<>();
        // Each key is a band's lower bound and its value the tick that applies from there up to
        // the next key.
        hk.put(0.5, 0.01);
        hk.put(10.0, 0.02);
        hk.put(20.0, 0.05);
        // Both maps are filled so that spread type 1 resolves: the key list holds the bounds in
        // ascending order because it is taken from the TreeMap's key set.
        com.talrotia.library.storage.staticdata.DataLoadScreen.SPREAD_MAP.put("1", hk);
        com.talrotia.library.storage.staticdata.DataLoadScreen.SPREAD_KEY_MAP.put("1", new java.util.ArrayList<>(hk.keySet()));
        // Traces: 9.99 lies in the 0.5 band, so one tick of 0.01 gives 10.00; 10.00 lies in the 10
        // band, so it steps 0.02 to 10.02; 10.01 sits off the grid and snaps up to 10.02.
        assertEquals(10.00, TradeHelper.roundUpToSpread(1, 9.99), 1e-9);
        assertEquals(10.02, TradeHelper.roundUpToSpread(1, 10.00), 1e-9);
        assertEquals(10.02, TradeHelper.roundUpToSpread(1, 10.01), 1e-9);
        // Stepping down from 10.00 uses the band below's tick, giving 9.99; 10.03 snaps down to
        // 10.02; 62.30 is exactly on the 0.05 grid of the 20 band, so it moves one full tick to
        // 62.25.
        assertEquals(9.99, TradeHelper.roundDownToSpread(1, 10.00), 1e-9);
        assertEquals(10.02, TradeHelper.roundDownToSpread(1, 10.03), 1e-9);
        assertEquals(62.25, TradeHelper.roundDownToSpread(1, 62.30), 1e-9);
        // 10.04 is 10 plus two ticks of 0.02 and valid, 10.05 is off the grid, and 0.005 lies
        // below the lowest band.
        assertTrue(TradeHelper.isValidSpreadPrice(1, 10.04));
        assertFalse(TradeHelper.isValidSpreadPrice(1, 10.05));
        assertFalse(TradeHelper.isValidSpreadPrice(1, 0.005));
        // Spread type 9 has no table, so prices are returned unchanged and count as valid.
        assertEquals(10.03, TradeHelper.roundUpToSpread(9, 10.03), 1e-9);
        assertEquals(10.03, TradeHelper.roundDownToSpread(9, 10.03), 1e-9);
        assertTrue(TradeHelper.isValidSpreadPrice(9, 10.03));
    }
}
