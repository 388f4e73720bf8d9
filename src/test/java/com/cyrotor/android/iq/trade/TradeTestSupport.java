package com.cyrotor.android.iq.trade;

import com.cyrotor.android.R;
import com.cyrotor.android.iq.login.TradeLoginHelper;
import com.talrotia.library.external.utils.MainHelper;
import com.talrotia.library.android.util.CommonUtils;

import com.cyrotor.android.AppTestSupport;
import com.talrotia.library.android.util.ConnectionUtils;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Set;
import java.util.TimeZone;

import standin.TradeAccounts;

/** The logged-in state that the trade login leaves (TradeLoginHelper.onLoginResponse and the quote login after it), for a stand-in session. */
public final class TradeTestSupport {
    static final String CASH = "C1007-01", MARGIN = "C1007-02";

    private TradeTestSupport() {
    }

    /**
     * Lets the requests still under way finish before a test ends. Volley holds back a request
     * while one for the same URL is under way, and releases it when that one's reply is handed
     * over on the main looper; a reply left on the looper at a test's end would hold that URL
     * back in every later test of the JVM.
     */
    public static void settle() throws Exception {
        Field queueField = ConnectionUtils.class.getDeclaredField("requestQueue");
        queueField.setAccessible(true);
        Object queue = queueField.get(null);
        Field current = queue.getClass().getDeclaredField("mCurrentRequests");
        current.setAccessible(true);
        Set<?> underWay = (Set<?>) current.get(queue);
        long end = System.currentTimeMillis() + 5_000;
        while (System.currentTimeMillis() < end) {
            synchronized (underWay) {
                if (underWay.isEmpty()) return;
            }
            AppTestSupport.idle();
            Thread.sleep(20);
        }
    }

    /** Logs C1007 (cash account C1007-01, margin account C1007-02) in at the trade stand-in; returns the session id. */
    public static String login() {
        TradeAccounts.Account a = TradeAccounts.byLogin("C1007");
        String session = TradeAccounts.openSession(a).id;
        SimpleDateFormat day = new SimpleDateFormat("yyyyMMdd");
        day.setTimeZone(TimeZone.getTimeZone("Asia/Hong_Kong"));
        Calendar c = Calendar.getInstance(TimeZone.getTimeZone("Asia/Hong_Kong"));
        String today = day.format(c.getTime());
        c.add(Calendar.DAY_OF_MONTH, 1);
        String gtd = today + "," + day.format(c.getTime());
        HashMap<String, String> info = new HashMap<>();
        info.put("sessionId", session);
        info.put("accountId", CASH);
        info.put("clientName", a.clientName);
        info.put("iqLogin", a.iqLogin);
        info.put("tradeDate", today);
        info.put("goodTillDates", gtd);
        info.put("accountList", "[\"" + CASH + "\",\"" + MARGIN + "\"]");
        info.put("accountTypeList", "[\"C\",\"M\"]");
        info.put("language", "B");
        TradeLoginHelper.userInfo = info;
        MainHelper.setAccountId(CASH);
        MainHelper.setAccountType("C");
        CommonUtils.isLoginOn = true;
        // the quote login that follows the trade login names the user by company and IQ login
        CommonUtils.uid = CommonUtils.getString(R.string.com_talrotia_company_trade) + "_" + a.iqLogin;
        return session;
    }
}
