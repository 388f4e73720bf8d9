/*
 * Shows a sectioned list of feature news fetched from a server and opens a tapped item in the news
 * content screen. sendRequest builds a query from the current language and product. Its response
 * callback parses the text into section keys, a per-section map and a flat list, and hands all
 * three to the adapter. The adapter turns section and position pairs into rows, puts shared ad
 * views where a row carries an "AD" value, and loads thumbnails asynchronously. onCreateView must
 * run first, because it creates the list view and adapter that the request callback and click
 * handler use.
 */
package com.talrotia.library.mq.news;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talrotia.library.android.adapter.AsyncImageLoader;
import com.talrotia.library.android.formatter.NewsFormatter;
import com.talrotia.library.android.mq.R;
import com.talrotia.library.android.request.RequestCommand;
import com.talrotia.library.android.util.AdUtil;
import com.talrotia.library.android.util.CommonUtils;
import com.talrotia.library.android.util.ConfigurationUtils;
import com.talrotia.library.components.TransTextView;
import com.talrotia.library.components.pinnedheader.PinnedHeaderListView;
import com.talrotia.library.components.pinnedheader.SectionedBaseAdapter;
import com.talrotia.library.external.RefreshContentFragment;
import com.talrotia.library.external.utils.SettingHelper;
import com.android.volley.Response;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.doubleclick.PublisherAdView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NewsFeatureFrag extends RefreshContentFragment{

	private View homeView;
	PinnedHeaderListView feature_list;
	/**
	 * Kept from onCreateView for the adapter's row and header inflation, so adapter views can only
	 * be built after that call.
	 */
	LayoutInflater mInflater;
	AsyncImageLoader imageLoader;
	NewsFeatureListAdapter featureAdapter;

	public NewsFeatureFrag() {
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
	    mInflater=inflater;

		homeView = inflater.inflate(R.layout.com_talrotia_news_common,null,false);
		// initView must run before setListener, which sets the adapter on the list view that
		// initView looks up.
		initView();
		setListener();
		return createView(homeView);
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		if(isVisibleToUser){
			// Runs each time the page becomes visible, not only when it is created.
			CommonUtils.setGAscreen("News_Features");
		}

	}

	private void initView(){
		imageLoader = AsyncImageLoader.getInstance();
		feature_list = (PinnedHeaderListView) homeView.findViewById(R.id.a_share_list);
	}

	private void setListener(){

		// The adapter gets the global context, but rows are inflated with mInflater and ad layouts
		// with CommonUtils.curActivity.
		featureAdapter = new NewsFeatureListAdapter(CommonUtils.globalContext);
		feature_list.setAdapter(featureAdapter);
		feature_list.setOnItemClickListener(new PinnedHeaderListView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int section, int position, long id) {
				boolean demo = false;
				int mode = ConfigurationUtils.getCurrentAdMode();
				// demo is true only when an ad mode other than 0 is active and the user is not
				// logged in.
				if ((mode != 0) && !CommonUtils.isLoginOn) {
					demo = true;
				}
				// Ad rows cannot be opened while ads are shown
				if (demo && (id == 2 || id == 5)) {
					return;
				}
				// Passes the flat list, the flattened index from getItemId and the demo flag; the
				// content fragment is reached through NewsMain's static instance, so NewsMain must
				// already exist.
				NewsMain.instance.newsFeatureContent.setData(featureAdapter.list,(int)featureAdapter.getItemId(section,position),demo);
				NewsMain.instance.showNewsContent();
				CommonUtils.setGAscreen("News_FeaturesContent");
			}
			@Override
			public void onSectionClick(AdapterView<?> parent, View view,
					int section, long id) {
			}
		});
	}

	@Override
	public void _refreshUI(Message msg) {
		
	}

	@Override
	public boolean refreshChildAndScrollTop() {
		// Only a list scrolled away from the top jumps to the first row and reloads; at the top it
		// returns false and leaves the list alone.
		if (feature_list != null && feature_list.getScroll() != 0) {
			feature_list.setSelection(0);
			performRequest();
			return true;
		} else{
			return false;
		}
	}
	
	@Override
	public void sendRequest() {
		String requestAction = CommonUtils.globalResources.getString(R.string.com_talrotia_news_feature_list);
		// Stays empty if none of the three languages matches, and the query then carries only the
		// product; for example TC on MQ gives "type=topic_latest&limit=100&lang=tc&product=mq".
		String params="";
		if (SettingHelper.checkLan(SettingHelper.TC)) {
			params = "type=topic_latest&limit=100"+"&lang=tc";
		} else if(SettingHelper.checkLan(SettingHelper.SC)){
			params = "type=topic_latest&limit=100"+"&lang=sc";
		} else if(SettingHelper.checkLan(SettingHelper.ENG)){
			params = "type=topic_latest&limit=100"+"&lang=eng";
		}
		params =CommonUtils.isMQ()?params+"&product=mq":params+"&product=trade";
		RequestCommand.send4StringData(new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				// The loading indicator is hidden before the empty check, so an empty response
				// keeps the old rows with no spinner.
				setLoadingVisibility(false);
				if (TextUtils.isEmpty(response)){
					return;
				}
				ArrayList<String> sections = new ArrayList<String>();
				HashMap<String, ArrayList<HashMap<String, Object>>> dataMap = new HashMap<String, ArrayList<HashMap<String, Object>>>();
				ArrayList<HashMap<String, Object>> list = new ArrayList<HashMap<String, Object>>();
				// The formatter fills the three empty collections in place.
				NewsFormatter.formatFeatureNewsList(response, sections, dataMap,list);
				if(!CommonUtils.isLoginOn){
					// Ad rows are added only for users who are not logged in.
					NewsUtil.addAdTag(sections, dataMap);
				}
				if(null != featureAdapter){
				    // The adapter keeps these references rather than copying them.
				    featureAdapter.setData(sections, dataMap, list);
				    featureAdapter.notifyDataSetChanged();
				}
			}
		}, new CommonUtils.RequestErrorListener(), requestAction + "?" + params, "");
		
	}

	class NewsFeatureHeaderViewHolder{
	    TransTextView header;
	}

	class ViewHolder{
	    TextView feature_news_title;
		TextView feature_news_time;
		ImageView feature_news_img;
	}

	class NewsFeatureListAdapter extends SectionedBaseAdapter {

		/**
		 * Each ad view is created once per adapter and reused, so every rebind moves the same view
		 * into a new layout.
		 */
		private PublisherAdView ad1,ad2;
		private Context context;
		
		/**
		 * sections fixes the order of sections and keys dataMap; setData replaces all three
		 * together.
		 */
		public List<String> sections = new ArrayList<String>();
		public Map<String,ArrayList<HashMap<String,Object>>> dataMap=new HashMap<String, ArrayList<HashMap<String,Object>>>();
		public ArrayList<HashMap<String,Object>> list = new ArrayList<HashMap<String, Object>>();
		
		public NewsFeatureListAdapter(Context context) {
			this.context = context;
		}
		
		public void setData(List<String> sections,Map<String,ArrayList<HashMap<String,Object>>> dataMap,ArrayList<HashMap<String,Object>> list){
			this.sections = sections;
			this.dataMap = dataMap;
			this.list = list;
		}

		@Override
		public Object getItem(int section, int position) {
			return dataMap.get(sections.get(section)).get(position);
		}

		@Override
		public long getItemId(int section, int position) {
			// Turns a section and position into one running index, e.g. sections of 3 and 4 rows
			// with section 1, position 2 gives 3 + 2 = 5.
			long id = 0;
			for(int i=0;i<section;i++){
				id += dataMap.get(sections.get(i)).size();
			}
			id += position;
			return id;
		}

		@Override
		public int getSectionCount() {
			return sections.size(); 
		}

		@Override
		public int getCountForSection(int section) {
			return dataMap.get(sections.get(section)).size();
		}

		@Override
		public View getItemView(int section, int position, View convertView,
				ViewGroup parent) {
			String adType = "";
			try{
				// A missing "AD" key yields the string "null", and any exception leaves "", so
				// both cases fall through to a normal news row.
				adType = ""+dataMap.get(sections.get(section)).get(position).get("AD");
			}catch(Exception e){
				e.printStackTrace();
			}
			if(adType.equals("AD1")){
				// Ad rows get a fresh untagged layout each time and never reuse convertView.
				final LinearLayout layout = (LinearLayout) LayoutInflater.from(CommonUtils.curActivity).inflate(R.layout.com_talrotia_ad_layout,null);
				
				if(ad1 == null){
					ad1 = AdUtil.requestNewsDoubleAds(new AdListener() {
			    		@Override
			             public void onAdFailedToLoad(int errorCode) {
							super.onAdFailedToLoad(errorCode);
							// Hides the layout that holds the ad now, which is not the first one
							// once the row has been rebound.
							View shown = ad1 == null ? layout : (View) ad1.getParent();
							if (shown != null)
								shown.setVisibility(View.GONE);
			    		}
			    	});
				}else{
	                // A view can have only one parent, so the shared ad is removed from its old
	                // layout before addView, which would otherwise throw.
	                ViewGroup group = (ViewGroup) ad1.getParent();
	                if(group != null){
	                	group.removeAllViews();
	                }
				}
				layout.addView(ad1);
				return layout;
			}else if(adType.equals("AD2")){
				final LinearLayout layout = (LinearLayout) LayoutInflater.from(CommonUtils.curActivity).inflate(R.layout.com_talrotia_ad_layout,null);
				if(ad2 == null){
					ad2 = AdUtil.requestNewsLREFAds(new AdListener() {
			    		@Override
			             public void onAdFailedToLoad(int errorCode) {
							super.onAdFailedToLoad(errorCode);
							View shown = ad2 == null ? layout : (View) ad2.getParent();
							if (shown != null)
								shown.setVisibility(View.GONE);
			    		}
			    	});
				}else{
	                ViewGroup group = (ViewGroup) ad2.getParent();
	                if(group != null){
	                	group.removeAllViews();
	                }
				}
				layout.addView(ad2);
				return layout;
			}
			
			
			ViewHolder holder;
			
			// An ad layout passed back as convertView has no tag, so it is replaced with a freshly
			// inflated news row.
			if (convertView == null || convertView.getTag() == null) {
				convertView = mInflater.inflate(R.layout.com_talrotia_news_feature_listview, parent, false);
				holder = new ViewHolder();
				
				holder.feature_news_title = (TextView)convertView.findViewById(R.id.feature_news_title);
				holder.feature_news_time = (TextView)convertView.findViewById(R.id.feature_news_time);
				holder.feature_news_img = (ImageView) convertView.findViewById(R.id.feature_news_img);
				
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
				// Clearing the reused row stops it from showing the previous item's text and image
				// while the new image loads.
				holder.feature_news_title.setText("");
				holder.feature_news_time.setText("");
				CommonUtils.setBackgroundDrawable(holder.feature_news_img, null);
			}
			
			CommonUtils.reSizeView(convertView,  ViewGroup.LayoutParams.MATCH_PARENT, 90);
			CommonUtils.reSizeView(holder.feature_news_img, 90, 80);
			
			// Tag encodes section and position so the image callback can find this view
			int offset = (section << 10) | position;
			holder.feature_news_img.setTag(offset);
			
			HashMap<String,Object> newsDetail = dataMap.get(sections.get(section)).get(position);
			
			CommonUtils.setTextSize(holder.feature_news_title, 18);
			holder.feature_news_title.setText(newsDetail.get("hl")+"");
			
			String text = NewsUtil.formatTime(""+newsDetail.get("timestamp"));
			holder.feature_news_time.setText(text);
			CommonUtils.setTextSize(holder.feature_news_time, 14);
			
			// The cast needs "images" to be a String; spaces are encoded as %20 before the URL is
			// used.
			String url = ((String)newsDetail.get("images")).replaceAll(" ", "%20");
			// A memory-cache hit is shown at once; otherwise a placeholder is shown and the image
			// loads asynchronously under the same offset.
			BitmapDrawable bitmap = imageLoader.loadCacheMemoryImage(url);
			if (bitmap != null)
				holder.feature_news_img.setImageDrawable(bitmap);
			else {
				holder.feature_news_img.setImageResource(R.drawable.com_talrotia_loading);
				imageLoader.loadImage(offset, url, new AsyncImageLoader.ImageCallback() {
					@Override
					public void setImage(BitmapDrawable drawable, int offset) {
						if (drawable != null) {
	                        // The view is found by tag rather than through the captured holder, so
	                        // a row already rebound to another item has a different tag and does
	                        // not get this image.
	                        ImageView imageView = (ImageView) feature_list.findViewWithTag(offset);
	                        if (imageView != null){
	                            imageView.setImageDrawable(drawable);
	                        }
						}
					}
				});
			}
			return convertView;
		}
		
		@SuppressWarnings("ResourceAsColor")
		@Override
		public View getSectionHeaderView(int section, View convertView,
				ViewGroup parent) {
			NewsFeatureHeaderViewHolder holder;
			// Header rows are reused through their tag holder; only the text changes per section.
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.com_talrotia_common_news_item_header, null);
				holder = new NewsFeatureHeaderViewHolder();
				holder.header = (TransTextView) convertView.findViewById(R.id.header);
				convertView.setTag(holder);
			} else {
				holder = (NewsFeatureHeaderViewHolder) convertView.getTag();
			}
			
			// Section keys are time values, formatted here for the header text.
			String time = NewsUtil.formatTime(sections.get(section));
			holder.header.setText(time);
			return convertView;
		}
	}
}
