/*
 * Shows two quotes one above the other, each in a child fragment picked from the code it holds:
 * codes starting with SH or SZ get a DualQuoteAshareSsFrag, and codes of at most five characters
 * get a DualQuoteHKSsFrag, placed in the main_content_1 and main_content_2 containers. Tapping a
 * slot's header opens a KeyboardPopupWindow. A code entered there is validated, checked against
 * the SH/SZ streaming settings, stored in the static judgedCode1 or judgedCode2, saved to
 * preferences, and then that slot's child fragment is rebuilt. A quote field map passed to
 * setReturnData is formatted into a DualQuoteDataStruct, with depth levels merged into a
 * caller-supplied map, and setCodeAndNameBar then fills the slot header from that struct. Refresh
 * and request calls go to whichever of the four child references are non-null.
 */
package com.talrotia.library.mq.quote;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.talrotia.library.android.mq.KeyboardPopupWindow;
import com.talrotia.library.android.mq.ModuleManager;
import com.talrotia.library.android.mq.R;
import com.talrotia.library.android.util.CommonUtils;
import com.talrotia.library.android.util.ConfigurationUtils;
import com.talrotia.library.android.util.QuoteUtils;
import com.talrotia.library.android.util.StringUtil;
import com.talrotia.library.components.CustomToast;
import com.talrotia.library.components.IToast;
import com.talrotia.library.components.PullToRefreshLayout;
import com.talrotia.library.components.TransTextView;
import com.talrotia.library.external.RefreshContentFragment;
import com.talrotia.library.external.struct.DataStruct;
import com.talrotia.library.external.utils.SettingHelper;
import com.talrotia.library.mq.basefragments.CommonTimerRunRefreshSsFrag;
import com.talrotia.library.storage.struct.fieldstruct.BidAskBarStruct;
import com.talrotia.library.storage.struct.fieldstruct.BidAskSummaryMap;
import com.talrotia.library.storage.struct.fieldstruct.BidAskSummaryStruct;
import com.talrotia.library.storage.struct.fieldstruct.OrderRatioStruct;
import com.talrotia.library.storage.struct.fieldstruct.TransQueueStruct;
import com.talrotia.library.storage.struct.fieldstruct.TransStruct;
import com.talrotia.library.storage.struct.fieldstruct.TurnOverRateStruct;
import com.talrotia.library.storage.struct.fieldstruct.VcmTriggePeriodStruct;
import com.talrotia.library.storage.struct.fieldstruct.VcmTriggeStruct;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Vector;
import java.util.concurrent.ConcurrentHashMap;

public class DualQuoteSsFrag extends RefreshContentFragment{

	
	
	private View homeView;
	/**
	 * Header views for the two slots: index 0 is the top slot (dual_quote_main_content_1, child in
	 * main_content_1) and index 1 is the bottom slot. Built in initView, so it is null before
	 * onCreateView runs.
	 */
	public QuoteValuesStruct []QuoteValues;
	class QuoteValuesStruct {
		LinearLayout code_layout;
		TransTextView code;
		TransTextView a_type;
		TransTextView code_name;
		LinearLayout code_name_bar;
		ImageView codetype;
		ImageView type1;
	}
	private LinearLayout dual_quote_main_content_1;
	private LinearLayout dual_quote_main_content_2;
	/**
	 * Slot whose header was tapped last. It stays -1 until a header is tapped, and the keyboard's
	 * onChange only rebuilds a fragment when this is 0 or 1.
	 */
	public int select = -1;
	public int tmp_select;
	public String[] HKfid = {"227", "2", "3", "4","34", "40", "36", "41", "42", "37", "54", "49", "38","39", "86", "43", "9", "10", "84", "85", "55", "44", "78", "53", "52", "241", "223", "319", "11", "12", "286", "87", "422", "319", "437", "419", "420"};
	public String[] ETF_HKfid = {"227", "2", "3", "4","34", "40", "36", "41", "42", "37", "54", "49", "38","39", "86", "84", "85", "289", "9", "10", "421", "56", "78", "11", "12", "53", "52", "241", "223", "319", "286", "87", "422", "319", "437", "436","419", "420"};
    public String[] WARRANT_HKfid = {"2", "3", "4", "34", "40", "36", "41", "42", "37", "54", "49", "38","39", "86","84", "85", "20", "200", "79", "75", "64", "66", "68", "76", "22", "80","70", "9", "10", "11", "12", "53", "52", "241", "223", "319", "286", "87", "422", "319", "437"};
    public String[] CBBC_HKfid = {"2", "3", "4", "34", "40", "36", "41", "42", "37", "54", "49", "38","39", "86", "84", "85", "20", "203","79", "75", "28", "202", "67", "76", "22", "80","70", "9", "10", "11", "12", "53", "52", "241","223", "319", "234", "286", "87", "422", "319", "437"};
    public String [] ASharefid = {"85","2","3","4","34","40","36","41","42","37","54","49","38","325","59","9","10","326","18","11","12","53","52","318","315", "319","286","422","319","438"};
	public String []special=null;
    /**
     * At most one A-share or HK child per slot is meant to be live: ashareSsFrag/hkSsFrag serve
     * the top slot and ashareSsFrag1/hkSsFrag1 serve the bottom slot. Any of them may be null, so
     * every fan-out below null-checks each one.
     */
    public DualQuoteAshareSsFrag ashareSsFrag,ashareSsFrag1;
    public DualQuoteHKSsFrag hkSsFrag,hkSsFrag1;

