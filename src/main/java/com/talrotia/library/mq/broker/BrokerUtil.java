/*
 * Holds the broker and stock codes shared by the broker screens and a stored time string. Its
 * helpers pad broker codes and build the trans request URL from those codes plus uid and token.
 */
package com.talrotia.library.mq.broker;

import com.talrotia.library.android.mq.R;
import com.talrotia.library.android.util.CommonUtils;

public class BrokerUtil {
    static String brokerCurCode = "1940";
    static String stockCurCode = "1";
    private static String time;

    public static void setTime(String data) {
        time = data;
    }

    public static String getTime() {
        return time;
    }

    /**
     * Zero-pads numeric codes to four digits, so "94" gives "0094" and "12345" stays as it is;
     * text that fails to parse is returned unchanged.
     */
    public static String formatBrokerCode(String brokerCode) {
        String result = "";
        try {
            int i = Integer.parseInt(brokerCode);
            result = String.format("%04d", i);
        } catch (Exception e) {
            e.printStackTrace();
            result = brokerCode;
        }
        return result;
    }

    /**
     * trans
     *
     * @param isBrokerCode broker/stock
     * @param brokerType   2:买卖前五名,3:买入前五排名,4:卖出前五名
     */
    public static String getUrl(boolean isBrokerCode, String brokerType) {
        // Only the code source differs: brokerCurCode when isBrokerCode is true, otherwise
        // stockCurCode.
        if (isBrokerCode) {
            return CommonUtils.getString(R.string.com_talrotia_broker_trans) + "?code=" + BrokerUtil.brokerCurCode + "&brokerType=" + brokerType + "&uid=" + CommonUtils.uid
                    + "&token=" + CommonUtils.getToken();
        } else {
            return CommonUtils.getString(R.string.com_talrotia_broker_trans) + "?code=" + BrokerUtil.stockCurCode + "&brokerType=" + brokerType + "&uid=" + CommonUtils.uid
                    + "&token=" + CommonUtils.getToken();
        }
    }
}
