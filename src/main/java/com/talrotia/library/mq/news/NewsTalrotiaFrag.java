/*
 * Shows one category of news in a pinned-header list, with a spinner that picks the category. The
 * spinner index becomes `position`, and `initParam` turns it into a language code, a
 * pseudocategory filter and an analytics tag. `sendRequest` builds the query from those fields,
 * parses the reply on a worker thread and hands the result to the adapter through the handler.
 * `initParam` has to run whenever `position` changes, because `sendRequest` only reads the fields
 * it sets. A flag copied from the dashboard can open category 2 once, on creation.
 */
package com.talrotia.library.mq.news;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.talrotia.library.android.adapter.NewsAdapter;
import com.talrotia.library.android.formatter.NewsFormatter;
import com.talrotia.library.android.mq.R;
import com.talrotia.library.android.request.RequestCommand;
import com.talrotia.library.android.util.CommonUtils;
import com.talrotia.library.android.util.CommonUtils.RequestErrorListener;
import com.talrotia.library.android.util.ConfigurationUtils;
import com.talrotia.library.android.util.StringUtil;
import com.talrotia.library.components.CustomSpinner;
import com.talrotia.library.components.CustomSpinner.CustomSpinnerAdapter;
import com.talrotia.library.components.CustomSpinner.OnItemClickedListener;
import com.talrotia.library.components.pinnedheader.PinnedHeaderListView;
import com.talrotia.library.components.pinnedheader.PinnedHeaderListView.OnItemClickListener;
import com.talrotia.library.external.RefreshContentFragment;
import com.talrotia.library.external.utils.SettingHelper;
import com.talrotia.library.mq.dashboard.DashBoardMainFM;
import com.talrotia.library.mq.dashboard.DashBoardSsMainFM;

import java.util.ArrayList;
import java.util.HashMap;

