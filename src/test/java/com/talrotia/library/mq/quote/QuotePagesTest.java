package com.talrotia.library.mq.quote;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListView;

import com.cyrotor.android.AppTestSupport;
import com.cyrotor.android.iq.MainActivity;
import com.cyrotor.android.iq.TestMyApplication;
import com.talrotia.library.android.mq.ChartActivity;
import com.talrotia.library.android.mq.KeyboardPopupWindow;
import com.talrotia.library.android.mq.ModuleManager;
import com.talrotia.library.android.mq.R;
import com.talrotia.library.android.util.CommonUtils;
import com.talrotia.library.android.util.InitUtil;
import com.talrotia.library.aoschart.ChartStyleHolder;
import com.talrotia.library.aoschart.TiConfigManager;
import com.talrotia.library.chart.ui.ti.ChartDataFormatter;
import com.talrotia.library.chart.ui.ti.OriginalData;
import com.talrotia.library.chart.ui.ti.parameter.SarParameter;
import com.talrotia.library.external.BaseFragment;
import com.talrotia.library.mq.chart.ChartBmpMainFM;
import com.talrotia.library.mq.chart.ChartCommand;
import com.talrotia.library.mq.chart.ChartListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Vector;

/** The quote page (menu 40), the stock search keyboard and the chart data, on the app's own start-up. */
@RunWith(RobolectricTestRunner.class)
@Config(application = TestMyApplication.class)
public class QuotePagesTest {

    private static BaseFragment openQuote(String code) throws Exception {
        AppTestSupport.openMain();
        ModuleManager.changeMainMenu(ModuleManager.QUOTE);
        AppTestSupport.idle();
        BaseFragment quote = CommonUtils.currentMainFragment;
        quote.onChange(code);
        AppTestSupport.idle();
        return quote;
    }

    private static QuoteSingleFrag single(BaseFragment quote) {
        for (Fragment f : quote.getChildFragmentManager().getFragments()) {
            if (f instanceof QuoteSingleFrag) return (QuoteSingleFrag) f;
        }
        throw new AssertionError("no QuoteSingleFrag in " + quote);
    }

    @Test
    public void basicQuoteShowsNameAndPricesOfTheCode() throws Exception {
        BaseFragment quote = openQuote("00005");
        // not logged in: the basic (polled) page
        assertTrue(quote instanceof QuoteBmpMainFM);
        View page = quote.getView();
        awaitTexts(page, "HSBC HOLDINGS", price("00005", "49"));
        QuoteSingleFrag single = single(quote);
        assertTrue(single.fragmentList.get(0) instanceof QuoteQuoteBmpFrag);
        assertTrue(single.fragmentList.get(1) instanceof QuoteRelativeNewsFrag);
        assertTrue(single.fragmentList.get(2) instanceof QuoteCompanyInfoFrag);
        // today's open and the board lot, as the quote table gives them
        assertTrue(texts(page).contains(price("00005", "54")));
        assertTrue(texts(page).contains("|" + standin.Market.get().field("00005", "84") + "|"));
    }

    @Test
    public void dividendAndRelatedNewsOfTheCode() throws Exception {
        BaseFragment quote = openQuote("00005");
        View page = quote.getView();
        awaitTexts(page, "Interim dividend USD 0.10", "2026-12-09");
        QuoteSingleFrag single = single(quote);
        single.changeSubMenu(1);
        AppTestSupport.idle();
        final View news = single.fragmentList.get(1).getView();
        awaitTexts(news, "HSBC HOLDINGS shares open at " + standin.Market.get().field("00005", "54"));
    }

    @Test
    public void aShareQuoteShowsItsTabsAndPrices() throws Exception {
        BaseFragment quote = openQuote("SH.600000");
        QuoteSingleFrag single = single(quote);
        assertTrue(single.fragmentList.get(0) instanceof QuoteQuoteAShareBmpFrag);
        assertTrue(single.fragmentList.get(1) instanceof QuoteQueueAShareBmpFrag);
        awaitTexts(quote.getView(), "SPD BANK", "7.80");
    }

    @Test
    public void hShareShowsItsAShareRow() throws Exception {
        // CCB (00939) is paired with SH.601939 in the 108 set 4; the page holds the code as "939"
        BaseFragment quote = openQuote("00939");
        awaitTexts(quote.getView(), "CCB");
        final View ah = single(quote).fragmentList.get(0).getView().findViewById(R.id.ah_ll);
        AppTestSupport.await(() -> ah.getVisibility() == View.VISIBLE, 15_000);
        // its code with the SH label (the market prefix of the pair is not repeated)
        awaitTexts(ah, "SH 601939");
    }

