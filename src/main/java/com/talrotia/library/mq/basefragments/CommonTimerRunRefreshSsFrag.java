/*
 * Drives quote refreshes for a fragment in one of three modes chosen by SettingHelper.updateType:
 * on pull-down, as a single request, or on a repeating timer. dispatchRequest starts the chosen
 * mode. Timer ticks are posted to mHandler as TIMER_MES, and _refreshUI turns them into
 * sendRequest. _refresh passes the received structs to MyRunnable on
 * CommonUtils.refreshExecutorService, which feeds them to the subclass handlers, fills a shared
 * map and posts handleUI back through mHandler. CommonUtils.isRefresh stays true from the start of
 * that processing until the UI work is done.
 */
package com.talrotia.library.mq.basefragments;

import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;

import com.talrotia.library.android.mq.R;
import com.talrotia.library.android.util.CommonUtils;
import com.talrotia.library.components.PullToRefreshLayout;
import com.talrotia.library.external.RefreshContentFragment;
import com.talrotia.library.external.contants.APIConstants;
import com.talrotia.library.external.struct.DataStruct;
import com.talrotia.library.external.utils.SettingHelper;
import com.talrotia.library.processor.quoteprocessor.QuoteProcessor;
import com.talrotia.library.storage.struct.QuoteQueue;
import com.talrotia.library.storage.struct.QuoteStruct;
import com.talrotia.library.storage.struct.SortStruct;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public abstract class CommonTimerRunRefreshSsFrag extends RefreshContentFragment {
	public Timer mTimer;
	public TimerTask mTask;
	public String commandType = "2";
	protected boolean isNeedRefresh = false;

	// --------------------------------下拉刷新与定时刷新--------------------------------//
	public void initPullToRefresh(View rootView) {
		swipe = (PullToRefreshLayout) rootView.findViewById(R.id.refresh_layout);
		// Only update type 0 keeps pull-to-refresh. A pull sets isRefreshing so that MyRunnable
		// later finishes the pull animation.
		if (SettingHelper.updateType == 0) {
			swipe.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
				@Override
				public void onRefresh() {
					isRefreshing = true;
					performRequest();
				}
			});
		} else {
			swipe.setPullable(false);
		}
	}

	public void initTimer() {
		// Cancelling first keeps only one timer alive, so calling startMyTimer again does not
		// stack repeating tasks.
		destoryTimer();
		// The timer runs on a daemon thread, so it does not keep the process alive by itself.
		mTimer = new Timer(true);
		mTask = new TimerTask() {
			@Override
			public void run() {
				// The timer thread only posts TIMER_MES; _refreshUI turns it into sendRequest on
				// the handler's thread.
				mHandler.sendEmptyMessage(APIConstants.TIMER_MES);
			}
		};

	}

	private void destoryTimer() {
		if (mTask != null) {
			mTask.cancel();
			mTask = null;
		}
		if (mTimer != null) {
			mTimer.cancel();
			mTimer = null;
		}
	}

	public void startMyTimer() {
		// Type 1 sends once with command "2". Types 2 and 3 repeat every 3000 or 5000 ms, starting
		// immediately. Type 0 sends once and then relies on pulls. Any other value sends nothing.
		if (SettingHelper.updateType == 1) {
			commandType = "2";
			sendRequest();
		} else if (SettingHelper.updateType == 2) {
			commandType = "1";
			initTimer();
			mTimer.scheduleAtFixedRate(mTask, 0, 3000);
		} else if (SettingHelper.updateType == 3) {
			commandType = "1";
			initTimer();
			mTimer.scheduleAtFixedRate(mTask, 0, 5000);
		} else if (SettingHelper.updateType == 0) {// 下拉刷新
			commandType = "1";
			sendRequest();
		}
	}

	public void cancleMyTimer() {
		if (mTimer != null || mTask != null) {
			destoryTimer();
		}
	}

	// --------------------------------下拉刷新与定时刷新--------------------------------//

	public void removeRequest() {
		/* BASE METHOD */
	}

	@Override
	public void _refreshUI(Message msg) {
		if (msg.what == APIConstants.TIMER_MES) {
			// Ticks are ignored unless isStruct108 is set, so the timer can keep running without
			// issuing requests.
			if (isStruct108) {
				sendRequest();
			}
		}
	}

	/**
	 * Processes one batch of received structs on a worker thread. It works on its own copy of the
	 * list, so later changes to the caller's list do not affect the loop.
	 */
	static class MyRunnable implements Runnable {

		private List<DataStruct> dataStructList;
		final CommonTimerRunRefreshSsFrag fragment;

		MyRunnable(CommonTimerRunRefreshSsFrag ft) {
			fragment = ft;
		}

		public void setDataStructList(List<DataStruct> dataStructList) {
			this.dataStructList = new ArrayList<DataStruct>(dataStructList);
		}

		public void run() {
			CommonUtils.isRefresh = true;
			// Cleared before the handlers run; the UI update happens only if a handler sets it
			// back to true.
			fragment.isNeedRefresh = false;
			final HashMap<String, Object> tempMap = new HashMap<String, Object>();

			for (DataStruct data : dataStructList) {
				if (data instanceof QuoteQueue) {
					QuoteQueue quotes = (QuoteQueue) data;
					if (quotes.size() > 0) {
						for (QuoteStruct quote : quotes.getQueue()) {
							fragment.handleQuoteStruct(quote, tempMap);
						}
					}
				} else if (data instanceof SortStruct) {
					fragment.handleSortStruct((SortStruct) data, tempMap);
				}
			}
			if (fragment.isNeedRefresh) {

				// The posted task gets its own copy of the map.
				final HashMap<String, Object> tempMap1 = new HashMap<String, Object>(tempMap);
				fragment.mHandler.post(new Runnable() {

					@Override
					public void run() {
						fragment.setLoadingVisibility(false);
						if (fragment.isRefreshing) {
							fragment.isRefreshing = false;
							fragment.swipe.refreshFinish(PullToRefreshLayout.REFRESH_SUCCEED);
						}
						fragment.handleUI(tempMap1);
						// Posted again so that isRefresh is cleared and refreshScreen runs only
						// after the messages already queued behind handleUI.
						fragment.mHandler.post(new Runnable() {
							@Override
							public void run() {
								CommonUtils.isRefresh = false;
								QuoteProcessor.refreshScreen();
							}
						});
					}
				});
			}
			else{
				// Nothing changed, so the flag is cleared straight away on the worker thread.
				CommonUtils.isRefresh = false;
				QuoteProcessor.refreshScreen();
			}
		}
	}

	@Override
	public void sendRequest() {
		/* BASE METHOD */
	}

	@Override
	public void _refresh(List<DataStruct> dataStructList) {
		super._refresh(dataStructList);
		MyRunnable myRunnable = new MyRunnable(this);
		myRunnable.setDataStructList(dataStructList);
		CommonUtils.refreshExecutorService.execute(myRunnable);
	}

	@Override
	public void dispatchRequest() {
		hasSend = true;
		startMyTimer();
	}

	@Override
	public void removeRequestsAndTimer() {
		cancleMyTimer();
		removeRequest();
		super.removeRequestsAndTimer();
	}

	public void handleSortStruct(SortStruct sortStruct, HashMap<String, Object> tempMap) {
		/* BASE METHOD */
	}

	public abstract void handleQuoteStruct(QuoteStruct quote, HashMap<String, Object> tempMap);

	public abstract void handleUI(HashMap<String, Object> tempMap1);

}
