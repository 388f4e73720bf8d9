/*
 * Shows the rumours section as a pinned-header list backed by a NewsAdapter. sendRequest fetches
 * the section as a string, and NewsFormatter splits it into topics, per-topic items and a flat
 * data list, which are handed to the adapter together. Ad tags are added when the user is not
 * logged in. Tapping an item passes the adapter's list and the item id to NewsMain's shared
 * article fragment and opens it.
 */
package com.talrotia.library.mq.news;

import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.talrotia.library.android.adapter.NewsAdapter;
import com.talrotia.library.android.formatter.NewsFormatter;
import com.talrotia.library.android.mq.R;
import com.talrotia.library.android.request.RequestCommand;
import com.talrotia.library.android.util.CommonUtils;
import com.talrotia.library.android.util.ConfigurationUtils;
import com.talrotia.library.components.pinnedheader.PinnedHeaderListView;
import com.talrotia.library.components.pinnedheader.PinnedHeaderListView.OnItemClickListener;
import com.talrotia.library.external.RefreshContentFragment;
import com.talrotia.library.external.struct.DataStruct;
import com.talrotia.library.external.utils.SettingHelper;
import com.android.volley.Response.Listener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class NewsRumoursFrag extends RefreshContentFragment {

	private View view;
	private PinnedHeaderListView rumoursListView;
	NewsAdapter rumoursAdapter;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.com_talrotia_news_common, null);
		initView();
		creatListView();
		return createView(view);
	}

	private void initView() {
		rumoursListView = (PinnedHeaderListView) view.findViewById(R.id.a_share_list);
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		if(isVisibleToUser){
			CommonUtils.setGAscreen("News_Rumor");
		}
	}

	private void creatListView() {
		rumoursAdapter = new NewsAdapter();
		rumoursAdapter.setNeedTopic(true);
		rumoursListView.setAdapter(rumoursAdapter);
		rumoursListView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onSectionClick(AdapterView<?> adapterView, View view, int section, long id) {
			}

			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int section, int position, long id) {
				// When ads are on and the user is logged out, taps on ids 2 and 5 do nothing, and
				// the flag is passed on to setData.
				boolean isChecked = (ConfigurationUtils.getCurrentAdMode()!=ConfigurationUtils.adModeOff&&!CommonUtils.isLoginOn);
				if(isChecked && (id == 2 || id == 5)){return;}
				// The item id, not the section position, is used as the index into the adapter's
				// full list.
				NewsMain.instance.newsContent.setData(rumoursAdapter.list, (int) id, isChecked);
				NewsMain.instance.showNewsContent();
				CommonUtils.setGAscreen("News_RumorContent");
			}
		});
		
	}

	@Override
	public void sendRequest() {
		String url = CommonUtils.globalResources.getString(R.string.com_talrotia_news_url);
		// Builds, for example, "lang=TC&section=RUMOURS&packagecd=IQ&isrestricted=" plus the
		// restricted value. SC is used when checkLan(SC) is true.
		String param = "lang=" + (SettingHelper.checkLan(SettingHelper.SC) ? "SC" : "TC") + "&section=RUMOURS&packagecd=IQ&isrestricted=" + CommonUtils.getIsRestricted();
		RequestCommand.send4StringData(new Listener<String>() {
			public void onResponse(String response) {
				// The loading indicator is hidden before the empty check, so an empty response
				// still clears it and leaves the previous list unchanged.
				setLoadingVisibility(false);
				if (TextUtils.isEmpty(response)) {
					return;
				}
				ArrayList<String> topics = new ArrayList<String>();
				HashMap<String, ArrayList<HashMap<String, Object>>> newsItem = new HashMap<String, ArrayList<HashMap<String, Object>>>();
				ArrayList<HashMap<String, Object>> data = new ArrayList<HashMap<String, Object>>();
				// The formatter fills the three collections passed in, and the adapter receives
				// all three.
				NewsFormatter.formatNewsList(response, topics, newsItem, data);
				if(!CommonUtils.isLoginOn){
					NewsUtil.addAdTag(topics, newsItem);
				}
				// The adapter is checked because the response can arrive after the fragment has no
				// adapter.
				if (rumoursAdapter != null) {
					rumoursAdapter.setData(topics, newsItem, data);
					rumoursAdapter.notifyDataSetChanged();
				}
			}
		}, new CommonUtils.RequestErrorListener(), url + "?" + param, "");
	}

	@Override
	public boolean refreshChildAndScrollTop() {
		// Only a scrolled list is reset: it jumps to the top, performRequest is called and the
		// method returns true. An unscrolled list returns false.
		if (rumoursListView != null && rumoursListView.getScroll()!=0) {
			rumoursListView.setSelection(0);
			performRequest();
			return true;
		}
		return false;
	}

	@Override
	public void _refresh(List<DataStruct> updatedFields) {}

	@Override
	public void _refreshUI(Message msg) {}
}