    @Test
    public void underlyingUpdateWithoutItsChangeIsShown() throws Exception {
        // TENCENT JP CALL, whose underlying is TENCENT
        BaseFragment quote = openQuote("13579");
        final View underly = single(quote).fragmentList.get(0).getView().findViewById(R.id.underly_ll);
        awaitTexts(underly, "00700", "TENCENT");
        // an update of the underlying that carries its nominal and change percent but not its change
        InitUtil.getBmpProcess().processData(new Vector<String>(Arrays.asList("1,1,1\n", "1,34,36", "00700,333.40,3.35")));
        awaitTexts(underly, "333.400");
    }

    @Test
    public void menuRoutingGivesOneBasicQuotePageWhenLoggedOut() throws Exception {
        AppTestSupport.openMain();
        BaseFragment page = ModuleManager.getFragment(ModuleManager.QUOTE);
        assertTrue(page instanceof QuoteBmpMainFM);
        // the pages are kept: the menu gives the same one again
        assertTrue(page == ModuleManager.getFragment(ModuleManager.QUOTE));
        ModuleManager.changeMainMenuByChild(ModuleManager.QUOTE, 0);
        AppTestSupport.idle();
        assertEquals(ModuleManager.QUOTE, ModuleManager.curMenuId);
        assertTrue(CommonUtils.currentMainFragment == page);
    }

    @Test
    public void anotherCodeReplacesThePrices() throws Exception {
        BaseFragment quote = openQuote("00005");
        View page = quote.getView();
        awaitTexts(page, "HSBC HOLDINGS");
        quote.onChange("00700");
        // TENCENT's previous close
        awaitTexts(page, "TENCENT", price("00700", "49"));
        assertFalse(texts(page).contains("HSBC HOLDINGS"));
        // its VCM trigger of the day (vcm.csv): cooling-off period, reference price, price limits
        awaitTexts(page, "10:15:02 - 10:20:02", "320.000", "288.000 - 352.000");
    }

    @Test
    public void unknownCodeShowsNoPrice() throws Exception {
        BaseFragment quote = openQuote("09999");
        View page = quote.getView();
        AppTestSupport.await(() -> texts(page).contains("09999"), 15_000);
        Thread.sleep(500);
        AppTestSupport.idle();
        assertFalse(texts(page).contains(price("00005", "49")));
        assertFalse(texts(page).contains("HSBC HOLDINGS"));
    }

    @Test
    public void searchKeyboardFindsANameAndOpensItsCode() throws Exception {
        AppTestSupport.openMain();
        final List<String> picked = new ArrayList<>();
        KeyboardPopupWindow keyboard = new KeyboardPopupWindow(new KeyboardPopupWindow.OnChangeListener() {
            @Override
            public void onChange(String code) {
                picked.add(code);
            }

            @Override
            public void onDismiss() {
            }

            @Override
            public String getSearchStrType() {
                return "";
            }
        }, false, false, false);
        keyboard.getEdit().setText("HSBC");
        final ListView results = (ListView) keyboard.getContentView().findViewById(R.id.popup_listview);
        AppTestSupport.await(() -> results.getAdapter().getCount() == 1, 15_000);
        keyboard.getContentView().findViewById(R.id.keyboard_search).performClick();
        AppTestSupport.idle();
        assertEquals("[00005]", picked.toString());
    }

    /** 00005's last 60 days from the stand-in, asked for with the app's own chart request and parsed for the interval. */
    private static OriginalData chartOf00005(final String interval) throws Exception {
        final List<OriginalData> got = new ArrayList<>();
        AppTestSupport.runOffMain(() -> ChartCommand.sendGetDataChart_New(new ChartListener() {
            @Override
            public void handleChartData(List<String> list) {
                got.add(ChartDataFormatter.createChartData("00005", list, interval));
            }
        }, null, "00005", interval, "OPEN|HIGH|LOW|CLOSE|VOL", ChartCommand.ReqTypeOfChart.Stock, false, 60), 5_000);
        AppTestSupport.await(() -> !got.isEmpty(), 15_000);
        return got.get(0);
    }

    @Test
    public void chartHistoryParsesIntoBarsAndIndicators() throws Exception {
        AppTestSupport.openMain();
        OriginalData data = chartOf00005("I100");
        assertNotNull(data);
        assertEquals(60, data.size());
        // the last daily bar closes at today's nominal, which may have moved a tick or two since
        assertEquals(standin.Market.get().number("00005", "34"), data.getCloseList().get(59), 0.5);
        TiConfigManager.TiConfig config = TiConfigManager.getHardCodeConfig();
        ChartDataFormatter.calTiData(data, config.ma, data.getTiDataMap());
        List<Double>[] sma = data.getTiDataMap().get(config.ma);
        assertNotNull(sma);
        assertEquals(60, sma[0].size());
    }

