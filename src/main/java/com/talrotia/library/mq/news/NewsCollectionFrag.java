/*
 * Fragment that shows the user's bookmarked news. sendRequest asks the server for headlines
 * matching NewsUtil.getCollectionsStr() and skips the request when that string is empty. A
 * response is copied into conllectionList and CommonUtils.curCollect, gets ad tags added when no
 * user is logged in, and is then handed to the adapter. Tapping a row passes the untagged list and
 * the tapped position to NewsMain.instance.newsContent. A REFRESH_ADAPTER message or
 * refreshChildAndScrollTop triggers performRequest from the base class.
 */
package com.talrotia.library.mq.news;

import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.talrotia.library.android.formatter.NewsFormatter;
import com.talrotia.library.android.mq.R;
import com.talrotia.library.android.request.RequestCommand;
import com.talrotia.library.android.util.CommonUtils;
import com.talrotia.library.android.util.ConfigurationUtils;
import com.talrotia.library.external.RefreshContentFragment;
import com.android.volley.Response;

import java.util.ArrayList;
import java.util.HashMap;

public class NewsCollectionFrag extends RefreshContentFragment {
	private View view;
	private ListView lv;
	public NewsCollectionAdapter mAdapter;

	/**
	 * list is what the adapter displays, with ad entries included, and conllectionList is the same
	 * data without ad tags.
	 */
	ArrayList<HashMap<String, Object>> list;
	ArrayList<HashMap<String, Object>> conllectionList = new ArrayList<HashMap<String, Object>>();
	/**
	 * _refreshUI acts only on REFRESH_ADAPTER.
	 */
	public static final int REFRESH_ADAPTER 	= 0;
	public static final int DEL_COLLECT 		= 1;
	public static final int ADD_COLLECT 		= 2;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.com_talrotia_news_collection, null);

		initViews();

		return createView(view);
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		if (isVisibleToUser) {
			// The screen name is reported only when the fragment becomes visible.
			CommonUtils.setGAscreen("News_Bookmark");
		}
	}

	private void initViews(){
		lv = (ListView) view.findViewById(R.id.collection_lv);
		list = new ArrayList<HashMap<String,Object>>();
		// The adapter holds this list object, and onResponse later swaps in a new list through
		// setData.
		mAdapter = new NewsCollectionAdapter(list);
		TextView emptyView=(TextView)view.findViewById(R.id.empty_tv);
		CommonUtils.setTextSize(emptyView,18.0f);
		lv.setEmptyView(emptyView);
		lv.setAdapter(mAdapter);

		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View convertView,int position, long id) {
				// isRes is true when ads are on and no user is logged in. In that case, rows with
				// id 2 or 5 ignore taps, and the id equals the position through the adapter's
				// getItemId.
				boolean isRes = ConfigurationUtils.getCurrentAdMode() != ConfigurationUtils.adModeOff && !CommonUtils.isLoginOn;
				if(isRes && (id == 2 || id == 5)) return;
				NewsMain.instance.newsContent.setData(conllectionList, position, isRes); // set data to NewsContent
				NewsMain.instance.showNewsContent(); // show NewsContent
			}
		});
	}

	@Override
	public void _refreshUI(Message msg) {
		if(msg.what == REFRESH_ADAPTER) {
			performRequest(); // send request
		}
	}

	@Override
	public void sendRequest() {
		String url = CommonUtils.getString(R.string.com_talrotia_news_collection_url);
		String refid_lang = NewsUtil.getCollectionsStr();
		// The bookmark string and the restriction flag are sent as query parameters.
		url += "?reqid=2016j&refid_lang="+refid_lang+"&isrestricted="+CommonUtils.getIsRestricted();
		if(!TextUtils.isEmpty(NewsUtil.getCollectionsStr())){
			RequestCommand.send4StringData(new Response.Listener<String>() {
				@Override
				public void onResponse(String json) {
					// Clearing first also empties the list the adapter still holds, before the
					// variable is pointed at the parsed result.
					list.clear();
					list = NewsFormatter.getHeadlineOnly4Collection(json); //response hashmap
					// The parsed headlines are appended to the shared curCollect, not written over
					// it.
					CommonUtils.curCollect.addAll(list);
					conllectionList.clear();
					conllectionList.addAll(list);
					// conllectionList was filled before this line, so it never gets ad tags, while
					// list does.
					if(!CommonUtils.isLoginOn) NewsUtil.addAdTag(list);
					mAdapter.setData(list);
					setLoadingVisibility(false);
				}
			}, new CommonUtils.RequestErrorListener(), url,"");
		} else {
			// With no bookmarks, no request is sent, and the list is emptied and the loading view
			// hidden on the handler's thread.
			this.mHandler.post(new Runnable() {
				@Override
				public void run() {
					/**if data is empty and set loading view -GONE **/
					if (null != mAdapter) {
						list.clear();
						mAdapter.notifyDataSetChanged();
					}
					setLoadingVisibility(false);

				}
			});
		}
	}

	@Override
	public boolean refreshChildAndScrollTop() {
		// The return value is false when the list does not exist yet or is already at the top, and
		// true only after scrolling to the first row and starting a new request.
		if (lv == null) {
			return false;
		} else {
			if (isTop()) {
				return false;
			} else {
				lv.setSelection(0);
				performRequest();
				return true;
			}
		}
	}
	
	public boolean isTop() {//returns true if it's already at the top of the list
		boolean flag = false;
		if (lv.getFirstVisiblePosition() == 0) {
			View view = lv.getChildAt(0);
			// The list counts as at the top when the first child's top edge is not above the list,
			// and an empty list with no child also counts.
			if (view == null || view.getTop() >= 0) {
				flag = true;
			}
		} else {
			flag = false;
		}
		return flag;
	}
}
