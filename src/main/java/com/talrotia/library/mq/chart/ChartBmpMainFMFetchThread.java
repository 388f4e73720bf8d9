/*
 * Runs on a worker thread to make sure each code in the owner's code108 array has been loaded,
 * then refreshes the chart on the owner's handler. Missing codes are sent in one comma-terminated
 * request without retry, and indexJson is fetched through the broker sender. The thread polls
 * hasGet108Data every 500 ms until it succeeds or the owner sets finishThread. Unlike the
 * list-building fetch, it does not check trading days.
 */
package com.talrotia.library.mq.chart;

import com.talrotia.library.android.mq.R;
import com.talrotia.library.android.request.RequestCommand;
import com.talrotia.library.android.util.CommonUtils;
import com.talrotia.library.android.util.InitUtil;
import com.talrotia.library.chart.ui.ti.ChartDataFormatter;

class ChartBmpMainFMFetchThread extends Thread {

    final ChartBmpMainFM owner;

    ChartBmpMainFMFetchThread(ChartBmpMainFM fm) {
        owner = fm;
    }

    @Override
    public void run() {
        String[] codes = owner.code108;
        boolean allGot = true;
        boolean hasIndex = true;
        String ids = "";
        for (String code : codes) {
            if (CommonUtils.hasGetBmpCodes.contains(code) == false) {
                if ("indexJson".equals(code)) {
                    hasIndex = false;
                } else {
                    ids += code + ",";
                }
                allGot = false;
            }
        }
        if (!allGot) {
            RequestCommand.sendQuoteRequestBmpNoRetry(null, CommonUtils.getString(R.string.url_108), ids, "");
            if (!hasIndex) {
                InitUtil.getBmpBrokerSender().requestIndexJsonData();
            }
            allGot = owner.hasGet108Data();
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
                    // timeInfo is kept only for minute intervals, and it is recomputed from the
                    // current code before refresh redraws.
                    if (!ChartDataFormatter.isMin(owner.curChartModel.getInterval())) {
                        owner.timeInfo = null;
                    } else {
                        owner.timeInfo = ChartDataFormatter.getTimeInfo(owner.curChartModel.getCode());
                    }
                    owner.refresh();
                }
            });
        }
    }
}
