/*
 * Shows a small rotating bar of index quotes for the quote codes held in the constants below, and
 * optionally two futures rows whose codes are built at run time. sendRequest subscribes the codes
 * and field lists. handleQuoteStruct filters each incoming QuoteStruct against codes and formats
 * its fields into upMap as strings. handleUI writes those strings into the text views. A Timer
 * advances the shared static CommonUtils.i_logout counter and posts it to mHandler as the message
 * what. _refreshUI passes msg.what to handleLayout, which picks the group of rows to show. A
 * play/pause icon toggles the shared CommonUtils.isPause flag, which also decides whether onResume
 * and setUserVisibleHint restart the timer.
 */
package com.talrotia.library.external;

import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.talrotia.library.android.mq.ModuleManager;
import com.talrotia.library.android.mq.R;
import com.talrotia.library.android.request.RequestCommand;
import com.talrotia.library.android.util.AuthenticationUtils;
import com.talrotia.library.android.util.CommonUtils;
import com.talrotia.library.android.util.ConfigurationUtils;
import com.talrotia.library.android.util.StringUtil;
import com.talrotia.library.components.TransTextView;
import com.talrotia.library.external.utils.SettingHelper;
import com.talrotia.library.mq.basefragments.CommonTimerRunRefreshSsFrag;
import com.talrotia.library.mq.future.FutureSsMainFM;
import com.talrotia.library.mq.future.FutureUtil;
import com.talrotia.library.mq.market.MarketMainFM;
import com.talrotia.library.storage.struct.QuoteStruct;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

public class IndexBarSsFM extends CommonTimerRunRefreshSsFrag {
    /**
     * Non-null only while the rotation is running; stopTimer cancels it and sets it back to null,
     * so a null check is enough to know whether a timer is live.
     */
    Timer timer;
    TransTextView index_hsi_title, nominal, change, index_aoi_title, turnover,
            index_cei_title, index_cei_nominal, index_cei_change, index_qizhi_title, index_qizhi_nominal, index_qizhi_change,
            index_hqi_title, index_hqi_nominal, index_hqi_change, index_shci_title, sh_nominal, sh_change, index_sh_aoi_title, sh_turnover;
    ImageView index_imageview;
    Drawable btn_pause, btn_play;
    LinearLayout hsi_linearlayout, aoi_linearlayout, cei_linearlayout, qizhi_linearlayout, hqi_linearlayout, shci_linearlayout,
            sh_aoi_linearlayout;
    /**
     * Base titles read from string resources in initView; handleUI appends "*" to both when
     * marketStatus is 1.
     */
    String index_hqi, index_qizhi;
    /**
     * Empty until a market-status update arrives while FutureUtil's map is non-empty;
     * handleQuoteStruct then builds each code as a prefix plus a contract string, and handleUI
     * matches incoming quote codes against it.
     */
    private String futureHsiCode = "";
    private String futureHhiCode = "";
    /**
     * First element of the future map's "HSI" and "HHI" lists; if a key is missing, the previous
     * value is kept and reused in the rebuilt code.
     */
    private String hsiStr = "";
    private String hhiStr = "";

    private final String hsiCode = "HSIS.HSI";
    private final String aoiCode = "HSIS.AOI";
    private final String ceiCode = "HSIS.CEI";
    /**
     * Quote code for market status, requested with field "292" only.
     */
    private final String mktStatus = "HSI";
    private final String shciCode = "GLOBAL.SHCI";
    private final String shciAoiCode = "CSI.000001";

    /**
     * Field lists filled once by initParams: "34" and "40" are the nominal and change fields, "37"
     * is turnover for the AOI codes, and "292" is the status field.
     */
    private List<String> fieldIDs = new ArrayList<String>();
    private List<String> fieldIDs_aoi = new ArrayList<String>();
    private List<String> fieldIDs_status = new ArrayList<String>();

