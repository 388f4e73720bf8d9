/*
 * Runs on a worker thread to make sure every code in the owner's code108 array and the three
 * trading-day values held by ChartDataFormatter are loaded before the owner builds its list. Codes
 * not yet in CommonUtils.hasGetBmpCodes are joined into one comma-terminated id string and
 * requested once without retry, and indexJson is requested separately through the broker sender.
 * The thread then polls the owner every 500 ms until hasGet108Data reports success or the owner
 * sets finishThread. Only on success does it post structList and sendRequestForOnResume to the
 * owner's handler.
 */
package com.talrotia.library.mq.chart;

import android.os.Bundle;
import android.text.TextUtils;

import com.talrotia.library.android.mq.R;
import com.talrotia.library.android.request.RequestCommand;
import com.talrotia.library.android.util.CommonUtils;
import com.talrotia.library.android.util.InitUtil;
import com.talrotia.library.chart.ui.ti.ChartDataFormatter;

class ChartBmpMainFMFetch108Thread extends Thread {

    final ChartBmpMainFM owner;
    final Bundle args;

    ChartBmpMainFMFetch108Thread(ChartBmpMainFM fm, Bundle bundle) {
        owner = fm;
        args = bundle;
    }

    @Override
    public void run() {
        String[] codes = owner.code108;
        String ids = "";
        boolean allGot = true;
        boolean hasIndex = true;
        for (String code : codes) {
            // Each missing code except indexJson is appended with a trailing comma, so two missing
            // codes a and b give "a,b,".
            if (!CommonUtils.hasGetBmpCodes.contains(code)) {
                if ("indexJson".equals(code)) {
                    hasIndex = false;
                } else {
                    ids += code + ",";
                }
                allGot = false;
            }
        }
        // An empty trading day adds its fixed id to the request even when every listed code is
        // already loaded.
        if (TextUtils.isEmpty(ChartDataFormatter.TRADINGDAY_HK)) {
            ids += "17,";
            allGot = false;
        }
        if (TextUtils.isEmpty(ChartDataFormatter.TRADINGDAY_SH)) {
            ids += "65,";
            allGot = false;
        }
        if (TextUtils.isEmpty(ChartDataFormatter.TRADINGDAY_SZ)) {
            ids += "75,";
            allGot = false;
        }
        if (!allGot) {
            RequestCommand.sendQuoteRequestBmpNoRetry(null, CommonUtils.getString(R.string.url_108), ids, "");
            if (!hasIndex) {
                InitUtil.getBmpBrokerSender().requestIndexJsonData();
            }
            allGot = owner.hasGet108Data();
            // If finishThread is set before the data arrives, allGot stays false and nothing is
            // posted.
            while (!allGot && !owner.finishThread) {
                try {
                    sleep(500L);
                    allGot = owner.hasGet108Data();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
        if (allGot) {
            owner.mHandler.post(new Runnable() {
                @Override
                public void run() {
                    owner.structList(args);
                    owner.sendRequestForOnResume();
                }
            });
        }
    }
}
