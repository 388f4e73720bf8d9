/*
 * Drives a sorted, live-updating quote list. sendSortRequest records a sequence number in seqNo,
 * and only the SortStruct reply carrying that number replaces codes, rebuilds resultMap and
 * codeFields through structureData, and resets the adapter list. After that reply, or after an
 * idle scroll over a large list, MyThread subscribes quotes for the visible codes in curList,
 * sending only the difference from preList when commandType is "2". In chart mode it requests
 * static chart bitmaps once or on a repeating timer, and the bitmaps fill imgMap and post
 * REFRESH_ADAPTER. The timer task is cancelled on pause, on losing visibility, on destroy and
 * before each scroll refresh.
 */
package com.talrotia.library.mq.basefragments;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;

import com.talrotia.library.android.adapter.CommonListAdapter;
import com.talrotia.library.android.mq.R;
import com.talrotia.library.android.request.RequestCommand;
import com.talrotia.library.android.util.CommonUtils;
import com.talrotia.library.android.util.QuoteUtils;
import com.talrotia.library.components.MyListViewItemNoMove;
import com.talrotia.library.external.struct.PorDataStruct;
import com.talrotia.library.external.utils.SettingHelper;
import com.talrotia.library.processor.quoteprocessor.QuoteProcessor;
import com.talrotia.library.storage.struct.QuoteStruct;
import com.talrotia.library.storage.struct.SortStruct;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