    @Test
    public void weeklyChartBarsRunMondayToFriday() throws Exception {
        AppTestSupport.openMain();
        // 60 daily bars fall in 12 or 13 weeks; a week's bar takes the date of its last day, so
        // every week but the current one ends on its Friday
        List<String> weeks = chartOf00005("I101").getTimeList();
        assertTrue(weeks.toString(), weeks.size() == 12 || weeks.size() == 13);
        java.text.SimpleDateFormat day = new java.text.SimpleDateFormat("yyyyMMdd", java.util.Locale.US);
        day.setTimeZone(java.util.TimeZone.getTimeZone("GMT+08:00"));
        java.util.Calendar c = java.util.Calendar.getInstance(java.util.TimeZone.getTimeZone("GMT+08:00"));
        for (int i = 0; i < weeks.size() - 1; i++) {
            c.setTime(day.parse(weeks.get(i)));
            assertEquals(weeks.toString(), java.util.Calendar.FRIDAY, c.get(java.util.Calendar.DAY_OF_WEEK));
        }
    }

    @Test
    public void rsiStartsFromTheChangesOfItsOwnDays() throws Exception {
        AppTestSupport.openMain();
        // 14 daily rises of 1, then a fall of 1: the first 14-day RSI is over 13 rises and the fall
        List<String> rows = new ArrayList<>();
        long day0 = 1767600000000L; // 2026-01-05 16:00 in Hong Kong
        for (int i = 0; i <= 15; i++) {
            double close = i < 15 ? 10 + i : 23;
            rows.add((day0 + i * 86_400_000L) + "," + close + "," + close + "," + close + "," + close + ",1000");
        }
        OriginalData data = ChartDataFormatter.createChartData("00005", rows, "I100");
        TiConfigManager.TiConfig config = TiConfigManager.getHardCodeConfig();
        ChartDataFormatter.calTiData(data, config.rsi, data.getTiDataMap());
        List<Double>[] rsi = data.getTiDataMap().get(config.rsi);
        // RS = 13 / 1, RSI = 100 - 100 / 14
        assertEquals(100 - 100 / 14.0, rsi[0].get(15), 1e-9);
    }

    @Test
    public void indicatorSettingsAreStoredAndReadBack() throws Exception {
        AppTestSupport.openMain();
        SharedPreferences pref = CommonUtils.getChartParameterForPref();
        TiConfigManager.TiConfig config = TiConfigManager.getTiUsedConfig("TI-Chart1", pref);
        assertEquals(new SarParameter().getMinSpeed(), config.sar.getMinSpeed(), 1e-6);
        config.sar.setMinSpeed(0.03);
        config.sar.setMaxSpeed(0.3);
        SharedPreferences.Editor editor = pref.edit();
        TiConfigManager.setTiUsedConfig("TI-Chart1", config, editor);
        editor.commit();
        TiConfigManager.TiConfig read = TiConfigManager.getTiUsedConfig("TI-Chart1", pref);
        assertEquals(0.03, read.sar.getMinSpeed(), 1e-6);
        assertEquals(0.3, read.sar.getMaxSpeed(), 1e-6);
    }

