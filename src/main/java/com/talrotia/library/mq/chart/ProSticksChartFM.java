/*
 * Shows a chart image rendered remotely for one code, and lets the user switch between daily,
 * weekly and monthly intervals, step through preset zoom counts, search for another code, or
 * return to the indicator chart. onCreateView inflates the layout, reads the two highlight colours
 * and schedules a one-time measurement of the chart view. onResume then takes the arguments, fills
 * the header and waits for that measurement before requesting the first image. Every later change
 * updates the shared fields code, prostickCode, chartType, intervalType, scaleType, scaleLevel and
 * visibleCount. It then calls storeArgToTiChart and then subImage, and the asynchronous image
 * callback checks those same fields before it draws.
 */
package com.talrotia.library.mq.chart;

import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.talrotia.library.android.mq.ChartActivity;
import com.talrotia.library.android.mq.R;
import com.talrotia.library.android.request.RequestCommand;
import com.talrotia.library.android.util.CommonUtils;
import com.talrotia.library.android.util.StringUtil;
import com.talrotia.library.aoschart.UIScaleTool;
import com.talrotia.library.chart.ui.ti.ChartDataFormatter;
import com.talrotia.library.external.BaseFragment;
import com.talrotia.library.external.struct.DataStruct;
import com.talrotia.library.mq.chart.ChartCommand.ReqTypeOfChart;
import com.talrotia.library.storage.staticdata.DataLoadScreen;
import com.talrotia.library.storage.staticdata.IndexBaseInfo;
import com.android.volley.Response.Listener;

import java.util.HashMap;
import java.util.List;

public class ProSticksChartFM extends BaseFragment implements ChartSearchPw.SearchCodeInterface{
	ChartCommand.ReqTypeOfChart chartType;
	
	private TextView intervalDailyTv,intervalWeeklyTv,intervalMonthlyTv,tiChartTv;
	private View[] mBgViews;
	TextView nameTv ,codeTv ;
	ImageView chartView ;
	private ImageView deleteIcon,closeIcon , zoomInTv,zoomOutTv,refreshTv,searchIcon;
	//search_code
	private View name_ly;
	ChartSearchPw searchPop;
	String tempCode,tempName;
	private int activeColor,unactiveColor;
	
	String code;
	int chartW,chartH;
	boolean firstLayoutFinished = false;
	/**
	 * Zoom presets with one row per interval type (daily, weekly, monthly). Each row is indexed by
	 * scaleLevel, and the chosen entry becomes visibleCount for the image request.
	 */
	int[][] zoomNos = new int[][]{
			new int[]{11,22,44,66,132} ,
			new int[]{12,26,52,78,104} ,
			new int[]{12,24,36,48,60}
	};
	
	int scaleType = 0;
	int scaleLevel = 1;
	
	int intervalType = 0;
	/**
	 * Starts as zoomNos[0][1] = 22, the daily row at level 1.
	 */
	int visibleCount = zoomNos[scaleType][scaleLevel];
	String prostickCode;
	boolean hasSearch = false;
	View view;
	private UIScaleTool scaleTool = new UIScaleTool(1196,700,0.5f);
	
