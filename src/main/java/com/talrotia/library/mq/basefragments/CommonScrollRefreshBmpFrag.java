/*
 * Keeps a scrolling quote list fresh. When the list comes to rest more than ten rows away from the
 * last refresh point and more than fifty codes are loaded, a worker thread requests quote fields
 * for the on-screen codes. In chart mode it also requests one static chart bitmap per code. Quote
 * replies arrive in _refresh, which passes each known code's values to the subclass through
 * setReturnData, while chart replies fill imgMap by code. Both paths post REFRESH_ADAPTER to
 * mHandler, and resultMap must already hold a PorDataStruct for a code, built by
 * structureDataForSort, before its quotes are applied.
 */
package com.talrotia.library.mq.basefragments;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;

import com.talrotia.library.android.mq.R;
import com.talrotia.library.android.request.RequestCommand;
import com.talrotia.library.android.util.CommonUtils;
import com.talrotia.library.android.util.QuoteUtils;
import com.talrotia.library.components.MyListViewItemNoMove;
import com.talrotia.library.external.RefreshContentFragment;
import com.talrotia.library.external.struct.DataStruct;
import com.talrotia.library.external.struct.PorDataStruct;
import com.talrotia.library.storage.struct.QuoteQueue;
import com.talrotia.library.storage.struct.QuoteStruct;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

