/*
 * Shows news feature articles in a swipeable pager that reuses three page views, with the article
 * body in a WebView on the current page only. setData must run before the view is created, because
 * initViews sizes the adapter from the data list and moves the pager to curPos. When a page is
 * selected, or the adapter instantiates a page, setValue fills that page's slot, then either loads
 * the body from a per-newsid cache or requests it. The reply is parsed on a background thread and
 * comes back as message 2015 to _refreshUI. The loaded text is kept in webViewContent for the
 * share menu.
 */
package com.talrotia.library.mq.news;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.webkit.WebSettings;
import android.webkit.WebSettings.LayoutAlgorithm;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talrotia.library.android.formatter.NewsFormatter;
import com.talrotia.library.android.mq.R;
import com.talrotia.library.android.request.RequestCommand;
import com.talrotia.library.android.util.CommonUtils;
import com.talrotia.library.components.viewpager.MyPagerAdapter;
import com.talrotia.library.components.viewpager.MyPagerAdapter.InstantsListener;
import com.talrotia.library.external.RefreshContentFragment;
import com.talrotia.library.external.utils.SettingHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class NewsFeatureContentFrag extends RefreshContentFragment{
	private MyPagerAdapter adapter;
	/**
	 * Article rows keyed by "hl", "timestamp", "newsid" and "catalias"; setValue reads this list
	 * by pager index.
	 */
	private ArrayList<HashMap<String, Object>> data;
	private final int viewSize = 3;
	private String WEB_STYLE, WEB_IMG_STYLE;
	/**
	 * One holder per recycled page view; page index i uses holders[i % 3].
	 */
	private ViewHolder[] holders;
	private String url, lang, params;
	private ViewPager pager;
	int curPos;
	/**
	 * Only the current page gets a WebView; setValue replaces it each time the current page is
	 * filled.
	 */
	WebView curWebView;
	private LayoutInflater mInflater;
	private List<View> views = new ArrayList<View>();
	/**
	 * Body text per newsid, written on the worker thread and read on the UI thread, so every
	 * access locks on the map.
	 */
	HashMap<String, String> refidToContent = new HashMap<String, String>();

	public String webViewContent;
	@Override
	public void sendRequest() {
	}

	@Override
	public void _refreshUI(Message msg) {

		if (msg.what == 2015) {
			// The text is shown, and webViewContent below is updated, only if the reply's page is
			// still current.
			if(curPos == msg.arg2){

			loadWebViewData(curWebView, (String)msg.obj);
			String newsContent= NewsUtil.formatNewsContnet((String)msg.obj);
			// When the text starts with "<p>", every "<p>" in it is removed, not only the leading
			// one.
			if(newsContent.startsWith("<p>")){
			newsContent= newsContent.replace("<p>", "");
			}
			 webViewContent =newsContent;
			}
		}
	}
	/**
	 * When isOnPause is set and curPos is above 2, the stored position is shifted: 3→2, 4→3, 5→5,
	 * 6→4, 7→5. Otherwise curPos is kept as given.
	 */
	public void setData(ArrayList<HashMap<String, Object>> data,int curPos,boolean isOnPause) {
		this.data = data;
		if(isOnPause&&curPos>2){
			if(curPos<5){
				this.curPos = curPos-1;
			}
			if(curPos==5)
				this.curPos = curPos;
			if(curPos>5)
				this.curPos = curPos-2;
		}else{
			this.curPos = curPos;
		}
	}
	public void setFontLine(int viewPosition, int size) {
		// Rebuilds the style with the current font size and line spacing, so the body reload from
		// setValue below picks up the new values.
		WEB_STYLE = "<style>"+String.format(CommonUtils.getString(R.string.com_talrotia_content_webstyle), NewsUtil.getFeatureFontSize()*1.0, NewsUtil.getLineSpace()) + CommonUtils.getString(R.string.com_talrotia_content_webstyle_iframe)+CommonUtils.getString(R.string.com_talrotia_content_webstyle_video)+"</style>";
		if(curWebView!=null){
			curWebView.onPause();
		}
		for(int i=0;i<viewSize;i++){
			CommonUtils.setTextSize(holders[i].time, NewsUtil.getDateSize());
			CommonUtils.setTextSize(holders[i].headline, NewsUtil.getHeadLineSize());
		}
		// With showContent false, the current page is redrawn from the cache only; no request is
		// sent for an uncached article.
		setValue(curPos,false);
	}
	private void loadWebViewData(WebView webview,String content){

		// The body is wrapped between the text style and the image style and loaded as UTF-8 HTML
		// with no base URL.
		webview.loadDataWithBaseURL(null,

				WEB_STYLE + content + WEB_IMG_STYLE, "text/html", "utf-8", null);


	}

	@Override
	public void onPause() {
		super.onPause();
		// Forwards the fragment's pause and resume to the current WebView, which is the only one
		// that loads content.
		if(curWebView != null){
			curWebView.onPause();
		}
	}
	@Override
	public void onResume() {
		super.onResume();
		if(curWebView != null){
			curWebView.onResume();
		}
	}

	@Override
	public void performRequest() {
		if(CommonUtils.getmRetry()!=null)
			CommonUtils.getmRetry().retryFinish();
	}
	@SuppressLint("SetJavaScriptEnabled")
	final void setValue(int viewPosition,boolean showContent) {
		if(data==null)
			return;
		HashMap<String, Object> content = data.get(viewPosition);
		String headline = (String) content.get("hl");
		String timestamp = NewsUtil.formatTime((String) content.get("timestamp"));
		// Three slots serve all pages, e.g. index 7 reuses holder 1, so the slot's previous
		// content is cleared first.
		int position = viewPosition%3;
		holders[position].headline.setText(headline);
		holders[position].time.setText(timestamp);
		View oldView = holders[position].content_ll.getChildAt(0);
		holders[position].content_ll.removeAllViews();
		// An old WebView is destroyed when it is not the current one, or when this call is about
		// to replace the current one with a new WebView.
		if(oldView instanceof WebView && (oldView != curWebView || viewPosition == curPos)){
			((WebView)oldView).destroy();
		}
		if(viewPosition == curPos){
			curWebView = new WebView(CommonUtils.curActivity);
			curWebView.setVerticalScrollBarEnabled(false);
			curWebView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
			WebSettings webSettings = curWebView.getSettings();
			webSettings.setJavaScriptEnabled(true);
            webSettings.setUseWideViewPort(true); // enable viewport meta tag functions
            webSettings.setLoadWithOverviewMode(true); // scale the webview to screen size
            // Show only one column
            webSettings.setLayoutAlgorithm(LayoutAlgorithm.SINGLE_COLUMN); // allow reflow of text into view
			holders[position].content_ll.addView(curWebView);
		}
		
		String refID = (String)content.get("newsid");
		String content2;
		// Same lock as the worker thread that fills the cache.
		synchronized (refidToContent) {
			content2 = refidToContent.get(refID);
		}
		// A cached body is drawn only on the current page; neighbouring pages show just headline
		// and time.
		if(content2!=null){
			if(viewPosition == curPos){
				loadWebViewData(curWebView, content2);
			}
		}else if(showContent){
			// In the shown callers, showContent is true only for the current page, so curWebView
			// is the view created above; it is blanked while the request runs.
			curWebView.loadUrl("about:blank");
			// Request URL is the feature content address plus newsid, language and product, e.g.
			// url + "123&lang=en&product=mq".
			params = url + refID + "&lang=" +lang;
			if(CommonUtils.isMQ()){
				params+="&product=mq";
			}else{
				params+="&product=trade";
			}
			setLoadingVisibility(true);
			RequestCommand.send4StringData(new NewsListener (viewPosition){
				@Override
				public void onResponse(final String response) {
					setLoadingVisibility(false);
					// Parsing runs off the UI thread; the result goes back through mHandler so
					// _refreshUI can touch the views.
					new Thread() {
						public void run() {
							HashMap<String, Object> formatMap = NewsFormatter.getFeatureContent(response);
							
							try {
								String content =(String)formatMap.get("content");
								String refID = (String)formatMap.get("newsid");
								// Only non-empty bodies are cached, but the message is sent either
								// way.
								if(content!=null && !"".equals(content)){
									synchronized (refidToContent) {
										refidToContent.put(refID, content);
									}
								}
								Message msg = mHandler.obtainMessage();
								msg.what = 2015;
								// arg2 carries the requesting page so _refreshUI can drop replies
								// for pages that are no longer current.
								msg.arg2 = mPosition;
								msg.obj = content;
								mHandler.sendMessage(msg);
								
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}.start();
				}
			}, null, params, "");
		}
		
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mInflater = inflater;
		pager = new ViewPager(CommonUtils.globalContext);
		initViews();
		// The pager is built here, so setData must already have supplied a non-null list for
		// initViews.
		return createView(pager);
	}

	@Override
	public boolean onBackPressed() {
		// When the news main screen is showing, Back closes the article view and is consumed.
		if(CommonUtils.currentMainFragment instanceof NewsMain){
			((NewsMain)CommonUtils.currentMainFragment).hideNewsContent();
			return true;
		}else{
			return super.onBackPressed();
		}
	}
	
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		views.clear();
		// Drops the data, cache and holders; setData and a new view are needed before setValue can
		// run again.
		data = null;
		synchronized (refidToContent) {
			refidToContent.clear();
		}
		holders = null;
	}
	
	private void initViews(){
		
		views.clear();
		holders = new ViewHolder[viewSize];
		for (int i = 0; i < viewSize; i++) {
			View view = mInflater.inflate(R.layout.com_talrotia_news_webview_content, null);
			holders[i] = new ViewHolder();
			holders[i].headline = (TextView) view.findViewById(R.id.headline);
			holders[i].time = (TextView) view.findViewById(R.id.timestamp);
			holders[i].content_ll = (LinearLayout) view.findViewById(R.id.content_ll);
			CommonUtils.setTextSize(holders[i].time, NewsUtil.getDateSize());
			CommonUtils.setTextSize(holders[i].headline, NewsUtil.getHeadLineSize());
			views.add(view);
		}
		// Page count comes from data.size(), while the pager reuses the three inflated views.
		adapter = new MyPagerAdapter(views, data.size());
		adapter.setInstantsListener(new InstantsListener() {
			@Override
			public void doSome(int position) {
				// The adapter calls this for each page it builds; only the current page is allowed
				// to request its body.
				setValue(position,position == curPos);
			}
		});
		pager.setAdapter(adapter);
		pager.setOnPageChangeListener(new OnPageChangeListener() {
			@Override
			public void onPageSelected(int pos) {
				if(curWebView != null){
					curWebView.onPause();
				}
				// Reselecting the same page does nothing beyond pausing the WebView.
				if(curPos != pos){
					curPos = pos;
					setValue(curPos,true);
				}
				
			}
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}
			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});
		
		WEB_STYLE = "<style>"+String.format(CommonUtils.getString(R.string.com_talrotia_content_webstyle), NewsUtil.getFeatureFontSize()*1.0, NewsUtil.getLineSpace()) + CommonUtils.getString(R.string.com_talrotia_content_webstyle_iframe)+CommonUtils.getString(R.string.com_talrotia_content_webstyle_video)+"</style>";
		WEB_IMG_STYLE = "<style>"+CommonUtils.getString(R.string.com_talrotia_content_webimgstyle)+"</style>";
		url = CommonUtils.getString(R.string.com_talrotia_news_feature_content);
		// checkLan(ENG) maps to "en" and checkLan(SC) to "sc". Everything else falls back to "tc".
		if(SettingHelper.checkLan(SettingHelper.ENG)){
			lang = "en";
		}else if(SettingHelper.checkLan(SettingHelper.SC)){
			lang = "sc";
		}else{
			lang = "tc";
		}
		pager.setCurrentItem(curPos, false);
	}
	class ViewHolder {
		TextView headline;
		TextView time;
		LinearLayout content_ll;
	}
	/** show share context menu */
	public void getShareFunctionData(View v){
		// The method returns early when all three are empty or the list has no current item.
		if(TextUtils.isEmpty(webViewContent)&&data.size()==0&&TextUtils.isEmpty(params)||data.size()<=curPos){
			return;
		}
		CommonUtils.setGAevent("Article", "ActionBar_share");
			// A value missing from the map becomes the text "null" through string concatenation.
			String catid = data.get(curPos).get("catalias")+"";
			String newsid =  data.get(curPos).get("newsid")+"";
			String url ="";
			// TC, SC and ENG read the same share resource; any other language leaves the base
			// empty.
			switch (SettingHelper.globalLan) {
			case SettingHelper.TC:
				url = CommonUtils.getString(R.string.com_talrotia_news_feature_share);
					break;
			case SettingHelper.SC:
				url = CommonUtils.getString(R.string.com_talrotia_news_feature_share);
					break;
			case SettingHelper.ENG:
				url = CommonUtils.getString(R.string.com_talrotia_news_feature_share);
					break;
				default:
					break;
				}
			// The share menu opens only with both category and newsid appended as query
			// parameters.
			if(!TextUtils.isEmpty(catid)&&!TextUtils.isEmpty(newsid)){
				url = url+"category="+catid+"&newsid="+newsid;
			NewsUtil.showShareInterface(CommonUtils.curActivity,v, data.get(curPos),webViewContent,url);
			}
				}
	}