	private HashMap<String,String> codeInfo;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.com_talrotia_chart_prosticks_main,container,false);
		searchPop = null;
		{
			// The first attribute gives the selected interval background and the second gives the
			// unselected one; either falls back to blue when the theme lacks it.
			TypedArray ta = CommonUtils.curActivity.obtainStyledAttributes(new int[]{
					R.attr.com_talrotia_chart_control_bg_active,R.attr.com_talrotia_chart_control_bg
			});
			activeColor = ta.getColor(0, Color.BLUE);
			unactiveColor = ta.getColor(1, Color.BLUE);
			ta.recycle();
		}
		chartView = (ImageView) view.findViewById(R.id.chartView);
		codeTv = (TextView)view.findViewById(R.id.codeTv);
		nameTv =(TextView)view.findViewById(R.id.nameTv);
		name_ly =view.findViewById(R.id.name_ly);
		closeIcon = (ImageView)view.findViewById(R.id.close_chart);
		refreshTv = (ImageView)view.findViewById(R.id.refreshTv);
		deleteIcon = (ImageView)view.findViewById(R.id.delete_icon);
		intervalDailyTv = (TextView)view.findViewById(R.id.optDaily);
		intervalWeeklyTv = (TextView)view.findViewById(R.id.optWeekly);
		intervalMonthlyTv = (TextView)view.findViewById(R.id.optMonthly);
		tiChartTv = (TextView)view.findViewById(R.id.tiChartTv);
		this.mBgViews = new View[]{intervalDailyTv,intervalWeeklyTv,intervalMonthlyTv};
		zoomInTv = (ImageView) view.findViewById(R.id.zoomInTv);
		zoomOutTv = (ImageView) view.findViewById(R.id.zoomOutTv);
		searchIcon  = (ImageView)view.findViewById(R.id.search_icon);
		showOrDismissDelete(false);
		
		// The chart size is only known after layout, so the runnable records it and sets
		// firstLayoutFinished, which onResume polls.
		scaleTool.scheduleMeasureByViewOnce(view, new Runnable() {
			@Override
			public void run() {
				chartW = chartView.getWidth();
				chartH = chartView.getHeight();
				firstLayoutFinished = true;
			}
		});
		this.resizeTextAndView(view);

		return view;
	}
	private void resizeTextAndView(View view){
		// The header text and buttons all share the text size held in ChartBmpMainFM.
		CommonUtils.setTextSize(codeTv, ChartBmpMainFM.textSize0);
		CommonUtils.setTextSize(nameTv, ChartBmpMainFM.textSize0);
		
		CommonUtils.setTextSize(intervalDailyTv, ChartBmpMainFM.textSize0);
		CommonUtils.setTextSize(intervalWeeklyTv, ChartBmpMainFM.textSize0);
		CommonUtils.setTextSize(intervalMonthlyTv, ChartBmpMainFM.textSize0);
		CommonUtils.setTextSize(tiChartTv, ChartBmpMainFM.textSize0);
		
		CommonUtils.reSizeView(view.findViewById(R.id.chart_header), -1, 43);
		CommonUtils.reSizeView(searchIcon, 25, 25);
		CommonUtils.reSizeView(deleteIcon, 25, 25);
		CommonUtils.reSizeView(closeIcon, 25, 25);
		CommonUtils.reSizeView(refreshTv, 30, 30);
	}
	@Override
	public void onResume() {
		super.onResume();
		CommonUtils.setGAscreen("FullChart_prosticks");
		installListener();
		// Defaults used when the arguments are absent or lack a key: code "1" and interval "I100",
		// which maps to daily.
		String 	code="1",
				interval="I100";
		
		Bundle bundle = getArguments();
		if(bundle != null){
			String _code = bundle.getString("code");
			
			code =_code!=null?_code: code; 
			
			String _interval = bundle.getString("interval");
			interval =_interval!=null?_interval:interval;
			if(bundle.containsKey("type"))
				this.chartType = (ChartCommand.ReqTypeOfChart) bundle.getSerializable("type");
			// Clearing the arguments means a later resume finds nothing to apply, and the fields
			// already set here are kept instead.
			bundle.clear();
		}
		// Only the first resume sets up the code and interval; after a search this.code is
		// non-empty and the choice is kept.
		if(this.code==null||this.code.equals("")){
			this.code= code ; 
			if(ChartDataFormatter.isWeek(interval))intervalType = 1;
			else if( ChartDataFormatter.isMonth( interval))intervalType = 2;
			else intervalType  = 0;			
			
			this.prostickCode=this.code;
			updateCodeAndNameTv(prostickCode,
					this.chartType);
			updateIntervalTv(intervalType);

		}
		// wait until the chart view has been measured before loading the image
		new Runnable() {
			@Override
			public void run() {
				if(firstLayoutFinished){
					doRefreshAction();
				}else{
					chartView.postDelayed(this, 1);
				}
			}
		}.run();
		this.storeArgToTiChart(chartType);
	}

	/**
	 * Highlights only the view at selectedIndex and dims the rest; an index outside 0 to 2 leaves
	 * all three dimmed.
	 */
	final void setBgColor(int selectedIndex) {
		for (int i = 0; i < this.mBgViews.length; i++) {
			if (i == selectedIndex) {
				this.mBgViews[i].setBackgroundColor(activeColor);
			} else {
				this.mBgViews[i].setBackgroundColor(unactiveColor);
			}
		}
	}
	private void updateIntervalTv(int intervalType){
		// Reads the field intervalType, so callers set the field before calling.
		this.setBgColor(this.intervalType);
	}
	protected void updateCodeAndNameTv(final String code,ReqTypeOfChart code_type) {
		// Stock codes are formatted to width 5 and their name is fetched asynchronously, then set
		// through mHandler.post. Index and Future take both texts from ChartCommand. Any other
		// type, including null, leaves both texts as they were.
		if(ReqTypeOfChart.Stock.equals(code_type)){
			codeTv.setText((StringUtil.formatCode(code, 5)));
			RequestCommand.getNameData(new Listener<List<String>>() {
				@Override
				public void onResponse(List<String> response) {
					String name = RequestCommand.retrieveName(response);
					// keep only the part after "|" when present
					final String _name = name.contains("|") ? name.substring(name.indexOf("|") +1) : name;
					mHandler.post(new Runnable(){
						@Override
						public void run() {
							nameTv.setText(_name==null?"":_name);
						}});
				}} , code);
		}else if(ReqTypeOfChart.Index.equals(code_type)){
			codeTv.setText(ChartCommand.getFutureDisplayCode(code));
			nameTv.setText(ChartCommand.getFutureIndexName(code));
		}else if(ReqTypeOfChart.Future.equals(code_type)){
			codeTv.setText(ChartCommand.getFutureDisplayCode(code));
			nameTv.setText(ChartCommand.getFutureIndexName(code));
		}
		
	}
	/**
	 * Stock charts pass the code through unchanged. Other types are mapped via
	 * getTalrotiaByProstickCode. If no mapping exists, the index HSIS.HSI is used and the type
	 * becomes Index, so the index interval codes apply.
	 */
	final void storeArgToTiChart(ReqTypeOfChart refectCode_type) {
		String refectCode = "";
		if(ReqTypeOfChart.Stock.equals(refectCode_type))
			refectCode = this.code;
		else{
			IndexBaseInfo base = DataLoadScreen.getTalrotiaByProstickCode(this.code);
			if(base!=null){
				refectCode = base.getCode();
			}else{
				refectCode = "HSIS.HSI";		
				refectCode_type = ReqTypeOfChart.Index;
			}
		}
		// "I100" stays if intervalType is outside 0 to 2. For example, weekly (1) maps to "I104"
		// for Index and to "I101" for every other type.
		String interval = "I100";
		if(ReqTypeOfChart.Index.equals(refectCode_type))
			switch (intervalType){
			case 0:interval = "I103";break;
			case 1:interval = "I104";break;
			case 2:interval = "I105";break;
			}
		else
			switch (intervalType){
			case 0:interval = "I100";break;
			case 1:interval = "I101";break;
			case 2:interval = "I102";break;
			}
		
		Bundle bundle = new Bundle();
		
		bundle.putString("code",refectCode);
		bundle.putString("interval", interval);
		bundle.putSerializable("type", refectCode_type);
		((ChartActivity)CommonUtils.curActivity).storeArgToTiChart(bundle);
		
		
	}
	private void installListener() {
		// One listener serves every control and branches on the clicked view's id.
		View.OnClickListener onClick = new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (view.getId() == R.id.name_ly) {
					// Saves the current header texts so that onDismiss can restore them if no
					// search completes.
					tempCode=codeTv.getText()+"";
					tempName = nameTv.getText()+"";
					// The popup is created once and reused; its dismiss listener is attached only
					// at creation.
					if(searchPop ==null){
						searchPop = new ChartSearchPw(CommonUtils.curActivity, ProSticksChartFM.this, "ProsticksChart");
						searchPop.setOnDismissListener(new PopupWindow.OnDismissListener() {
							
							@Override
							public void onDismiss() {
								// The old code and name come back when the user typed nothing or
								// closed the popup without choosing a result; onFinishSearchCode
								// sets hasSearch to true.
								if(TextUtils.isEmpty( codeTv.getText()) || !hasSearch){
									nameTv.setText(tempName);
									codeTv.setText(tempCode);
								}
								showOrDismissDelete(false);
							}
						});
					}
					hasSearch = false;
					showOrDismissDelete(true);
					searchPop.setCurChartCode(code);
					searchPop.showAtLocation(ProSticksChartFM.this.view, Gravity.BOTTOM, 0, 0);
					
				} else if (view.getId() == R.id.optDaily) {
					// Changing the interval resets zoom to that interval's row at level 1, for
					// example monthly gives 24. It clears the old image and updates the indicator
					// arguments before requesting the new image.
					if(intervalType != 0){
						intervalType = 0;
						scaleType = 0;
						scaleLevel = 1;
						visibleCount = zoomNos[scaleType][scaleLevel];
						chartView.setImageDrawable(null);
						storeArgToTiChart(chartType);
						subImage(prostickCode,intervalType);
						setBgColor( intervalType);
					}
				}else if (view.getId() == R.id.optWeekly) {
					if(intervalType != 1){
						intervalType = 1;
						scaleType = 1;
						scaleLevel = 1;
						visibleCount = zoomNos[scaleType][scaleLevel];
						chartView.setImageDrawable(null);
						storeArgToTiChart(chartType);
						subImage(prostickCode,intervalType);
						setBgColor( intervalType);
					}
				}else if (view.getId() == R.id.optMonthly) {
					if(intervalType != 2){
						intervalType = 2;
						scaleType = 2;
						scaleLevel = 1;
						visibleCount = zoomNos[scaleType][scaleLevel];
						chartView.setImageDrawable(null);
						storeArgToTiChart(chartType);
						subImage(prostickCode,intervalType);
						setBgColor( intervalType);
					}
				}else if (view.getId() == R.id.zoomInTv) {
					
					// Zooming in moves toward index 0 of the current row and stops there. In the
					// weekly row, level 1 goes from 26 to 12.
					if(scaleLevel>0){
						scaleLevel--;
						visibleCount = zoomNos[scaleType][scaleLevel];
						doRefreshAction();
					}
				}else if (view.getId() == R.id.zoomOutTv) {
					
					// Zooming out stops at the last entry of the row. In the daily row, level 1
					// goes from 22 to 44.
					if(scaleLevel<zoomNos[scaleType].length-1){
						scaleLevel++;
						visibleCount = zoomNos[scaleType][scaleLevel];
						doRefreshAction();
					}
				}else if (view.getId() == R.id.tiChartTv) {
					FragmentActivity curActivity = CommonUtils.curActivity;
					// The back stack is popped only when the host is a ChartActivity; otherwise
					// the tap does nothing.
					if(curActivity instanceof ChartActivity){
						curActivity.getSupportFragmentManager().popBackStack();
					}
				}else if(view.getId() == R.id.close_chart){
					CommonUtils.curActivity.finish();
					// Sets the shared CommonUtils flags for the finished chart screen: isBack true
					// and isLandscape false.
					CommonUtils.isBack=true;
					CommonUtils.isLandscape = false;
				}else if(view.getId() == R.id.refreshTv){
					
					subImage(prostickCode,intervalType);
				}
			}
		};
		name_ly.setOnClickListener(onClick);
		codeTv.setOnClickListener(onClick);
		intervalDailyTv.setOnClickListener(onClick);
		intervalWeeklyTv.setOnClickListener(onClick);
		intervalMonthlyTv.setOnClickListener(onClick);
		zoomInTv.setOnClickListener(onClick);
		zoomOutTv.setOnClickListener(onClick);
		tiChartTv.setOnClickListener(onClick);
		this.chartView.setOnClickListener(onClick);
		closeIcon.setOnClickListener(onClick);
		refreshTv.setOnClickListener(onClick);
	}
	
	@Override
	public void _refresh(List<DataStruct> structList) {}
	@Override
	public void _refreshUI(Message message) {}
	/**
	 * Reloads the image for the current code, interval and zoom without changing any state.
	 */
	public void doRefreshAction() {
		subImage(prostickCode,intervalType);
	}
	public void subImage(final String code ,final int intervalType) {
		// An empty or null code sends no request, so nothing happens before prostickCode is set.
		if(code == null || code.length()==0)
			return;
		// Snapshot of the zoom count at request time, so the callback can compare it with the
		// value current when the response arrives.
		final int visibleCount = this.visibleCount;
		// Each request sends 1184 by 591, replacing the measured size stored by the layout
		// callback.
		chartW =1184;
		chartH =591;
		ChartCommand.getProstickImage(new Listener<Bitmap>() {
			@Override
			public void onResponse(Bitmap response) {
				// ignore stale responses for a previous code, interval or zoom level
				if(code.equals(prostickCode) && intervalType == ProSticksChartFM.this.intervalType && visibleCount == ProSticksChartFM.this.visibleCount){
					chartView.setImageDrawable(new BitmapDrawable( response));
				}
			}
		}, code, intervalType, chartType, this.chartW,this.chartH,visibleCount);
	}
	//search_code
	final void showOrDismissDelete(boolean delete){
		if(delete){
			deleteIcon.setVisibility( View.VISIBLE);
			nameTv.setVisibility(View.GONE);
			this.name_ly.setBackgroundResource(R.drawable.com_talrotia_chart_search__cornor);
		}else{
			deleteIcon.setVisibility( View.GONE);
			nameTv.setVisibility(View.VISIBLE);
			CommonUtils.setBackgroundDrawable(name_ly,null);
		}
	}
	
	@Override
	public void onSearchChanged(String entry) {
		// Mirrors the text typed in the popup into the code box, which onDismiss tests for
		// emptiness.
		codeTv.setText(entry);
	}
	@Override
	public void onFinishSearchCode(String code,ReqTypeOfChart type) {
		CommonUtils.setGAevent("Quote","FullChart_Chg code");
		hasSearch = true;
		this.prostickCode =code;
		this.code=this.prostickCode;
		chartType = type;
		
		updateCodeAndNameTv(prostickCode,chartType);
		
		chartView.setImageDrawable(null);
		this.storeArgToTiChart(chartType);
		subImage(prostickCode,intervalType);
		showOrDismissDelete(false);
	}
}
