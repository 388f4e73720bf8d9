/*
 * Serves as the abstract base of the main page fragments, tying their lifecycle to shared state in
 * CommonUtils (the selected fragment, the current main fragment and the refresh flag). Messages
 * sent to mHandler are routed to the subclass methods _refreshUI or _refresh, and refresh passes
 * data requests on to the indexbar and childFM child fragments. Back presses are turned into
 * switches to a home menu id. A popup keyboard handles code search, and ads go into the
 * advertising frame. Ads depend on call order: addAd must have set fl before onResume, otherwise
 * no ad is requested.
 */
package com.talrotia.library.external;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Keep;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.talrotia.library.android.mq.KeyboardPopupWindow;
import com.talrotia.library.android.mq.ModuleManager;
import com.talrotia.library.android.mq.R;
import com.talrotia.library.android.util.AdUtil;
import com.talrotia.library.android.util.CommonUtils;
import com.talrotia.library.android.util.ConfigurationUtils;
import com.talrotia.library.android.util.QuoteUtils;
import com.talrotia.library.external.struct.DataStruct;
import com.talrotia.library.external.utils.LogUtil;
import com.talrotia.library.external.utils.SettingHelper;
import com.talrotia.library.mq.MenuIconManager;
import com.talrotia.library.mq.ashare.AShareBmpMainFM;
import com.talrotia.library.mq.calendar.CalendarBmpMainFM;
import com.talrotia.library.mq.dashboard.DashBoardMainFM;
import com.talrotia.library.mq.dashboard.DashBoardSsMainFM;
import com.talrotia.library.mq.future.FutureBmpMainFM;
import com.talrotia.library.mq.future.FutureUtil;
import com.talrotia.library.mq.market.MarketBmpMainFM;
import com.talrotia.library.mq.news.NewsMain;
import com.talrotia.library.mq.notification.NotificationMainFM;
import com.talrotia.library.mq.quote.QuoteBmpMainFM;
import com.talrotia.library.mq.quote.QuoteSsMainFM;
import com.talrotia.library.mq.watchlist.WatchListBmpMainFM;
import com.talrotia.library.processor.quoteprocessor.QuoteProcessor;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.doubleclick.PublisherAdView;

import java.lang.reflect.Field;
import java.util.List;

/**
 * This is the base fragment of the main fragments.
 */
public abstract class BaseFragment extends Fragment implements KeyboardPopupWindow.OnChangeListener {
	/**
	 * Messages whose what is zero or less go to _refresh, so this value selects the data path.
	 */
	public static final int REFRESH_PROCESS_DATA = -1;
	public ImageView bookmark;
	@Keep
	public View view;
	public PublisherAdView adView;
	public FrameLayout fl;

	@Keep @SuppressWarnings("MissingContentDescription")
	public ImageView refresh, search;

	@Keep
	public RefreshContentFragment indexbar, childFM;

