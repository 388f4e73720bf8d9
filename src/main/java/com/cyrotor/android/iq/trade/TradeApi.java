/*
 * Builds and sends the trading-server requests. Most senders collect their arguments in a list,
 * join it with TradeHelper.joinEncoded and post the result through
 * RequestCommand.send4StringCommon. The target is the trade_url string resource followed by a
 * per-call path resource. Callers supply the Volley listeners for most calls, while renewSession,
 * changeLanguage, logout and fetchPortfolioHolding create their own from this package. The order
 * of the list entries is the wire format, so reordering or inserting an add call changes what the
 * server receives. updateSequenceId keeps a rolling counter in shared preferences plus a timestamp
 * in static fields.
 */
package com.cyrotor.android.iq.trade;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.text.TextUtils;

import com.cyrotor.android.R;
import com.cyrotor.android.iq.login.TradeLoginHelper;
import com.cyrotor.android.iq.login.TripleDesHelper;
import com.talrotia.library.android.request.RequestCommand;
import com.talrotia.library.external.utils.AuxiliaryUtil;
import com.talrotia.library.external.utils.LogUtil;
import com.talrotia.library.external.utils.MainHelper;
import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class TradeApi {

    /**
     * Tag passed to every LogUtil.d call in this class. It is public and not final, so other code
     * can reassign it.
     */
    public static String logTag = "robin";
    /**
     * Counter last read and advanced by updateSequenceId; it stays -1 until that method first runs
     * in this process.
     */
    private static int sequenceId = -1;
    /**
     * Wall-clock milliseconds of the last updateSequenceId call as a decimal string; empty until
     * then.
     */
    private static String sequenceTimestamp = "";

    /**
     * Sends two fields, str then apiVersion, to trade_url plus versionAdapt. The logged url is
     * assembled separately from the posted one, so both expressions must change together.
     */
    public static void sendRequest(Listener<String> mListener, ErrorListener mErrorListener, String str, String
            apiVersion) {
        List<String> list = new ArrayList<>();
        list.add(str);
        list.add(apiVersion);
        String param = TradeHelper.joinEncoded(list);

        LogUtil.d(logTag, "url = " + AuxiliaryUtil.getString(R.string.trade_url) + AuxiliaryUtil.getString(R.string.versionAdapt));
        RequestCommand.send4StringCommon(mListener, mErrorListener, AuxiliaryUtil.getString(R.string.trade_url) +
                AuxiliaryUtil.getString(R.string.versionAdapt), param);
    }

    /**
     * The login group, from sendLogin through sendForgetPassword, skips joinEncoded and posts
     * userId unchanged as the whole body. These methods differ only in the path resource they
     * append.
     */
    public static void sendLogin(Listener<String> mListener, ErrorListener mErrorListener, String userId) {

        RequestCommand.send4StringCommon(mListener, mErrorListener, AuxiliaryUtil.getString(R.string.trade_url) +
                AuxiliaryUtil.getString(R.string.login_url), userId);
    }

    /**
     * Same body handling as sendLogin, aimed at second_login_url.
     */
    public static void sendSecondLogin(Listener<String> mListener, ErrorListener mErrorListener, String userId) {
        RequestCommand.send4StringCommon(mListener, mErrorListener, AuxiliaryUtil.getString(R.string.trade_url) +
                        AuxiliaryUtil.getString(R.string.second_login_url), userId);
    }

    /**
     * Same body handling as sendLogin, aimed at resendOTP_url.
     */
    public static void sendResendOtp(Listener<String> mListener, ErrorListener mErrorListener, String userId) {

        RequestCommand.send4StringCommon(mListener, mErrorListener, AuxiliaryUtil.getString(R.string.trade_url) +
                AuxiliaryUtil.getString(R.string.resendOTP_url), userId);
    }

    /**
     * Same body handling as sendLogin, aimed at bindDevice_url.
     */
    public static void sendBindDevice(Listener<String> mListener, ErrorListener mErrorListener, String userId) {
        RequestCommand.send4StringCommon(mListener, mErrorListener, AuxiliaryUtil.getString(R.string.trade_url) +
                AuxiliaryUtil.getString(R.string.bindDevice_url), userId);
    }

    /**
     * Same body handling as sendLogin, aimed at check_bindDevice_url.
     */
    public static void sendCheckBindDevice(Listener<String> mListener, ErrorListener mErrorListener, String userId) {
        RequestCommand.send4StringCommon(mListener, mErrorListener, AuxiliaryUtil.getString(R.string.trade_url) +
                AuxiliaryUtil.getString(R.string.check_bindDevice_url), userId);
    }

    /**
     * Same body handling as sendLogin, aimed at forget_password_url.
     */
    public static void sendForgetPassword(Listener<String> mListener, ErrorListener mErrorListener, String userId) {
        RequestCommand.send4StringCommon(mListener, mErrorListener, AuxiliaryUtil.getString(R.string.trade_url) +
                AuxiliaryUtil.getString(R.string.forget_password_url), userId);
    }

    /**
     * Joins sessionId and timeout as its decimal text (300 becomes "300"), then posts through
     * sendRaw, which is send4StringCommon with the url already built. The raw Listener type lets a
     * listener of any type parameter be passed.
     */
    public static void sendRenewSession(String sessionId, int timeout, Listener mListener, ErrorListener mErrorListener) {
        List<String> list = new ArrayList<>();
        list.add(sessionId);
        list.add(String.valueOf(timeout));
        String param = TradeHelper.joinEncoded(list);
        String url = AuxiliaryUtil.getString(R.string.renew_session_url);
        sendRaw(mListener, mErrorListener, AuxiliaryUtil.getString(R.string.trade_url) + url, param);
    }

    /**
     * Uses the same renew_session_url as sendRenewSession but sends one field, userId, and no
     * timeout. Replies go to SessionCheckListener and error responses to SessionErrorListener, so
     * the message dialog may appear without the caller doing anything.
     */
    public static void renewSession(String userId) {
        List<String> list = new ArrayList<>();
        list.add(userId);
        String param = TradeHelper.joinEncoded(list);
        String url = AuxiliaryUtil.getString(R.string.renew_session_url);
        Listener<String> mListener = new SessionCheckListener();
        ErrorListener mErrorListener = new SessionErrorListener();
        RequestCommand.send4StringCommon(mListener, mErrorListener, AuxiliaryUtil.getString(R.string.trade_url) + url,
                param);
    }

    /**
     * Joins sessionId then str. The error listener passed is null, and LanguageChangeListener
     * discards the reply, so nothing is returned to the caller.
     */
    public static void changeLanguage(String sessionId, String str) {
        List<String> list = new ArrayList<>();
        list.add(sessionId);
        list.add(str);
        String param = TradeHelper.joinEncoded(list);
        String url = AuxiliaryUtil.getString(R.string.switch_language_url).toString();
        Listener<String> mListener = new LanguageChangeListener();
        LogUtil.d(TradeApi.logTag, "changeLanguage:" + AuxiliaryUtil.getString(R.string.trade_url) + url);
        RequestCommand.send4StringCommon(mListener, null, AuxiliaryUtil.getString(R.string.trade_url) + url, param);
    }

    /**
     * Sends userId alone. As with changeLanguage, the error listener is null and
     * LogoutResponseListener drops the reply.
     */
    public static void logout(String userId) {
        List<String> list = new ArrayList<>();
        list.add(userId);
        String param = TradeHelper.joinEncoded(list);
        String url = AuxiliaryUtil.getString(R.string.logout_url).toString();
        Listener<String> mListener = new LogoutResponseListener();
        RequestCommand.send4StringCommon(mListener, null, AuxiliaryUtil.getString(R.string.trade_url) + url, param);
    }

    public static void sendChangePassword(Listener<String> mListener, ErrorListener mErrorListener, String oldPwd,
                                          String newPwd, String language) {
        // Field order is oldPwd, newPwd, language.
        List<String> list = new ArrayList<>();
        list.add(oldPwd);
        list.add(newPwd);
        list.add(language);
        String param = TradeHelper.joinEncoded(list);
        String url = AuxiliaryUtil.getString(R.string.change_password).toString();
        // the parameters hold passwords, so only the url is logged
        LogUtil.d(TradeApi.logTag, "sendChangePwd:" + AuxiliaryUtil.getString(R.string.trade_url) + url);
        RequestCommand.send4StringCommon(mListener, mErrorListener, AuxiliaryUtil.getString(R.string.trade_url) + url, param);
    }

    /**
     * This is the only sender here that runs the joined body (sessionId, clientCode, regToken,
     * deviceId) through TripleDesHelper.encrypt3Des before posting.
     */
    public static void sendBindTouchId(Listener<String> mListener, ErrorListener mErrorListener, String sessionId,
                                       String clientCode, String regToken, String deviceId) {
        List<String> list = new ArrayList<>();
        list.add(sessionId);
        list.add(clientCode);
        list.add(regToken);
        list.add(deviceId);
        String param = TradeHelper.joinEncoded(list);
        try {
            param = TripleDesHelper.encrypt3Des(param);
        } catch (Exception e) {
            e.printStackTrace();
        }
        String url = AuxiliaryUtil.getString(R.string.bind_touchid_url).toString();
        LogUtil.d(TradeApi.logTag, "sendTouchId:" + AuxiliaryUtil.getString(R.string.trade_url) + url);
        RequestCommand.send4StringCommon(mListener, mErrorListener, AuxiliaryUtil.getString(R.string.trade_url) + url,
                param);
    }

    /**
     * Advances a counter persisted in the sequenceID preferences file and stamps the current time.
     * The stored value 41 becomes 42, 99999 or anything above wraps to 0, and a missing key is
     * read as 0 and becomes 1. Values written here therefore stay in 0..99999.
     */
    public static void updateSequenceId() {
        SharedPreferences prefs = AuxiliaryUtil.getGlobalContext().getSharedPreferences("sequenceID", Context
                .MODE_PRIVATE);
        sequenceId = prefs.getInt("sequenceID", 0);
        if (sequenceId >= 99999) {
            sequenceId = 0;
        } else {
            sequenceId++;
        }
        // commit() writes synchronously on the calling thread, so the new value is saved before
        // this method returns.
        prefs.edit().putInt("sequenceID", sequenceId).commit();
        sequenceTimestamp = String.valueOf(System.currentTimeMillis());
    }

    public static void sendNewOrder(Listener<String> mListener, ErrorListener mErrorListener, String sessionId,
                                    String localOrderId, String exchangeCode, String stock, String orderType, String
            priceCondition, double price, int quantity, String remarks, String isUsOcOrder, String accountCode, String
            accountType,
                                    String deviceId, String language) {
        // Builds fourteen fields in this order. price goes through String.valueOf(double), so 12.5
        // becomes "12.5" and 10 becomes "10.0", while 0.0001 becomes "1.0E-4". quantity is plain
        // decimal.
        List<String> list = new ArrayList<>();
        list.add(sessionId);
        list.add(localOrderId);
        list.add(exchangeCode);
        list.add(stock);
        list.add(orderType);
        list.add(priceCondition);
        list.add(String.valueOf(price));
        list.add(String.valueOf(quantity));
        list.add(remarks);
        list.add(isUsOcOrder);
        list.add(accountCode);
        list.add(accountType);
        list.add(deviceId);
        list.add(language);
        String param = TradeHelper.joinEncoded(list);
        String url = AuxiliaryUtil.getString(R.string.new_order_url);
        LogUtil.d(TradeApi.logTag, "NewOrder:" + AuxiliaryUtil.getString(R.string.trade_url) + url);
        RequestCommand.send4StringCommon(mListener, mErrorListener, AuxiliaryUtil.getString(R.string.trade_url) + url,
                param);
    }

    public static void sendModifyOrder(Listener<String> mListener, ErrorListener mErrorListener, String sessionId,
                                       String stock, String orderNumber, double price, int quantity, String
                                               isUSOCOrder) {
        // Six fields: the order is named by stock and orderNumber, and price and quantity are
        // formatted as in sendNewOrder.
        List<String> list = new ArrayList<>();
        list.add(sessionId);
        list.add(stock);
        list.add(orderNumber);
        list.add(String.valueOf(price));
        list.add(String.valueOf(quantity));
        list.add(isUSOCOrder);
        String param = TradeHelper.joinEncoded(list);
        String url = AuxiliaryUtil.getString(R.string.modify_order_url);
        LogUtil.d(TradeApi.logTag, "ModifyOrder:" + AuxiliaryUtil.getString(R.string.trade_url) + url);
        RequestCommand.send4StringCommon(mListener, mErrorListener, AuxiliaryUtil.getString(R.string.trade_url) + url,
                param);
    }

    public static void sendCancelOrder(Listener<String> mListener, ErrorListener mErrorListener, String
            sessionId, String stock, String orderNumber, String isUSOCOrder) {
        // Four fields; the order is named by stock and orderNumber, and no price or quantity is
        // sent.
        List<String> list = new ArrayList<>();
        list.add(sessionId);
        list.add(stock);
        list.add(orderNumber);
        list.add(isUSOCOrder);
        String param = TradeHelper.joinEncoded(list);
        String url = AuxiliaryUtil.getString(R.string.cancel_order_url);
        LogUtil.d(TradeApi.logTag, "CancelOrder:" + AuxiliaryUtil.getString(R.string.trade_url) + url);
        RequestCommand.send4StringCommon(mListener, mErrorListener, AuxiliaryUtil.getString(R.string.trade_url) +
                url, param);
    }

    public static void sendOrderBook(Listener<String> mListener, ErrorListener mErrorListener, String sessionId,
                                     String marketCode, String isUSords, String filterStartTime, String filterEndTime,
                                     String language) {
        // Six fields. The start and end filter times are sent exactly as given, so their format is
        // whatever the caller passes.
        List<String> list = new ArrayList<>();
        list.add(sessionId);
        list.add(marketCode);
        list.add(isUSords);
        list.add(filterStartTime);
        list.add(filterEndTime);
        list.add(language);
        String param = TradeHelper.joinEncoded(list);
        String url = AuxiliaryUtil.getString(R.string.orderbook_url);
        LogUtil.d(TradeApi.logTag, "OrderBook:" + AuxiliaryUtil.getString(R.string.trade_url) + url);
        RequestCommand.send4StringCommon(mListener, mErrorListener, AuxiliaryUtil.getString(R.string.trade_url) +
                url, param);
    }

    public static void sendTradeHistory(Listener<String> mListener, ErrorListener mErrorListener, String sessionId,
                                        String exchangeCode, String stock, String action, String quantity, String
            price, String purpose) {
        // Seven fields. quantity and price arrive here as strings, so no number formatting is
        // applied, unlike the order senders.
        List<String> list = new ArrayList<>();
        list.add(sessionId);
        list.add(exchangeCode);
        list.add(stock);
        list.add(action);
        list.add(quantity);
        list.add(price);
        list.add(purpose);
        String param = TradeHelper.joinEncoded(list);
        String url = AuxiliaryUtil.getString(R.string.trdhist_url);
        LogUtil.d(TradeApi.logTag, "TradeHist:" + AuxiliaryUtil.getString(R.string.trade_url) + url);
        RequestCommand.send4StringCommon(mListener, mErrorListener, AuxiliaryUtil.getString(R.string.trade_url) +
                url, param);
    }

    public static void sendPortfolioHolding(Listener<String> mListener, ErrorListener mErrorListener, String
            sessionId, String accountId, String market, String language) {
        // Four fields: sessionId, accountId, market, language. fetchPortfolioHolding builds its
        // call on this method.
        List<String> list = new ArrayList<>();
        list.add(sessionId);
        list.add(accountId);
        list.add(market);
        list.add(language);
        String param = TradeHelper.joinEncoded(list);
        String url = AuxiliaryUtil.getString(R.string.clientportfolio_url);
        LogUtil.d(TradeApi.logTag, "PortfolioHolding:" + AuxiliaryUtil.getString(R.string.trade_url) + url);
        RequestCommand.send4StringCommon(mListener, mErrorListener, AuxiliaryUtil.getString(R.string.trade_url) +
                url, param);
    }

    public static void sendAccountInfo(Listener<String> mListener, ErrorListener mErrorListener, String sessionId,
                                       String accountId) {
        // Two fields, sessionId then accountId.
        List<String> list = new ArrayList<>();
        list.add(sessionId);
        list.add(accountId);
        String param = TradeHelper.joinEncoded(list);
        String url = AuxiliaryUtil.getString(R.string.acct_info_url);
        LogUtil.d(TradeApi.logTag, "AccountInfo:" + AuxiliaryUtil.getString(R.string.trade_url) + url);
        RequestCommand.send4StringCommon(mListener, mErrorListener, AuxiliaryUtil.getString(R.string.trade_url) +
                url, param);
    }

    public static void sendOrderDetails(Listener<String> mListener, ErrorListener mErrorListener, String
            sessionId, String clientOrderId, String exchangeOrderId) {
        // Three fields; the order is identified by both the client and the exchange order ids.
        List<String> list = new ArrayList<>();
        list.add(sessionId);
        list.add(clientOrderId);
        list.add(exchangeOrderId);
        String param = TradeHelper.joinEncoded(list);
        String url = AuxiliaryUtil.getString(R.string.orderDetails_url);
        LogUtil.d(TradeApi.logTag, "OrderDetails:" + AuxiliaryUtil.getString(R.string.trade_url) + url);
        RequestCommand.send4StringCommon(mListener, mErrorListener, AuxiliaryUtil.getString(R.string.trade_url) +
                url, param);
    }


    // begin of ipo
    public static void sendIpoEnquiry(Listener<String> mListener, ErrorListener mErrorListener, String userId,
                                      String accountNum, String lang) {
        // The IPO senders share the same join-and-post pattern as the senders above; only the
        // field lists and path resources differ. This one sends userId, accountNum and lang.
        List<String> list = new ArrayList<>();
        list.add(userId);
        list.add(accountNum);
        list.add(lang);
        String param = TradeHelper.joinEncoded(list);
        String url = AuxiliaryUtil.getString(R.string.ipo_enquiry_url);
        LogUtil.d(logTag, "sendIPOEnquiry:" + AuxiliaryUtil.getString(R.string.trade_url) + url);
        RequestCommand.send4StringCommon(mListener, mErrorListener, AuxiliaryUtil.getString(R.string.trade_url) +
                url, param);
    }

    public static void sendIpoApplications(Listener<String> mListener, ErrorListener mErrorListener, String userId,
                                           String accountNum) {
        // Two fields, userId then accountNum.
        List<String> list = new ArrayList<>();
        list.add(userId);
        list.add(accountNum);
        String param = TradeHelper.joinEncoded(list);
        String url = AuxiliaryUtil.getString(R.string.ipo_applications_url);
        LogUtil.d(logTag, "sendIPOApplications:" + AuxiliaryUtil.getString(R.string.trade_url) + url);
        RequestCommand.send4StringCommon(mListener, mErrorListener, AuxiliaryUtil.getString(R.string.trade_url) +
                url, param);
    }

    public static void sendUnsubscribeIpo(Listener<String> mListener, ErrorListener mErrorListener, String userId,
                                          String accountNum, String applicationNum) {
        // Three fields: userId, accountNum and the applicationNum to withdraw.
        List<String> list = new ArrayList<>();
        list.add(userId);
        list.add(accountNum);
        list.add(applicationNum);
        String param = TradeHelper.joinEncoded(list);
        String url = AuxiliaryUtil.getString(R.string.ipo_application_unsubscribe_url);
        LogUtil.d(logTag, "    public static void sendUnsubscribeIPO(\n" + ":" + AuxiliaryUtil.getString(R.string
                .trade_url) + url);
        RequestCommand.send4StringCommon(mListener, mErrorListener, AuxiliaryUtil.getString(R.string.trade_url) +
                url, param);
    }

    public static void sendSubscribeIpo(Listener<String> mListener, ErrorListener mErrorListener, String userId,
                                        String ipcid, String margin, String lot, String amt, String
                                                vtrstTrsfAcctNum, String payMode, String pin, String optiom,
                                        String acctLang) {
        // Ten fields in this order, including pin. margin, lot and amt are passed as strings
        // without formatting.
        List<String> list = new ArrayList<>();
        list.add(userId);
        list.add(ipcid);
        list.add(margin);
        list.add(lot);
        list.add(amt);
        list.add(vtrstTrsfAcctNum);
        list.add(payMode);
        list.add(pin);
        list.add(optiom);
        list.add(acctLang);
        String param = TradeHelper.joinEncoded(list);
        String url = AuxiliaryUtil.getString(R.string.ipo_subscrible_url);
        LogUtil.d(logTag, "sendSubscribeIPO:" + AuxiliaryUtil.getString(R.string.trade_url) + url);
        RequestCommand.send4StringCommon(mListener, mErrorListener, AuxiliaryUtil.getString(R.string.trade_url) +
                url, param);
    }

    public static void sendIpoDetails(Listener<String> mListener, ErrorListener mErrorListener, String userId,
                                      String ipcid, String lang, String procName) {
        // Four fields: userId, ipcid, lang, procName.
        List<String> list = new ArrayList<>();
        list.add(userId);
        list.add(ipcid);
        list.add(lang);
        list.add(procName);
        String param = TradeHelper.joinEncoded(list);
        String url = AuxiliaryUtil.getString(R.string.ipo_detail_url);
        LogUtil.d(logTag, "sendIPODetails:" + AuxiliaryUtil.getString(R.string.trade_url) + url);
        RequestCommand.send4StringCommon(mListener, mErrorListener, AuxiliaryUtil.getString(R.string.trade_url) +
                url, param);
    }

    public static void sendIpoChargeDetails(Listener<String> mListener, ErrorListener mErrorListener, String
            userId,
                                            String ipcid, String margin, String lot, String amt, String lang) {
        // Sends the first five fields of sendSubscribeIpo in the same order, followed by lang.
        List<String> list = new ArrayList<>();
        list.add(userId);
        list.add(ipcid);
        list.add(margin);
        list.add(lot);
        list.add(amt);
        list.add(lang);
        String param = TradeHelper.joinEncoded(list);
        String url = AuxiliaryUtil.getString(R.string.ipo_charge_detail_url);
        LogUtil.d(logTag, "sendIPOChargesDetails:" + AuxiliaryUtil.getString(R.string.trade_url) + url);
        RequestCommand.send4StringCommon(mListener, mErrorListener, AuxiliaryUtil.getString(R.string.trade_url) +
                url, param);
    }

    // end of ipo


    public static void fetchPortfolioHolding(Handler mHandler, String accountId, String market) {
        // Wraps the handler in a PortfolioHoldingListener so the first holding comes back as a
        // REFRESH_ONHAND message. No error listener is given. The session id is read from
        // TradeLoginHelper.userInfo at call time.
        Listener<String> mListener = new PortfolioHoldingListener(mHandler);
        ErrorListener mErrorListener = null;
        sendPortfolioHolding(mListener, mErrorListener, TradeLoginHelper.userInfo.get("sessionId"), MainHelper
                .getAccountId(), accountId, "HK");
    }

    /**
     * Posts a prebuilt body to a full url, with no joining or logging.
     */
    public static void sendRaw(Listener<String> mListener, ErrorListener mErrorListener, String url, String
            param) {
        RequestCommand.send4StringCommon(mListener, mErrorListener, url, param);
    }
    /**
     * Same as sendRaw but goes through RequestCommand.send4StringData.
     */
    public static void sendRawData(Listener<String> mListener, ErrorListener mErrorListener, String url, String
            param) {
        RequestCommand.send4StringData(mListener, mErrorListener, url, param);
    }

    /**
     * Delegates to RequestCommand.getNameData; the listener receives a list of strings.
     */
    public static void fetchNameData(Listener<List<String>> mListener, String str) {
        RequestCommand.getNameData(mListener, str);
    }


    /**
     * Delegates to RequestCommand.retrieveName.
     */
    public static String retrieveName(List<String> list) {
        return RequestCommand.retrieveName(list);
    }

    /**
     * Picks the text to show for a failed reply, falling back to defaultMessage. RTN00100 and
     * RTN00102 map to the user-info error string. Any other code listed in ErrorMessageMap uses
     * its localized text. Otherwise a non-empty errorMessage is used, URL-decoded only when an
     * errorCode was present. With neither value set, defaultMessage is returned unchanged.
     */
    public static String resolveErrorMessage(HashMap<String, String> errorMap, String defaultMessage) {
        String errorCode = errorMap.get("errorCode");
        String errorMessage = errorMap.get("errorMessage");
        // A null errorMap throws here, since get is called before any check.
        if (!TextUtils.isEmpty(errorCode)) {
            if (errorCode.equals("RTN00100") || errorCode.equals("RTN00102")) {
                defaultMessage = AuxiliaryUtil.getString(R.string.com_talrotia_user_info_error);
            } else {
                if (ErrorMessageMap.errorMessages.containsKey(errorCode)) {
                    defaultMessage = ErrorMessageMap.getErrorMessage(errorCode, AuxiliaryUtil.getGlobalResources());
                } else {
                    if (!TextUtils.isEmpty(errorMessage)) {
                        // Server text is decoded through TradeHelper.decodeUrlText only on this
                        // branch.
                        defaultMessage = TradeHelper.decodeUrlText(errorMessage);
                    }
                }
            }
        } else {
            if (!TextUtils.isEmpty(errorMessage)) {
                // With no error code, the server message is returned as sent, without decoding.
                defaultMessage = errorMessage;
            }
        }

        return defaultMessage;
    }
}
