/*
 * Loads the 108-field static data sets by two routes. requestBrokerNamesBmp asks RequestCommand
 * for every group in bmpCodeStrs, cuts the reply into segments and runs each segment through the
 * BMP processor on CommonUtils' executor. requestBrokerNames instead subscribes the given codes
 * with field 108 through ConnectionUtils; getSs108Codes builds that list from whichever
 * DataLoadScreen sets are still empty. Raw results for a code go through finishInitBrokerNames or
 * format108Data, which run the code's Formatter, record the code in CommonUtils.hasGetBmpCodes and
 * may cache it.
 */
package com.talrotia.library.utilities;

import com.talrotia.library.android.mq.R;
import com.talrotia.library.android.request.RequestCommand;
import com.talrotia.library.android.util.CommonUtils;
import com.talrotia.library.android.util.ConnectionUtils;
import com.talrotia.library.android.util.InitUtil;
import com.talrotia.library.android.util.QuoteUtils;
import com.talrotia.library.android.util.StringUtil;
import com.talrotia.library.chart.ui.ti.ChartDataFormatter;
import com.talrotia.library.mq.news.NewsUtil;
import com.talrotia.library.storage.staticdata.DataLoadScreen;
import com.talrotia.library.storage.structformatter.Formatter;
import com.android.volley.Response;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.Vector;

public class BrokerNameSender {

    int needReadyTotalNum = 0;
    List<String> codes;
    List<String> specialCodes;
    List<String> fieldIDs;
    /**
     * Holds -1 until requestBrokerNames sets it to the number of codes it subscribes. A value of 0
     * there means no subscription is sent.
     */
    private int hasSendTcpCodeNum = -1;// 需要发送的code数量
    /**
     * requestBrokerNamesBmp creates this set only while it is null, but every requestBrokerNames
     * call replaces it with that call's codes.
     */
    private Set<String> totalSendCodesList; //已经发送的code list
    public Set<String> hasGetCodesList = new HashSet<String>(); //已经返回的code list

    // 通过BMP请求的108 code，每组以逗号分隔
    String[] bmpCodeStrs = {
            "70",
            "4,7,9,18,19,37,40,43,60",
            "8,39,77,78,79,41,81",
            "indexJson",
    };

    /**
     * Splits each comma-separated group into single codes and joins them in order. With the
     * current groups that gives 1 + 9 + 7 + 1 = 18 entries, the last being "indexJson".
     */
    public List<String> getBmp108Codes() {
        List<String> list = new ArrayList<String>();
        if (bmpCodeStrs != null && bmpCodeStrs.length > 0) {
            for (String s : bmpCodeStrs) {
                list.addAll(QuoteUtils.convertArrayToList(s.split(",")));
            }
        }
        return list;
    }

    /**
     * Rebuilds codes from bmpCodeStrs on every call, so it asks for every group whatever is
     * already loaded.
     */
    public void requestBrokerNamesBmp() {
        hasGetCodesList.clear();
        codes = new ArrayList<String>(getBmp108Codes());
        if (totalSendCodesList == null) {
            totalSendCodesList = new HashSet<String>(codes);
        }
        // The finish flag follows the size of totalSendCodesList. That set may come from an
        // earlier requestBrokerNames call rather than from this one, because it is only created
        // here while it is null.
        if (totalSendCodesList.size() == 0) {
            CommonUtils.isFinish_ini108Data = true;
        } else {
            CommonUtils.isFinish_ini108Data = false;
        }
        RequestCommand.send4ListData(new Response.Listener<List<String>>() {

            @Override
            public void onResponse(List<String> response) {
                // Reads the reply as a flat list of lines: "content" opens a segment, "*****"
                // closes it, and the two lines right after "content" are dropped. For example,
                // [content, a, b, c, d, *****] yields one segment ["1,1,1", c, d]. Lines outside
                // any segment are ignored.
                int size = response.size();
                List<Vector<String>> bmpList = new ArrayList<Vector<String>>();
                boolean isDataMode = false;
                int contentIndex = -1;
                Vector<String> bmp = null;
                for (int i = 0; i < size; i++) {
                    if ("content".equals(response.get(i))) {// 一段数据的开始
                        isDataMode = true;
                        bmp = new Vector<String>();
                        bmp.add("1,1,1");
                        bmpList.add(bmp);
                        contentIndex = i;
                    } else if ("*****".equals(response.get(i))) { // 一段数据的结束
                        isDataMode = false;
                        bmp = null;
                        contentIndex = -1;
                    } else if (isDataMode) {
                        // 跳过"content"之后的两行
                        switch (i - contentIndex) {
                            case 1:
                            case 2:
                                break;
                            default:
                                bmp.add(response.get(i));
                                break;
                        }
                    }
                }
                // Each segment goes to CommonUtils.executorService as its own task, so processData
                // does not run inside onResponse. initBmpBrokerNameSender is called before each
                // submission.
                if (bmpList != null && bmpList.size() > 0) {
                    for (final Vector<String> b : bmpList) {
                        if (b != null) {
                            InitUtil.initBmpBrokerNameSender();
                            CommonUtils.executorService.execute(new Runnable() {

                                @Override
                                public void run() {
                                    InitUtil.getBmpProcess().processData(b);
                                }
                            });
                        }

                    }
                }
            }
        }, null, CommonUtils
                .getString(R.string.com_talrotia_108_selector), null);
    }

