/*
 * Shows upcoming IPO listings on the dashboard as a swipeable pager with two entries per page.
 * sendRequest fetches the list as a string and formats it through IpoFormatter. An empty result
 * shows a no-IPO message; otherwise the rows are posted to the handler, and _refreshUI rebuilds
 * the page listener and adapter and fills page 0. onCreateView, through initView and
 * initPagerView, inflates three page views once, and setValue refills them as pages are selected.
 * msgResult holds the current rows and is shared by _refreshUI and setValue.
 */
package com.talrotia.library.mq.dashboard;

import android.content.res.TypedArray;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talrotia.library.android.formatter.IpoFormatter;
import com.talrotia.library.android.mq.ModuleManager;
import com.talrotia.library.android.mq.R;
import com.talrotia.library.android.request.RequestCommand;
import com.talrotia.library.android.util.CommonUtils;
import com.talrotia.library.components.TransTextView;
import com.talrotia.library.components.viewpager.GuidePageChangeListener;
import com.talrotia.library.components.viewpager.MyPagerAdapter;
import com.talrotia.library.components.viewpager.OnPageSelectedListener;
import com.talrotia.library.external.RefreshContentFragment;
import com.talrotia.library.external.utils.SettingHelper;
import com.android.volley.Response;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DashBoardIPOFM extends RefreshContentFragment {
	/**
	 * REFRESH_DATA is the message code that sendRequest posts and _refreshUI handles; viewSize is
	 * how many page views are inflated and reused.
	 */
	private final int REFRESH_DATA = 3,viewSize = 3;
	private static final int ITEM_HEIGHT = 70;
	private final int VP_ITEM_HEIGHT = 70;
	ViewPager ipo_vp;
	private LinearLayout ipo_circle;
	private List<View> list;
	TextView ipo_text;
	private MyPagerAdapter mAdapter;
	private View view;
	private LayoutInflater mInflater;
	private int count;
	ArrayList<HashMap<String, Object>> msgResult;
	/**
	 * One holder per inflated page view, indexed by position % viewSize.
	 */
	private DashBoardIPOFMViewHolder[] viewHolders;
	private GuidePageChangeListener mPageListener;

	@SuppressWarnings("unchecked")
	@Override
	public void _refreshUI(Message msg) {
		switch (msg.what) {
		case REFRESH_DATA:
			ipo_text.setVisibility(View.GONE);
			ipo_vp.setVisibility(View.VISIBLE);
			if (DashBoardMainFM.instance!=null)
				DashBoardMainFM.instance.ipo_layout.setVisibility(View.VISIBLE);
			if (DashBoardSsMainFM.instance!=null)
				DashBoardSsMainFM.instance.ipo_layout.setVisibility(View.VISIBLE);
			msgResult = msg.obj == null?new ArrayList<HashMap<String,Object>>():(ArrayList<HashMap<String,Object>>)msg.obj;
			// Page count is the row count divided by two, rounded up; for example, 5 rows give 3
			// pages.
			count=msgResult.size()%2==0?msgResult.size()/2:(msgResult.size()+1)/2;
			// The old listener is detached and its bitmaps recycled before a new one is attached,
			// so stale page callbacks stop firing.
			ipo_vp.setOnPageChangeListener(null);
			if (mPageListener != null) {
				mPageListener.recycleBitmap();
			}
			// A single page passes 0 instead of 1 to the listener.
			mPageListener = new GuidePageChangeListener(count <= 1 ? 0 : count,
					new OnPageSelectedListener() {
						@Override
						public void onPageSelectedListener(int position) {
							setValue(position);
						}
					}, ipo_circle, null);
			ipo_vp.setOnPageChangeListener(mPageListener);
			mAdapter = new MyPagerAdapter(list, count);
			ipo_vp.setAdapter(mAdapter);
			setValue(0);
			// Posting defers the height change until the pager has been laid out; the height is 74
			// scaled by the resize factor and the screen density.
			ipo_vp.post(new Runnable() {
				
				@Override
				public void run() {
					LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) ipo_vp.getLayoutParams();
					params.height = (int) (CommonUtils.getResize() * 74 * CommonUtils.density);
					ipo_vp.setLayoutParams(params);
				}
			});
			break;
		}
	}
	
	// Each page shows two IPO entries; the page views are reused cyclically.
	final void setValue(int position){
		// Pages 0, 3, 6 share view 0, pages 1, 4, 7 share view 1, and so on.
		int index = position % viewSize;
		int i = position * 2;
		int j = i + 1;
		// Page p shows rows 2p and 2p+1; this assumes position is below count, so row i exists.
		HashMap<String, Object> map1 = msgResult.get(i);
		if(null != map1 && map1.size() != 0 ){
			String code1 = (String) map1.get("code");
			// When checkLan(ENG) holds, the English name is shown; otherwise the Chinese name is
			// shown.
			String name1 = SettingHelper.checkLan(SettingHelper.ENG) ?map1.get("nameeng")+"" : map1.get("namechi")+"";
			viewHolders[index].name1.setText(code1+"   "+name1);
			viewHolders[index].listDate1.setText(map1.get("listdate")+"");
			String offP = (String) map1.get("offerp");
			// An empty or missing price clears the text, so a reused view does not keep the price
			// from an earlier row.
			if(!TextUtils.isEmpty(offP)){
				viewHolders[index].offerP1.setText(offP);
			}else{
				viewHolders[index].offerP1.setText("");
			}
		}
		// With an odd row count, the last page has no second row; for example, 5 rows on page 2
		// give j = 5, so item2 is hidden and the blank filler is shown instead.
		if(j >= msgResult.size()){
			viewHolders[index].item2.setVisibility(View.GONE);
			viewHolders[index].blank.setVisibility(View.VISIBLE);
		}else{
			viewHolders[index].blank.setVisibility(View.GONE);
			viewHolders[index].item2.setVisibility(View.VISIBLE);
			HashMap<String, Object> map2 = msgResult.get(j);
			if(null != map2 && map2.size() != 0 ){
				String code2 = (String) map2.get("code");
				String name2 = SettingHelper.checkLan(SettingHelper.ENG) ?map2.get("nameeng")+"" : map2.get("namechi")+"";
				viewHolders[index].name2.setText(code2+"   "+name2);
				viewHolders[index].listDate2.setText(map2.get("listdate")+"");
				String offP = (String) map2.get("offerp");
				if(!TextUtils.isEmpty(offP)){
					viewHolders[index].offerP2.setText(offP);
				}else{
					viewHolders[index].offerP2.setText("");
				}
			}
		}
	}

	private void initPagerView() {
		viewHolders = new DashBoardIPOFMViewHolder[viewSize];
		for (int i = 0; i < viewSize; i++) {
			viewHolders[i] = new DashBoardIPOFMViewHolder(this);
			// Each inflated view goes into list, which the adapter receives in _refreshUI.
			View v = mInflater.inflate(R.layout.com_talrotia_dashboard_ipo_vp_item, null, false);
			viewHolders[i].itemLayout = (LinearLayout)v.findViewById(R.id.vp_item);
			CommonUtils.reSizeView(viewHolders[i].itemLayout, LinearLayout.LayoutParams.MATCH_PARENT,ITEM_HEIGHT);
			viewHolders[i].item1 = v.findViewById(R.id.vp_item1);
			viewHolders[i].item2 = v.findViewById(R.id.vp_item2);
			viewHolders[i].blank = v.findViewById(R.id.vp_blank);
			viewHolders[i].name1 = (TransTextView) viewHolders[i].item1.findViewById(R.id.ipo_item_name);
			viewHolders[i].listDate1 = (TransTextView) viewHolders[i].item1.findViewById(R.id.quote_number);
			viewHolders[i].offerP1 = (TransTextView) viewHolders[i].item1.findViewById(R.id.quote_per);
			viewHolders[i].name2 = (TransTextView) viewHolders[i].item2.findViewById(R.id.ipo_item_name);
			viewHolders[i].listDate2 = (TransTextView) viewHolders[i].item2.findViewById(R.id.quote_number);
			viewHolders[i].offerP2 = (TransTextView) viewHolders[i].item2.findViewById(R.id.quote_per);
			
			// Attribute index 0 is the fill colour and index 1 the stroke colour, with -1 as the
			// fallback; both colours are read before recycle.
			TypedArray ta = CommonUtils.curActivity.obtainStyledAttributes(new int[] { R.attr.com_talrotia_general_bg, R.attr.com_talrotia_dashboard_bg });
			GradientDrawable drawable = new GradientDrawable();
			drawable.setStroke((int) (CommonUtils.getResize() * 1 * CommonUtils.density), ta.getColor(1, -1));
			drawable.setColor(ta.getColor(0, -1));
			ta.recycle();
			// Both entry slots share one drawable instance.
			CommonUtils.setBackgroundDrawable(viewHolders[i].item1, drawable);
			CommonUtils.setBackgroundDrawable(viewHolders[i].item2, drawable);
			
			viewHolders[i].item1.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					CommonUtils.setGAevent("Click","Home_click");
					// Tapping either entry logs the same click event and switches the main menu to
					// the IPO target, whatever row the slot holds.
					ModuleManager.changeMainMenuByChild(90,0);
				}
			});
			viewHolders[i].item2.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					CommonUtils.setGAevent("Click","Home_click");
					ModuleManager.changeMainMenuByChild(90,0);
				}
			});
			
			list.add(v);
		}
	}

	@Override
	public void sendRequest() {
		Response.Listener<String> response = new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				// Loading and refresh state are cleared before the result is checked, so both the
				// empty branch and the data branch leave the loading indicator hidden.
				setLoadingVisibility(false);
				isRefreshing = false;
				ArrayList<HashMap<String, Object>> result = IpoFormatter.formatListingIpo(response);
				if (result.size() == 0) {
					ipo_vp.setVisibility(View.GONE);
					// The indicator dots are removed along with the pager, so no dots remain while
					// the no-IPO message is shown.
					ipo_circle.removeAllViews();
					ipo_text.setVisibility(View.VISIBLE);
					CommonUtils.setTextSize(ipo_text, 16f);
					ipo_text.setText(CommonUtils.getString(R.string.com_talrotia_dashboard_no_ipo_text));
				} else {
					Message message = Message.obtain();
					message.what = REFRESH_DATA;
					message.obj = result;
					mHandler.sendMessage(message);
				}
			}
		};
		// The URL is a string resource with the current language appended as a query parameter;
		// the error listener receives the negated login flag.
		RequestCommand.send4StringData(response, new CommonUtils.RequestErrorListener(!CommonUtils.isLoginOn), CommonUtils.getString(R.string.com_talrotia_upcomingipo) + "&lang=" + SettingHelper.getLang(), "");

	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The inflater is stored before initView because initPagerView inflates the page views
		// with it.
		mInflater = inflater;
		view = inflater.inflate(R.layout.com_talrotia_dashboard_ipo_frag, null);
		initView();
		return createView(view);
	}

	private void initView() {
		ipo_text = (TextView) view.findViewById(R.id.ipo_text);
		CommonUtils.reSizeView(ipo_text, LinearLayout.LayoutParams.MATCH_PARENT, 70);
		ipo_vp = (ViewPager) view.findViewById(R.id.ipo_vp);
		ipo_circle = (LinearLayout) view.findViewById(R.id.ipo_circle);
		// list must exist before initPagerView adds views to it; msgResult starts empty until data
		// arrives.
		list = new ArrayList<View>();
		msgResult = new ArrayList<HashMap<String, Object>>();
		initPagerView();
		// The padding is 2 scaled by the resize factor and density, truncated to whole pixels.
		float paddExt = CommonUtils.getResize() * 2 * CommonUtils.density;
		int padd = (int) paddExt;
		ipo_vp.setPadding(padd, padd, padd, padd);
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// The listener is detached and its bitmaps recycled when the view is torn down, matching
		// the cleanup in _refreshUI.
		ipo_vp.setOnPageChangeListener(null);
		if (mPageListener != null) {
			mPageListener.recycleBitmap();
		}
	}
}