@SuppressLint({ "ValidFragment", "SimpleDateFormat" })
public class NewsTalrotiaFrag extends RefreshContentFragment {
    // Category codes compared against `position`. The spinner passes its row index straight into
    // `position`, so these values must keep the same order as the titles string array.
    public static final int ALL = 0;
    public static final int EDIT = 1;
    public static final int BLOCK_TRADE = 2;
    public static final int CHINA_NEWS = 3;
    public static final int MARKET_TREND = 4;
    public static final int REPORT = 5;
    public static final int MACRO_ECONOMY = 6;
    public static final int ECONOMY_NEWS = 7;
    public static final int COMPANY_NEWS = 8;
    public static final int RESULT = 9;
    public static final int PROPERTY_NEWS = 10;
    public static final int IPO_NEW = 11;
    public static final int FOREX_METALS = 12;
    public static final int WARRANT_NEWS = 13;
    public static final int DAILY_RECOMMEND = 14;
	public static final int RMB_NEWS = 15;
	public static final int ASHARE = 16;
    // Current category. Each request captures it so a reply that arrives after the user switches
    // category is ignored, and `onDestroy` puts it back to 0.
    public int position = 0;
    private View view;
    PinnedHeaderListView listview;
    CustomSpinner spinner;
    private String[] titles;
    private String url, params;
    // Stays "TC" until `initParam` assigns a value from the language setting.
    private String language = "TC";
    // An empty value means the request carries no `pseudocategory` parameter, as for ALL.
    private String pseudocategory = "";
    String gaParam;
    NewsAdapter mAdapter;
    // Copied from the active dashboard instance when the view is created. When true, `initViews`
    // opens category 2 and clears the flag here and on the dashboard.
    public boolean isClickDaylyBalance = false;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.com_talrotia_news_talrotia_news, null);
        // Logged in with the Ss quote type reads the Ss dashboard, otherwise the main dashboard is
        // read. `initViews` clears the flag under the same condition.
        if (CommonUtils.isLoginOn && ConfigurationUtils.isHkQuoteTypeSs()) {
            if(DashBoardSsMainFM.instance!=null) {
                isClickDaylyBalance = DashBoardSsMainFM.instance.isClickDaylyBalance;
            }
        } else {
            if(DashBoardMainFM.instance!=null) {
                isClickDaylyBalance = DashBoardMainFM.instance.isClickDaylyBalance;
            }
        }
        // Fills language, pseudocategory and gaParam for the current `position` before the views
        // are built and any request is made.
        initParam();
        initViews();
        return createView(view);
    }

    // Sets the three request fields from `position`. For example, position 4 (MARKET_TREND) with
    // English selected gives "EN", "_Z2_" and "market". EDIT and ASHARE choose only between SC and
    // TC, so English falls back to TC. EDIT leaves `pseudocategory` as it was, since its request
    // does not use it. A position outside 0 to 16 changes nothing.
    private void initParam() {
        switch (position) {
        case ALL:
            pseudocategory = "";
            language = getNewsLan();
            gaParam = "latest";
            break;
        case EDIT:
            language = SettingHelper.checkLan(SettingHelper.SC)?"SC":"TC";
            gaParam = "editorchoice";
            break;
        case BLOCK_TRADE:
            language = getNewsLan();
            // Block trade is the one category whose filter code depends on the UI language. Any
            // setting other than TC or SC uses the EN code.
            if (SettingHelper.checkLan(SettingHelper.TC)) {
                pseudocategory = "_Z5TC_";//TC
            } else if (SettingHelper.checkLan(SettingHelper.SC)) {
                pseudocategory = "_Z5SC_";//SC
            } else {
                pseudocategory = "_Z5EN_";//EN
            }
            gaParam = "blocktrade";
            break;
        case CHINA_NEWS:
            language = getNewsLan();
            pseudocategory = "_Z4_";
            gaParam = "china";
            break;
        case MARKET_TREND:
            language = getNewsLan();
            pseudocategory = "_Z2_";
            gaParam = "market";
            break;
        case REPORT:
            language = getNewsLan();
            pseudocategory = "_Z7_";
            gaParam = "brokerreport";
            break;
        case MACRO_ECONOMY:
            language = getNewsLan();
            pseudocategory = "_Z8_";
            gaParam = "macro";
            break;
        case ECONOMY_NEWS:
            language = getNewsLan();
            pseudocategory = "_Z3_";
            gaParam = "economy";
            break;
        case COMPANY_NEWS:
            language = getNewsLan();
            pseudocategory = "_Z9_";
            gaParam = "company";
            break;
        case RESULT:
            language = getNewsLan();
            pseudocategory = "_Z6_";
            gaParam = "result";
            break;
        case PROPERTY_NEWS:
            language = getNewsLan();
            pseudocategory = "_Z10_";
            gaParam = "property";
            break;
        case IPO_NEW:
            pseudocategory = "_Z12_";
            language = getNewsLan();
            gaParam = "ipo";
            break;
        case FOREX_METALS:
            language = getNewsLan();
            pseudocategory = "_Z15_";
            gaParam = "forexmetals";
            break;
        case WARRANT_NEWS:
            language = getNewsLan();
            pseudocategory = "_Z14_";
            gaParam = "warrant";
            break;
        case DAILY_RECOMMEND:
            language = getNewsLan();
            pseudocategory = "_Z18_";
            gaParam = "dailyrecommend";
            break;
        case RMB_NEWS:
            language = getNewsLan();
            pseudocategory = "_Z19_";
            gaParam = "RMB";
            break;
            case ASHARE:
				language = SettingHelper.checkLan(SettingHelper.SC)?"SC":"TC";
                pseudocategory = "_Z17_";
                gaParam = "ashare";
                break;
        }
    }
    
    // SC is checked first, then ENG, and anything else gives TC.
    private String getNewsLan(){
    	return SettingHelper.checkLan(SettingHelper.SC)?"SC":SettingHelper.checkLan(SettingHelper.ENG)?"EN":"TC";
    }

    @SuppressLint("SimpleDateFormat")
    final void changeSubMenu(int switchCase) {
        initParam();
        performRequest();
    }

    private void initViews() {
        // The spinner shows these titles in array order, and the chosen index is used directly as
        // a category code.
        titles = CommonUtils.globalResources
                .getStringArray(R.array.com_talrotia_news_talrotia_news_array);
        spinner = (CustomSpinner) view.findViewById(R.id.news_talrotia_spinner);
        listview = (PinnedHeaderListView) view
                .findViewById(R.id.news_talrotia_list);
        CustomSpinnerAdapter adapter = new CustomSpinnerAdapter(titles);
        spinner.setAdapter(adapter);
        spinner.setPopupWidth(CommonUtils.screenWidth);
        spinner.setOnItemClickListener(new OnItemClickedListener() {
            @Override
            public void onItemClick(int position) {
                // Reattaches the shared adapter before switching, so the list is bound to it again
                // for the new category.
                if (listview != null && mAdapter != null) {
                    listview.setAdapter(mAdapter);
                }
                NewsTalrotiaFrag.this.position = position;
                spinner.setSelection(position);
                changeSubMenu(position);
            }
        });

        mAdapter = new NewsAdapter();
        mAdapter.setNeedTopic(true);
        listview.setAdapter(mAdapter);
        // Dashboard shortcut: jumps to category 2 and requests it. The flag is then cleared in
        // both places so later recreations open the saved position instead.
        if(isClickDaylyBalance){
            position=2;
            spinner.setSelection(position);
            changeSubMenu(position);
            isClickDaylyBalance=false;
            if (CommonUtils.isLoginOn && ConfigurationUtils.isHkQuoteTypeSs()) {
                if(DashBoardSsMainFM.instance!=null) {
                    DashBoardSsMainFM.instance.isClickDaylyBalance = false;
                }
            } else {
                if(DashBoardMainFM.instance!=null) {
                    DashBoardMainFM.instance.isClickDaylyBalance = false;
                }
            }
        }else{
            // Without the shortcut, only the spinner is synced to `position`. No request is made
            // here.
            spinner.setSelection(position);
        }
        listview.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                    int section, int position, long id) {
                // Ads apply when the ad mode is not off and the user is logged out. This is the
                // same condition under which `sendRequest` inserts ad tags.
                boolean isAd = ConfigurationUtils.getCurrentAdMode() != ConfigurationUtils.adModeOff && !CommonUtils.isLoginOn;
                // ad rows are not opened when ads are shown
                if (isAd && (id == 2||id==5)) {
                    return;
                }
                // Passes the whole adapter list, the clicked row id and the ad state to the
                // content view. It then shows that view and logs the screen with the category tag.
                NewsMain.instance.newsContent.setData(mAdapter.list, (int)id,isAd);
                NewsMain.instance.showNewsContent();
                CommonUtils.setGAscreen("News_NewsContent_" + gaParam);
            }

            @Override
            public void onSectionClick(AdapterView<?> parent, View view,
                    int section, long id) {
    
            }
        });
    }

    // Message codes for `_refreshUI`, sent through `mHandler`.
    private final int REFRESH_ADAPTER = 0;
    private final int CLEAR_DATA = 1;

    @Override
    public void _refreshUI(Message msg) {
        // REFRESH_ADAPTER hides the loading indicator and redraws the list. CLEAR_DATA empties the
        // adapter without touching the indicator.
        switch (msg.what) {
        case REFRESH_ADAPTER:
            setLoadingVisibility(false);
            mAdapter.notifyDataSetChanged();
            break;
        case CLEAR_DATA:
            mAdapter.setEmptyData();
            break;
        }
    }

    @Override
    public void sendRequest() {
        CommonUtils.setGAscreen("News_Categorized_" + gaParam);//GA log News Categorized page
        // EDIT uses the marking endpoint with a fixed `markid`. Every other category uses the news
        // endpoint and adds the filter only when it is non-empty. For example, CHINA_NEWS in TC
        // gives "?lang=TC&section=REALTIME&packagecd=IQ&pseudocategory=_Z4_&isrestricted="
        // followed by the restriction value.
        if (position == EDIT) {
            url = CommonUtils.getString(R.string.com_talrotia_news_marking_url);
            params = "?lang=" + language + "&markid=ECC";
        } else {
            url = CommonUtils.getString(R.string.com_talrotia_news_url);
            params = "?lang=" + language + "&section=REALTIME&packagecd=IQ"
                    + (StringUtil.isEmpty(pseudocategory) ? "" : "&pseudocategory=" + pseudocategory) + "&isrestricted="+ CommonUtils.getIsRestricted();
        }
        // The listener is built with the `position` at send time, which becomes `mPosition` below.
        RequestCommand.send4StringData(new NewsListener(position) {
            @Override
            public void onResponse(final String response) {
                // Drops the reply if the category changed while the request was in flight, so old
                // results never replace the new list.
                if (NewsTalrotiaFrag.this.position == mPosition) {
                    // Parsing runs off the UI thread. `formatNewsList` fills the date list, the
                    // map and the image list that the adapter takes together.
                    new Thread(){
                    	public void run() {
                    		super.run();
                    		ArrayList<String> date;
                    		HashMap<String, ArrayList<HashMap<String, Object>>> map;
                    		ArrayList<HashMap<String, Object>> image;
                    		
                    		date = new ArrayList<String>();
                    		map = new HashMap<String, ArrayList<HashMap<String, Object>>>();
                    		image = new ArrayList<HashMap<String,Object>>();
                    		NewsFormatter.formatNewsList(response,date,map,image);
                	        // Ad tags are inserted into the parsed data only for logged-out users,
                	        // which matches the ad check in the row click handler.
                	        if(!CommonUtils.isLoginOn){
	                	        NewsUtil.addAdTag(date, map);
                	        }
                	        // The data is posted before REFRESH_ADAPTER is queued on the same
                	        // handler. The adapter therefore receives the new lists before
                	        // `notifyDataSetChanged` runs.
                	        mHandler.post(new Runnable() {
                	        	public void run() {
                	        		mAdapter.setData(date,map,image);
                	        	}
                	        });
            			    mHandler.sendEmptyMessage(REFRESH_ADAPTER);
                    	}
                    }.start();
                }
            }

        }, new RequestErrorListener(), url + params, "");
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Returns the category to ALL, so a reused instance starts from the first spinner entry.
        position = 0;
    }


    @Override
    public boolean refreshChildAndScrollTop() {
        if (listview != null) {
            if (listview.getScroll() != 0) {
                listview.setSelection(0);
                performRequest();
                return true;
            }
        }
        return false;
    }
}
