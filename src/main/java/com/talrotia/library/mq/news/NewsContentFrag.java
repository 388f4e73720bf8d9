/*
 * Shows full news articles in a swipeable pager that reuses three inflated page views for a list
 * of story maps. Each page takes its headline and date from its story map. The body comes either
 * from a per-fragment cache keyed "refid_language" or, for the selected page, from a network
 * request. That response is parsed on a background thread, cached, and posted back through the
 * handler as a "language|content" string. curPos tracks the selected story and decides both when a
 * request fires and whether a result is applied. The data passed to setData before the view is
 * created fixes the adapter's page count; the class also handles back navigation, share links, the
 * bookmark icon and taps on stock codes.
 */
package com.talrotia.library.mq.news;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.talrotia.library.android.formatter.NewsFormatter;
import com.talrotia.library.android.mq.R;
import com.talrotia.library.android.request.RequestCommand;
import com.talrotia.library.android.util.CommonUtils;
import com.talrotia.library.components.NewsTextView;
import com.talrotia.library.components.viewpager.MyPagerAdapter;
import com.talrotia.library.external.BaseFragment;
import com.talrotia.library.external.RefreshContentFragment;
import com.talrotia.library.mq.calendar.CalendarBmpMainFM;
import com.talrotia.library.mq.dashboard.DashBoardMainFM;
import com.talrotia.library.mq.dashboard.DashBoardSsMainFM;
import com.talrotia.library.mq.guide.Guide;
import com.talrotia.library.mq.notification.NotificationMainFM;
import com.talrotia.library.mq.quote.QuoteBmpMainFM;
import com.talrotia.library.mq.quote.QuoteSsMainFM;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NewsContentFrag extends RefreshContentFragment{
	public static final int NORMAL = 1;
	public static final int COMMENTARY = 2;
	public static final int RUMOR = 3;

	/**
	 * Index into data of the selected story; responses and cached content for any other position
	 * never touch newsContent.
	 */
	public int curPos; 
	private ViewPager pager;
	/**
	 * Three page views are recycled, so the story at position p is drawn into holders[p % 3]; for
	 * example, position 4 uses holder 1.
	 */
	private ViewHolder[] holders;
	private final int viewSize = 3;
	private List<View> views = new ArrayList<View>();
	private MyPagerAdapter adapter ;
	private LayoutInflater mInflater;
	private String url;
	private String params;
	public ArrayList<HashMap<String, Object>> data;
	/**
	 * Maps "refid_language" to "language|content"; the UI thread reads it and the worker thread
	 * writes it, so every access locks on the map.
	 */
	HashMap<String,String> refidToContent = new HashMap<String,String>();
	/**
	 * Maps refid to the old news id found in responses; sharing needs this id, so a story can only
	 * be shared after its response has been parsed.
	 */
	HashMap<String,String> refidToOldid = new HashMap<String,String>();
	/**
	 * Body of the selected story in "language|content" form, or empty while it is not loaded;
	 * sharing is skipped while it is empty.
	 */
	private String newsContent = "";
	
	private String lang;
	@Override
	public void _refreshUI(Message msg) {
		switch(msg.what){
		case 2015:
			// A result counts only if the user is still on the page it was fetched for; for
			// example, "EN|Body" splits into text "Body" and language "EN".
			if(curPos==msg.arg2){
				newsContent = (String) msg.obj;
				if(newsContent!=null){
					holders[msg.arg2 % viewSize].content.setSpannableString(newsContent.substring(newsContent.indexOf("|")+1), newsContent.substring(0, newsContent.indexOf("|")));
				}
			}
			break;
		}
	}
	
	public void setData(ArrayList<HashMap<String, Object>> data,int position,boolean need) {
			this.data = data;
			if(need){
				// Worked cases when need is true: position 4 gives curPos 3, 7 gives 5, 0 to 2 are
				// kept, and 5 leaves curPos at its old value.
				if(position>2){//to modify curPos
					if (position<5) curPos = position-1;
					if(position>5) curPos = position-2;
				}else curPos = position;
			}else curPos = position;
	}
	
	/**
	 * Both arguments go unread; sizes are read back from NewsUtil, which the popup updates before
	 * calling back, and then the current page is redrawn from the cache without a new request.
	 */
	public void setFontLine(int fontLevel, int lineLevel){
		for(int i=0;i<viewSize;i++){

			CommonUtils.setTextSize(holders[i].content, NewsUtil.getContentSize());
			CommonUtils.setTextSize(holders[i].time, NewsUtil.getDateSize());
			CommonUtils.setTextSize(holders[i].headline, NewsUtil.getHeadLineSize());
			
			holders[i].content.setLineSpacing(0, NewsUtil.getLineSpace());//设置间隔
		}
		setValue(curPos,false);
	}

	@Override
	public void performRequest() {
		// Fetches nothing; it only ends the shared retry indicator when one is registered.
		if(CommonUtils.getmRetry() != null){
			CommonUtils.getmRetry().retryFinish();
		}
	}
	
	/**
	 * Fills one recycled page; with first set and no cached body it also starts the fetch, and
	 * position must be a valid index into data.
	 */
	final void setValue(final int position,boolean first){

		if (data == null)
			return;
		HashMap<String, Object> map = data.get(position);
		String topic = (String) map.get("topic");
		String headline = (String) map.get("headline");
		topic = TextUtils.isEmpty(topic) ? "" : topic;

		holders[position % viewSize].headline.setText(topic + headline);
		holders[position % viewSize].time.setText((String) map.get("newsdate"));
		
		String refId = (String) map.get("refid");
		// Cache key, for example refid "123" and language "EN" give "123_EN".
		String reflang = refId + "_"+ map.get("language");
		String cached;
		synchronized (refidToContent) {
			cached = refidToContent.get(reflang);
		}
		if (cached != null) {
			// stored as "language|content"
			String content = cached;
			String text = content.substring(content.indexOf("|") + 1);
			String language = content.substring(0, content.indexOf("|"));
			holders[position % viewSize].content.setSpannableString(text, language);
			if (position == curPos) {
				newsContent = content;
				setLoadingVisibility(false);
			}
		}else {
			// Clears the recycled view so text from the story it showed before does not remain
			// while the new one loads.
			holders[position % viewSize].content.setText("");
			if (position == curPos)
				newsContent = "";
			if (first) {
				lang = ((String) map.get("language"));
				params = "lang=" + lang + "&refId=" + refId;
				setLoadingVisibility(true);
				RequestCommand.send4StringData(new NewsListener(position) {
					@Override
					public void onResponse(final String response) {
						// The user has swiped away since the request, so the response is dropped
						// and the loading indicator stays as the new page left it.
						if(curPos != position)
						return;
						setLoadingVisibility(false);
						// JSON parsing and formatting run off the main thread; the result reaches
						// the views only through mHandler.
						new Thread(){
							public void run() {
							
								HashMap<String,Object> map = NewsFormatter.getJsonObject(response);
								String refId = "";
								String oldid = "";
								String lang = "";
								String mContent = null;
								try {
									refId = (String) map.get("refid");
									oldid = (String) map.get("oldnewsid");
									lang = (String) map.get("language");
									mContent = (String) map.get("content");
									mContent = NewsUtil.formatNewsContnet(mContent);
									// The old id is stored only when both ids are non-empty, so a
									// response missing either one leaves the story unshareable.
									if(!TextUtils.isEmpty(refId) && !TextUtils.isEmpty(oldid))
									synchronized (refidToOldid) {
										refidToOldid.put(refId, oldid);
									}
									// Empty content is neither cached nor posted, so the page
									// stays blank with loading already hidden.
									if (!TextUtils.isEmpty(mContent)) {
										synchronized (refidToContent) {
											refidToContent.put(refId + "_" + lang, lang + "|" + mContent);
										}
										Message msg = mHandler.obtainMessage();
										msg.what = 2015;
										msg.arg2 = mPosition;
										msg.obj = lang + "|" + mContent;
										mHandler.sendMessage(msg);
									}
									
								} catch (Exception e) {
									// Any failure while reading the parsed map, such as a null
									// map, is printed and the response is lost.
									e.printStackTrace();
								}
								

						}}.start();
						
					}}, null, url, params);
			}
		}
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		mInflater = inflater;
		pager = new ViewPager(CommonUtils.globalContext);

		initViews();
		// The swipe guide is checked only when there is more than one story to swipe through.
		if (data != null && data.size() > 1)
			Guide.checkGuide(2);
		return createView(pager);
	}
	
	@Override
	public boolean onBackPressed() {
		// Back closes the article in whichever known main fragment hosts it, and returning true
		// consumes the event; other hosts fall through to the default handling.
		if (CommonUtils.currentMainFragment instanceof NewsMain) {
			NewsMain parent = (NewsMain) CommonUtils.currentMainFragment;
			parent.hideNewsContent();
			if (parent.childFM instanceof NewsCollectionFrag){
				// The news host also asks its collection list to refresh its adapter.
				parent.childFM.mHandler.sendEmptyMessage(NewsCollectionFrag.REFRESH_ADAPTER);
			}
			
			return true;
		} else if(CommonUtils.currentMainFragment instanceof QuoteBmpMainFM){
			((QuoteBmpMainFM)CommonUtils.currentMainFragment).hideNewsContent();
			return true;
		}else if(CommonUtils.currentMainFragment instanceof QuoteSsMainFM){
			((QuoteSsMainFM)CommonUtils.currentMainFragment).hideNewsContent();
			return true;
		}else if(CommonUtils.currentMainFragment instanceof CalendarBmpMainFM){
			((CalendarBmpMainFM)CommonUtils.currentMainFragment).hideNewsContent();
			return true;
		}else if(CommonUtils.currentMainFragment instanceof NotificationMainFM){
			((NotificationMainFM)CommonUtils.currentMainFragment).hideNewsContent();
			return true;
		}else if(CommonUtils.currentMainFragment instanceof DashBoardMainFM){
			((DashBoardMainFM)CommonUtils.currentMainFragment).hideNewsContent();
			return true;
		}else if(CommonUtils.currentMainFragment instanceof DashBoardSsMainFM){
			((DashBoardSsMainFM)CommonUtils.currentMainFragment).hideNewsContent();
			return true;
		}
		return super.onBackPressed();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Drops pages, stories and cached bodies; refidToOldid is not cleared here.
		views.clear();
		data = null;
		synchronized (refidToContent) {
			refidToContent.clear();
		}
	}
	
	/**
	 * The adapter calls this when it fills a page; only the selected position can start a fetch,
	 * while neighbours show cached text or stay blank.
	 */
	private MyPagerAdapter.InstantsListener listener = new MyPagerAdapter.InstantsListener() {
		@Override
		public void doSome(int position) {
			
			setValue(position, position == curPos);
		}
	};

	private void initViews() {

		// Pages and holders are rebuilt each time the view is created, replacing any from an
		// earlier view.
		views.clear();
		holders = new ViewHolder[viewSize];
		for (int i = 0; i < viewSize; i++) {

			View news_content = mInflater.inflate(R.layout.com_talrotia_news_normal_content, null);
			holders[i] = new ViewHolder();
			holders[i].headline = (TextView) news_content.findViewById(R.id.headline);
			holders[i].time = (TextView) news_content.findViewById(R.id.timestamp);
			holders[i].content = (NewsTextView) news_content.findViewById(R.id.content);
			//text size here
			
			CommonUtils.setTextSize(holders[i].content, NewsUtil.getContentSize());
			CommonUtils.setTextSize(holders[i].time, NewsUtil.getDateSize());
			CommonUtils.setTextSize(holders[i].headline, NewsUtil.getHeadLineSize());
			
			holders[i].content.setLineSpacing(0, NewsUtil.getLineSpace());//设置间隔
			holders[i].content.setNewsContentCallBack(new NewsTextView.NewsContentCallBack() {
				
				@Override
				public void onNewsContentCallbale(String stock_code) {
					try {
						// Leading zeros are stripped, so "00005" becomes "5"; a non-numeric code
						// raises, is printed and stays unchanged.
						stock_code = Integer.parseInt(stock_code) + "";		
					} catch (Exception e) {
						e.printStackTrace();
					}
					 // retval is 1 (open the security page) in MQ mode, when logged out, or when
					 // the code is not an HK type and A-share trading is hidden; otherwise a new
					 // order window opens.
					 int retval = ((CommonUtils.isMQ() || !CommonUtils.isLoginOn) || (!(CommonUtils.checkCodevalid(stock_code)==CommonUtils.TYPE_HK) && !CommonUtils.isShowTradingOfAshare())) ?1:0;
						if (retval != 0) {
							// Without a menu callback the tap does nothing.
							if (CommonUtils.getMenuChangedCallback()==null)
								return;
							if(CommonUtils.isShowSec()){
								// When the security view is already shown it is hidden before the
								// new code is shown.
								CommonUtils.getMenuChangedCallback().hideSecBase(false);
								CommonUtils.getMenuChangedCallback().showSecBase(stock_code,false);
							}else{
								CommonUtils.getMenuChangedCallback().showSecBase(stock_code,true);
							}
						}else{
							openNewOrderWindow(stock_code);
						}
						}
			});
			views.add(news_content);
		}

		// One page per story, or none when data is null.
		adapter = new MyPagerAdapter(views, data == null ? 0 : data.size());
		adapter.setInstantsListener(listener);
		pager.setAdapter(adapter);
		pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				if (curPos != position) {
					curPos = position;
					// Selecting a new page fetches its body if it is not cached; the icon is
					// updated even when curPos already matched.
					setValue(curPos, true);
				}
				changeTitleBookmarkIcon(position);
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
		});
		url = CommonUtils.getString(R.string.com_talrotia_news_content_url);
		// At position 0 the icon is set directly; otherwise moving the pager fires onPageSelected,
		// which sets it.
		if (curPos == 0)
			changeTitleBookmarkIcon(0);
		else
			pager.setCurrentItem(curPos, false);
	}
	
	class ViewHolder {
		TextView headline;
		TextView time;
		NewsTextView content;
	}

	@Override
	public void sendRequest() {}
	
	public void getShareFunctionData(View view,int type){
		// Sharing needs loaded content, a request already made, and a story at curPos.
		if(TextUtils.isEmpty( newsContent) || TextUtils.isEmpty(params) ||data==null || data.get(curPos) == null)
			return;
			CommonUtils.setGAevent("Article", "ActionBar_share");
		String shareUrl = "";
		String refId = data.get(curPos).get("refid")+"";
		String lang = data.get(curPos).get("language")+"";
		String oldid;
		synchronized (refidToOldid) {
			oldid = refidToOldid.get(refId);
		}
		if (TextUtils.isEmpty(oldid))
			return;
		switch(type){
		case NORMAL:
			// Only TC, SC and EN produce a link; any other language leaves shareUrl empty.
			if(lang.equals("TC"))
				shareUrl = CommonUtils.getString(R.string.com_talrotia_news_normal_share)+oldid;
			else if(lang.equals("SC"))
				shareUrl = CommonUtils.getString(R.string.com_talrotia_news_normal_share)+oldid;
			else if(lang.equals("EN"))
				shareUrl = CommonUtils.getString(R.string.com_talrotia_news_normal_share)+oldid;
			break;
		case COMMENTARY:
			String oldtopic = ""+data.get(curPos).get("topic");
			String topic = oldtopic;
			// The angle brackets are removed so the topic matches the author map's keys.
			if (!TextUtils.isEmpty(topic)) {
				topic = topic.replaceAll("《", "");
				topic = topic.replaceAll("》", "");
			}
			// Looks up authors by lower-cased language, then under "all"; a missing language or
			// author leaves shareUrl empty.
			Map temp = (Map) NewsUtil.getLangAuthorsMap().get(lang.toLowerCase());
			if (temp != null) {
				NewsAuthorInfo info = (NewsAuthorInfo) ((Map) temp.get("all")).get(topic);
				if (info !=null) {
					String url = info.getShareUrl();
					if (!TextUtils.isEmpty(url))
						shareUrl = url.replace("%@", oldid);
					else
						shareUrl = CommonUtils.getString(R.string.com_talrotia_news_normal_share)+oldid;
				}
			}
			break;
		case RUMOR:
			String oldtopic2 = ""+data.get(curPos).get("topic");
			// Marker substrings in the topic pick which rumour page is linked; a topic matching
			// none leaves shareUrl empty.
			if(oldtopic2.contains("傳聞")||
					oldtopic2.contains("傳聞共賞")){
				shareUrl = NewsUtil.rumorUrl+"rumours_detail.php?newsid="+oldid+"&page=1";
			}else if(oldtopic2.contains("传闻")||
					oldtopic2.contains("传闻共赏")){
				shareUrl = NewsUtil.rumorUrl+"rumours_detail.php?newsid="+oldid+"&page=1";
			}else if(oldtopic2.contains("魚缸博客")||
					oldtopic2.contains("鱼缸博客")){
				shareUrl = NewsUtil.rumorUrl+"rumours_blogger_detail.php?newsid="+oldid+"&page=1";
			}else if(oldtopic2.contains("笑傲缸湖")||
					oldtopic2.contains("笑傲江湖")){
				shareUrl = NewsUtil.rumorUrl+"rumours_xiaoaojianghu_detail.php?newsid="+oldid+"&page=1";
			}
			break;
		}
		// The share UI opens even when shareUrl stayed empty.
		NewsUtil.showShareInterface(CommonUtils.curActivity, view, data.get(curPos), newsContent, shareUrl);	
	}
	
	/**
	 * A missing item or a parent that is not a BaseFragment leaves the icon unchanged. A story
	 * counts as bookmarked when its "refid_language" key is one of the ids in the collection
	 * string.
	 */
	final void changeTitleBookmarkIcon(int position) {	
		String refid= "";
		BaseFragment fragment;
		try {
			refid = data.get(position).get("refid") + "_" + data.get(position).get("language");
			fragment = (BaseFragment) getParentFragment();
		} catch (Exception e) {
			fragment = null;
		}
		if(fragment !=null && fragment.bookmark != null ){
			if(NewsUtil.isCollected(refid)){
				fragment.bookmark.setBackgroundResource(R.drawable.com_talrotia_icon_bookmarked);
			}
			else
				fragment.bookmark.setBackgroundResource(R.drawable.com_talrotia_icon_bookmark);
		}
	}
	
	/**
	 * Opens the trade popup for a new order whose fields are all fixed except the stock code.
	 */
	final void openNewOrderWindow(String stockCode) {
		Intent intent = new Intent();
		Bundle args = new Bundle();
		args.putString("STOCK_CODE", stockCode);
		args.putString("BID_ASK", "B");
		args.putBoolean("SET_NOMINAL_PRICE", false);
		args.putDouble("PRICE", 0);
		args.putString("ORDER_ACTION", "N");
		args.putInt("SRC", 4);
        intent.putExtras(args);
        CommonUtils.getTradePop().opendTradePop(intent);
	}
}