    public FrameLayout frameLayout1;
	/**
	 * Codes of the top and bottom slots. They are static, so they outlive this fragment, and the
	 * next onCreateView lays out panes from the last codes chosen. The defaults "1" and "5" both
	 * have at most five characters, so the first layout is two HK panes.
	 */
	public static String judgedCode1 = "1";
	public static String judgedCode2 = "5";
	public String[] specialForWarr_CBBC = {"34","36","40"};
	public boolean isDualQuoteOn = false;
	/**
	 * Points at the fragment whose view was created most recently. It is set in onCreateView and
	 * not cleared in onDestroyView.
	 */
	public static DualQuoteSsFrag instance;
	/**
	 * Jump targets per slot, written by initPosition when a header is filled and read by the
	 * codetype click listeners. Before that they are 0, so a tap calls jumpToAshare(0, 0).
	 */
	int ashareIndex1, toAshare1, toAshare2, ashareIndex2;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
		// initView must run before JudgeCode. JudgeCode's setArguments hands the swipe layout
		// found in initView to each child, and with the order reversed the children would receive
		// a null swipe.
		homeView = inflater.inflate(R.layout.com_talrotia_dualquote_frag, null);
		instance = this;
		initView();
		JudgeCode();
		return createView(homeView);
	}
	
	/**
	 * Only acts when the host is a QuoteSsMainFM. It hides the add, search and alert buttons, and
	 * shows refresh under the same updateType == 0 condition that enables pull-to-refresh in
	 * initView.
	 */
	private void hideCommonButton() {
		if (CommonUtils.currentMainFragment instanceof QuoteSsMainFM) {
			QuoteSsMainFM quoteSsMainFM = (QuoteSsMainFM) CommonUtils.currentMainFragment;
			quoteSsMainFM.add_icon.setVisibility(View.GONE);
			quoteSsMainFM.refresh.setVisibility(SettingHelper.updateType == 0 ? View.VISIBLE:View.GONE);
			quoteSsMainFM.search.setVisibility(View.GONE);
			quoteSsMainFM.alert.setVisibility(View.GONE);
		}
	}
	
	@Override
	public void onResume(){
		super.onResume();
		// Re-applied on every resume rather than once, so the host buttons match this page each
		// time it returns to the foreground.
		hideCommonButton();
        CommonUtils.setGAscreen("Quote_Dual Quote");
	}
	
	private void initView(){
		/* 下拉刷新 */
		swipe = (PullToRefreshLayout) homeView.findViewById(R.id.refresh_layout);
		// Pull-to-refresh is enabled only when updateType is 0, and the listener is attached only
		// in that case. A pull sets isRefreshing before getUrlData so that setLoading marks each
		// child as refreshing instead of showing its loading indicator.
		if (SettingHelper.updateType == 0) {
			swipe.setPullable(true);
		} else {
			swipe.setPullable(false);
		}
		if(swipe.getPullable()){
			swipe.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
				@Override
				public void onRefresh() {
					isRefreshing = true;
					getUrlData();
				}
			});
		}
		frameLayout1 = (FrameLayout)homeView.findViewById(R.id.main_content_1);
		dual_quote_main_content_1=(LinearLayout)homeView.findViewById(R.id.dual_quote_main_content_1);
		dual_quote_main_content_2=(LinearLayout)homeView.findViewById(R.id.dual_quote_main_content_2);
		LinearLayout[]IListEntryLayouts=new LinearLayout[]{
				dual_quote_main_content_1,
				dual_quote_main_content_2
		};
		QuoteValues=new QuoteValuesStruct[]{
				new QuoteValuesStruct(),
				new QuoteValuesStruct()
		};
		for (int i = 0; i < IListEntryLayouts.length; i++) {
			// Copied into a final local because the anonymous listeners below must capture the
			// slot index rather than the changing loop variable.
			final int position=i;
			LinearLayout IListEntryLayout=IListEntryLayouts[i];
			QuoteValues[i].code_layout=(LinearLayout)IListEntryLayout.findViewById(R.id.code_ll);
			QuoteValues[i].code=(TransTextView)IListEntryLayout.findViewById(R.id.code);
			QuoteValues[i].a_type=(TransTextView)IListEntryLayout.findViewById(R.id.a_type);
			QuoteValues[i].code_name=(TransTextView)IListEntryLayout.findViewById(R.id.name);
			QuoteValues[i].codetype=(ImageView)IListEntryLayout.findViewById(R.id.codetype);
			QuoteValues[i].type1= (ImageView) IListEntryLayout.findViewById(R.id.type1);
			// Uses the slot's jump values recorded by initPosition. For example, a slot showing an
			// SZ code holds (0, 2), so the tap calls jumpToAshare(0, 2).
			QuoteValues[i].codetype.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if(position == 0){
						jumpToAshare(toAshare1,ashareIndex1);
					}else{
						jumpToAshare(toAshare2,ashareIndex2);
					}
					
				}
			});
			// Unlike codetype, this icon always jumps with position 1 and index 2, so the SZ
			// quote-type check in jumpToAshare applies to it.
			QuoteValues[i].type1.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
						jumpToAshare(1,2);
					
				}
			});
			CommonUtils.reSizeView(QuoteValues[i].type1, 0, 20);
			CommonUtils.reSizeView(QuoteValues[i].codetype, 0, 20);
			QuoteValues[i].code_name_bar=(LinearLayout)IListEntryLayout.findViewById(R.id.code_name_bar);
			CommonUtils.reSizeView(QuoteValues[i].code_name_bar, ViewGroup.LayoutParams.MATCH_PARENT, 32);
			CommonUtils.setTextSize(QuoteValues[i].code_name, 16);
			// Marks dual quote as active, remembers which slot is being edited, and opens the code
			// keyboard. The entered code is applied to this slot in onChange.
			QuoteValues[i].code_layout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					isDualQuoteOn = true;
					select=position;
					showPopupBar(true);
				
				}
			});
		}

    }
	/**
	 * Chooses the two child fragments from the static codes. It tests both A-share first, then
	 * both of length at most five, then the two mixed cases. A code with six or more characters
	 * and no SH/SZ prefix matches no branch, so no children are attached. For example, "SH.600000"
	 * and "700" take the third branch: A-share on top, HK below.
	 */
	private void JudgeCode()
    {


        if ( ((judgedCode1.startsWith("SH")||judgedCode1.startsWith("SZ"))&&
                (judgedCode2.startsWith("SH")||judgedCode2.startsWith("SZ")) ))
        {
            ashareSsFrag = new DualQuoteAshareSsFrag();
            setArguments(ashareSsFrag,"code1");
            CommonUtils.switchFragment(this, R.id.main_content_1, ashareSsFrag);
            ashareSsFrag1 = new DualQuoteAshareSsFrag();
            setArguments(ashareSsFrag1,"code2");
            CommonUtils.switchFragment(this, R.id.main_content_2, ashareSsFrag1);
        }else if (judgedCode1.length()<=5&&judgedCode2.length()<=5){
            hkSsFrag = new DualQuoteHKSsFrag();
            setArguments(hkSsFrag,"code3");
            CommonUtils.switchFragment(this, R.id.main_content_1, hkSsFrag);
            hkSsFrag1 = new DualQuoteHKSsFrag();
            setArguments(hkSsFrag1,"code4");
            CommonUtils.switchFragment(this, R.id.main_content_2, hkSsFrag1);

        }else if (((judgedCode1.startsWith("SH")||judgedCode1.startsWith("SZ"))&&judgedCode2.length()<=5))
        {
            ashareSsFrag = new DualQuoteAshareSsFrag();
            setArguments(ashareSsFrag,"code1");
            CommonUtils.switchFragment(this, R.id.main_content_1, ashareSsFrag);
            hkSsFrag1 = new DualQuoteHKSsFrag();
            setArguments(hkSsFrag1,"code4");
            CommonUtils.switchFragment(this, R.id.main_content_2, hkSsFrag1);
        }else if ((judgedCode2.startsWith("SH")||judgedCode2.startsWith("SZ"))&&judgedCode1.length()<=5){
            hkSsFrag = new DualQuoteHKSsFrag();
            setArguments(hkSsFrag,"code3");
            CommonUtils.switchFragment(this, R.id.main_content_1, hkSsFrag);
            ashareSsFrag1 = new DualQuoteAshareSsFrag();
            setArguments(ashareSsFrag1,"code2");
            CommonUtils.switchFragment(this, R.id.main_content_2, ashareSsFrag1);
        }

    }
	/**
	 * Each child receives under the bundle key "hkSsFrag" a tag naming its role: "code1"/"code2"
	 * for the top and bottom A-share panes, and "code3"/"code4" for the top and bottom HK panes.
	 * Each child also receives the parent's swipe layout. setCodeNameBarContent later uses the
	 * same tags to tell A-share headers from HK ones.
	 */
	public void setArguments(CommonTimerRunRefreshSsFrag ssFrag,String code) {
		Bundle bundle = new Bundle();
		bundle.putString("hkSsFrag", code);
		ssFrag.setArguments(bundle);
        if(ssFrag instanceof DualQuoteHKSsFrag)
        {
            ((DualQuoteHKSsFrag)ssFrag).setSwipe(swipe);
        }
        if(ssFrag instanceof DualQuoteAshareSsFrag)
        {
            ((DualQuoteAshareSsFrag)ssFrag).setSwipe(swipe);
        }

	}
	
	/**
	 * Normalises a typed code. Codes longer than six characters pass through unchanged.
	 * Six-character codes get an "SH." or "SZ." prefix when checkCodevalid returns 1 or 2 and are
	 * otherwise kept. Shorter codes are parsed as an int to drop leading zeros, for example
	 * "00700" becomes "700", and a non-numeric one throws NumberFormatException.
	 */
	private String checkCode(String code) {
		if (code.length() > 6) {
			return code;
		} else if (code.length() == 6) {
			if (CommonUtils.checkCodevalid(code) == 1) {
				return "SH." + code;
			} else if (CommonUtils.checkCodevalid(code) == 2) {
				return "SZ." + code;
			} else {
				return code;
			}
		} else {
			return "" + Integer.parseInt(code);
		}
	}
	
	
	/**
	 * Formats one field map into dualQuoteDataStruct. The struct is updated in place, so
	 * reassigning the parameter below does not matter to the caller: the caller's object already
	 * holds the new values. dataType 0 takes the A-share fields with two-decimal prices, and any
	 * other dataType uses three-decimal prices, with the HK fields filled only for dataType 1.
	 * Within HK, type selects equity, ETF, warrant or CBBC fields. Keys that are absent leave
	 * earlier values untouched, so partial updates accumulate.
	 */
	public void setReturnData(Map<String, Object> map, int dataType,DualQuoteDataStruct dualQuoteDataStruct, String quote_type, int type,
			Map<String, String> ShellOrderBuyQuotaionList, ConcurrentHashMap<Integer, BidAskSummaryStruct> updateMap) {

        // The 102 case in _refreshUI clears isRefreshing, ending a pull-to-refresh cycle once data
        // comes back.
        if(swipe.getPullable()&&isRefreshing)
        {
            mHandler.sendEmptyMessage(102);
        }
		// A null or empty map skips every field, but the 102 message above is still sent.
		if(map!=null &&map.size()>0){
		if (dataType == 0) {
			dualQuoteDataStruct = struckData(map,dualQuoteDataStruct, 2,ShellOrderBuyQuotaionList);
		} else  {
			dualQuoteDataStruct = struckData(map,dualQuoteDataStruct, 3,ShellOrderBuyQuotaionList);
			}
		
			// Key "158" is read after "87" in the A-share branch, so when both hold a
			// BidAskBarStruct the "158" value wins.
			if (map.containsKey("87") && map.get("87")!= null && map.get("87") instanceof BidAskBarStruct) {
				dualQuoteDataStruct.setBidAskBarStruct((BidAskBarStruct)map.get("87"));
			}

		if (dataType == 0) {
			if (map.containsKey("438"))
				dualQuoteDataStruct.setSz_professor(QuoteUtils
						.getStringFromMap(map, "438"));

			if (map.containsKey("158") && map.get("158")!= null && map.get("158") instanceof BidAskBarStruct) {
				dualQuoteDataStruct.setBidAskBarStruct((BidAskBarStruct)map.get("158"));
			}
			if (map.containsKey("325"))
				dualQuoteDataStruct.setLimit_up(map.get("325") == null ? ""
						: StringUtil.formatRoundNumber(map.get("325"), 2));

			if (map.containsKey("59"))
				dualQuoteDataStruct.setVolume_ratio(map.get("59") == null ? "" : StringUtil.formatRoundNumber(map.get("59"),2));
			
			if (map.containsKey("324S1")) {
				TurnOverRateStruct turnOverRateStruct = (TurnOverRateStruct) map.get("324S1");
				if (turnOverRateStruct != null) {
					// The rate is scaled by 100 before formatting with scale 3 and a "%" suffix,
					// so 0.0123 becomes 1.23 before formatting.
					String turnOverRate = StringUtil.formatRoundNumber(Double.valueOf(turnOverRateStruct.getTurnOverRate() * 100), 3) + "%";
					if (!TextUtils.isEmpty(turnOverRate)) {
						dualQuoteDataStruct.setTurnover_rate(turnOverRate);
					}
				}
			}

			if (map.containsKey("326"))
                dualQuoteDataStruct.setLimit_down(map.get("326") == null ? "": StringUtil.formatRoundNumber( map.get("326"), 2));

			// The cast assumes an OrderRatioStruct. Any other non-null type throws
			// ClassCastException.
			if (map.containsKey("OrderRatioAH") && map.get("OrderRatioAH") != null) {
                OrderRatioStruct orderRatioStruct = (OrderRatioStruct) map.get("OrderRatioAH");
                dualQuoteDataStruct.setSpcl_order(StringUtil.formatRoundNumber(orderRatioStruct.getOrderRatio(), 2, true));

            }
			
			if (map.containsKey("18")) {
				// The value is cast to Double here, while volume-style keys elsewhere are cast to
				// Long. A different boxed type under "18" throws ClassCastException.
				dualQuoteDataStruct.setMktCap(StringUtil.formatToKBM((Double)map.get("18"),2));
			}
			if (map.containsKey("315")) {
				dualQuoteDataStruct.setEvent(QuoteUtils.getAEventFromMap(map));
			}
			
			// Only depth levels 0 through 9 are read. Each level present is merged into updateMap,
			// and the flag tells the struct's reader that the map changed.
			if (map.containsKey("318")) {
				if (map.get("318") != null && map.get("318") instanceof BidAskSummaryMap) {
					BidAskSummaryMap summarymap = (BidAskSummaryMap) map.get("318");
					for(int i = 0; i < 10; i++) {
						if (summarymap.containKey(i)) {
							update(updateMap,i,summarymap.getStruct(i));
						}
					}
					dualQuoteDataStruct.setUpdateRefreshMap(true);
				}
            	
        	}
		}

		else if (dataType == 1) {
			if (map.containsKey("437"))
				dualQuoteDataStruct.setSz_connect(QuoteUtils
						.getStringFromMap(map, "437"));

			if (map.containsKey("39"))
				dualQuoteDataStruct.setNoTrans(map.get("39") == null ? "" : (map.get("39")).toString());

			// "|" is first turned into "/", and then the two parts are written in reverse order.
			// For example, "0.01|0.02" becomes "0.02/0.01" with each part formatted at scale 3.
			// "0.01|" splits to one part, because trailing empties are dropped, and gives "/0.01".
			// Three or more parts keep the raw "/"-joined text, and a null value gives "".
			if (map.containsKey("86")) {
				String spread = "";
				if(map.get("86") != null) {
					spread = ((String)map.get("86")).replace("|", "/");
					String[] a = spread.split("/");
					if (a.length == 2)
						spread = StringUtil.formatRoundNumber(a[1], 3) + "/" + StringUtil.formatRoundNumber(a[0], 3);
					else if (a.length == 1)
						spread = "/" + StringUtil.formatRoundNumber(a[0], 3);
				} 
				dualQuoteDataStruct.setSpread(spread);
			}
			
			if (map.containsKey("84")) {
				dualQuoteDataStruct.setBoardLot(map.get("84") == null?"":(map.get("84")).toString());
			}
			if (map.containsKey("85"))
				dualQuoteDataStruct.setCurrency(QuoteUtils
						.getCurrencyFromMap(map, "85"));
			// getReminderHk is only called for a non-null value, but the event is set either way,
			// from getStringFromMap.
			if (map.containsKey("223")) {
				if (map.get("223") != null) {
					QuoteUtils.getReminderHk(QuoteUtils
							.getStringFromMap(map, "223"));
				}
				dualQuoteDataStruct.setEvent(QuoteUtils.getStringFromMap(map, "223"));
			}

			// Same ten-level merge as the A-share "318" key, here for HK depth.
			if (map.containsKey("241") && map.get("241") != null && map.get("241") instanceof BidAskSummaryMap) {
				BidAskSummaryMap summarymap = (BidAskSummaryMap) map.get("241");
				for(int i = 0; i < 10; i++) {
					if (summarymap.containKey(i)) {
						update(updateMap,i,summarymap.getStruct(i));
					}
				}
				dualQuoteDataStruct.setUpdateRefreshMap(true);
			}

			if (type == 0) {	//股票equity
				if (map.containsKey("43"))
					dualQuoteDataStruct.setPeRatio(map.get(
							"43") == null ? "" : StringUtil.formatRoundNumber(map.get("43"), 2));

				if (map.containsKey("55"))
					dualQuoteDataStruct.setYield(map.get("55") == null ? ""
							:StringUtil.formatRoundNumber(map.get("55"),2)+"%");
				
				if (map.containsKey("44"))
					dualQuoteDataStruct.setEsp(map.get("44") == null ? ""
							: StringUtil.formatRoundNumber(map.get("44"),3));
				
				// Equity stores short sell twice: once abbreviated through formatToKBM for
				// display, and once as the raw value text.
				if (map.containsKey("78")){
                    dualQuoteDataStruct.setShortSell(map.get("78") == null ? "" : StringUtil.formatToKBM((Long)map.get("78"),2));
                    dualQuoteDataStruct.setShortSellValue(map.get("78")==null?"":map.get("78").toString());
                }
					

				if (map.containsKey("227")) {
					dualQuoteDataStruct.setShortSellDate(QuoteUtils.getShortSellDate(QuoteUtils.getStringFromMap(map, "227")));
				}

				// Equity keeps "420" and "419" as raw text, while the ETF branch below formats
				// them as K/B/M and as a two-decimal percentage.
				if (map.containsKey("420")){
                    dualQuoteDataStruct.setSsm5Value(map.get("420")==null?"":(map.get("420")).toString());
                }

				if (map.containsKey("419")){
					dualQuoteDataStruct.setSsratio(map.get("419")==null?"":(map.get("419")).toString());
				}
					
            } else if (type == 1) {	//etf
				if (map.containsKey("289"))
					dualQuoteDataStruct.setNav(map.get("289") == null ? "" : StringUtil.formatStockNominal(map.get("289"),3));
														
				if (map.containsKey("421"))
					dualQuoteDataStruct.setEtf_prem(map.get("421") == null ? ""
							: StringUtil.formatRoundNumber(map.get("421"),2,true)+"%");
				
				if (map.containsKey("436"))
					dualQuoteDataStruct.setEst_yield(map.get("436") == null ? ""
							: StringUtil.formatRoundNumber(map.get("436"),2));
				
				if (map.containsKey("78"))
					dualQuoteDataStruct.setShortSell(map.get("78") == null ? "" : StringUtil.formatToKBM((Long)map.get("78"),2));
				
				if (map.containsKey("227")) {
					dualQuoteDataStruct.setShortSellDate(QuoteUtils.getShortSellDate(QuoteUtils.getStringFromMap(map, "227")));
				}
				
				// The local string is not read. The stored value is the formatToKBM form, which
				// casts to Long.
				if (map.containsKey("420")){
                    String escm5Value = map.get("420")==null?"":(map.get("420")).toString();
                    dualQuoteDataStruct.setSsm5Value(map.get("420")==null?"":StringUtil.formatToKBM((Long)map.get("420"),2));
                }

				if (map.containsKey("419")){
                    String ssRatio = map.get("419")==null?"":(map.get("419")).toString();
                    dualQuoteDataStruct.setSsratio(map.get("419")==null?"":StringUtil.formatRoundNumber( map.get("419"),2)+"%");
                }
					
            } else if (type == 2) {	//窝轮
            	// Fields shared by warrants and CBBCs are filled first, and then the warrant-only
            	// ones.
            	setWarrant_CBBC_CommonReturnData(map,dualQuoteDataStruct);
            	
            	if (map.containsKey("200"))
            		dualQuoteDataStruct.setMoneyness(map.get("200") == null ? ""
            				: StringUtil.formatRoundNumber(map.get("200"),2,true)+"%");
            			
                if (map.containsKey("64"))
                    dualQuoteDataStruct.setIv(map.get("64") == null ? ""
                            :StringUtil.formatRoundNumber(map.get("64"),2)+"%");
								
                if (map.containsKey("66"))
                    dualQuoteDataStruct.setDelta(map.get("66") == null ? ""
                            : StringUtil.formatRoundNumber(map.get("66"),2,true));
                
                if (map.containsKey("68"))
                    dualQuoteDataStruct.setGearing_r(map.get("68") == null ? ""
                            : StringUtil.formatRoundNumber(map.get("68"),3));
                
                
            } else if (type == 3) {	//牛熊证
            	// Same shared warrant/CBBC fields, followed by the CBBC-only ones.
            	setWarrant_CBBC_CommonReturnData(map,dualQuoteDataStruct);
            	
                if (map.containsKey("234"))
					dualQuoteDataStruct.setIs_called(QuoteUtils.getStringFromMap(map, "234"));
                
                if (map.containsKey("203"))
                    dualQuoteDataStruct.setTo_call_pre(map.get("203") == null ? ""
                            : StringUtil.formatRoundNumber(map.get("203"),3));
                
                if (map.containsKey("28"))
                    dualQuoteDataStruct.setCall_price(map.get("28") == null ? ""
                            : StringUtil.formatRoundNumber(map.get("28"),3));
                
                if (map.containsKey("202"))
                    dualQuoteDataStruct.setTo_call(map.get("202") == null ? ""
                            : StringUtil.formatRoundNumber(map.get("202"),2,true)+"%");
                
                if (map.containsKey("67"))
                	dualQuoteDataStruct.setGearing_r_per(map.get("67") == null ? ""
                            : StringUtil.formatRoundNumber(map.get("67"),3));
                
                }
            }
		}
	}

	/**
	 * Fills the fields common to both markets, using scalar as the decimal count for prices: 2 for
	 * A-share and 3 otherwise, as chosen in setReturnData. High, low, month and 52-week values are
	 * also written into ShellOrderBuyQuotaionList under their own keys. That map must be non-null
	 * whenever those keys arrive. Returns the same struct it was given.
	 */
	private DualQuoteDataStruct struckData(Map<String, Object> map, DualQuoteDataStruct dualQuoteDataStruct, int scalar,Map<String, String> ShellOrderBuyQuotaionList) {
		if (map.containsKey("422") && (map.get("422") != null)) {
			VcmTriggeStruct vcmTriggeStruct = (VcmTriggeStruct) map.get("422");
			VcmTriggePeriodStruct mil = vcmTriggeStruct.getMoringIndicator();
			VcmTriggePeriodStruct ail = vcmTriggeStruct.getAfternoonIndicator();
			// VCM is "1" when either the morning or the afternoon indicator is set, and "0" only
			// when both are clear.
			if (mil.isIndicator() || ail.isIndicator()) {
				dualQuoteDataStruct.setVcm("1");
			} else {
				dualQuoteDataStruct.setVcm("0");
			}
		}

    	// Any one of the three name keys triggers a rebuild from all three. A missing key is
    	// passed to processCodeName as null.
    	if (map.containsKey("2") || map.containsKey("3") || map.containsKey("4")) {
			String name = CommonUtils.processCodeName(map.get("2"),
                    map.get("3"),map.get("4"));
			dualQuoteDataStruct.setName(name);
        }
        
        if (map.containsKey("286")) {
        	dualQuoteDataStruct.setSuspend(QuoteUtils.getStringFromMap(map,"286"));
        }

		if (map.containsKey("53"))
			dualQuoteDataStruct.setBid(map.get("53") == null ? ""
					: StringUtil.formatRoundNumber(map.get("53"),
					scalar));

		if (map.containsKey("52"))
			dualQuoteDataStruct.setAsk(map.get("52") == null ? ""
					: StringUtil.formatRoundNumber(map.get("52"),
					scalar));

		if (map.containsKey("34"))
			dualQuoteDataStruct.setNominal(
					StringUtil.formatStockNominal(map.get("34"),
					scalar));


		if (map.containsKey("40"))
			dualQuoteDataStruct.setChg(map.get("40") == null ? ""
					: StringUtil.formatRoundNumber(map.get("40"),
					scalar,true));

		// The change percent is wrapped in brackets, for example a value of 1.5 gives "(" +
		// formatted 1.5 + "%)", with the sign flag passed as true.
		if (map.containsKey("36"))
			dualQuoteDataStruct.setChgPercent(
					map.get("36") == null ? "" : "("
							+ StringUtil.formatRoundNumber(map.get("36"),
							2,true)
							+ "%)");

		if (map.containsKey("41")) {
			String v = map.get("41") == null ? "" :StringUtil.formatStockNominal(map .get("41"),scalar);
			dualQuoteDataStruct.setHigh(v);
			ShellOrderBuyQuotaionList.put("41", v);
		}

		if (map.containsKey("42")) {
			String v = map.get("42") == null ? "" :StringUtil.formatStockNominal(map .get("42"),scalar);
			dualQuoteDataStruct.setLow(v);
			ShellOrderBuyQuotaionList.put("42", v);
		}

		if (map.containsKey("9")) {
			String v = map.get("9") == null ? "" : StringUtil.formatRoundNumber(map.get("9"),scalar);
			dualQuoteDataStruct.setMthHigh(v);
			ShellOrderBuyQuotaionList.put("9", v);
		}

        if (map.containsKey("10")) {		
			String v = map.get("10") == null ? "" : StringUtil.formatRoundNumber(map.get("10"),scalar);
            ShellOrderBuyQuotaionList.put("10", v);
            dualQuoteDataStruct.setMthLow(v);
		}

        if (map.containsKey("11")) {
			String v = map.get("11") == null ? "" : StringUtil.formatRoundNumber(map.get("11"),scalar);
			dualQuoteDataStruct.setWkHigh52(v);
			ShellOrderBuyQuotaionList.put("11", v);
		}

		if (map.containsKey("12")) {			
			String v = map.get("12") == null ? "" : StringUtil.formatRoundNumber(map.get("12"),scalar);
			dualQuoteDataStruct.setWkLow52(v);
			ShellOrderBuyQuotaionList.put("12", v);
		}

		if (map.containsKey("37"))
			dualQuoteDataStruct.setTurnover(
					map.get("37")==null?"":StringUtil.formatToKBM((Long)map.get("37"),2));

		
		if (map.containsKey("54"))
			dualQuoteDataStruct.setOpen(
					map.get("54") == null ? "" : StringUtil.formatStockNominal(
					map.get("54"), scalar));

		if (map.containsKey("49"))
			dualQuoteDataStruct.setPrvClose(map.get("49") == null ? "" : StringUtil.formatStockNominal(
					map.get("49"), scalar));


		if (map.containsKey("38"))
			dualQuoteDataStruct.setVolume(
					map.get("38")==null?"":StringUtil.formatToKBM((Long)map.get("38"),2));
		
		if (map.containsKey("319"))
			dualQuoteDataStruct.setCodeType(map.get("319") == null ? ""
					: map.get("319").toString());
      // The queue is walked from its end, so the newest entries come first. From a vector of 15
      // trades, indices 14 down to 5 are kept. An empty vector leaves the previously stored list
      // in place because the list is only set when non-empty.
      if (map.containsKey("82S1")) {
          if (map.get("82S1") != null && map.get("82S1") instanceof TransQueueStruct) {
              TransQueueStruct transQueueStruct = (TransQueueStruct) map.get("82S1");
              if (transQueueStruct != null && transQueueStruct.getTransQueueStruct() != null) {
                  // latest transactions first, at most 10
                  List<TransStruct> list = new ArrayList<TransStruct>();
                  int k = 0;
                  Vector<TransStruct> lastTransVec = transQueueStruct.getTransQueueStruct();
                  if (lastTransVec != null) {
                      for (int i = lastTransVec.size() - 1; i >= 0; i--) {
                          list.add(lastTransVec.get(i));
                          k++;
                          if (k == 10)
                              break;
                      }
                      if (list.size() > 0)
                          dualQuoteDataStruct.setSpcl_last_trans(list);
                  }
              }
          }
      }

		return dualQuoteDataStruct;
	}



	/**
	 * Fills the fields that warrants and CBBCs share. Percent fields get a "%" suffix, and the
	 * trading-days count is followed by the localised word for day.
	 */
	private void setWarrant_CBBC_CommonReturnData(Map<String, Object> map,DualQuoteDataStruct dualQuoteDataStruct) {
        if (map.containsKey("20"))
            dualQuoteDataStruct.setEx_price(map.get("20") == null ? ""
                    : StringUtil.formatRoundNumber(map.get("20"),3));
        
        if (map.containsKey("79"))
            dualQuoteDataStruct.setPremium(map.get("79") == null ? ""
                    : StringUtil.formatRoundNumber(map.get("79"),2,true)+"%");

        
        if (map.containsKey("75"))
            dualQuoteDataStruct.setO_qty(map.get("75") == null ? ""
                    : StringUtil.formatToKBM((Long) map.get("75"), 2));
        
        if (map.containsKey("76"))
            dualQuoteDataStruct.setO_qty_pre(map.get("76") == null ? ""
                    : StringUtil.formatRoundNumber(map.get("76"),2)+"%");
        
        if (map.containsKey("22"))
            dualQuoteDataStruct.setE_r(map.get("22") == null ? "" : StringUtil.formatRoundNumber(map.get("22"),0));
        
        if (map.containsKey("80"))
            dualQuoteDataStruct.setAvailable_tr_days(
                    map.get("80") == null ? "" : (map.get("80") + " " + CommonUtils.getString(R.string.com_talrotia_day)));
        
        if (map.containsKey("70")) {
        	String endDate = map.get("70") == null ? "" : (map.get("70").toString());
			// Re-formats the last trade date from a two-digit to a four-digit year.
			// SimpleDateFormat resolves "yy" against the current century window. When parsing
			// fails, including the empty string stored for a null value, the original text is kept
			// and the stack trace printed.
			SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yy");
			try {
				Date d = sdf.parse(endDate);
				sdf.applyPattern("dd/MM/yyyy");
				endDate = sdf.format(d);
			} catch (ParseException e) {
				e.printStackTrace();
			}
        	
            dualQuoteDataStruct.setLast_trade_date(endDate);
        }
        
    }
	
	//标题
	public void setCodeAndNameBar(String quote_type, int i,DualQuoteDataStruct dualQuoteDataStruct, String code) {

		// i must be 0 or 1, because QuoteValues has two entries. The header is filled by
		// checkIsSHAshare first, and the name is set only when one is known, so an empty name
		// leaves the previous text.
		QuoteValues[i].code_layout.setVisibility(View.VISIBLE);
		if(i==0){
			checkIsSHAshare(0,quote_type,dualQuoteDataStruct);
		}
		if(i==1){
			checkIsSHAshare(1,quote_type,dualQuoteDataStruct);
		}
        String event = dualQuoteDataStruct.getEvent();
        if (!TextUtils.isEmpty(dualQuoteDataStruct.getName())) {
            setCodeNameBarContent(code, dualQuoteDataStruct.getName(),i, event);
        }
	}


    /**
     * A-share panes (tags "code1"/"code2") put the event text before the name, with two extra
     * spaces in English, or a single leading space when there is no event. HK panes show the bare
     * name.
     */
    private void setCodeNameBarContent(String code, String name,int i, String event) {
        if(code.equals("code1")||code.equals("code2")){
            if (!TextUtils.isEmpty(event))
                QuoteValues[i].code_name.setText(
                        event + (SettingHelper.checkLan(SettingHelper.ENG) ? "  " : "") + name);
            else
                QuoteValues[i].code_name.setText(" " + name);
        }else {
            QuoteValues[i].code_name.setText(name);

        }
    }
	
	/**
	 * Styles one slot header by the market checkCodevalid reports for the code. For 1 (SH) and 2
	 * (SZ) it uses a six-digit code, size 16 text and a visible market label. For 0 (HK) it uses a
	 * five-digit code at size 18 with the label hidden. Any other result leaves these views as
	 * they were. The codetype and type1 icons are only made visible here, and onChange hides them
	 * again when the slot's code changes.
	 */
	private void checkIsSHAshare(int index,String quote_type, DualQuoteDataStruct dualQuoteDataStruct){
		if(CommonUtils.checkCodevalid(quote_type)==1){
			QuoteValues[index].code.setTextSize(16);
			String isCompany=dualQuoteDataStruct.getCodeType();
			 // Records the jump for this slot's codetype icon: SH uses (0, 1), HK (1, 1) and SZ
			 // (0, 2).
			 initPosition(index,0,1);
			if(!TextUtils.isEmpty(isCompany)){
			if(isCompany.equals("C")){
			 QuoteValues[index].codetype.setVisibility(View.VISIBLE);
			 QuoteValues[index].codetype.setImageResource(R.drawable.com_talrotia_connect_hk_sh);
			}
			else if(isCompany.equals("E")){
				QuoteValues[index].codetype.setVisibility(View.VISIBLE);
				QuoteValues[index].codetype.setImageResource(R.drawable.com_talrotia_connect_sh_hk_grey);
			}
			}
			QuoteValues[index].a_type.setVisibility(View.VISIBLE);
			QuoteValues[index].a_type.setText(CommonUtils.getString(R.string.com_talrotia_sh_short));
			QuoteValues[index].code.setText(StringUtil.formatCode(quote_type, 6));
		}else if(CommonUtils.checkCodevalid(quote_type)==0){
			QuoteValues[index].code.setTextSize(18);
			String isCompany=dualQuoteDataStruct.getCodeType();
			 initPosition(index,1,1);
			if(!TextUtils.isEmpty(isCompany)){
			if(isCompany.equals("C")){
			 QuoteValues[index].codetype.setVisibility(View.VISIBLE);
			 QuoteValues[index].codetype.setImageDrawable(CommonUtils.getDrawable(R.drawable.com_talrotia_connect_hk_sh));
			}
			else if(isCompany.equals("E")){
				QuoteValues[index].codetype.setVisibility(View.VISIBLE);
				QuoteValues[index].codetype.setImageDrawable(CommonUtils.getDrawable(R.drawable.com_talrotia_connect_hk_sh_grey));
			}
			}
			QuoteValues[index].a_type.setVisibility(View.GONE);
			QuoteValues[index].code.setText(StringUtil.formatCode(quote_type, 5));
		}else if(CommonUtils.checkCodevalid(quote_type)==2){
			QuoteValues[index].code.setTextSize(16);
			String sz_professor = dualQuoteDataStruct.getSz_professor();
			String isCompany=dualQuoteDataStruct.getCodeType();
			initPosition(index,0,2);
			if(!TextUtils.isEmpty(isCompany)){
				if(isCompany.equals("C")){
					QuoteValues[index].codetype.setVisibility(View.VISIBLE);
					// For a "C" code type, an SZ code whose professor flag is "P" shows the
					// professional-investor icon, and any other flag shows the regular SZ connect
					// icon.
					if (!TextUtils.isEmpty(sz_professor)) {
						if ("P".equals(sz_professor)) {
							QuoteValues[index].codetype.setImageResource(R.drawable.com_talrotia_connect_sz_pro);
						}else{
							QuoteValues[index].codetype.setImageResource(R.drawable.com_talrotia_connect_hk_sz);
						}
					}else{
						QuoteValues[index].codetype.setImageResource(R.drawable.com_talrotia_connect_hk_sz);
					}
				}
				else if(isCompany.equals("E")){
					QuoteValues[index].codetype.setVisibility(View.VISIBLE);
					QuoteValues[index].codetype.setImageDrawable(CommonUtils.getDrawable(R.drawable.com_talrotia_connect_sz_hk_grey));
				}
		
			}
			QuoteValues[index].a_type.setVisibility(View.VISIBLE);
			QuoteValues[index].a_type.setText(CommonUtils.getString(R.string.com_talrotia_sz_short));
			QuoteValues[index].code.setText(StringUtil.formatCode(quote_type, 6));
		}
		// This icon is driven by the SZ connect value for every market, so it can appear beside an
		// HK code as well.
		String sz_connect =dualQuoteDataStruct.getSz_connect();
		if (!TextUtils.isEmpty(sz_connect)) {
			if(sz_connect.equals("C")){
				QuoteValues[index].type1.setVisibility(View.VISIBLE);
				QuoteValues[index].type1.setImageDrawable(CommonUtils.getDrawable(R.drawable.com_talrotia_connect_hk_sz));
			}else if(sz_connect.equals("E")){
				QuoteValues[index].type1.setVisibility(View.VISIBLE);
				QuoteValues[index].type1.setImageDrawable(CommonUtils.getDrawable(R.drawable.com_talrotia_connect_hk_sz_grey));
			}
		}
	}
	
	/**
	 * Stores the position and index that the codetype icon of slot index should jump with. Index
	 * values other than 0 and 1 are ignored.
	 */
	private void initPosition(int index,int position,int indexAshare){
		if(index==0){
			toAshare1 = position;
			ashareIndex1 = indexAshare;
		}
		if(index==1){
			toAshare2 = position;
			ashareIndex2 = indexAshare;
		}
	}
	/**
	 * Does nothing when the target market's quote type is none: index 1 checks SH and any other
	 * index checks SZ. If menu 92 is already current, it switches the child tab only when it
	 * differs, setting CommonUtils.mJumpPosition first so the target can read it. Otherwise it
	 * sets the jump position and changes the main menu to 92 at the given child.
	 */
	final void jumpToAshare(int mJumpPosition, int index) {
		if (index == 1 ? ConfigurationUtils.isShQuoteTypeNone() : ConfigurationUtils.isSzQuoteTypeNone()) {
			return;
		}
		if (ModuleManager.curMenuId == 92) {
			CommonUtils.getMenuChangedCallback().hideSecBase(false);
			if (CommonUtils.currentMainFragment.currentChildIndex != index) {
				CommonUtils.mJumpPosition = mJumpPosition;
				CommonUtils.currentMainFragment.changeMenu(index);
			}
		} else {
			
			CommonUtils.mJumpPosition = mJumpPosition;
			ModuleManager.changeMainMenuByChild(92, index);
		}
	}

	/**
	 * 更新档深的信息
	 * 
	 * @param updateMap
	 * @param key
	 * @param struct
	 */
	private void update(Map<Integer, BidAskSummaryStruct> updateMap, int key,BidAskSummaryStruct struct) {
		// An existing level is merged field by field, so a partial update keeps the earlier values
		// of fields sent as null; a null struct leaves it as it is. A new key stores the given struct
		// itself, or an empty struct when it is null.
		BidAskSummaryStruct structSer = updateMap.get(key);
		if(structSer!=null && struct!=null){
			if (struct.getAskNumber() != null)
				structSer.setAskNumber(struct.getAskNumber());
			if (struct.getBidNumber() != null)
				structSer.setBidNumber(struct.getBidNumber());

			if (struct.getAskPrice() != null)
				structSer.setAskPrice(struct.getAskPrice());
			if (struct.getBidPrice() != null)
				structSer.setBidPrice(struct.getBidPrice());

			if (struct.getAskVolume() != null)
				structSer.setAskVolume(struct.getAskVolume());
			if (struct.getBidVolume() != null)
				structSer.setBidVolume(struct.getBidVolume());
		} else if(structSer==null) {
			updateMap.put(key, struct==null?new BidAskSummaryStruct():struct);
		}
	}
	@Override
	public void _refresh(List<DataStruct> dataStructs) {
		if(ashareSsFrag!=null)
		{
			ashareSsFrag._refresh(dataStructs);
		}
		if(hkSsFrag!=null)
		{
			hkSsFrag._refresh(dataStructs);
		}
		if(ashareSsFrag1!=null)
		{
			ashareSsFrag1._refresh(dataStructs);
		}
		if(hkSsFrag1!=null)
		{
			hkSsFrag1._refresh(dataStructs);
		}
	}

    @Override
    public void sendRequest() {
        // Only calls setLoadingVisibility, which this class overrides with an empty body. Requests
        // to the children go through getUrlData instead.
        setLoadingVisibility(false);
    }

    /**
     * Prepares each existing child's loading state before asking it to request data, so the
     * loading state is set before the request starts.
     */
    public void getUrlData() {
        if(hkSsFrag!=null)
        {
            setLoading(hkSsFrag);
            hkSsFrag.sendRequest();
        }
        if(hkSsFrag1!=null)
        {
            setLoading(hkSsFrag1);
            hkSsFrag1.sendRequest();
        }
        if(ashareSsFrag!=null)
        {
            setLoading(ashareSsFrag);
            ashareSsFrag.sendRequest();
        }
        if(ashareSsFrag1!=null)
        {
            setLoading(ashareSsFrag1);
            ashareSsFrag1.sendRequest();
        }
    }

    /**
     * During a pull-to-refresh the child is flagged as refreshing instead of showing its own
     * loading indicator, so the pull spinner is the only progress shown.
     */
    private void setLoading(RefreshContentFragment refreshContentFragment)
    {
        if(isRefreshing)
        {
            refreshContentFragment.isRefreshing=true;
        }
        else
        {
            refreshContentFragment.setLoadingVisibility(true);
        }
    }

	@Override
	public void _refreshUI(Message msg) {
		switch (msg.what) {
		// A fresh HK fragment replaces the top pane with the "code3" tag. Its loading indicator is
		// switched on before arguments are set and the fragment is attached.
		case DualQuoteHKSsFrag.CHANGETOPCODE:
			hkSsFrag=null;
			hkSsFrag=new DualQuoteHKSsFrag();
			hkSsFrag.setLoadingVisibility(true);
			setArguments(hkSsFrag,"code3");
			CommonUtils.switchFragment(this, R.id.main_content_1, hkSsFrag);
			break;
		// Ends the pull-to-refresh cycle started in initView. The message is sent from
		// setReturnData.
		case 102:
			if(isRefreshing)
			{
				isRefreshing = !isRefreshing;
			}
			break;
		// Same as the top case, for the bottom pane with the "code4" tag in main_content_2.
		case DualQuoteHKSsFrag.CHANGEBUTTOMCODE:
			hkSsFrag1=null;
			hkSsFrag1=new DualQuoteHKSsFrag();
			hkSsFrag1.setLoadingVisibility(true);
			setArguments(hkSsFrag1,"code4");
			CommonUtils.switchFragment(this, R.id.main_content_2, hkSsFrag1);
			break;
		}
	}
	/**
	 * Left empty, so the parent shows no loading indicator of its own. Progress is shown by the
	 * children or by the pull-to-refresh layout.
	 */
	@Override
	public void setLoadingVisibility(boolean visibility) {
		
	}
	/**
	 * The keyboard window is created once and reused: later calls only restore it with
	 * recoverKeyboard before showing it at the bottom of this view. show false just dismisses it
	 * if one exists.
	 */
	protected void showPopupBar(final boolean show) {
		if (show) {
			if (null == keyboard) {
				keyboard = new KeyboardPopupWindow(
						new KeyboardPopupWindow.OnChangeListener() {
							@Override
							public void onChange(String text) {
								CommonUtils.setGAevent(
										"Quote",
										"DualQuote_ChgCode");
								// A result of -1 from checkCodevalid rejects the code with a
								// toast, and nothing is stored.
								int validCheck = CommonUtils.checkCodevalid(text);
								if (validCheck == -1) {
									IToast toast = CustomToast.makeText(
											CommonUtils.globalContext,
											CommonUtils.getString(
													R.string.com_talrotia_invalidCodeInformation),
											Toast.LENGTH_SHORT);
									toast.setGravity(Gravity.CENTER, 0, 0);
									toast.show();
									return;
								}
								// Codes of six or more characters are normalised by checkCode, so
								// a bare six-digit SH or SZ code gains its market prefix before
								// the market checks below.
								if (text.length() >= 6) {
									text = checkCode(text);
								}
								// Checks streaming rights. With neither SH nor SZ streaming, any
								// SH/SZ code is refused. With only SH, SZ codes are refused, and
								// with only SZ, SH codes are refused. Each refusal returns before
								// any slot changes.
								if (!ConfigurationUtils.isSzQuoteTypeSs() && !ConfigurationUtils.isShQuoteTypeSs()) {
									if(text.startsWith("SZ") || text.startsWith("SH")){
										IToast toast = CustomToast
												.makeText(
														CommonUtils.globalContext,
														CommonUtils.getString(R.string.com_talrotia_dualquote_have_no_streamingright),
														Toast.LENGTH_SHORT);
										toast.setGravity(Gravity.CENTER,
												0, 0);
										toast.show();
										return;
									}
								} else if (ConfigurationUtils.isShQuoteTypeSs() && !ConfigurationUtils.isSzQuoteTypeSs()) {
									if (text.startsWith("SZ")) {
										if (!ConfigurationUtils.isSzQuoteTypeSs()) {
											IToast toast = CustomToast
													.makeText(
															CommonUtils.globalContext,
															CommonUtils.getString(R.string.com_talrotia_dualquote_have_no_SZ_streamingright),
															Toast.LENGTH_SHORT);
											toast.setGravity(Gravity.CENTER,
													0, 0);
											toast.show();
											return;
										}
										return;
									}
								} else if(!ConfigurationUtils.isShQuoteTypeSs() && ConfigurationUtils.isSzQuoteTypeSs() && text.startsWith("SH")){
									if (!ConfigurationUtils.isShQuoteTypeSs()) {
										IToast toast = CustomToast
												.makeText(
														CommonUtils.globalContext,
														CommonUtils.getString(R.string.com_talrotia_dualquote_have_no_SH_streamingright),
														Toast.LENGTH_SHORT);
										toast.setGravity(Gravity.CENTER,
												0, 0);
										toast.show();
										return;
									}
									return;
								}
								// Top slot: hide its connect icons until checkIsSHAshare sets them
								// again, store the new code, and rebuild the pane. An SH/SZ code
								// gets an A-share pane and a code of at most five characters gets
								// an HK pane. Longer codes without a prefix are stored and saved
								// but leave the pane as it is.
								if(select==0){
									QuoteValues[select].codetype.setVisibility(View.GONE);
									QuoteValues[select].type1.setVisibility(View.GONE);
									judgedCode1=text;
									if (judgedCode1.startsWith("SH") || judgedCode1.startsWith("SZ")) {
									if(ashareSsFrag!=null)
									{
										removeFragment(ashareSsFrag);
										ashareSsFrag=null;
										ashareSsFrag = new DualQuoteAshareSsFrag();
										ashareSsFrag.setLoadingVisibility(true);
										setArguments(ashareSsFrag,"code1");
										CommonUtils.switchFragment(DualQuoteSsFrag.this, R.id.main_content_1, ashareSsFrag);
									}
									if(hkSsFrag!=null)
									{
										removeFragment(hkSsFrag);
										hkSsFrag=null;
										ashareSsFrag = new DualQuoteAshareSsFrag();
										ashareSsFrag.setLoadingVisibility(true);
										setArguments(ashareSsFrag,"code1");
										CommonUtils.switchFragment(DualQuoteSsFrag.this, R.id.main_content_1, ashareSsFrag);
									}
									}
									else {
										if(judgedCode1.length()<=5){
											if(ashareSsFrag!=null)
											{
												removeFragment(ashareSsFrag);
												ashareSsFrag=null;
												hkSsFrag = new DualQuoteHKSsFrag();
												hkSsFrag.setLoadingVisibility(true);
												setArguments(hkSsFrag,"code3");
												CommonUtils.switchFragment(DualQuoteSsFrag.this, R.id.main_content_1, hkSsFrag);
											}
											if(hkSsFrag!=null)
											{
												removeFragment(hkSsFrag);
												hkSsFrag=null;
												hkSsFrag = new DualQuoteHKSsFrag();
												hkSsFrag.setLoadingVisibility(true);
												setArguments(hkSsFrag,"code3");
												CommonUtils.switchFragment(DualQuoteSsFrag.this, R.id.main_content_1, hkSsFrag);
											}
										}
									}
									// Saved under "searchCode1" with a synchronous commit.
									remenberSearchCode("searchCode1",judgedCode1);
								}else if(select == 1){
									QuoteValues[select].codetype.setVisibility(View.GONE);
									QuoteValues[select].type1.setVisibility(View.GONE);
									judgedCode2 = text;
									 if (judgedCode2.startsWith("SH") || judgedCode2.startsWith("SZ")) {
									if(ashareSsFrag1!=null)
									{
										removeFragment(ashareSsFrag1);
										ashareSsFrag1=null;
										ashareSsFrag1 = new DualQuoteAshareSsFrag();
										ashareSsFrag1.setLoadingVisibility(true);
										setArguments(ashareSsFrag1,"code2");
										CommonUtils.switchFragment(DualQuoteSsFrag.this, R.id.main_content_2, ashareSsFrag1);
									}
									if(hkSsFrag1!=null)
									{
										removeFragment(hkSsFrag1);
										hkSsFrag1=null;
										ashareSsFrag1 = new DualQuoteAshareSsFrag();
										ashareSsFrag1.setLoadingVisibility(true);
										setArguments(ashareSsFrag1,"code2");
										CommonUtils.switchFragment(DualQuoteSsFrag.this, R.id.main_content_2, ashareSsFrag1);
									}
									 }
									else {
										if(judgedCode2.length()<=5){
											if(ashareSsFrag1!=null)
											{
												removeFragment(ashareSsFrag1);
												ashareSsFrag1=null;
												hkSsFrag1 = new DualQuoteHKSsFrag();
												hkSsFrag1.setLoadingVisibility(true);
												setArguments(hkSsFrag1,"code4");
												CommonUtils.switchFragment(DualQuoteSsFrag.this, R.id.main_content_2, hkSsFrag1);
											}
											if(hkSsFrag1!=null)
											{
												removeFragment(hkSsFrag1);
												hkSsFrag1=null;
												hkSsFrag1 = new DualQuoteHKSsFrag();
												hkSsFrag1.setLoadingVisibility(true);
												setArguments(hkSsFrag1,"code4");
												CommonUtils.switchFragment(DualQuoteSsFrag.this, R.id.main_content_2, hkSsFrag1);
											}
										}
									}
									remenberSearchCode("searchCode2",judgedCode2);
								}
							}
							@Override
							public void onDismiss() {
								// Dismissing the keyboard window routes back through
								// showPopupBar(false).
								showPopupBar(false);
							}

							@Override
							public String getSearchStrType() {
								// Returns an empty search type.
								return "";
							}
						}, true, false, false);
			} else {
				keyboard.recoverKeyboard();
			}
			keyboard.showAtLocation(getView(), Gravity.BOTTOM, 0, 0);
		} else {
			if (keyboard != null) {
				keyboard.dismiss();
			}
		}
	}

	public void removeFragment(CommonTimerRunRefreshSsFrag ssFrag)
    {
        // Works on this fragment's child FragmentManager.
        getChildFragmentManager().beginTransaction().remove(ssFrag);

    }

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Closes the keyboard window before the view it is anchored to goes away, and clears the
		// flag set when a slot header was tapped.
		showPopupBar(false);
		isDualQuoteOn = false;
	}

	/**
	 * Writes one string into the shared preferences from CommonUtils.getPref(). commit() writes
	 * synchronously on the calling thread.
	 */
	public void remenberSearchCode(String key, String value) {
		SharedPreferences.Editor editor = CommonUtils.getPref().edit();
		editor.putString(key, value);
		editor.commit();
	}

}