    /**
     * A non-empty reply is applied under the code "indexJson" with caching allowed; an empty reply
     * is dropped.
     */
    public void requestIndexJsonData() {
        String indexUrl = CommonUtils.getString(R.string.com_talrotia_index_json);
        RequestCommand.send4StringData(new Response.Listener<String>() {
            @Override
            public void onResponse(String result) {
                if (!StringUtil.isEmpty(result)) {
                    finishInitBrokerNames("indexJson", result, true);
                }
            }
        }, null, indexUrl, null);
    }

    /**
     * Lists, in a fixed order, the code of each static data set that is still null or empty, so an
     * empty result means every set checked here is loaded. For example, if only the trading-time
     * map and the hot-sector list are empty, the result is ["18", "81"].
     */
    public List<String> getSs108Codes() {
        List<String> list = new ArrayList<String>();

        if (DataLoadScreen.getAShareCodeList().size() == 0) {
            list.add("60");
        }
        if (DataLoadScreen.getSZShareCodeList().size() == 0) {
            list.add("70");
        }

        if (DataLoadScreen.brokerTCNames == null || DataLoadScreen.brokerTCNames.size() == 0) {
            list.add("5");
        }

        if (DataLoadScreen.SPREAD_KEY_MAP == null || DataLoadScreen.SPREAD_KEY_MAP.size() == 0) {
            list.add("7");
        }
        if (DataLoadScreen.HKSTKTYPEMAP == null || DataLoadScreen.HKSTKTYPEMAP.size() == 0) {
            list.add("8");
        }
        if (DataLoadScreen.AHMAP == null || DataLoadScreen.AHMAP.size() == 0) {
            list.add("4");
        }
        if (CommonUtils.getTradingTimeMap() == null || CommonUtils.getTradingTimeMap().size() == 0) {
            list.add("18");
        }
        if (DataLoadScreen.ADR_LIST == null || DataLoadScreen.ADR_LIST.length == 0) {
            list.add("9");
        }
        if (DataLoadScreen.ETF_LIST == null || DataLoadScreen.ETF_LIST.size() == 0) {
            list.add("19");
        }
        if (DataLoadScreen.DTDC_MAP == null || DataLoadScreen.DTDC_MAP.size() == 0) {
            list.add("40");
        }
        if (DataLoadScreen.FUTURE_LIST == null || DataLoadScreen.FUTURE_LIST.size() == 0) {
            list.add("37");
        }
        if (DataLoadScreen.FUTURE_UNDERLYING_MAP_FROM_ASA == null || DataLoadScreen.FUTURE_UNDERLYING_MAP_FROM_ASA.size() == 0) {
            list.add("41");
        }
        if (DataLoadScreen.AHFT_MAP == null || DataLoadScreen.AHFT_MAP.size() == 0) {
            list.add("39");
        }

        if (DataLoadScreen.INDEX_BASE_INFO_MAP == null || DataLoadScreen.INDEX_BASE_INFO_MAP.size() == 0) {
            list.add("43");
        }
        if (DataLoadScreen.INDUSTRY_LIST == null || DataLoadScreen.INDUSTRY_LIST.size() == 0) {
            list.add("77");
        }
        if (DataLoadScreen.ASHARE_INDUSTRY_LIST == null || DataLoadScreen.ASHARE_INDUSTRY_LIST.size() == 0) {
            list.add("78");
        }
        if (DataLoadScreen.SZ_SHARE_INDUSTRY_LIST == null || DataLoadScreen.SZ_SHARE_INDUSTRY_LIST.size() == 0) {
            list.add("79");
        }
        if (DataLoadScreen.getHotSectorList().size() == 0) {
            list.add("81");
        }
        if (DataLoadScreen.INDEX_JSON_TOTAL_MAP == null || DataLoadScreen.INDEX_JSON_TOTAL_MAP.size() == 0) {
            list.add("indexJson");
        }
        return list;
    }