@SuppressLint("HandlerLeak")
public abstract class CommonScrollRefreshSsFrag extends CommonTimerRunRefreshSsFrag implements OnScrollListener{
	public List<String> curList = new ArrayList<String>();
	public List<String> preList = new ArrayList<String>();
	public CommonListAdapter adapter;
	public MyListViewItemNoMove mListView;
	public Map<String, Drawable> imgMap = new HashMap<String, Drawable>();
	public String imgUrl = CommonUtils.getString(R.string.com_talrotia_static_chart);
	public String chartParams;
	protected TimerTask task;
	protected Timer timer = new Timer();
	protected boolean needChart = true;
	protected boolean timerRunning = false;
	protected int chartWidth = CommonUtils.screenWidth / 3;
	protected int chartHeight = chartWidth / 5 * 3;
	protected static boolean isChartMode;
	public int seqNo = -1;
	public final static int REFRESH_ADAPTER = 2;
	/**
	 * Diffs newCodes against codes. For example, old [A, B] and new [B, C] adds C, requests its
	 * chart in chart mode, removes A and keeps B with its existing data. Every code maps to the
	 * same fieldList object.
	 */
	public void structureData(List<String> newCodes,List<String> codes) {
		if (codeFields == null || resultMap == null) {
			return;
		}
		if (newCodes == null || newCodes.size() == 0) {
			codeFields.clear();
			resultMap.clear();
			return;
		} else {
			// A first fill rebuilds both maps from scratch and requests no charts here.
			if(codes.size() == 0){
				codeFields.clear();
				resultMap.clear();
				for(int i = 0;i<newCodes.size();i++){
					String key = newCodes.get(i);
					codeFields.put(key, fieldList);
					resultMap.put(key, new PorDataStruct(key));
				}
			}else{
				List<String> newAddList = new ArrayList<String>();
				for (int i = 0; i < newCodes.size(); i++) {
					String item = newCodes.get(i);
					if (!codes.contains(item)) {
						newAddList.add(item);
						resultMap.put(item, new PorDataStruct(item));
						codeFields.put(item, fieldList);
					}
				}
				// Only newly added codes get chart requests, because kept codes already have
				// theirs.
				if(isChartMode && needChart){
					sendRequest4StaticChart(newAddList);
				}
				
				for (int i = 0; i < codes.size(); i++) {
					String item =codes.get(i);
					if (!newCodes.contains(item)) {
						resultMap.remove(item);
						codeFields.remove(item);
					}
				}
			}
			
		}
	}
	/**
	 * Returns the added codes at index 0 and the removed codes at index 1. For example, cur [A, B,
	 * C] and pre [B, C, D] give [[A], [D]]. Both inputs are copied, so neither is changed, and a
	 * code repeated in curList but absent from preList appears twice in the added list.
	 */
	public List<String>[] checkCodes(List<String> curList, List<String> preList) {
		List<String> listA = new ArrayList<String>();
		List<String> listB = new ArrayList<String>();
		listA.addAll(curList);
		listB.addAll(preList);

		List<String>[] codeLists = new List[] { new ArrayList<String>(), new ArrayList<String>() };
		List<String> rmCode = new ArrayList<String>();
		List<String> addCode = new ArrayList<String>();

		for (String codeA : listA) {
			if (listB.contains(codeA)) {
				continue;
			} else {
				addCode.add(codeA);
			}
		}

		for (String codeB : listB) {
			if (listA.contains(codeB)) {
				continue;
			} else {
				rmCode.add(codeB);
			}
		}
		codeLists[0] = new ArrayList<String>(addCode);
		codeLists[1] = new ArrayList<String>(rmCode);
		return codeLists;
	}
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		switch (scrollState) {
		case OnScrollListener.SCROLL_STATE_IDLE:
			// The flag is true while a finger drags or a fling runs, and false once the list is at
			// rest, when refreshScreen is also called.
			CommonUtils.isNeedStopPushDataConditionsTwo = false;
			QuoteProcessor.refreshScreen();
			break;
		case OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
			CommonUtils.isNeedStopPushDataConditionsTwo = true;
			break;
		case OnScrollListener.SCROLL_STATE_FLING:
			CommonUtils.isNeedStopPushDataConditionsTwo = true;
			break;
		}
		if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE ) {
			// The threshold is 50 when SettingHelper.updateType is 0 and 20 otherwise, and lists
			// at or below it are not re-subscribed on scroll.
			int cache_size = 20;
			if(SettingHelper.updateType == 0){
				cache_size = 50;
			}
			if (codes.size() > cache_size) {
				curList.clear();
				curList = QuoteUtils.getTempListWithCache(view, codes);
				cancelTimer();
				MyThread MyThread = new MyThread();
				MyThread.start();
			}
		}
	}
	
	/**
	 * timerRunning is reset only when a task exists, so a fragment that never scheduled one keeps
	 * its flag.
	 */
	public synchronized void cancelTimer(){
		if(task != null){
			task.cancel();
			timerRunning = false;
		}
		
	}
	@SuppressWarnings("unchecked")
	@Override
	public void handleSortStruct(SortStruct sort, HashMap<String, Object> param) {
		super.handleSortStruct(sort, param);
		// Replies to older or foreign sort requests carry another seqNo and are ignored.
		if (seqNo == sort.getSeqNo()) {
			// A snapshot is taken before codes is overwritten, so structureData can diff the old
			// list against the new one.
			List<String> oldcodes = new ArrayList<String>();
			if (codes != null) {
				oldcodes.addAll(codes);
				codes.clear();
				if (sort.getList() != null) {
					codes.addAll(sort.getList());
				}
			}

			structureData(sort.getList(),oldcodes);
			if (adapter != null) {
				// setList runs through mHandler rather than on the thread that delivered the sort
				// reply.
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						adapter.setList(codes);
					}
				});

			}
			// An empty result unsubscribes the previously visible codes and clears both lists, so
			// the next MyThread diff starts from nothing.
			if (codes.size() == 0) {
				setLoadingVisibility(false);
				isNeedRefresh = true;
				if(curList.size() > 0){
					RequestCommand.removeQuoteRequestTcp(curList, fieldList);
					curList.clear();
					preList.clear();
				}
				
			} else {
				// A non-empty result subscribes the cached window around the current list position
				// without waiting for a scroll.
				List<String> codes2 = QuoteUtils.getTempListWithCache(mListView, codes);
				curList.clear();
				curList.addAll(codes2);
				MyThread MyThread = new MyThread();
				MyThread.start();
			}
		}

	}
	@Override
	public void handleQuoteStruct(QuoteStruct quote, HashMap<String, Object> param) {
		String code = quote.getCode();
		Map<String, Object> fieldsValueMap = quote.getFieldValueMap();
		if (code != null && !"".equals(code) && codes.contains(code)) {
			PorDataStruct po = (PorDataStruct) resultMap.get(code);
			if (po != null) {
				setReturnData(code, po, fieldsValueMap);
				isNeedRefresh = true;
			}
		}

	}
	public void structureDataForSort(List<String> data) {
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
	public void checkCodesAndRequestStaticChart(List<String> currentCodes) {
		sendRequest4StaticChart(currentCodes);
	}

	/**
	 * The loop works on a copy taken at entry, so changes made to the passed list afterwards, such
	 * as to curList, do not affect it.
	 */
	public synchronized void sendRequest4StaticChart(List<String> currentCodes) {
		List<String> cache = new ArrayList<String>(currentCodes);
		int size = cache.size();
		for (int i = 0; i < size; i++) {
			String code = cache.get(i);
			// This one code never gets a chart request.
			if("HSIS.AOI".equals(code)){
				continue;
			}
			initParam(code);
			RequestCommand.send4StaticChart(new MyListener(code), new ErrorListener(code), imgUrl, code, chartParams, chartWidth,
					chartHeight);
		}
	}
	public abstract void setReturnData(String code, PorDataStruct po, Map<String, Object> fieldsValueMap);

	public static void setViewMode(int mode) {
		if (mode == 1) {
			isChartMode = true;
		} else {
			isChartMode = false;
		}
	}

	private void initParam(String code) {
		// Same market mapping as the chart parameter, and other code types keep the previous
		// chartParams value.
		int ShareCenter = CommonUtils.checkCodevalid(code);
		switch (ShareCenter) {
		case CommonUtils.TYPE_SH:
			chartParams = "&type=csistock";
			break;
		case CommonUtils.TYPE_SZ:
			chartParams = "&type=szstock";
			break;
		}
	}
	
	public int sendSortRequest(String product, String field, String subField, String market, int size, int times,
			String sortField, String payload, String version) {
		try {
			// If sending throws, seqNo keeps its previous value, initially -1, and that value is
			// returned.
			seqNo = RequestCommand.sendSortRequestTcp(product, seqNo, commandType, field, subField, market, size, times, sortField, payload, version);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return seqNo;
	}
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		if (!isVisibleToUser) {
			cancelTimer();
		}
	}
	@Override
	public void onPause() {
		super.onPause();
		cancelTimer();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		cancelTimer();
		timer.cancel();
		// The pager adds a removed fragment again later, and a cancelled Timer takes no task.
		timer = new Timer();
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

	public class ErrorListener implements Response.ErrorListener{
		String code;
		public ErrorListener(String code){
			this.code = code;
		}

		@Override
		public void onErrorResponse(VolleyError error) {
			if (!TextUtils.isEmpty(code)) {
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
				imgMap.put(code, new BitmapDrawable(response));
				mHandler.sendEmptyMessage(REFRESH_ADAPTER);
			}	
		}
		
	}

	public class MyThread extends Thread{

		public MyThread(){
			super();
		}
		@Override
		public void run() {
			super.run();
			// In mode "2" only differences are sent, while any other mode re-sends the whole
			// visible list each time.
			if (commandType.equals("2")) {
				// subscribe only the newly visible codes and drop the ones no longer visible
				List<String>[] codeLists = checkCodes(curList, preList);
				RequestCommand.removeQuoteRequestTcp(codeLists[1], fieldList);
				RequestCommand.sendQuoteRequestTcp(codeLists[0], fieldList, commandType);
				// preList becomes the baseline for the next diff in either mode.
				preList.clear();
				preList.addAll(curList);
			} else {
				RequestCommand.sendQuoteRequestTcp(curList, fieldList, commandType);
				preList.clear();
				preList.addAll(curList);
			}
			// This uses the same lock as cancelTimer and sendRequest4StaticChart, so checking and
			// setting timerRunning and task cannot interleave with a cancel.
			synchronized (CommonScrollRefreshSsFrag.this) {
			if (isChartMode && needChart) {
				// With updateType 0, charts are fetched once per run. Otherwise a repeating task
				// starts only if none is running, and it reads the curList field on each run, so
				// later scrolls change what it loads.
				if (SettingHelper.updateType == 0) {
					sendRequest4StaticChart(curList);
				} else if(!timerRunning) {
					// reload the charts every two minutes
					task = new TimerTask() {
						@Override
						public void run() {
							sendRequest4StaticChart(curList);
						}
					};
					timer.schedule(task, 0, 2 * 60 * 1000);
					timerRunning = true;
				}
			} else {
				// Leaving chart mode, or turning needChart off, stops any repeating chart task.
				cancelTimer();
			}
			}
		}
		
	}
}