@SuppressLint("HandlerLeak")
public abstract class CommonScrollRefreshBmpFrag extends RefreshContentFragment implements OnScrollListener {
	/**
	 * Static, so setViewMode switches chart mode for every instance of this class and its
	 * subclasses at once.
	 */
	protected static boolean isChartMode;
	protected int lastFirstVisible = 0;
	public MyListViewItemNoMove mListView;
	public Map<String, Drawable> imgMap = new HashMap<String, Drawable>();
	protected String imgUrl = CommonUtils.getString(R.string.com_talrotia_static_chart);
	protected boolean needChart = true;
	protected String chartParams;
	/**
	 * The height divides before it multiplies, so a 1080-pixel screen gives a width of 360 and a
	 * height of 72 * 3 = 216, and a width of 362 also gives 216.
	 */
	protected int chartWidth = CommonUtils.screenWidth / 3;
	protected int chartHeight = chartWidth / 5 * 3;
	public String codeStr = "";
	public final static int REFRESH_ADAPTER = 2;
	public String fieldStr = "";
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// With lastFirstVisible at 0, stopping at first row 11 gives a gap of 11 and triggers a
		// refresh, while stopping at row 10 does not.
		if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && Math.abs(view.getFirstVisiblePosition() - lastFirstVisible) > 10) {
			lastFirstVisible = view.getFirstVisiblePosition();
			// Lists of fifty codes or fewer never get a refresh from here.
			if (codes.size() > 50) {
				List<String> QuoteList = QuoteUtils.getTempListWithScreenCache(view, codes);
				RefreshQuoteThread RefreshQuoteThread = new RefreshQuoteThread(QuoteList);
				RefreshQuoteThread.start();
			}
		}
	}
	
	public static void setViewMode(int mode){
		if(mode == 1){
			isChartMode = true;
		}else {
			isChartMode = false;
		}
	}
	public class RefreshQuoteThread extends Thread{
		private List<String> currentList;
		public RefreshQuoteThread(List currentList){
			super();
			this.currentList = currentList;
		}
		@Override
		public void run() {
			super.run();
			// The last argument is true only while the user is not logged in.
			RequestCommand.send4CodesData(fieldStr, currentList,mHandler,"",!CommonUtils.isLoginOn
			);
			if(isChartMode && needChart){
				checkCodesAndRequestStaticChart(currentList);
			}
		}
	}
	public void checkCodesAndRequestStaticChart(List<String> currentCodes) {
		sendRequest4StaticChart(currentCodes);
	}

	/**
	 * chartParams is a shared field that initParam rewrites for each code just before its send, so
	 * synchronized keeps other callers of this method from changing it between those two steps.
	 */
	public synchronized void sendRequest4StaticChart(List<String> currentCodes) {
		if (currentCodes.size() <= 0) {
			return;
		}
		int size = currentCodes.size();
		for (int i = 0; i < size; i++) {
			String code = currentCodes.get(i);
			initParam(code);
			RequestCommand.send4StaticChart(new MyListener(code), new ErrorListener(code),
					imgUrl, code, chartParams, chartWidth, chartHeight);
		}
	}

	/**
	 * Sets the chart type parameter according to the market of the code.
	 * 
	 * @param code
	 *            current code
	 */
	private void initParam(String code) {
		int ShareCenter = CommonUtils.checkCodevalid(code);
		// Codes of any other type leave chartParams at whatever the previous code set, or null
		// before the first SH or SZ code.
		switch (ShareCenter) {
		case CommonUtils.TYPE_SH:
			chartParams = "&type=csistock";
			break;
		case CommonUtils.TYPE_SZ:
			chartParams = "&type=szstock";
			break;
		}

	}
	@SuppressWarnings("unchecked")
	@Override
	public void _refresh(List<DataStruct> datamap) {
		String code;
		for (DataStruct dataStruct : datamap) {
			if(dataStruct instanceof QuoteQueue){
				QuoteQueue quoteQueue = (QuoteQueue) dataStruct;
				if (quoteQueue.size() > 0){
					for(QuoteStruct quoteStruct : quoteQueue.getQueue()){
						code = quoteStruct.getCode();
						Map<String, Object> fieldsValueMap = quoteStruct.getFieldValueMap();
						// Quotes for codes not in codes, or without a PorDataStruct in resultMap,
						// are dropped.
						if (!TextUtils.isEmpty(code) && codes.contains(code)) {
							PorDataStruct po = (PorDataStruct) resultMap.get(code);
							if (po != null) {
								setReturnData(code, po, fieldsValueMap);
								isNeedRefresh = true;
							}
						}
					}
				}
			}
		}
		// At most one redraw message is sent per call, however many codes were updated.
		if (isNeedRefresh) {
			isNeedRefresh = false;
			mHandler.sendEmptyMessage(REFRESH_ADAPTER);
		}	
	
	}

	@Override
	public boolean refreshChildAndScrollTop() {
		if (mListView == null) {
			return false;
		}
		if (mListView.isTop()) {
			return false;
		} else {
			mListView.setSelection(0);
		}
		return true;
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

	}
	boolean isNeedRefresh;
	
	public abstract void setReturnData(String code, PorDataStruct po, Map<String, Object> fieldsValueMap);
	
	public void structureDataForSort(List<String> data) {
		// An empty or null list leaves resultMap untouched, while any other list replaces its
		// contents with fresh PorDataStructs.
		if (data == null || data.size() == 0) {
			return;
		}
		if (resultMap != null) {
			resultMap.clear();
		}
		for (int i = 0; i < data.size(); i++) {
			String key = data.get(i);
			PorDataStruct po = new PorDataStruct(key);
			resultMap.put(key, po);
		}
	}

	public class ErrorListener implements Response.ErrorListener{
		String code;
		public ErrorListener(String code){
			this.code = code;
		}

		@Override
		public void onErrorResponse(VolleyError error) {
			if (!TextUtils.isEmpty(code)) {
				// A failed chart leaves the code as a key in imgMap with a null drawable, and no
				// redraw is sent.
				imgMap.put(code, null);
			}
		}
		
	}

	public class MyListener implements Response.Listener<Bitmap>{
		protected String code;
		public MyListener(String code){
			this.code = code;
		}
		@Override
		public void onResponse(Bitmap response) {
			if (!TextUtils.isEmpty(code)) {
				// Each bitmap that arrives posts its own redraw message.
				imgMap.put(code, new BitmapDrawable(response));
				mHandler.sendEmptyMessage(REFRESH_ADAPTER);
			}	
		}
		
	}
}