    /**
     * Replaces all per-request state before subscribing. codes is copied, so later changes to the
     * caller's list do not reach it. fieldIDs becomes the single field "108", and
     * totalSendCodesList is rebuilt from the copy. An empty list resets the state but sends
     * nothing.
     */
    public void requestBrokerNames(List<String> codes) {
        hasSendTcpCodeNum = 0;
        needReadyTotalNum = 0;
        hasGetCodesList.clear();
        this.codes = new ArrayList<String>(codes);
        specialCodes = new ArrayList<String>();
        fieldIDs = new ArrayList<String>();
        fieldIDs.add("108");
        hasSendTcpCodeNum = this.codes.size();
        totalSendCodesList = new HashSet<String>();
        totalSendCodesList.addAll(this.codes);
        if (hasSendTcpCodeNum != 0) {
            startSs108Timer(this.codes);
        }
    }


    /**
     * 对内存当中需要用到的108数据进行一次初始化
     */
    public void finishInitBrokerNames(String code, String result, boolean isTure) {

        // Any code other than 17, 65 and 75 that is already in hasGetBmpCodes is ignored, so this
        // method formats and caches it at most once. code must not be null.
        if (!code.equals("17") && !code.equals("65") && !code.equals("75") && CommonUtils.hasGetBmpCodes.contains(code))
            return;//17,65,75 重连也要初始化，其他初始化了不用在初始化。

        format108Data(code, result, isTure);

    }

    /**
     * 刷新108数据
     */
    public void format108Data(String code, String result, boolean isTure) {
        // If no Formatter is registered for the code, nothing is parsed, but a non-empty result
        // still marks the code as received and can still be cached.
        Formatter formatter = DataLoadScreen.formatterMap.get(code);
        if (formatter != null) {
            formatter.formatData(code, "108", result);
            // After formatting, these three codes also refresh ChartDataFormatter's HK, SH or SZ
            // trading day. Code 17 also refreshes the reconnect trading-day list and calls
            // NewsUtil.checkTradeDay.
            if (code.equals("17")) {
                CommonUtils.TRADING_DAY_LIST_RECONNECT = DataLoadScreen.getTradingDay_HK();
                ChartDataFormatter.TRADINGDAY_HK = CommonUtils.getToday_HK();
                NewsUtil.checkTradeDay();
            } else if (code.equals("65")) {
                ChartDataFormatter.TRADINGDAY_SH = CommonUtils.getToday_SH();
            } else if (code.equals("75")) {
                ChartDataFormatter.TRADINGDAY_SZ = CommonUtils.getToday_SZ();
            }
        }
        // The formatter runs even on an empty result, but only a non-empty result records the code
        // in hasGetBmpCodes.
        if (StringUtil.isEmpty(result))
            return;

        CommonUtils.hasGetBmpCodes.add(code);
        //不是17、65、75、81、37的bmp108数据才写缓存
        if (isTure && !code.equals("17") && !code.equals("65") && !code.equals("75") && !"81".equals(code) && !"37".equals(code)) {
            InitUtil.write108Data(code, result);

        }
    }


    /**
     * Uses fieldIDs, which only requestBrokerNames sets, so that method must run first. The remove
     * command for these codes and fields is sent before the add command.
     */
    public void startSs108Timer(final List<String> codes) {
        ConnectionUtils.sendRemoveQuoteCommand(codes, fieldIDs);
        ConnectionUtils.sendAddQuoteCommand("1",
                codes, fieldIDs, "2");
    }


}