	/**
	 * A positive what goes to _refreshUI. Any other value treats obj as a List of DataStruct.
	 */
	public Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what > 0) {
				_refreshUI(msg);
			} else {
				_refresh((List<DataStruct>) msg.obj);
			}
		}
	};

	@Keep
	@SuppressWarnings("unused")
	public abstract void _refreshUI(Message msg);

	@Keep
	@SuppressWarnings("unused")
	public abstract void _refresh(List<DataStruct> datas);

	@Keep
	public void dismissAllLoading(){};

	@Keep
	public KeyboardPopupWindow keyboard;

	/**
	 * A value of -1 means there is no previous child. changeMenu saves the current index here
	 * before replacing it.
	 */
	@Keep
	public int lastChildIndex = -1;
	@Keep
	public int currentChildIndex = 0;

	public void setChildIndex(int currentChildIndex) {
		this.currentChildIndex = currentChildIndex;
	}

	public int getChildIndex() {
		return currentChildIndex;
	}

	@Keep
	public void changeMenu(int index) {
		lastChildIndex = currentChildIndex;
		setChildIndex(index);
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		// Only a fragment that is becoming visible claims the selected slot. Both children get
		// their visible hint set to the opposite of hidden.
		if(!hidden) {
			CommonUtils.setBaseSelectedFragment(BaseFragment.this);
		}
		if (indexbar != null) {
			indexbar.setUserVisibleHint(!hidden);
		}
		if (childFM != null) {
			childFM.setUserVisibleHint(!hidden);
		}

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		lastChildIndex = -1;
		// The registration is posted, so it runs on a later pass of the handler's looper rather
		// than during onCreate.
		mHandler.post(new Runnable() {

			@Override
			public void run() {
				CommonUtils.setBaseSelectedFragment(BaseFragment.this);
			}
		});
		LogUtil.d(BaseFragment.class.getSimpleName(), this + "   onCreate");
	}

	@Override
	@SuppressWarnings("RedundantThrow")
	public void onDetach() {
		super.onDetach();
		LogUtil.d(BaseFragment.class.getSimpleName(), this + "   onDetach");
		// Clears the support Fragment's private mChildFragmentManager field by reflection. If that
		// field does not exist, onDetach throws a RuntimeException.
		try {
			Field childFragmentManager = Fragment.class.getDeclaredField("mChildFragmentManager");
			childFragmentManager.setAccessible(true);
			childFragmentManager.set(this, null);
		} catch (NoSuchFieldException e) {
			throw new RuntimeException(e);
		} catch (IllegalAccessException e) {
			throw new RuntimeException(e);
		}
	}


	/**
	 * to set the action when clicking the back of phone
	 */
	@Keep
	public boolean onBackPressed() {
		// Returns true when it switched menus and false to let the caller handle back. In MQ mode,
		// any fragment other than a dashboard goes to menu 20.
		if (CommonUtils.isMQ()) {
			if (!(this instanceof DashBoardMainFM || this instanceof DashBoardSsMainFM)) {
				ModuleManager.changeMainMenu(20);
				return true;
			}
		} else {
			if (CommonUtils.isLoginOn) {
				// When logged in, a jump target missing from the menu map sends the user to menu
				// 20, and otherwise to the jump target unless that menu is already current. A null
				// map falls through to the second check.
				if (MenuIconManager.getTotalMenuMap() != null && !MenuIconManager.getTotalMenuMap().containsKey(CommonUtils.tradeLoginJmupTo)) {
					ModuleManager.changeMainMenu(20);
					return true;
				} else if (ModuleManager.curMenuId != CommonUtils.tradeLoginJmupTo) {
					ModuleManager.changeMainMenu(CommonUtils.tradeLoginJmupTo);
					return true;
				}
			} else if (SettingHelper.isExistHome()) {
				// With a home menu, any fragment whose class differs from that of fragment 10
				// switches to menu 10.
				if (!getClass().equals(ModuleManager.getFragment(10).getClass())) {
					ModuleManager.changeMainMenu(10);
					return true;
				}
			} else {
				if (!(this instanceof DashBoardMainFM || this instanceof DashBoardSsMainFM)) {
					ModuleManager.changeMainMenu(20);
					return true;
				}
			}
		}
		return false;
	}

	@Override
	public void onResume() {
		super.onResume();

		if (adView != null) {
			adView.resume();
		}

		// Reset before the futures wait thread starts, because that thread stops waiting when this
		// flag is true.
		iSOnPause = false;

			// fl is non-null only after addAd found the frame, so pages without ad conditions skip
			// all of this.
			if (fl != null) {
				if(this instanceof QuoteBmpMainFM) {
					requestSingleAd(CommonUtils.getQuoteCode(),"Quote");
				}else if( this instanceof FutureBmpMainFM){
					new Thread() {
						public void run() {
							// Checks every 100 ms until both gesture flags are set. Breaking on
							// pause still falls through to posting the ad request.
							while(!FutureUtil.hasGesture || !FutureUtil.hasFinishGesture) {
                                if (iSOnPause)
                                    break;
								try {
									Thread.sleep(100);
								} catch (InterruptedException e) {
									e.printStackTrace();
								}
							}
							mHandler.post(new Runnable() {
								@Override
								public void run() {
									requestDoubleAd("Futures");
								}
							});
						}
					}.start();
				}
				else if (this instanceof DashBoardMainFM){
					requestDoubleAd("Dashboard");
				}else if(this instanceof WatchListBmpMainFM){
					requestDoubleAd("Portfolio");
				}else if(this instanceof NewsMain){
					requestDoubleAd("News");
				}else if(this instanceof MarketBmpMainFM){
					requestDoubleAd("Market");
				}else if(this instanceof CalendarBmpMainFM){
					requestDoubleAd("MarketCal");
				}else if(this instanceof AShareBmpMainFM){
					requestDoubleAd("AShares");
				}else if(this instanceof NotificationMainFM){
					requestDoubleAd("Notification");
				}else if("Home".equals(tag)){
					requestDoubleAd("Home");
				}else {
					requestDoubleAd(null);
				}
			}

		if (!isHidden()) {
			CommonUtils.currentMainFragment = this;
		}

		LogUtil.d(BaseFragment.class.getSimpleName(), this + "   OnResume");
		QuoteProcessor.clearCacheMap();
	}

    /**
     * This is volatile because the futures wait thread reads it while the main thread writes it.
     */
    volatile boolean iSOnPause = false;

	@Override
	public void onPause() {
		if (adView != null) {
			adView.pause();
		}
		super.onPause();
		iSOnPause = true;
		// Marks a refresh as needed for whatever page resumes next.
		CommonUtils.isRefresh = true;
		LogUtil.d(BaseFragment.class.getSimpleName(), this + "   onPause");
		// hide the soft keyboard of the popup keyboard
		InputMethodManager imm = (InputMethodManager) CommonUtils.curActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
		// The soft keyboard is hidden through the window token of the popup keyboard's edit field.
		if (keyboard != null) {
			imm.hideSoftInputFromWindow(keyboard.getEdit().getWindowToken(), 0);
		}
	}

    @Override
    public void onStart() {
        super.onStart();
        LogUtil.d(BaseFragment.class.getSimpleName(), this + "   onStart");
        SettingHelper.changeLanOnly(CommonUtils.globalContext, SettingHelper.globalLan);
    }

    @Override
    public void onStop() {
        super.onStop();
        LogUtil.d(BaseFragment.class.getSimpleName(), this + "   onStop");
        // Recording in the popup keyboard is turned off whenever any main fragment stops.
        KeyboardPopupWindow.isRecoding = false;
    }

	@Override
	public void onDestroyView() {
		if (adView != null) {
			adView.destroy();
		}
		LogUtil.d(BaseFragment.class.getSimpleName(), this + "   onDestroyView");
		super.onDestroyView();

		// The child is removed with commitAllowingStateLoss because this can run after the
		// activity state has been saved.
		if (childFM != null) {
			FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
			transaction.remove(childFM);
			transaction.commitAllowingStateLoss();
			childFM = null;
		}
		// The match is by class name, so the selected slot is also cleared when it holds another
		// instance of the same class.
		if (CommonUtils.getBaseSelectedFragment() == null || CommonUtils.getBaseSelectedFragment().getClass().getName().equals(this.getClass().getName())) {
			CommonUtils.setBaseSelectedFragment(null);
		}

		if (keyboard != null) {
			keyboard.dismiss();
			keyboard = null;
		}
	}

	@Override
	public void onChange(String code) {
		CommonUtils.setGAevent("Quote","FN_Quote_ChgCode");
		// Both quote page types handle the new code themselves. Any other page stores the code,
		// sets the real-time need from the RT quote type, and switches to menu 40, child 0.
		if(CommonUtils.currentMainFragment instanceof QuoteBmpMainFM){
			CommonUtils.currentMainFragment.onChange(code);
		}else if(CommonUtils.currentMainFragment instanceof QuoteSsMainFM){
			CommonUtils.currentMainFragment.onChange(code);
		}else{
			CommonUtils.setSearchCode(code);
			QuoteUtils.configNeedRt(ConfigurationUtils.isHkQuoteTypeRT());
			ModuleManager.changeMainMenuByChild(40,0);
		}

	}

	@Override
	public void onDismiss() {
		showPopupBar(false);
	}

	@Override
	public String getSearchStrType() {
		return "";
	}

	@Keep
	public void showPopupBar(boolean show) {
		if (show) {
			// The keyboard is built once and then recovered on later shows. It always appears at
			// the bottom of this fragment's view.
			if (keyboard == null) {
				keyboard = new KeyboardPopupWindow(this, false, false, false);
			} else {
				keyboard.recoverKeyboard();
			}
			keyboard.showAtLocation(getView(), Gravity.BOTTOM, 0, 0);
		} else {
			if (keyboard != null)
				keyboard.dismiss();
		}
	}

	/**
	 * this will refresh to get data from server
	 */
	@Keep
	public void refresh() {
		// Data is requested from indexbar unless logged in with updateType 1, which reduces to not
		// logged in or updateType not equal to 1. childFM always requests.
		if(CommonUtils.getmRetry() != null) {
			CommonUtils.getmRetry().retryFinish();
		}
		if (indexbar != null) {
			if(!CommonUtils.isLoginOn ||
				(CommonUtils.isLoginOn && SettingHelper.updateType != 1)){
				indexbar.performRequest();
			}
		}
		if (childFM != null) {
			childFM.performRequest();
		}
	}
	// enable or disable the refresh button
	public void setBtnEnabled(boolean isEnabled){
		if(refresh!=null)
			refresh.setEnabled(isEnabled);
	}

	/** Prepares the child to wait for 108 again, then refreshes the current page.
	 */
	public void refreshBmpDataForCurPage(){
		if(childFM!=null)
			childFM.prepareForReWait108();

		refresh();


	}


	private String tag = null;

	/**The tag of the main View identifies the page; "Home" shows the ad in MQ mode.
	 */
	@Keep
	protected void addAd(View view) {
		// no ads when logged in
		if (CommonUtils.isLoginOn) return;

		// Ads are on when the ad mode is 2, or when the page tag is Home in MQ mode. When logged
		// in, the method returns before this point and tag keeps its old value.
		boolean condition = ConfigurationUtils.getCurrentAdMode() == 2;
		tag = view.getTag() == null ? null : view.getTag().toString();
		if (tag != null && tag.equals("Home") && CommonUtils.isMQ()) {
			condition = true;
		}
		if(!condition) return;

		// When the condition fails, fl stays as it was, null on first use, and onResume requests
		// no ad.
		fl = (FrameLayout) view.findViewById(R.id.advertising_ly);
		fl.setVisibility(View.VISIBLE);
	}

	protected void requestDoubleAd(String pageName) {
		// Requires fl to be set. The previous ad is destroyed and the frame emptied, so only one
		// ad view is held.
		if (adView != null) {
			adView.destroy();
		}
		fl.removeAllViews();

		adView = AdUtil.requestDoubleAds("finance", "stocks", pageName, new AdListener() {
			@Override
			public void onAdFailedToLoad(int errorCode) {
				super.onAdFailedToLoad(errorCode);
			}
		});
		Object tag = adView.getTag();
		// An Integer tag on the ad view becomes the frame height. For example, a tag of 250 sets
		// the frame's layout height to 250.
		if (tag != null) {
			if (tag instanceof Integer) {
				int height = (Integer) tag;
				fl.getLayoutParams().height = height;
			}
		}
		fl.setVisibility(View.VISIBLE);
		fl.addView(adView);

	}

	protected void requestSingleAd(String quote,String pageName) {
	// Works like requestDoubleAd, but passes the quote code to AdUtil.requestSingleAds.
	if (adView != null) {
		adView.destroy();
	}
	fl.removeAllViews();

	adView = AdUtil.requestSingleAds(quote, pageName,new AdListener() {
		@Override
		public void onAdFailedToLoad(int errorCode) {
			super.onAdFailedToLoad(errorCode);
		}
	});
	Object tag = adView.getTag();
	if (tag != null) {
		if (tag instanceof Integer) {
			int height = (Integer) tag;
			fl.getLayoutParams().height = height;
		}
	}
	fl.setVisibility(View.VISIBLE);
	fl.addView(adView);

}

	@Keep
	public void refreshBaseAndScrollTop() {
		// Only the child fragment is refreshed and scrolled; with no child this does nothing.
		if (childFM != null) childFM.refreshChildAndScrollTop();
	}
}
