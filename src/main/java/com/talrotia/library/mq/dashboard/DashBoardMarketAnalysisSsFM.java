/*
 * Shows a paged market-analysis block with one page per enabled market (HK, plus Shanghai and
 * Shenzhen unless their quote type is None). Each page shows up, no-change, down and no-turnover
 * counts as proportional bars, a few market figures, and the top gaining and losing industry with
 * its average. setSelction picks the market, its category and its quote address. request4Data then
 * loads that market's fields, over TCP or HTTP depending on configuration, and asks for the top
 * industry in each direction. Quote replies go through setReturnData into per-market pending maps
 * and flag keys in refreshMap; handleUI later copies, clears and draws them. Sort replies arrive
 * through handleSortStruct (TCP, matched by seqNoD and seqNoA) or through sendSortBmp's HTTP
 * callback, and both set the industry codes that setIndustryName resolves to names.
 */
package com.talrotia.library.mq.dashboard;

import android.content.res.TypedArray;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talrotia.library.android.mq.ModuleManager;
import com.talrotia.library.android.mq.R;
import com.talrotia.library.android.request.RequestCommand;
import com.talrotia.library.android.util.CommonUtils;
import com.talrotia.library.android.util.ConfigurationUtils;
import com.talrotia.library.android.util.QuoteUtils;
import com.talrotia.library.android.util.StringUtil;
import com.talrotia.library.components.PullToRefreshLayout;
import com.talrotia.library.components.TabPagerStrip;
import com.talrotia.library.components.TransTextView;
import com.talrotia.library.components.viewpager.GuidePageChangeListener;
import com.talrotia.library.components.viewpager.MyPagerAdapter;
import com.talrotia.library.components.viewpager.OnPageSelectedListener;
import com.talrotia.library.external.contants.APIConstants;
import com.talrotia.library.external.struct.PorDataStruct;
import com.talrotia.library.external.utils.SettingHelper;
import com.talrotia.library.mq.basefragments.CommonTimerRunRefreshSsFrag;
import com.talrotia.library.storage.staticdata.DataLoadScreen;
import com.talrotia.library.storage.struct.QuoteStruct;
import com.talrotia.library.storage.struct.SortStruct;
import com.talrotia.library.storage.struct.fieldstruct.PriceUDStruct;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DashBoardMarketAnalysisSsFM extends CommonTimerRunRefreshSsFrag {
    /**
     * Heights passed to TabPagerStrip.setmHeight and CommonUtils.reSizeView in initView; their
     * unit is whatever those helpers apply.
     */
    private final int VIEWPAGER_HEIGHT = 160;
    private final int PAGESTRIP_HEIGHT = 35;

    /**
     * Market indexes. They are used both as curPosition and as the index into viewHolder, so a
     * page's index matches its market only while Shanghai is shown.
     */
    final int HK = 0;
    final int SH = 1;
    final int SZ = 2;
    /**
     * Direction of the industry ranking: request4Data pairs the descending sort with gainers and
     * the ascending sort with losers.
     */
    final int TYPE_GAINER = 1;
    final int TYPE_LOSER = 2;
    private final int REFRESH_NAME = 10000;
    /**
     * Sort-order codes sent in both the TCP sort request and the HTTP sort address;
     * sendRequest4Industry branches on them.
     */
    final String DESC = "D";
    final String ASC = "A";
    /**
     * delay_message holds the refresh-time remark for A-share pages fed over HTTP; setSelction
     * blanks it on every page switch.
     */
    private TransTextView delay_message;
    private LinearLayout delay_layout;
    private View view;
    /**
     * Quote address of the current page, set by setSelction: null for HK and a resource-built
     * address for SH and SZ. request4Data reads it only on the HTTP path.
     */
    String url;
    private ViewPager viewPager;
    /**
     * Indexed by HK, SH and SZ, and sized 3 whatever pageSize turns out to be.
     */
    ViewHolder[] viewHolder = new ViewHolder[3];
    /**
     * Views of one market page, filled once in initView. Most methods reach them through
     * viewHolder[curPosition].
     */
    static class ViewHolder {
        View up_down_value;
        TextView up_tv;
        View up_bar;
        TextView up_value;
        TextView nochg_tv;
        View nochg_bar;
        TextView nochg_value;
        TextView down_tv;
        View down_bar;
        TextView down_value;

        TextView notrv_tv;
        View notrv_bar;
        TextView notrv_value;

        RelativeLayout loading;

        public TransTextView hk_52w_hi;
        public TransTextView hk_52w_colon;
        public TransTextView hk_52w_lo;
        public TransTextView date;
        public TransTextView limitUpStockNumber;
        public TransTextView limitDownStockNumber;

        public TransTextView short_sell_trv;
        public TransTextView short_sell_ratio;

        LinearLayout hk_lb_layout;
        LinearLayout a_lb_layout;

        TransTextView avgGainer_title;//"上涨幅均值"
        TextView upIndustry_name;
        TransTextView avgGainer_value;
        TransTextView top_no_data;
        View gainer_ly;

        TransTextView avgLoser_title;
        TextView downIndustry_name;
        TransTextView avgLoser_value;
        TransTextView low_no_data;
        View loser_ly;
        /**
         * Back reference to the fragment that built the holder.
         */
        final DashBoardMarketAnalysisSsFM owner;
        ViewHolder(DashBoardMarketAnalysisSsFM owner){
            this.owner = owner;
        }

    }

    /**
     * Page-indicator dots, hidden by initView when only one page exists.
     */
    private LinearLayout circlesLayout;
    private GuidePageChangeListener mViewPagerListener;
    private List<View> views;
    private LayoutInflater mInflater;
    /**
     * remarkType and remarkStr build the refresh-time text in _refreshUI. category is the sort
     * category sent with industry requests: "7" for HK, "10" for SH, "12" for SZ.
     */
    private String remarkType = "";
    private String remarkStr = "";
    private String category = "";
    /**
     * Field that industries are sorted by; the same field's value is read back for each sorted
     * code in setReturnData.
     */
    private String sortField = "153";
    private String filter = "";
    /**
     * Top-gainer and top-loser industry codes. HK keeps its own pair, while SH and SZ share the
     * A-share pair, which is overwritten on each A-share page load.
     */
    private String hkGainerIndustryCode = "";
    private String hkLoserIndustryCode = "";
    public String AShareTopIndustryCode = "";
    public String AShareLowIndustryCode = "";

    /**
     * Industry names last resolved by setIndustryName for the gainer and the loser.
     */
    public String topIndustryCategory="";
    public String lowIndustryCategory="";
    /**
     * Set to true by MyClickListener for the market whose industry was tapped; no shown code sets
     * them back to false.
     */
    public boolean isClickHKIndustry20 = false;
    public boolean isClickSHIndustry20 = false;
    public boolean isClickSZIndustry20 = false;
    /**
     * isFirst limits request4Name to one request. isneedLoading decides whether request4Data shows
     * the overlay; it is set false by the timer and true again on page change and resume.
     */
    public boolean isFirst=true;
    public boolean isneedLoading=true;
    /**
     * -1 until a tap stores TYPE_GAINER or TYPE_LOSER through MyClickListener.
     */
    public int industryType = -1;
    /**
     * Set in onCreateView, so it points at the fragment whose view was created most recently.
     */
    public static DashBoardMarketAnalysisSsFM instance;

    /**
     * Market index of the page on screen, not the page index; setSelction maps between them.
     */
    public int curPosition = 0;
    /**
     * Quote fields requested per market: the HK list is asked for both HK codes, and the A-share
     * list for the single SH or SZ code.
     */
    private String[] FieldHList = {"160",  "411", "412", "227", "78", "419"};
    private String[] FieldAList ={"160","413","414"};
    private String [] curFieldList=new String[]{"153"};

    /**
     * Sequence numbers of the ascending (loser) and descending (gainer) sort subscriptions; -1
     * means none is held.
     */
    private int seqNoA = -1;
    private int seqNoD = -1;
    /**
     * cur lists hold the codes from the latest sort reply. The old lists keep the previous codes
     * only for the duration of handleSortStruct, so sendData can compare them.
     */
    public List<String> curupcodes = new ArrayList<>();
    public List<String> curdowncodes= new ArrayList<>();
    public List<String> oldupcode= new ArrayList<>();
    public List<String> olddowncode= new ArrayList<>();
    /**
     * Codes subscribed by the latest request4Data, so removeRequest can cancel exactly those.
     */
    public List<String> analysiscodes=new ArrayList<>();
    /**
     * Fields subscribed for the sorted industry codes; it stays empty until initScoll converts
     * curFieldList at its end.
     */
    List<String> sortfieldList =new ArrayList<>();


     /**
      * Number of pages: 3 minus one for each A-share market whose quote type is None; recomputed
      * in initView.
      */
     private int pageSize=3;
     TabPagerStrip pagerStrip;
    /**
     * Last refresh times from a REFRESH_TIME message; cleared on each page change so a new page
     * starts without the old page's times.
     */
    String[] timeArray;

    @Override
    public void _refreshUI(Message msg) {
        // Handles the two message kinds this block reacts to; other message codes are ignored
        // here.
        switch (msg.what){
            // TIMER_MES requests the data again without showing the loading overlay.
            case APIConstants.TIMER_MES:
                isneedLoading=false;
                request4Data();
                break;
            // REFRESH_TIME carries the time strings and ends the loading overlay. HK pages and
            // A-share pages fed over TCP show no remark; HTTP-fed A-share pages show remarkStr
            // followed by the formatted times.
            case RequestCommand.REFRESH_TIME:
                setLoadingVisibilityByPosition(false);
                timeArray = (String[]) msg.obj;
                // The HK page gets no delay text, so this branch is left empty on purpose.
                if(curPosition==0){
                }else if(curPosition==1&&!ConfigurationUtils.isShQuoteTypeSs()){
                    delay_message.setText(remarkStr+ QuoteUtils.getAllRefreshTime(timeArray,remarkType));
                }else if(curPosition==2&&!ConfigurationUtils.isSzQuoteTypeSs()){
                    delay_message.setText(remarkStr+QuoteUtils.getAllRefreshTime(timeArray,remarkType));
                }
                break;
        }
    }


    /**
     * Requests names for the superclass's name-wait mechanism. It fills the superclass fields
     * code108, isStruct108 and hasWait before calling startWait, and clears isFirst, so later
     * failed name lookups do not ask again.
     */
    private void request4Name() {
        if (isFirst){
            code108 = new String []{"77","78","79"};
            isStruct108 = false;
            hasWait=false;
            startWait(code108);
            isFirst=false;

        }
    }

    /**
     * Runs the superclass handling first, then posts both industry-name refreshes to mHandler, so
     * the TextViews are updated from the handler's thread once names may be available.
     */
    @Override
    public void structList() {
        super.structList();
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                setIndustryName(true);
                setIndustryName(false);
            }
        });
    }

    /**
     * Reloads the current page. It shows the overlay only outside pull-to-refresh and when
     * isneedLoading is set, subscribes the market's fields, and then asks for the top gainer and
     * loser industries.
     */
    public void request4Data() {
        if(!isRefreshing){
            if(isneedLoading){
                setLoadingVisibilityByPosition(true);
            }
        }
        // Both lists are rebuilt before the switch so removeRequest later cancels what this call
        // subscribed. On HTTP pages they stay empty.
        analysiscodes.clear();
        fieldList.clear();
        switch (curPosition){
            case HK:
                analysiscodes.add("HSIS.AOI");
                analysiscodes.add("MAIN");
                // HK subscribes two codes with the six HK fields in one TCP request.
                fieldList =QuoteUtils.convertArrayToList(FieldHList);
                RequestCommand.sendQuoteRequestTcp(analysiscodes, fieldList, commandType);
                break;
            case SH:
                // The Ss quote type selects TCP; otherwise the page's url is fetched over HTTP
                // with the handler as receiver.
                if(ConfigurationUtils.isShQuoteTypeSs()){
                    analysiscodes.add("CSI.000001");
                    fieldList =QuoteUtils.convertArrayToList(FieldAList);
                    RequestCommand.sendQuoteRequestTcp(analysiscodes, fieldList, commandType);
                }else{
                    // url is the value setSelction set for this page; sendSortBmp builds its sort
                    // address apart, so every reload reads this page's own address.
                    RequestCommand.send4CodesData(url, "CSI.000001", mHandler, "", false);
                }
                break;
            case SZ:
                if(ConfigurationUtils.isSzQuoteTypeSs()){
                    analysiscodes.add("SZSE.395099");
                    fieldList =QuoteUtils.convertArrayToList(FieldAList);
                    RequestCommand.sendQuoteRequestTcp(analysiscodes, fieldList, commandType);
                }else{
                    RequestCommand.send4CodesData(url, "SZSE.395099", mHandler, "", false);
                }
                break;
        }
        // Both directions are requested on every load: DESC fills the gainer side and ASC the
        // loser side.
        sendRequest4Industry(DESC,curPosition,TYPE_GAINER);
        sendRequest4Industry(ASC,curPosition,TYPE_LOSER);
    }

    /**
     * Cancels everything this block subscribed on top of the superclass's removal. This covers
     * both sort subscriptions by sequence number, the market quote codes, and both sorted-code
     * lists.
     */
    @Override
    public void removeRequest() {
        super.removeRequest();
        // Resetting to -1 keeps a second removeRequest from cancelling the same sequence again,
        // and makes the next sort request start from -1.
        if(seqNoA!=-1){
            RequestCommand.removeSortRequestTcp("6",seqNoA,sortField);
            seqNoA = -1;
        }
        if(seqNoD!=-1){
            RequestCommand.removeSortRequestTcp("6",seqNoD,sortField);
            seqNoD = -1;
        }
        // Uses analysiscodes and fieldList as request4Data left them, so this call must come
        // before those lists are rebuilt.
        RequestCommand.removeQuoteRequestTcp(analysiscodes,fieldList);
        RequestCommand.removeQuoteRequestTcp(curupcodes,sortfieldList);
        RequestCommand.removeQuoteRequestTcp(curdowncodes,sortfieldList);
    }

    @Override
    public void handleQuoteStruct(QuoteStruct quoteStruct, HashMap<String, Object> refreshMap) {
        setReturnData(quoteStruct,refreshMap);
    }

    @Override
    public void sendRequest() {

    }

    /**
     * Sorts one quote reply into the pending map of the page on screen, or into refreshMap for
     * sorted industry codes. Replies for a market other than curPosition are dropped, apart from
     * sorted codes.
     */
    private void setReturnData(QuoteStruct quoteStruct,HashMap<String,Object> refreshMap){
        String code=quoteStruct.getCode();
        Map<String,Object> map=quoteStruct.getFieldValueMap();

        if(curPosition == HK){
            if(code.equals("HSIS.AOI")) {
                // Field 160 is stored only when present, non-null and not the empty string, and is
                // cast to PriceUDStruct for the bar counts.
                if (map.containsKey("160")&&map.get("160")!=null&&!"".equals(map.get("160"))){
                    PriceUDStruct priceUDStruct = (PriceUDStruct) map.get("160");
                    if(priceUDStruct!=null){
                        hkPending.put("160",priceUDStruct);
                    }
                }

                // A null value becomes "0". setHiLo hides the range pair only when both 411 and
                // 412 read "0".
                if (map.containsKey("411")){
                    String str = "0";
                    if (map.get("411") != null){
                        str = (String) map.get("411");
                    }
                    hkPending.put("411",str);
                }

                if (map.containsKey("412")){
                    String str = "0";
                    if (map.get("412") != null){
                        str = (String) map.get("412");
                    }
                    hkPending.put("412",str);
                }

                // Stored as text; setHiLo later parses it as a date and time.
                if (map.containsKey("227")){
                    String str = "";
                    if (map.get("227") != null){
                        str = map.get("227").toString();
                    }
                    hkPending.put("227",str);
                }

                // hkPending keeps collecting fields until handleUI copies and clears it. Key "0" in
                // refreshMap only flags that the HK page has pending data.
                if (hkPending != null && hkPending.size() > 0){
                    isNeedRefresh = true;
                    refreshMap.put("0",null);
                }
            }else if(code.equals("MAIN")){
                // Field 78 is formatted with two digits: K/B/M style in English, Chinese units
                // otherwise. A null value is stored as "".
                if (map.containsKey("78")){
                    String str= "";
                    if (SettingHelper.globalLan == SettingHelper.ENG){
                        if (map.get("78") != null){
                            str = StringUtil.formatToKBM(StringUtil.parseDouble(map.get("78").toString()),2);
                        }
                    }else{
                        if (map.get("78") != null){
                            str  = StringUtil.formatToChineseUnit(StringUtil.parseDouble(map.get("78").toString()),2);
                        }
                    }
                    hkPending.put("78",str);
                }

                // Rounded to two digits with "%" appended; a null value gives "" without the sign.
                if (map.containsKey("419")){
                    String str = "";
                    if (map.get("419") != null){
                        str = StringUtil.formatRoundNumber(map.get("419").toString(),2) + "%";
                    }
                    hkPending.put("419",str);
                }

                if (hkPending != null && hkPending.size() > 0){
                    isNeedRefresh = true;
                    refreshMap.put("0",null);
                }
            }
        }else if (code.equals("CSI.000001") && curPosition == SH) {
            getAShareData(quoteStruct, shPending);
            if (shPending != null && shPending.size() > 0) {
                isNeedRefresh = true;
                refreshMap.put("1", null);
            }
        }
        else if (code.equals("SZSE.395099")&&curPosition==SZ){
            getAShareData(quoteStruct, szPending);
            if (szPending != null && szPending.size() > 0) {
                isNeedRefresh = true;
                refreshMap.put("2", null);
            }
        }

        // For sorted industry codes, the field-153 value is put in refreshMap under the code
        // itself. handleUI reads it only for the first code of each list.
        if(curupcodes.contains(code)||curdowncodes.contains(code)){
            if (map.containsKey("153")){
                String str = "";
                if (map.get("153") != null){
                    str = map.get("153").toString();
                }
                refreshMap.put(code,str);
                isNeedRefresh = true;
            }
        }


    }

    /**
     * Copies the A-share fields from the reply into the given pending map: 160 only when
     * non-empty, and 413 and 414 with "" for null.
     */
    private void getAShareData(QuoteStruct quoteStruct, Map<String, Object> map) {
        Map<String,Object> _map=quoteStruct.getFieldValueMap();
        if (_map.containsKey("160")&&_map.get("160")!=null&&!"".equals(_map.get("160"))){
            PriceUDStruct priceUDStruct = (PriceUDStruct) _map.get("160");
            if(priceUDStruct!=null){
                map.put("160",priceUDStruct);
            }
        }
        if (_map.containsKey("413")){
            String str = "";
            if (_map.get("413") != null){
                str = (String)_map.get("413");
            }
            map.put("413",str);
        }
        if (_map.containsKey("414")){
            String str = "";
            if (_map.get("414") != null){
                str = (String)_map.get("414");
            }
            map.put("414",str);
        }
    }

    /**
     * Pending fields per market, keyed by field id. setReturnData adds to them, and handleUI
     * copies them and clears them.
     */
    Map<String,Object> hkPending = new HashMap<>();
    Map<String,Object> shPending = new HashMap<>();
    Map<String,Object> szPending = new HashMap<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        instance = this;
        // Inflated without a parent; the caller attaches the returned view.
        view = inflater.inflate(R.layout.com_talrotia_dashboard_market_analysis,null);
        mInflater = inflater;
        initView();
        return view;
    }



    /**
     * Builds one page per shown market. Each page is an inflated item wrapped in a FrameLayout
     * with a hidden loading overlay. initView stores the page's views in that market's holder,
     * applies sizes and up/down colours, wires the industry taps, and then hands the pages to
     * initScoll.
     */
    private void initView() {
        pagerStrip = (TabPagerStrip) view.findViewById(R.id.id_tab);
        viewPager = (ViewPager) view.findViewById(R.id.market_analysis_viewpager);
        circlesLayout  = (LinearLayout)view.findViewById(R.id.circles);
        delay_layout = (LinearLayout) view.findViewById(R.id.delay_layout);
        delay_message  = (TransTextView) view.findViewById(R.id.delay_message);
        pagerStrip.setmHeight(PAGESTRIP_HEIGHT);
        CommonUtils.reSizeView(viewPager,ViewGroup.LayoutParams.MATCH_PARENT, VIEWPAGER_HEIGHT);
        CommonUtils.reSizeView(delay_layout,ViewGroup.LayoutParams.MATCH_PARENT,20);
        views = new ArrayList<>();
        // For example, Shanghai None and Shenzhen shown gives 3-1 = 2 pages (HK and SZ), with the
        // dots still visible.
        pageSize = 3;
        if(ConfigurationUtils.isShQuoteTypeNone()){
            pageSize--;
        }

        if(ConfigurationUtils.isSzQuoteTypeNone()){
            pageSize--;
        }

        if(pageSize==1){
            circlesLayout.setVisibility(View.GONE);
        }else{
            circlesLayout.setVisibility(View.VISIBLE);
        }


        for(int page=0;page<pageSize;page++){
            // Holders are kept by market: with Shanghai None the second page is Shenzhen's.
            int i = page==SH&&ConfigurationUtils.isShQuoteTypeNone() ? SZ : page;
            View view1 = mInflater.inflate(R.layout.com_talrotia_dashboard_market_analysis_item, null);
            // One holder per market shown. The entries of markets whose quote type is None stay null.
            viewHolder[i] = new ViewHolder(this);
            // The FrameLayout stacks the loading overlay above the page so
            // setLoadingVisibilityByPosition can cover it.
            FrameLayout frameLayout=new FrameLayout(CommonUtils.curActivity);
            frameLayout.addView(view1);
            viewHolder[i].loading = (RelativeLayout) LayoutInflater.from(CommonUtils.curActivity).inflate(R.layout.com_talrotia_full_screen_progressbar, null);
            // Returning true consumes every touch, so the page under a visible overlay cannot be
            // tapped.
            viewHolder[i].loading.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {
                    return true;
                }
            });
            viewHolder[i].loading.setVisibility(View.GONE);
            frameLayout.addView(viewHolder[i].loading);
            viewHolder[i].up_down_value = view1.findViewById(R.id.up_down_value);//背景View
            viewHolder[i].up_tv = (TextView) view1.findViewById(R.id.up_tv);
            viewHolder[i].up_bar = view1.findViewById(R.id.up_bar);
            viewHolder[i].up_value = (TextView) view1.findViewById(R.id.up_value);
            viewHolder[i].nochg_tv = (TextView) view1.findViewById(R.id.nochg_tv);
            viewHolder[i].nochg_bar = view1.findViewById(R.id.nochg_bar);
            viewHolder[i].nochg_value = (TextView) view1.findViewById(R.id.nochg_value);
            viewHolder[i].down_tv = (TextView) view1.findViewById(R.id.down_tv);
            viewHolder[i].down_bar = view1.findViewById(R.id.down_bar);
            viewHolder[i].down_value = (TextView) view1.findViewById(R.id.down_value);
            viewHolder[i].notrv_tv = (TextView) view1.findViewById(R.id.no_trv_tv);
            viewHolder[i].notrv_bar = view1.findViewById(R.id.no_trv_bar);
            viewHolder[i].notrv_value = (TextView) view1.findViewById(R.id.no_trv_value);
            CommonUtils.setTextSize(viewHolder[i].up_tv,14f);
            CommonUtils.setTextSize(viewHolder[i].nochg_tv,14f);
            CommonUtils.setTextSize(viewHolder[i].down_tv,14f);
            CommonUtils.setTextSize(viewHolder[i].notrv_tv,14f);
            CommonUtils.setTextSize(viewHolder[i].up_value,14f);
            CommonUtils.setTextSize(viewHolder[i].nochg_value,14f);
            CommonUtils.setTextSize(viewHolder[i].down_value,14f);
            CommonUtils.setTextSize(viewHolder[i].notrv_value,14f);
            // Bars start with width 0 and height 15; setBar sets the real width once counts
            // arrive.
            CommonUtils.reSizeView(viewHolder[i].up_bar,0,15);
            CommonUtils.reSizeView(viewHolder[i].nochg_bar,0,15);
            CommonUtils.reSizeView(viewHolder[i].down_bar,0,15);
            CommonUtils.reSizeView(viewHolder[i].notrv_bar,0,15);

            viewHolder[i].hk_lb_layout =(LinearLayout) view1.findViewById(R.id.hk_top_right_layout);
            viewHolder[i].hk_52w_hi = (TransTextView) view1.findViewById(R.id.hk_52w_Hi);
            viewHolder[i].hk_52w_colon = (TransTextView) view1.findViewById(R.id.hk_52w_colon);
            viewHolder[i].hk_52w_lo = (TransTextView) view1.findViewById(R.id.hk_52w_lo);
            viewHolder[i].date = (TransTextView) view1.findViewById(R.id.date);

            viewHolder[i].short_sell_trv = (TransTextView) view1.findViewById(R.id.short_sell_turnover);
            viewHolder[i].short_sell_ratio = (TransTextView) view1.findViewById(R.id.short_sell_ratio);

            viewHolder[i].a_lb_layout =(LinearLayout)view1.findViewById(R.id.ashare_top_right_layout);
            viewHolder[i].limitUpStockNumber=(TransTextView)view1.findViewById(R.id.limitUp);
            viewHolder[i].limitDownStockNumber=(TransTextView)view1.findViewById(R.id.limitDown);
            viewHolder[i].upIndustry_name = (TextView) view1.findViewById(R.id.upIndustry_name);
            viewHolder[i].avgGainer_title = (TransTextView) view1.findViewById(R.id.avgGainer_title);
            viewHolder[i].avgGainer_value = (TransTextView) view1.findViewById(R.id.avgGainer_value);
            viewHolder[i].top_no_data = (TransTextView) view1.findViewById(R.id.top_no_data);
            viewHolder[i].downIndustry_name = (TextView) view1.findViewById(R.id.downIndustry_name);
            viewHolder[i].avgLoser_title = (TransTextView) view1.findViewById(R.id.avgLoser_title);
            viewHolder[i].avgLoser_value = (TransTextView) view1.findViewById(R.id.avgLoser_value);
            viewHolder[i].low_no_data = (TransTextView) view1.findViewById(R.id.low_no_data);
            viewHolder[i].loser_ly = view1.findViewById(R.id.loser_ly);
            viewHolder[i].gainer_ly = view1.findViewById(R.id.gainer_ly);
            CommonUtils.setTextSize(viewHolder[i].upIndustry_name,13f);
            CommonUtils.setTextSize(viewHolder[i].downIndustry_name,13f);
            views.add(frameLayout);
            // The listeners receive the market index i, not the page index, so taps on the
            // Shenzhen page report 2 even when it is the second page.
            MyClickListener gainerListener=new MyClickListener(this,i,TYPE_GAINER);
            MyClickListener loserListener=new MyClickListener(this,i,TYPE_LOSER);
            viewHolder[i].upIndustry_name.setOnClickListener(gainerListener);
            viewHolder[i].avgGainer_title.setOnClickListener(gainerListener);
            viewHolder[i].downIndustry_name.setOnClickListener(loserListener);
            viewHolder[i].avgLoser_title.setOnClickListener(loserListener);

            // Reads the four theme colours in order: up, unchanged, down, no-turnover.
            TypedArray ta = CommonUtils.curActivity.obtainStyledAttributes(new int[] {
                    R.attr.com_talrotia_up_txt, R.attr.com_talrotia_unchange_txt, R.attr.com_talrotia_down_txt, R.attr.com_talrotia_notrv_txt });
            int color_up, color_nochg, color_down, color_notrv;
            // With RED_UP the up and down colours come from swapped attributes: up takes the third
            // entry and down the first. Unchanged and no-turnover keep their places.
            if (SettingHelper.upDownColor == SettingHelper.RED_UP) {
                color_down = ta.getColor(0, Color.WHITE);
                color_nochg = ta.getColor(1, Color.WHITE);
                color_up = ta.getColor(2, Color.WHITE);
                color_notrv = ta.getColor(3, Color.WHITE);
                ta.recycle();
            } else {
                color_up = ta.getColor(0, Color.WHITE);
                color_nochg = ta.getColor(1, Color.WHITE);
                color_down = ta.getColor(2, Color.WHITE);
                color_notrv = ta.getColor(3, Color.WHITE);
                ta.recycle();
            }
            // Applies the chosen colours to this market's labels, bars, values, limit counts and
            // range figures.
            reSetColor(color_up,color_down,color_nochg,color_notrv,i);
        }
        initScoll();
    }
    /**
     * Sets the tab titles for the enabled market combination, attaches the pages to the ViewPager
     * with a page listener, and selects the first page.
     */
    public void initScoll() {
        //tab titles
        String[] strings = null;
        if(ConfigurationUtils.isAShareQuoteTypeNone()){//只有港
            strings = new String[]{CommonUtils.getString(R.string.com_talrotia_dashboard_hk_share)};
        }else if(ConfigurationUtils.isShQuoteTypeNone()){//深港
            strings = new String[]{CommonUtils.getString(R.string.com_talrotia_dashboard_hk_share),CommonUtils.getString(R.string.com_talrotia_dashboard_shen_share)};
        }else if(ConfigurationUtils.isSzQuoteTypeNone()){//沪港
            strings = new String[]{CommonUtils.getString(R.string.com_talrotia_dashboard_hk_share),CommonUtils.getString(R.string.com_talrotia_dashboard_hu_share)};
        }else{//港沪深
            strings = new String[]{CommonUtils.getString(R.string.com_talrotia_dashboard_hk_share),CommonUtils.getString(R.string.com_talrotia_dashboard_hu_share),CommonUtils.getString(R.string.com_talrotia_dashboard_shen_share)};
        }

        // Pages are added in market order, so each page index follows the mapping used in
        // setSelction.
        viewPager.setAdapter(new MyPagerAdapter(views));
        // On a page change the listener drops the old times, moves the strip, switches market with
        // setSelction, and reloads with the overlay shown.
        mViewPagerListener = new GuidePageChangeListener(3, new OnPageSelectedListener() {
            @Override
            public void onPageSelectedListener(int position) {
                timeArray = null;
                pagerStrip.setCurrentItem(position);
                setSelction(position);
                isneedLoading=true;
                request4Data();
            }

        }, circlesLayout,mainSwipe());
        //设置监听事件
        viewPager.setOnPageChangeListener(mViewPagerListener);
        // One page needs no tab strip, matching the dots rule in initView.
        if (pageSize ==1){
            pagerStrip.setVisibility(View.GONE);
        }else{
            pagerStrip.setVisibility(View.VISIBLE);
        }
        pagerStrip.setTitles(viewPager, strings);
        // curPosition starts at 0, so this first setSelction also runs removeRequest. Both seqNos
        // are still -1, so no sort cancel is sent.
        setSelction(0);
        pagerStrip.setCurrentItem(0);
        // sortfieldList is built here, after the pages exist; sorted-code subscriptions use it
        // from then on.
        sortfieldList=QuoteUtils.convertArrayToList(curFieldList);
    }
    /**
     * Cancels the previous page's subscriptions and then sets curPosition for the new page. It
     * also sets the new page's delay text, layout block, remark, category and url; request4Data
     * must run afterwards to load it.
     */
    public void setSelction(int type){
        if(curPosition!=-1){
            removeRequest();
        }
        // type is the page; with Shanghai None its second page is the Shenzhen market.
        curPosition=type==SH&&ConfigurationUtils.isShQuoteTypeNone() ? SZ : type;
        // Reset first so a market without a case leaves no stale address.
        url="";
        switch (curPosition){
            case HK:
                delay_message.setText("");
                // HK pages show the range/date block; A-share pages show the limit-count block
                // instead.
                viewHolder[HK].hk_lb_layout.setVisibility(View.VISIBLE);
                viewHolder[HK].a_lb_layout.setVisibility(View.GONE);
                remarkStr="";
                remarkType="HK";
                category = "7";
                url=null;
                break;
            case SH:
                delay_message.setText("");
                viewHolder[SH].hk_lb_layout.setVisibility(View.GONE);
                viewHolder[SH].a_lb_layout.setVisibility(View.VISIBLE);
                remarkStr= CommonUtils.getString(R.string.com_talrotia_tip_realtime);
                remarkType="SH";
                category ="10";
                // SH and SZ use the same address resource, differing only in the RT or DL
                // argument.
                url=CommonUtils.getString(R.string.com_talrotia_dashboard_market_analisis_sh_share, RequestCommand.RT);
                break;
            case SZ:
                delay_message.setText("");
                viewHolder[SZ].hk_lb_layout.setVisibility(View.GONE);
                viewHolder[SZ].a_lb_layout.setVisibility(View.VISIBLE);
                remarkStr=CommonUtils.getString(R.string.com_talrotia_tip_dl15);
                remarkType="SZ";
                category = "12";
                url=CommonUtils.getString(R.string.com_talrotia_dashboard_market_analisis_sh_share, RequestCommand.DL);
                break;
        }
    }
    /**
     * Requests the top industry in one direction. HK and Ss-configured markets use a TCP sort
     * subscription whose sequence number is kept for later matching and cancelling. Other markets
     * drop the previous sorted-code subscription and query over HTTP.
     */
    private void sendRequest4Industry(String sortType,int position,int type) {
        if(sortType.equals("A")){
            filter="153>0";
            if(position==HK){
                // The previous sequence number is passed in and the returned one replaces it, so
                // handleSortStruct can match replies by seqNoA.
                seqNoA = RequestCommand.sendSortRequestTcp("6",seqNoA, commandType,category,sortField,sortType,0,1, "","","");
            }else if(position==SH){
                if(ConfigurationUtils.isShQuoteTypeSs()){
                    seqNoA = RequestCommand.sendSortRequestTcp("6",seqNoA, commandType,category,sortField,sortType,0,1, "","","");
                }else{
                    // Unsubscribes the old gainer-side codes before the HTTP query, because its
                    // reply sets the industry code directly instead of refilling curupcodes.
                    if(curupcodes.size()>0){
                        RequestCommand.removeQuoteRequestTcp(curupcodes,sortfieldList);
                        curupcodes.clear();
                    }
                    sendSortBmp(type,position,sortType);
                }
            }else{
                if(ConfigurationUtils.isSzQuoteTypeSs()){
                    seqNoA = RequestCommand.sendSortRequestTcp("6",seqNoA, commandType,category,"153",sortType,0,1, "","","");
                }else{
                    if(curupcodes.size()>0){
                        RequestCommand.removeQuoteRequestTcp(curupcodes,sortfieldList);
                        curupcodes.clear();
                    }
                    sendSortBmp(type,position,sortType);

                }
            }
        }
        // Same branching as the ascending case, for the gainer side and seqNoD.
        if(sortType=="D"){
            filter="153<0";
            if(position==HK){
                seqNoD = RequestCommand.sendSortRequestTcp("6",seqNoD, commandType,category,"153",sortType,0,1, "","","");
            }else if(position==SH){
                if(ConfigurationUtils.isShQuoteTypeSs()){
                    seqNoD = RequestCommand.sendSortRequestTcp("6",seqNoD, commandType,category,"153",sortType,0,1, "","","");
                }else{
                    if(curdowncodes.size()>0){
                        RequestCommand.removeQuoteRequestTcp(curdowncodes,sortfieldList);
                        curdowncodes.clear();
                    }
                    sendSortBmp(type,position,sortType);

                }
            }else{
                if(ConfigurationUtils.isSzQuoteTypeSs()){
                    seqNoD = RequestCommand.sendSortRequestTcp("6",seqNoD, commandType,category,"153",sortType,0,1, "","","");
                }else{
                    if(curdowncodes.size()>0){
                        RequestCommand.removeQuoteRequestTcp(curdowncodes,sortfieldList);
                        curdowncodes.clear();
                    }
                    sendSortBmp(type,position,sortType);
                }
            }
        }


    }

    /** The pull-to-refresh layout of the dashboard that holds this block. */
    PullToRefreshLayout mainSwipe() {
        // Dereferences DashBoardSsMainFM.instance, so the main dashboard must be created before
        // initScoll runs.
        return DashBoardSsMainFM.instance.swipe;
    }

    /**
     * Fetches the single top row of the industry sort over HTTP and applies it to the page of the
     * given market index. The address asks for one row with from=0 and size=1, sorted by field 153
     * in sortType order and filtered by sign. For example, a SH gainer query ends with
     * "category=10&sortFieldID=153&sort=D&from=0&size=1&customFields=153&filters=153>0".
     */
    void sendSortBmp(final int type,final int position,String sortType) {
        String str="";
        // The sort address is kept apart from the url field, which holds the page's quote address.
        String url;
        if(type==TYPE_GAINER){
            str="&filters=153>0";
        }else{
            str="&filters=153<0";
        }
        // SH builds the address with RT and every other position with DL.
        if(position==SH){
            url = CommonUtils.getString(R.string.com_talrotia_dashboard_market_average_url,RequestCommand.RT)+"?reqID=6&category="+category+"&sortFieldID=153&sort="+sortType+"&from=0&size=1&customFields=153"+str;
        }else{
            url = CommonUtils.getString(R.string.com_talrotia_dashboard_market_average_url,RequestCommand.DL)+"?reqID=6&category="+category+"&sortFieldID=153&sort="+sortType+"&from=0&size=1&customFields=153"+str;
        }
          RequestCommand.send4ListData(new Response.Listener<List<String>>() {
              @Override
              public void onResponse(List<String> response) {
                  // The fourth entry of the reply is expected to be "code,value". A reply with
                  // fewer than four entries switches that side to its no-data view.
                  if (response != null && response.size() >= 4) {
                      String[] array = response.get(3).split(",");
                      // Any split other than two parts leaves the page unchanged.
                      if (array.length == 2) {
                          if (array[0] != null && !TextUtils.isEmpty(array[0])) {
                              if(type==TYPE_GAINER){//涨幅最大
                                  // HK stores into its own pair and every other market into the
                                  // shared A-share pair, and the name is resolved right away.
                                  if(position==HK) hkGainerIndustryCode=array[0]; else AShareTopIndustryCode=array[0];
                                  setIndustryName(true);
                              }
                              if(type==TYPE_LOSER){//跌幅最大
                                  if(position==HK) hkLoserIndustryCode=array[0]; else AShareLowIndustryCode=array[0];
                                  setIndustryName(false);
                              }

                          }
                        // The value part is shown by setAvg whether or not the code part was
                        // empty.
                        if(type==TYPE_GAINER){//涨幅最大
                            setAvg(array,viewHolder[position].avgGainer_title,viewHolder[position].avgGainer_value,type,position);
                        }else if (type==TYPE_LOSER){//跌幅最大
                            setAvg(array,viewHolder[position].avgLoser_title,viewHolder[position].avgLoser_value,type,position);
                        }
                      }
                  } else {
                      // Shows the no-data text and hides both the average block and the industry
                      // name for that side.
                      if(type==TYPE_GAINER){
                          viewHolder[position].gainer_ly.setVisibility(View.GONE);
                          viewHolder[position].top_no_data.setVisibility(View.VISIBLE);
                          viewHolder[position].upIndustry_name.setVisibility(View.GONE);
                      }else if(type==TYPE_LOSER){
                          viewHolder[position].loser_ly.setVisibility(View.GONE);
                          viewHolder[position].low_no_data.setVisibility(View.VISIBLE);
                          viewHolder[position].downIndustry_name.setVisibility(View.GONE);
                      }
                  }
              }
          }, new Response.ErrorListener() {
              @Override
              public void onErrorResponse(VolleyError error) {

              }
          }, url, "");
    }
    /**
     * Shows the average from arrays[1] on the page of the given market. An empty or unparseable
     * value gives NaN and the no-data view. Otherwise the value is formatted to two digits and
     * shown only if its sign fits the side.
     */
    final void setAvg(String[] arrays,TransTextView avgTitle,TransTextView avgValue,int type,int position){
        float value=Float.NaN;
        if (arrays[1].isEmpty()){
            value = Float.NaN;
        }else{
            value = StringUtil.parseFloat(arrays[1]);
        }
        if(Float.isNaN(value)){
            if(type==TYPE_GAINER){
                viewHolder[position].gainer_ly.setVisibility(View.GONE);
                viewHolder[position].top_no_data.setVisibility(View.VISIBLE);
                viewHolder[position].upIndustry_name.setVisibility(View.GONE);
            }else if(type==TYPE_LOSER){
                viewHolder[position].loser_ly.setVisibility(View.GONE);
                viewHolder[position].low_no_data.setVisibility(View.VISIBLE);
                viewHolder[position].downIndustry_name.setVisibility(View.GONE);
            }
            return;
        }
        // avg is reparsed into temp so the sign test uses the same two-digit value that is
        // displayed.
        String  avg= StringUtil.formatRoundNumber(value,2);
        avgValue.setText("");
        float temp= StringUtil.parseFloat(avg);
        
        // The colour comes from the sign of the formatted text; only element 0 of the returned
        // array is used.
        Object[] objects = CommonUtils.getCurrentColorArrowInt(CommonUtils.globalContext, ""+avg);
        if(type==TYPE_GAINER){
            // A gainer needs a value of at least 0. For example, an avg of "1.23" is shown as
            // "+1.23%", while "-0.40" switches the gainer side to no-data.
            if(temp>=0){
                avgTitle.setText(CommonUtils.getString(R.string.com_talrotia_dashboard_avg_up_chg));
                avg = "+"+avg+"%";
                avgValue.setTextColor((Integer) objects[0]);
                avgValue.setText(avg);

                viewHolder[position].gainer_ly.setVisibility(View.VISIBLE);
                viewHolder[position].top_no_data.setVisibility(View.GONE);
                viewHolder[position].upIndustry_name.setVisibility(View.VISIBLE);
            }else{
                viewHolder[position].gainer_ly.setVisibility(View.GONE);
                viewHolder[position].top_no_data.setVisibility(View.VISIBLE);
                viewHolder[position].upIndustry_name.setVisibility(View.GONE);
            }
            
        }else if(type==TYPE_LOSER){
            // A loser needs a value below 0 and shows no added sign: "-0.40" becomes "-0.40%",
            // while "0.00" gives no-data.
            if(temp<0){
                avgTitle.setText(CommonUtils.getString(R.string.com_talrotia_dashboard_avg_down_chg));
                avg = avg+"%";
                avgValue.setTextColor((Integer) objects[0]);
                avgValue.setText(avg);

                viewHolder[position].loser_ly.setVisibility(View.VISIBLE);
                viewHolder[position].low_no_data.setVisibility(View.GONE);
                viewHolder[position].downIndustry_name.setVisibility(View.VISIBLE);
            }else{
                viewHolder[position].loser_ly.setVisibility(View.GONE);
                viewHolder[position].low_no_data.setVisibility(View.VISIBLE);
                viewHolder[position].downIndustry_name.setVisibility(View.GONE);
            }
        }
    }
    /**
     * The TCP counterpart of setAvg: s is the field-153 text of the first sorted code, and it is
     * drawn on the current page. After a successful gainer or loser display, the industry name for
     * that side is refreshed.
     */
    private void setSsAvg(String s,int type){
        if (type==TYPE_GAINER) {
            // The gainer side is rejected when s is empty or its text starts with "-", so "0"
            // still shows.
            if (TextUtils.isEmpty(s) || s.startsWith("-")){
                viewHolder[curPosition].gainer_ly.setVisibility(View.GONE);
                viewHolder[curPosition].top_no_data.setVisibility(View.VISIBLE);
                viewHolder[curPosition].upIndustry_name.setVisibility(View.GONE);
            }else{
                if (!TextUtils.isEmpty(s)) {
                    Object[] objects = CommonUtils.getCurrentColorArrowInt(CommonUtils.globalContext, s);
                    viewHolder[curPosition].avgGainer_title.setText(CommonUtils.getString(R.string.com_talrotia_dashboard_avg_up_chg));
                    viewHolder[curPosition].avgGainer_value.setTextColor((Integer) objects[0]);
                    viewHolder[curPosition].avgGainer_value.setText(StringUtil.formatRoundNumber(s, 2, true) + "%");
                    viewHolder[curPosition].gainer_ly.setVisibility(View.VISIBLE);
                    viewHolder[curPosition].top_no_data.setVisibility(View.GONE);
                    viewHolder[curPosition].upIndustry_name.setVisibility(View.VISIBLE);
                }
                setIndustryName(true);
            }
        }
        if (type==TYPE_LOSER) {
            // The loser side is rejected when s is empty or parses to 0 or more, so only negative
            // values are shown.
            if("".equals(s)||(StringUtil.parseDouble(s)>=0)) {
                viewHolder[curPosition].loser_ly.setVisibility(View.GONE);
                viewHolder[curPosition].low_no_data.setVisibility(View.VISIBLE);
                viewHolder[curPosition].downIndustry_name.setVisibility(View.GONE);
            }else{
                if (!TextUtils.isEmpty(s)) {
                    Object[] objects = CommonUtils.getCurrentColorArrowInt(CommonUtils.globalContext, s);
                    viewHolder[curPosition].avgLoser_title.setText(CommonUtils.getString(R.string.com_talrotia_dashboard_avg_down_chg));
                    viewHolder[curPosition].avgLoser_value.setTextColor((Integer) objects[0]);
                    viewHolder[curPosition].avgLoser_value.setText(StringUtil.formatRoundNumber(s, 2, true) + "%");
                    viewHolder[curPosition].loser_ly.setVisibility(View.VISIBLE);
                    viewHolder[curPosition].low_no_data.setVisibility(View.GONE);
                    viewHolder[curPosition].downIndustry_name.setVisibility(View.VISIBLE);
                }
                setIndustryName(false);
            }
        }
    }
    /**
     * Draws one pending snapshot. A-share pages get the limit counts, and HK gets the range pair
     * and the date suffix. Any page carrying field 160 then has its bars redrawn; an empty or null
     * map changes nothing.
     */
    private void setHiLo(int position,Map<String,Object> map){
        if (map == null || map.size() <= 0){
            return ;
        }

        if (  position != HK){
            if(map.containsKey("413")) {
                viewHolder[position].limitUpStockNumber.setText((String) map.get("413"));
            }
            if(map.containsKey("414")) {
                viewHolder[position].limitDownStockNumber.setText((String) map.get("414"));
            }
        }else{
            String high = null;
            String low = null;
            if (map.containsKey("411")){
                  high = (String)map.get("411");
                viewHolder[HK].hk_52w_hi.setText(high);
            }
            if (map.containsKey("412")){
                 low = (String)map.get("412");
                viewHolder[HK].hk_52w_lo.setText(low);
            }
            // Both values must be present and equal to "0" to hide the pair; if either field is
            // missing from this snapshot, the pair is shown.
            if ("0".equals(high) && "0".equals(low)){
                viewHolder[HK].hk_52w_colon.setVisibility(View.GONE);
                viewHolder[HK].hk_52w_hi.setVisibility(View.GONE);
                viewHolder[HK].hk_52w_lo.setVisibility(View.GONE);
            }else{//这种情况应该显示
                viewHolder[HK].hk_52w_colon.setVisibility(View.VISIBLE);
                viewHolder[HK].hk_52w_hi.setVisibility(View.VISIBLE);
                viewHolder[HK].hk_52w_lo.setVisibility(View.VISIBLE);
            }

            if (map.containsKey("227")){
                // The date is parsed each time; the day and month take a leading zero when
                // single-digit, for example 3 becomes "03".
                SimpleDateFormat sy = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss");

                try {
                    Date date = sy.parse((String)map.get("227"));
                    int hour = date.getHours();
                    int month  = date.getMonth()+1;
                    String monthStr;
                    String dayStr ;
                    int day = date.getDate();
                    if (month < 10){
                        monthStr = "0" +month;
                    }else{
                        monthStr = String.valueOf(month);
                    }
                    if (day < 10){
                        dayStr = "0"+day;
                    }else{
                        dayStr = String.valueOf(day);
                    }
                    // Hours below 13 add the AM string resource after the day and month; later
                    // hours show the day and month alone.
                    if (hour < 13){
                        viewHolder[HK].date.setText(" ("+dayStr+ "/"+monthStr+" "+CommonUtils.getString(R.string.com_talrotia_fid_am)+")");
                    }else {
                        viewHolder[HK].date.setText(" ("+dayStr+ "/"+monthStr+")");
                    }
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }

        }
        if (map.containsKey("160")){
            PriceUDStruct priceUDStruct = (PriceUDStruct) map.get("160");
            // Redraws the bars only when field 160 arrived in this snapshot.
            handlePriceUDStruct(priceUDStruct, position);
        }
    }

    /**
     * Turns a PriceUDStruct into bar counts, using -1 for each missing count. A null struct or no
     * count above 0 hides all four bars; otherwise the bars are shown and scaled.
     */
    private void handlePriceUDStruct(PriceUDStruct priceUDStruct, int position){
        if(priceUDStruct != null) {
            long up=-1,no=-1,down=-1,noTrv=-1;
            if(priceUDStruct.getUp()!=null)
                up=priceUDStruct.getUp();
            if(priceUDStruct.getNo()!=null)
                no=priceUDStruct.getNo();
            if(priceUDStruct.getDown()!=null)
                down=priceUDStruct.getDown();
            if(priceUDStruct.getNoTrv()!=null)
                noTrv=priceUDStruct.getNoTrv();

            // The shown branch guarantees at least one count above 0, so the divisor in
            // setUpDownBar is never 0 or below.
            if(down <=0&&up<=0&&no<=0&&noTrv<=0){
                setDefaultBarState(position);
            }else{
                viewHolder[position].down_bar.setVisibility(View.VISIBLE);
                viewHolder[position].up_bar.setVisibility(View.VISIBLE);
                viewHolder[position].nochg_bar.setVisibility(View.VISIBLE);
                viewHolder[position].notrv_bar.setVisibility(View.VISIBLE);
                setUpDownBar(position, up, no, down,noTrv);
            }
        }else{
            setDefaultBarState(position);
        }
    }

    /**
     * Writes the HK short-sell texts that setReturnData already formatted from fields 78 and 419.
     */
    private void setShortsellData(Map<String,Object> map){
        if (map == null || map.size() <= 0){
            return ;
        }
        if (map.containsKey("78")) {
            viewHolder[HK].short_sell_trv.setText((String) map.get("78"));
        }
        if (map.containsKey("419")) {
            viewHolder[HK].short_sell_ratio.setText((String) map.get("419"));
        }
    }
    /**
     * Writes the four counts and scales the bars so the largest one fills the row width left after
     * its own value label. The value label of the largest count is measured, and 12 scaled dp is
     * added as spacing before the rest is divided by that count.
     */
    private synchronized void setUpDownBar(int position,long i, long j, long x,long y) {
        if(i==-1&&j==-1&&x==-1&&y==-1){
        }else{
            viewHolder[position].up_value.setText(i + "");
            viewHolder[position].nochg_value.setText(j + "");
            viewHolder[position].down_value.setText(x + "");
            viewHolder[position].notrv_value.setText(y + "");

            // On ties the first matching count, in the order up, no-change, down, no-turnover,
            // chooses the label that is measured.
            double maxWidth = Math.max(Math.max(i, j), Math.max(x, y));
            TextView maxView = null;
            if(maxWidth == i){
                maxView = viewHolder[position].up_value;
            }else if(maxWidth == j){
                maxView = viewHolder[position].nochg_value;
            }else if(maxWidth == x){
                maxView = viewHolder[position].down_value;
            }else if(maxWidth == y){
                maxView = viewHolder[position].notrv_value;
            }
            // measure(0, 0) asks for the label's natural size, since its laid-out width may still
            // reflect an older value.
            maxView.measure(0, 0);
            int width = viewHolder[position].up_down_value.getWidth();
            int maxTextViewWidth = maxView.getMeasuredWidth()+(int)(12 * CommonUtils.getResize()* CommonUtils.density);

            // Example: a row 600 px wide, a label plus spacing of 100 px, and counts of 250, 50,
            // 100 and 0 give 500/250 = 2.0 px per stock. The bars are then 500, 100, 200 and 1 px
            // wide.
            Double  numWidth = (width - maxTextViewWidth) / maxWidth;
            setBar(viewHolder[position].up_bar, i, numWidth);
            setBar(viewHolder[position].nochg_bar, j, numWidth);
            setBar(viewHolder[position].down_bar, x, numWidth);
            setBar(viewHolder[position].notrv_bar, y, numWidth);


        }
    }
    /**
     * Sets the bar width to count times scale, rounded down, and never below 1 px, so a count of 0
     * or -1 still leaves a sliver.
     */
    private void setBar(View view,long l,Double scaleBar){
        LinearLayout.LayoutParams layoutParams =(LinearLayout.LayoutParams)view.getLayoutParams();
        // If the row has no width yet, the scale is negative, so every bar falls to 1 px until the
        // next redraw.
        if(Double.valueOf(scaleBar*l) < 1){
            layoutParams.width = 1;
        }else{
            layoutParams.width = (int)(scaleBar*l);
        }
        view.setLayoutParams(layoutParams);
    }


   /**
    * Applies the up, down, no-change and no-turnover colours to one market's page; the limit
    * counts and the range high and low reuse the up and down colours.
    */
   private void  reSetColor(int color_up,int color_down,int color_nochg,int color_notrv,int position){
       viewHolder[position].up_tv.setTextColor(color_up);
       viewHolder[position].up_bar.setBackgroundColor(color_up);
       viewHolder[position].up_value.setTextColor(color_up);
       viewHolder[position].nochg_tv.setTextColor(color_nochg);
       viewHolder[position].nochg_bar.setBackgroundColor(color_nochg);
       viewHolder[position].nochg_value.setTextColor(color_nochg);
       viewHolder[position].down_tv.setTextColor(color_down);
       viewHolder[position].down_bar.setBackgroundColor(color_down);
       viewHolder[position].down_value.setTextColor(color_down);
       viewHolder[position].notrv_tv.setTextColor(color_notrv);
       viewHolder[position].notrv_bar.setBackgroundColor(color_notrv);
       viewHolder[position].notrv_value.setTextColor(color_notrv);
       viewHolder[position].limitUpStockNumber.setTextColor(color_up);
       viewHolder[position].limitDownStockNumber.setTextColor(color_down);
       viewHolder[position].hk_52w_hi.setTextColor(color_up);
       viewHolder[position].hk_52w_lo.setTextColor(color_down);
   }

    /**
     * Hides all four bars; the value texts keep what they last showed.
     */
    private void setDefaultBarState(int position){
        viewHolder[position].down_bar.setVisibility(View.GONE);
        viewHolder[position].up_bar.setVisibility(View.GONE);
        viewHolder[position].nochg_bar.setVisibility(View.GONE);
        viewHolder[position].notrv_bar.setVisibility(View.GONE);
    }
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if(mViewPagerListener!=null){
            viewPager.setOnPageChangeListener(null);
            mViewPagerListener.recycleBitmap();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        isneedLoading = true;
        request4Data();
    }
    @Override
    public void handleUI(HashMap<String,Object> refreshMap) {
        // Only the first code of each sorted list is drawn, matching the single-row sort request;
        // exceptions are logged so one bad value does not stop the pass.
        if(curupcodes!=null&&curupcodes.size()>0&&refreshMap.containsKey(curupcodes.get(0))){
            try {
                setSsAvg((String) refreshMap.get(curupcodes.get(0)),TYPE_GAINER);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if(curdowncodes!=null&&curdowncodes.size()>0&&refreshMap.containsKey(curdowncodes.get(0))){
            try {
                setSsAvg((String) refreshMap.get(curdowncodes.get(0)),TYPE_LOSER);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        switch (curPosition){
            case HK:
                if (refreshMap.containsKey("0")){
                    // The pending map is copied and cleared before drawing, so fields that
                    // setReturnData adds during the draw wait for the next pass.
                    Map<String,Object> map = new HashMap<>();
                    map.putAll(hkPending);
                    hkPending.clear();
                    setHiLo(curPosition,map);
                    setShortsellData(map);
                }
                break;
            case SH:
                if (refreshMap.containsKey("1")){
                    Map<String,Object> map = new HashMap<>();
                    map.putAll(shPending);
                    shPending.clear();
                    setHiLo(curPosition,map);
                }
                break;
            case SZ:
                if (refreshMap.containsKey("2")){
                    Map<String,Object> map = new HashMap<>();
                    map.putAll(szPending);
                    szPending.clear();
                    setHiLo(curPosition,map);
                }
                break;
            default:
                break;
        }
        setLoadingVisibilityByPosition(false);
    }
    /**
     * Resolves the gainer (ifUp) or loser industry code of the current market to a name in the
     * global language and shows it. An empty code does nothing. A code without a name triggers
     * request4Name, which asks only once, and structList retries both sides later.
     */
    final void setIndustryName(boolean ifUp) {
        String industryCode="";
        TextView industryView=null;
        if(ifUp){
            if(curPosition==HK){
                industryCode=hkGainerIndustryCode;
            }else{
                industryCode=AShareTopIndustryCode;
            }
            industryView=viewHolder[curPosition].upIndustry_name;
        }else{
            if(curPosition==HK){
                industryCode=hkLoserIndustryCode;
            }else{
                industryCode=AShareLowIndustryCode;
            }
            industryView=viewHolder[curPosition].downIndustry_name;
        }

        if(!TextUtils.isEmpty(industryCode)){
            // The lookup is keyed by curPosition, so HK and A-share names come from their own
            // tables.
            String name=DataLoadScreen.getIndustryName(curPosition,industryCode,SettingHelper.globalLan);
            if(!TextUtils.isEmpty(name)){
                if(ifUp){
                    topIndustryCategory=name;
                }else{
                    lowIndustryCategory=name;
                }
                industryView.setText(name);
            }else{
                request4Name();
            }
        }

    }


    /**
     * Matches a TCP sort reply by sequence number. The descending reply refills the gainer codes
     * and the ascending reply the loser codes. The first code becomes the industry code for the
     * current market, and sendData moves the field-153 subscription to the new codes.
     */
    @Override
    public void handleSortStruct(SortStruct sortStruct, HashMap<String, Object> refreshMap) {
        super.handleSortStruct(sortStruct, refreshMap);
        // Both old lists are cleared on every reply, so the side that did not match has an empty
        // old list here.
        oldupcode.clear();
        olddowncode.clear();
        if(seqNoD==sortStruct.getSeqNo()){
            oldupcode.addAll(curupcodes);
            curupcodes.clear();
            curupcodes.addAll(sortStruct.getList());
            String code="";
            if(curupcodes.size()>0){
                code=curupcodes.get(0);
                if(curPosition==HK){
                    hkGainerIndustryCode=code;
                }else{
                    AShareTopIndustryCode=code;
                }
            }
            // sendData compares the new list against oldupcode, which was filled just above.
            sendData(curupcodes,TYPE_GAINER);
        }
        if(seqNoA==sortStruct.getSeqNo()){
            olddowncode.addAll(curdowncodes);
            curdowncodes.clear();
            curdowncodes.addAll(sortStruct.getList());
            String code="";
            if(curdowncodes.size()>0){
                code=curdowncodes.get(0);
                if(curPosition==HK){
                    hkLoserIndustryCode=code;
                }else{
                    AShareLowIndustryCode=code;
                }
            }

            sendData(curdowncodes,TYPE_LOSER);
        }
    }

    /**
     * Subscribes field 153 for the new sorted codes, unless every new code was already in the old
     * list. Otherwise it unsubscribes the old codes first.
     */
    private void sendData(List<String> codes,int type) {


        if(type==TYPE_GAINER){
            // containsAll is true for an empty new list, so an empty reply sends and removes
            // nothing; an unchanged top code also keeps the existing subscription.
            if(oldupcode.containsAll(codes)){

            }else{
                if(oldupcode.size()>0){
                    RequestCommand.removeQuoteRequestTcp(oldupcode,sortfieldList);
                }
                RequestCommand.sendQuoteRequestTcp(codes,sortfieldList,commandType);
            }
        }
        if(type==TYPE_LOSER){
            if(olddowncode.containsAll(codes)){

            }else{
                if(olddowncode.size()>0){
                    RequestCommand.removeQuoteRequestTcp(olddowncode,sortfieldList);
                }
                RequestCommand.sendQuoteRequestTcp(codes,sortfieldList,commandType);
            }
        }
    }

    /**
     * Adds each sorted code to the superclass collections. It skips codes already in codes, and
     * creates a PorDataStruct only for keys missing from resultMap; a null or empty list does
     * nothing.
     */
    public void structureDataForSort(List<String> sortList) {
        if(sortList == null || sortList.size() == 0)
            return;

        for(String code : sortList)
        {
            if (!codes.contains(code)) {
                codes.add(code);
            }
        }

        for (int i = 0; i < sortList.size(); i++) {
            String searchKey = sortList.get(i);
            if (!resultMap.containsKey(searchKey)) {
                PorDataStruct stock = new PorDataStruct(searchKey);
                resultMap.put(searchKey, stock);
            }
        }
    }

    /**
     * Shows or hides the current page's overlay on the handler thread, and turns the main
     * fragment's buttons off while it is shown. Nothing happens during pull-to-refresh or when the
     * current page has no holder.
     */
    public void setLoadingVisibilityByPosition(final boolean visible){
        if(viewHolder!=null&&viewHolder.length>=curPosition&&curPosition>=0){
            final RelativeLayout loading = viewHolder[curPosition].loading;
            if(loading != null && !isRefreshing){
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (visible) {
                            // The visibility checks keep repeated calls from toggling the buttons
                            // again.
                            if(loading.getVisibility()!=View.VISIBLE){
                                loading.setVisibility(View.VISIBLE);
                                CommonUtils.currentMainFragment.setBtnEnabled(false);
                            }
                        } else {
                            if(loading.getVisibility()!=View.GONE){
                                loading.setVisibility(View.GONE);
                                CommonUtils.currentMainFragment.setBtnEnabled(true);
                            }
                        }
                    }
                });
                // The delayed hide is queued on every call while isVisible is set, including calls
                // that hide the overlay.
                if(isVisible) {
                    // hide the loading view again after 20 seconds
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if(loading.getVisibility()!=View.GONE){
                                loading.setVisibility(View.GONE);
                                CommonUtils.currentMainFragment.setBtnEnabled(true);
                            }
                        }
                    }, 20000L);
                }
            }
        }

    }

    /**
     * Tap handler for the industry name and average title of one market page. It records the side
     * and market on the owner, sets CommonUtils.mJumpPosition and switches the main menu through
     * ModuleManager.
     */
    static class MyClickListener implements View.OnClickListener {
        final DashBoardMarketAnalysisSsFM owner;
        private   int position=0;
        private   int type=0;

        public MyClickListener(DashBoardMarketAnalysisSsFM owner,int position,int type){
            this.owner = owner;
            this.position=position;
            this.type=type;
        }

        @Override
        public void onClick(View view) {
            // Logs the tap as an analytics event before switching the menu.
            CommonUtils.setGAevent("Click","Home_click");
            owner.industryType = type;
            // position is the market index given in initView: 0 is HK, 1 is Shanghai, and any
            // other value is Shenzhen. SH and SZ use the same menu target and differ only in
            // mJumpPosition.
            if(position==0){
                owner.isClickHKIndustry20 = true;
                CommonUtils.mJumpPosition = 1;
                ModuleManager.changeMainMenuByChild(80, 3);
            }else if (position==1){
                owner.isClickSHIndustry20 = true;
                CommonUtils.mJumpPosition = 1;
                ModuleManager.changeMainMenuByChild(92, 5);
            }
            else {
                owner.isClickSZIndustry20 = true;
                CommonUtils.mJumpPosition = 2;
                ModuleManager.changeMainMenuByChild(92, 5);
            }
        }
    }
}