    @Test
    public void fullScreenChartLoadsTheHistoryOfTheCode() throws Exception {
        com.cyrotor.android.iq.MainActivity main = AppTestSupport.openMain().get();
        CommonUtils.jumpToChartPage(main, "00005", "I100");
        android.content.Intent next = org.robolectric.Shadows.shadowOf(main).getNextStartedActivity();
        assertEquals(com.talrotia.library.android.mq.ChartActivity.class.getName(), next.getComponent().getClassName());
        com.talrotia.library.android.mq.ChartActivity chart = org.robolectric.Robolectric.buildActivity(com.talrotia.library.android.mq.ChartActivity.class, next).setup().get();
        final com.talrotia.library.mq.chart.ChartBmpMainFM fm = (ChartBmpMainFM) chart.getSupportFragmentManager().findFragmentByTag("TiChart");
        AppTestSupport.await(() -> fm.curChartModel.getChartData() != null && fm.curChartModel.getChartData().size() > 0, 20_000);
        // 400 daily bars, the limit the chart asks for, with the indicators of the stored settings
        // (SMA above, VOL and RSI below) worked out over them
        assertEquals(400, fm.curChartModel.getChartData().size());
        assertTrue(fm.curChartModel.getChartData().getTiDataMap().size() >= 3);
        AppTestSupport.await(() -> texts(fm.getView()).contains("HSBC HOLDINGS"), 10_000);
        assertTrue(texts(fm.getView()).contains("00005|"));
        assertTrue(texts(fm.getView()).contains("Daily|Candle"));
        // the code search of the chart: a picked name charts its code
        fm.getView().findViewById(R.id.name_ly).performClick();
        AppTestSupport.idle();
        final KeyboardPopupWindow search = (KeyboardPopupWindow) org.robolectric.Shadows.shadowOf(chart.getApplication()).getLatestPopupWindow();
        search.getEdit().setText("TENCENT");
        final ListView results = (ListView) search.getContentView().findViewById(R.id.popup_listview);
        // the stock and what is named after it (its warrants); the first row is the stock
        AppTestSupport.await(() -> results.getAdapter().getCount() > 0, 15_000);
        search.getContentView().findViewById(R.id.keyboard_search).performClick();
        AppTestSupport.await(() -> "00700".equals(fm.curChartModel.getCode()) && fm.curChartModel.getChartData() != null, 15_000);
        awaitTexts(fm.getView(), "TENCENT", "00700|");
        // the ProSticks button opens the server's picture of the code
        fm.getView().findViewById(R.id.proSticksChartTv).performClick();
        AppTestSupport.idle();
        final Fragment pro = chart.getSupportFragmentManager().findFragmentById(R.id.main_content);
        assertTrue(pro instanceof com.talrotia.library.mq.chart.ProSticksChartFM);
        final android.widget.ImageView picture = (android.widget.ImageView) pro.getView().findViewById(R.id.chartView);
        // the picture is asked once the view is laid out: the frames need the clock to move
        AppTestSupport.await(() -> {
            org.robolectric.shadows.ShadowLooper.idleMainLooper(20, java.util.concurrent.TimeUnit.MILLISECONDS);
            return picture.getDrawable() != null;
        }, 15_000);
    }

    /** A price of the stand-in market data as the quote page shows it, with three decimals. */
    static String price(String code, String field) {
        return String.format(java.util.Locale.US, "%.3f", standin.Market.get().number(code, field));
    }

    /** Waits until the view shows every text; the failure names what it showed. */
    static void awaitTexts(final View view, final String... wanted) throws Exception {
        try {
            AppTestSupport.await(() -> {
                String t = texts(view);
                for (String w : wanted) if (!t.contains(w)) return false;
                return true;
            }, 15_000);
        } catch (AssertionError e) {
            throw new AssertionError("waited for " + java.util.Arrays.toString(wanted) + ", shown: " + texts(view));
        }
    }

    /** The texts of the visible views below view, "|" between them. */
    static String texts(View view) {
        return com.talrotia.library.mq.market.PageTestSupport.texts(view);
    }

    @Test
    public void savedChartColoursComeBackWithTheirStyle() throws Exception {
        MainActivity main = AppTestSupport.openMain().get();
        // a palette of each style as the chart settings' Done stores it
        final int candleUp = Color.rgb(0x12, 0x34, 0x56);
        SharedPreferences.Editor editor = CommonUtils.getChartParameterForPref().edit();
        for (int style : new int[] { ChartStyleHolder.LIGHT, ChartStyleHolder.DARK }) {
            ChartStyleHolder saved = ChartStyleHolder.getHardCodeHolder(style);
            saved.candleUp = candleUp;
            ChartStyleHolder.fillEditorByHolder(saved, editor);
        }
        editor.commit();
        CommonUtils.jumpToChartPage(main, "00005", "I100");
        Intent next = shadowOf(main).getNextStartedActivity();
        ChartActivity chart = Robolectric.buildActivity(ChartActivity.class, next).setup().get();
        final ChartBmpMainFM fm = (ChartBmpMainFM) chart.getSupportFragmentManager().findFragmentByTag("TiChart");
        AppTestSupport.await(() -> fm.curChartModel.getChartData() != null && fm.curChartModel.getChartData().size() > 0, 20_000);
        // the colour button switches the chart to the other style and back: each comes with its saved colours
        for (int i = 0; i < 2; i++) {
            int before = ChartStyleHolder.curStyleId;
            fm.getView().findViewById(R.id.color_ly).performClick();
            AppTestSupport.idle();
            assertTrue(before != ChartStyleHolder.curStyleId);
            assertEquals(candleUp, ChartStyleHolder.getCur().candleUp);
        }
    }
}
