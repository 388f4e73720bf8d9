package com.cyrotor.android.iq.trade;

import com.cyrotor.android.iq.login.TradeLoginHelper;
import com.talrotia.library.external.utils.MainHelper;
import com.talrotia.library.android.util.CommonUtils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.TimeZone;

import standin.TradeAccounts;

/** The logged-in state that the trade login leaves (TradeLoginHelper.onLoginResponse), for a stand-in session. */
public final class TradeTestSupport {
    static final String CASH = "C1007-01", MARGIN = "C1007-02";

    private TradeTestSupport() {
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
        return session;
    }
}