    private View view;
    /**
     * Parsed from field "292", with 0 used when parsing fails; the value 1 selects the
     * "HS1."/"HH1." prefixes and the starred titles, and any other value selects "HSI."/"HHI.".
     */
    private int marketStatus;
    /**
     * Layout numbers are the message what values that handleLayout switches on; the timer cycles
     * 1..3, or 1..4 when showFuture is true, so HSC_LAYOUT is reached by rotation only with
     * futures.
     */
    private final static int HSI_LAYOUT = 1;
    private final static int SH_LAYOUT = 2;
    private final static int CEI_LAYOUT = 3;
    private final static int HSC_LAYOUT = 4;
    boolean showFuture = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        view = inflater.inflate(R.layout.com_talrotia_indexbar_main, container, false);
        // showFuture is computed before initView because handleLayout, called inside initView,
        // already reads it.
        showFuture = CommonUtils.isMQ() || (ConfigurationUtils.isHkQuoteTypeSs() && AuthenticationUtils.isFutureSsRight());
        initView();
        return view;
    }

    private void initView() {
        index_hsi_title = (TransTextView) view.findViewById(R.id.index_hsi_title);
        nominal = (TransTextView) view.findViewById(R.id.nominal);
        change = (TransTextView) view.findViewById(R.id.change);
        index_aoi_title = (TransTextView) view.findViewById(R.id.index_aoi_title);
        turnover = (TransTextView) view.findViewById(R.id.turnover);
        index_cei_title = (TransTextView) view.findViewById(R.id.index_cei_title);
        index_cei_nominal = (TransTextView) view.findViewById(R.id.index_cei_nominal);
        index_cei_change = (TransTextView) view.findViewById(R.id.index_cei_change);
        index_qizhi_title = (TransTextView) view.findViewById(R.id.index_qizhi_title);
        index_qizhi_nominal = (TransTextView) view.findViewById(R.id.index_qizhi_nominal);
        index_qizhi_change = (TransTextView) view.findViewById(R.id.index_qizhi_change);
        index_hqi_title = (TransTextView) view.findViewById(R.id.index_hqi_title);
        index_hqi_nominal = (TransTextView) view.findViewById(R.id.index_hqi_nominal);
        index_hqi_change = (TransTextView) view.findViewById(R.id.index_hqi_change);
        index_imageview = (ImageView) view.findViewById(R.id.index_imageview);
        CommonUtils.reSizeView(index_imageview, 0, 20);

        index_hqi = CommonUtils.globalContext.getResources().getString(R.string.com_talrotia_index_hqi);
        index_qizhi = CommonUtils.globalContext.getResources().getString(R.string.com_talrotia_index_qizhi);

        hsi_linearlayout = (LinearLayout) view.findViewById(R.id.hsi_linearlayout);
        aoi_linearlayout = (LinearLayout) view.findViewById(R.id.aoi_linearlayout);
        cei_linearlayout = (LinearLayout) view.findViewById(R.id.cei_linearlayout);
        qizhi_linearlayout = (LinearLayout) view.findViewById(R.id.qizhi_linearlayout);
        hqi_linearlayout = (LinearLayout) view.findViewById(R.id.hqi_linearlayout);
        shci_linearlayout = (LinearLayout) view.findViewById(R.id.shci_linearlayout);
        sh_aoi_linearlayout = (LinearLayout) view.findViewById(R.id.sh_aoi_linearlayout);
        index_shci_title = (TransTextView) view.findViewById(R.id.index_shci_title);
        sh_nominal = (TransTextView) view.findViewById(R.id.sh_nominal);
        sh_change = (TransTextView) view.findViewById(R.id.sh_change);
        index_sh_aoi_title = (TransTextView) view.findViewById(R.id.index_sh_aoi_title);
        sh_turnover = (TransTextView) view.findViewById(R.id.sh_turnover);

        // Shows the layout for the current value of the static counter right away, so a recreated
        // bar resumes where the rotation was. A value outside 1..4 (for example the initial 0)
        // matches no case and leaves the inflated visibilities unchanged.
        handleLayout(CommonUtils.i_logout);
        // Reads the two theme attributes in this order, so index 0 is pause and index 1 is play;
        // the TypedArray is recycled once both drawables are taken.
        TypedArray a = CommonUtils.curActivity.obtainStyledAttributes(new int[]{R.attr.com_talrotia_indexbar_btn_pause
                , R.attr.com_talrotia_indexbar_btn_play});
        btn_pause = a.getDrawable(0);
        btn_play = a.getDrawable(1);
        a.recycle();
        // While paused the icon offers play, and while running it offers pause; the click handler
        // below keeps this pairing whenever the flag flips.
        index_imageview.setImageDrawable(CommonUtils.isPause ? btn_play : btn_pause);
        index_imageview.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // The flag is static and shared, so the new state also governs later onResume and
                // setUserVisibleHint calls, not only this click.
                CommonUtils.isPause = !CommonUtils.isPause;
                if (CommonUtils.isPause) {
                    index_imageview.setImageDrawable(btn_play);
                    stopTimer();
                } else {
                    index_imageview.setImageDrawable(btn_pause);
                    startTimer();
                }
            }
        });
        setOnClick();
        // Posts the current layout number through the handler as well, so the layout also goes
        // through _refreshUI and not only through the direct handleLayout call above.
        mHandler.sendEmptyMessage(CommonUtils.i_logout);
    }

    private void setOnClick() {
        // Shared by the HSI, CEI and AOI rows. If the market fragment is already current, it
        // switches in place to menu 0 and sub-menu 0; otherwise it asks ModuleManager to change to
        // main menu 80, child 0.
        OnClickListener onClickListener = new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (CommonUtils.currentMainFragment instanceof MarketMainFM) {
                    CommonUtils.currentMainFragment.changeMenu(0);
                    ((MarketMainFM) CommonUtils.currentMainFragment).changeSubMenu(0);
                } else {
                    ModuleManager.changeMainMenuByChild(80, 0);
                }
            }
        };
        hsi_linearlayout.setOnClickListener(onClickListener);
        cei_linearlayout.setOnClickListener(onClickListener);
        aoi_linearlayout.setOnClickListener(onClickListener);
        // The futures row opens menu 0 of the futures fragment when that fragment is current;
        // otherwise it switches to main menu 60, child 0.
        qizhi_linearlayout.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (CommonUtils.currentMainFragment instanceof FutureSsMainFM) {
                    CommonUtils.currentMainFragment.changeMenu(0);
                } else {
                    ModuleManager.changeMainMenuByChild(60, 0);
                }
            }
        });
        hqi_linearlayout.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Sets the static IndexBarBmpFM flag before navigating, unlike the futures row
                // above, which navigates to the same place without setting it.
                IndexBarBmpFM.isClickFromIndexBar = true;
                if (CommonUtils.currentMainFragment instanceof FutureSsMainFM) {
                    CommonUtils.currentMainFragment.changeMenu(0);
                } else {
                    ModuleManager.changeMainMenuByChild(60, 0);
                }
            }
        });
        shci_linearlayout.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                IndexBarBmpFM.isClickFromIndexBar = true;
                if (CommonUtils.currentMainFragment instanceof MarketMainFM) {
                    CommonUtils.currentMainFragment.changeMenu(0);
                    ((MarketMainFM) CommonUtils.currentMainFragment).changeSubMenu(1);
                } else {
                    // Stores 1 in CommonUtils.mJumpPosition, the same sub-menu index the in-place
                    // branch passes to changeSubMenu, before switching to main menu 80.
                    CommonUtils.mJumpPosition = 1;
                    ModuleManager.changeMainMenuByChild(80, 0);
                }
            }
        });
    }

    private void initParams() {
        // onResume calls this on every resume; the guard stops the field ids from being appended
        // again each time. Only fieldIDs is checked because all three lists are filled together.
        if (!fieldIDs.isEmpty()) return;
        fieldIDs.add("34");
        fieldIDs.add("40");//chg
        fieldIDs_aoi.add("37");
        fieldIDs_status.add("292");
    }

    final void startTimer() {
        // Cancels any running timer first, so repeated starts (resume, visibility change, unpause)
        // never leave two timers advancing the counter.
        stopTimer();
        timer = new Timer();
        // The first tick comes after 1000 ms and then every 2000 ms. The task runs on the Timer
        // thread, so it only posts a message to mHandler instead of touching views.
        timer.scheduleAtFixedRate(new TimerTask() {

            @Override
            public void run() {
                CommonUtils.i_logout++;
                // Wraps the counter. For example, with showFuture false a counter of 3 becomes 4,
                // which exceeds 3, so it resets to 1; with showFuture true the sequence is 1, 2,
                // 3, 4, 1.
                int maxLayout = showFuture ? 4 : 3;
                if (CommonUtils.i_logout > maxLayout) CommonUtils.i_logout = 1;
                mHandler.sendEmptyMessage(CommonUtils.i_logout);
            }
        }, 1000, 2000);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Becoming visible restarts the rotation only when it is not paused; becoming hidden
        // always stops it.
        if (isVisibleToUser) {
            if (!CommonUtils.isPause) startTimer();
        } else {
            stopTimer();
        }
    }

    final void stopTimer() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    @Override
    public void handleUI(HashMap<String, Object> upMap) {
        // upMap maps each quote code to its preformatted field strings. A code can match several
        // of the checks below, and an empty value is skipped, so a row keeps its last shown text
        // instead of being blanked.
        if (upMap.size() > 0) {
            @SuppressWarnings({ "unchecked" })
            Set<String> quoteKey = upMap.keySet();
            for (String quotecode : quoteKey) {
                HashMap<String, String> quoteDataMap = (HashMap<String, String>) upMap.get(quotecode);
                if (quoteDataMap == null) continue;
                if (quotecode.equals(hsiCode))
                    setNominalandChg(quoteDataMap, nominal, change);
                if (quotecode.equals(aoiCode) && !TextUtils.isEmpty(quoteDataMap.get("37")))
                    turnover.setText(quoteDataMap.get("37"));
                if (quotecode.equals(shciAoiCode) && !TextUtils.isEmpty(quoteDataMap.get("37")))
                    sh_turnover.setText(quoteDataMap.get("37"));
                if (quotecode.equals(shciCode))
                    setNominalandChg(quoteDataMap, sh_nominal, sh_change);
                if (quotecode.equals(ceiCode))
                    setNominalandChg(quoteDataMap, index_cei_nominal, index_cei_change);
                if (quotecode.equals(futureHhiCode))
                    setNominalandChg(quoteDataMap, index_hqi_nominal, index_hqi_change);
                if (quotecode.equals(futureHsiCode))
                    setNominalandChg(quoteDataMap, index_qizhi_nominal, index_qizhi_change);
                // Only a non-empty "292" value updates the titles. The decision uses the
                // marketStatus field, which handleQuoteStruct set to the same value it stored in
                // the map.
                if (quotecode.equals(mktStatus) && !TextUtils.isEmpty(quoteDataMap.get("292"))) {
                    if (marketStatus == 1) {
                        index_hqi_title.setText(index_hqi + "*");
                        index_qizhi_title.setText(index_qizhi + "*");
                    } else {
                        index_hqi_title.setText(index_hqi);
                        index_qizhi_title.setText(index_qizhi);
                    }
                }
            }
        }
    }

    /**
     * Field "34" goes to the nominal view and "40" to the change view. The colour is element 0 of
     * the array returned for the change string, with white passed as the fallback resource, and it
     * is applied to both views. When "40" is empty, neither text colour changes.
     */
    private void setNominalandChg(HashMap<String, String> quoteDataMap, TransTextView tvNominal, TransTextView tvChg) {
        if (!TextUtils.isEmpty(quoteDataMap.get("34")))
            tvNominal.setText(quoteDataMap.get("34"));
        if (!TextUtils.isEmpty(quoteDataMap.get("40"))) {
            tvChg.setText(quoteDataMap.get("40"));
            Object[] chgColor = CommonUtils.getCurrentColorArrowInt(CommonUtils.globalContext, quoteDataMap.get("40"), R.color.com_talrotia_white);
            tvNominal.setTextColor((Integer) chgColor[0]);
            tvChg.setTextColor((Integer) chgColor[0]);
        }
    }

    @Override
    public void handleQuoteStruct(QuoteStruct quoteStruct, HashMap<String, Object> upMap) {
        String jsCode = quoteStruct.getCode();
        Map<String, Object> changeArr = quoteStruct.getFieldValueMap();
        // Updates for codes not in codes are dropped. The per-code map is created on first use,
        // and isNeedRefresh is raised for every accepted update.
        if (!TextUtils.isEmpty(jsCode) && codes != null && codes.contains(jsCode)) {
            isNeedRefresh = true;
            if (upMap.get(jsCode) == null)
                upMap.put(jsCode, new HashMap<String, String>());
            // Turnover is formatted only for the two AOI codes, with 2 decimals: K/B/M units when
            // the language setting is English, and Chinese units otherwise. Any other code stores
            // "", and the raw value is cast to Long.
            if (changeArr.containsKey("37")) {
                String value = "";
                if (jsCode.equals(aoiCode) || jsCode.equals(shciAoiCode))
                    if (SettingHelper.checkLan(SettingHelper.ENG))
                        value = changeArr.get("37") == null ? "" : StringUtil.formatToKBM((Long) changeArr.get("37"), 2);
                    else
                        value = changeArr.get("37") == null ? "" : StringUtil.formatToChineseUnit((Long) changeArr.get("37"), 2);
                ((HashMap<String, String>) upMap.get(jsCode)).put("37", value);
            }
            // Futures change values are rounded to 0 decimals and the three index codes to 2.
            // Other codes store "", and a "" value is skipped later in setNominalandChg.
            if (changeArr.containsKey("40")) {
                String value = "";
                if (jsCode.equals(futureHhiCode) || jsCode.equals(futureHsiCode))
                    value = StringUtil.formatRoundNumber(changeArr.get("40"), 0, true);
                else if (jsCode.equals(hsiCode) || jsCode.equals(ceiCode) || jsCode.equals(shciCode))
                    value = StringUtil.formatRoundNumber(changeArr.get("40"), 2, true);
                ((HashMap<String, String>) upMap.get(jsCode)).put("40", value);
            }
            // Uses the same decimals as the change field. A null raw value stores "" instead of
            // being formatted.
            if (changeArr.containsKey("34")) {
                String value = "";
                if (jsCode.equals(futureHhiCode) || jsCode.equals(futureHsiCode))
                    value = changeArr.get("34") == null ? "" : StringUtil.formatRoundNumber(changeArr.get("34"), 0);
                else if (jsCode.equals(hsiCode) || jsCode.equals(ceiCode) || jsCode.equals(shciCode))
                    value = changeArr.get("34") == null ? "" : StringUtil.formatRoundNumber(changeArr.get("34"), 2);
                ((HashMap<String, String>) upMap.get(jsCode)).put("34", value);
            }
            // A status update rebuilds the futures codes only when FutureUtil's map is non-empty.
            // The old codes are unsubscribed first, with empty ones skipped, so a switch between
            // prefixes does not leave the previous contracts subscribed. For example, status 1
            // with first HSI entry "X" gives "HS1.X"; status 0 gives "HSI.X".
            if (mktStatus.equals(jsCode) && changeArr.containsKey("292")) {
                marketStatus = StringUtil.parseToInt((String) changeArr.get("292"), 0);
                ((HashMap<String, String>) upMap.get(jsCode)).put("292", marketStatus + "");
                if (FutureUtil.getFutureMap() != null && FutureUtil.getFutureMap().size() > 0) {
                    if (!TextUtils.isEmpty(futureHhiCode))
                        RequestCommand.removeQuoteRequestTcp(futureHhiCode, fieldIDs);
                    if (!TextUtils.isEmpty(futureHsiCode))
                        RequestCommand.removeQuoteRequestTcp(futureHsiCode, fieldIDs);
                    if (FutureUtil.getFutureMap().containsKey("HSI"))
                        hsiStr = FutureUtil.getFutureMap().get("HSI").get(0);
                    if (FutureUtil.getFutureMap().containsKey("HHI"))
                        hhiStr = FutureUtil.getFutureMap().get("HHI").get(0);
                    if (marketStatus == 1) {
                        futureHsiCode = "HS1." + hsiStr;
                        futureHhiCode = "HH1." + hhiStr;
                    } else {
                        futureHsiCode = "HSI." + hsiStr;
                        futureHhiCode = "HHI." + hhiStr;
                    }
                    // Fresh empty maps replace any old entries under the new codes, and adding the
                    // codes lets their later quotes pass the filter at the top of this method.
                    upMap.put(futureHsiCode, new HashMap<String, String>());
                    upMap.put(futureHhiCode, new HashMap<String, String>());
                    codes.add(futureHhiCode);
                    codes.add(futureHsiCode);

                    RequestCommand.sendQuoteRequestTcp(futureHhiCode, fieldIDs, commandType);
                    RequestCommand.sendQuoteRequestTcp(futureHsiCode, fieldIDs, commandType);
                }
            }
        }
    }

    @Override
    public void sendRequest() {
        super.sendRequest();
        // codes is rebuilt from scratch. The status code is always accepted, but it is subscribed
        // only when showFuture is true, so without futures no status arrives and the futures codes
        // stay empty.
        codes.clear();
        codes.add(mktStatus);
        codes.add(hsiCode);
        codes.add(aoiCode);
        codes.add(shciCode);
        codes.add(shciAoiCode);
        codes.add(ceiCode);
        if (showFuture)
            RequestCommand.sendQuoteRequestTcp(mktStatus, fieldIDs_status, commandType);
        RequestCommand.sendQuoteRequestTcp(hsiCode, fieldIDs, commandType);
        RequestCommand.sendQuoteRequestTcp(aoiCode, fieldIDs_aoi, commandType);
        RequestCommand.sendQuoteRequestTcp(ceiCode, fieldIDs, commandType);
        // With MQ the Shanghai pair is subscribed over TCP. Otherwise one BMP request, without
        // retry, fetches both codes joined by a comma from the URL in the string resource filled
        // with RequestCommand.DL.
        if (CommonUtils.isMQ()) {
            RequestCommand.sendQuoteRequestTcp(shciCode, fieldIDs, commandType);
            RequestCommand.sendQuoteRequestTcp(shciAoiCode, fieldIDs_aoi, commandType);
        } else {
            RequestCommand.sendQuoteRequestBmpNoRetry(null, CommonUtils.getString(R.string.com_talrotia_indexbar_url, RequestCommand.DL), shciAoiCode + "," + shciCode, "");
        }
    }

    @Override
    public void removeRequest() {
        super.removeRequest();
        RequestCommand.removeQuoteRequestTcp(mktStatus, fieldIDs_status);
        RequestCommand.removeQuoteRequestTcp(hsiCode, fieldIDs);
        RequestCommand.removeQuoteRequestTcp(aoiCode, fieldIDs_aoi);
        // The Shanghai codes are unsubscribed only in the MQ case, matching the TCP subscriptions
        // made in sendRequest.
        if (CommonUtils.isMQ()) {
            RequestCommand.removeQuoteRequestTcp(shciCode, fieldIDs);
            RequestCommand.removeQuoteRequestTcp(shciAoiCode, fieldIDs_aoi);
        }
        RequestCommand.removeQuoteRequestTcp(ceiCode, fieldIDs);
        // The futures codes are removed only with showFuture; they are still "" here if no usable
        // status update ever arrived.
        if (showFuture) {
            RequestCommand.removeQuoteRequestTcp(futureHhiCode, fieldIDs);
            RequestCommand.removeQuoteRequestTcp(futureHsiCode, fieldIDs);
        }
    }

    @Override
    public void onResume() {
        // initParams runs before super.onResume, so the field lists are already filled when the
        // base class resumes.
        initParams();
        super.onResume();
        // The timer restarts on resume only if the fragment is visible and not paused; onPause
        // stopped it.
        if (isVisible && !CommonUtils.isPause) startTimer();
    }

    @Override
    public void _refreshUI(Message msg) {
        super._refreshUI(msg);
        // msg.what carries the layout number posted by initView or by the timer.
        handleLayout(msg.what);
    }

    /**
     * Case 1 shows HSI with turnover. Case 2 shows HSI with the futures row when futures are
     * enabled, otherwise the Shanghai rows. Case 3 shows CEI, plus the second futures row or a
     * blank slot. Case 4 shows the Shanghai rows. Any other value changes nothing.
     */
    private void handleLayout(int what) {
        switch (what) {
            case HSI_LAYOUT:
                hsi_linearlayout.setVisibility(View.VISIBLE);
                aoi_linearlayout.setVisibility(View.VISIBLE);
                cei_linearlayout.setVisibility(View.GONE);
                qizhi_linearlayout.setVisibility(View.GONE);
                hqi_linearlayout.setVisibility(View.GONE);
                shci_linearlayout.setVisibility(View.GONE);
                sh_aoi_linearlayout.setVisibility(View.GONE);
                break;
            case SH_LAYOUT:
                if (showFuture) {
                    hsi_linearlayout.setVisibility(View.VISIBLE);
                    aoi_linearlayout.setVisibility(View.GONE);
                    cei_linearlayout.setVisibility(View.GONE);
                    qizhi_linearlayout.setVisibility(View.VISIBLE);
                    hqi_linearlayout.setVisibility(View.GONE);
                    shci_linearlayout.setVisibility(View.GONE);
                    sh_aoi_linearlayout.setVisibility(View.GONE);
                } else {
                    hsi_linearlayout.setVisibility(View.GONE);
                    aoi_linearlayout.setVisibility(View.GONE);
                    cei_linearlayout.setVisibility(View.GONE);
                    qizhi_linearlayout.setVisibility(View.GONE);
                    hqi_linearlayout.setVisibility(View.GONE);
                    shci_linearlayout.setVisibility(View.VISIBLE);
                    sh_aoi_linearlayout.setVisibility(View.VISIBLE);
                }
                break;
            case CEI_LAYOUT:
                if (showFuture) {
                    hsi_linearlayout.setVisibility(View.GONE);
                    aoi_linearlayout.setVisibility(View.GONE);
                    cei_linearlayout.setVisibility(View.VISIBLE);
                    qizhi_linearlayout.setVisibility(View.GONE);
                    hqi_linearlayout.setVisibility(View.VISIBLE);
                    shci_linearlayout.setVisibility(View.GONE);
                    sh_aoi_linearlayout.setVisibility(View.GONE);
                } else {
                    hsi_linearlayout.setVisibility(View.GONE);
                    aoi_linearlayout.setVisibility(View.GONE);
                    cei_linearlayout.setVisibility(View.VISIBLE);
                    qizhi_linearlayout.setVisibility(View.GONE);
                    // Without futures the slot is INVISIBLE rather than GONE, so CEI keeps the
                    // same place in the bar as it has with futures.
                    hqi_linearlayout.setVisibility(View.INVISIBLE);
                    shci_linearlayout.setVisibility(View.GONE);
                    sh_aoi_linearlayout.setVisibility(View.GONE);
                }
                break;
            case HSC_LAYOUT:
                hsi_linearlayout.setVisibility(View.GONE);
                aoi_linearlayout.setVisibility(View.GONE);
                cei_linearlayout.setVisibility(View.GONE);
                qizhi_linearlayout.setVisibility(View.GONE);
                hqi_linearlayout.setVisibility(View.GONE);
                shci_linearlayout.setVisibility(View.VISIBLE);
                sh_aoi_linearlayout.setVisibility(View.VISIBLE);
                break;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops the rotation so no ticks post messages while paused; onResume starts a new timer
        // when the fragment is visible and not paused.
        stopTimer();
    }

}
