/*
 * Shows news commentary in two modes: a sectioned list of the latest commentaries, or the articles
 * for one chosen author topic. currentIndex picks the mode, showViewsByIndex swaps the visible
 * views, and sendRequest fetches the matching feed; NewsFormatter parses the response into the
 * adapter's containers before notifyDataSetChanged. A full-screen popup lists authors, and picking
 * one there, or tapping an avatar in the latest list, goes through clickToArticleList, which
 * records the author, switches mode and requests that topic. Avatars load through loadImge, which
 * tries a memory LRU cache, then a disk LRU cache, then the network, and draws only into a view
 * whose tag still equals the image key.
 */
package com.talrotia.library.mq.news;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.util.LruCache;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.talrotia.library.android.adapter.NewsAdapter;
import com.talrotia.library.android.formatter.NewsFormatter;
import com.talrotia.library.android.mq.R;
import com.talrotia.library.android.request.RequestCommand;
import com.talrotia.library.android.util.AdUtil;
import com.talrotia.library.android.util.CommonUtils;
import com.talrotia.library.android.util.ConfigurationUtils;
import com.talrotia.library.android.util.ConnectionUtils;
import com.talrotia.library.android.util.StringUtil;
import com.talrotia.library.components.TransTextView;
import com.talrotia.library.components.pinnedheader.PinnedHeaderListView;
import com.talrotia.library.external.RefreshContentFragment;
import com.talrotia.library.external.utils.SettingHelper;
import com.jakewharton.disklrucache.DiskLruCache;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.doubleclick.PublisherAdView;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;

public class NewsCommentaryFragNew extends RefreshContentFragment {

	/**
	 * Values held in currentIndex and passed to showViewsByIndex; AUTHORS_LIST gets no view change
	 * and no request of its own.
	 */
	private static final int LAST_COMMENTARY_LIST = 0;// index
	private static final int AUTHORS_LIST = 1;// index
	private static final int ARTICLE_LIST = 2;// index

	/**
	 * One shared ad view per ad slot: 1 and 2 serve the latest list, 3 and 4 the article list.
	 * Each is created once and then moved between row layouts.
	 */
	PublisherAdView adView1,adView2,adView3,adView4;

	ArticleAdapter mArticleAdapter;

	NewsCommentaryLastedAdapter mPinnedAdapter;

	/**
	 * Starts on the latest list; sendRequest reads it to choose which URL to build.
	 */
	int currentIndex = 0;

	private View content_ly, articleView;
	private PinnedHeaderListView mPinnedListView;//最新列表
	private ListView mArticleListView;//文章列表
	ImageView authorImg;
	private TextView btn;

	View view;
	AuthorListPop mPop;
	String commentaryLisrUrl, newsListUrl;

	Bitmap defaultImg;

	private String language = "TC";
	private String topicStr = null;

	/**
	 * Copy of the article rows taken before addAdTag runs; it is the list passed to
	 * clickShowContent when an article row is tapped.
	 */
	public ArrayList<HashMap<String, Object>> articleList = new ArrayList<HashMap<String, Object>>();

	//文章view
	TransTextView topicTrans,nameTrans;
	private LruCache<String, Bitmap> mMemoryCache;
	private DiskLruCache mDiskLruCache;
	/**
	 * Static, so the last chosen author outlives the view and initViews can restore the article
	 * header when the view is rebuilt in article mode. It is shared by every instance of this
	 * fragment.
	 */
	private static NewsAuthorInfo mAuthorInfo;
	/**
	 * Token for the current article request: a popup list position, or a negative count from
	 * avatar taps. It is compared with the listener's mPosition so that only the newest request
	 * fills the article list.
	 */
	int positionGrid;
	/**
	 * Only ever increases; gives the negative tokens -1, -2, -3 and so on for positionGrid.
	 */
	int latestClickCount;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.com_talrotia_news_commentary, null);
		// The caches must exist before initViews, which can reach loadImge through setAticleTitle,
		// and loadImge reads mMemoryCache.
		createLruCache();
		initViews();
		return createView(view);
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		// The analytics screen is picked by mode; AUTHORS_LIST reports no screen.
		if (isVisibleToUser) {
			mHandler.post(new Runnable() {

				@Override
				public void run() {
					if(currentIndex == LAST_COMMENTARY_LIST){
						CommonUtils.setGAscreen("News_Commentary_Latest");
					}else if (currentIndex == ARTICLE_LIST){
						CommonUtils.setGAscreen("News_Commentary");
					}
				}
			});
			// If the author type list is loaded, a popup built while it was still empty
			// (isNeedNotify) is dropped, so the next button tap builds one with data.
			if (NewsUtil.getNewsTypeList() != null && NewsUtil.getNewsTypeList().size() > 0) {
				if (null != mPop) {
					if (mPop.isNeedNotify) {
						mPop = null;
					}
				}
			} else {
				// Otherwise a background thread polls every 100 ms for as long as the list stays
				// empty. It then posts notifyNewsData to mHandler, because adapters must be
				// changed on the UI thread.
				new Thread() {
					@Override
					public void run() {
						while (true) {
							if (NewsUtil.getNewsTypeList() == null || NewsUtil.getNewsTypeList().size() == 0) {
								try {
									sleep(100);
								} catch (InterruptedException e) {
									e.printStackTrace();
								}
							} else {
								break;
							}
						}
						mHandler.post(new Runnable() {

							@Override
							public void run() {
								notifyNewsData();
							}
						});
					}

				}.start();
			}
		}
	}

	/**
	 * Redraws the latest list and drops the kept popup, so the next show builds it from the
	 * current author data.
	 */
	public void notifyNewsData() {
		if (mPinnedAdapter != null) {
			mPinnedAdapter.notifyDataSetChanged();
		}
		mPop = null;
	}


	/**
	 * Order matters here. The URLs, defaultImg and both sub-views are set up before btn, and btn
	 * is found before showViewsByIndex, which writes the button text. setAticleTitle then restores
	 * the static author's header when the view is rebuilt in article mode.
	 */
	private void initViews() {
		if (view != null) {
			commentaryLisrUrl = CommonUtils.getString(R.string.com_talrotia_news_comment_list);
			newsListUrl = CommonUtils.getString(R.string.com_talrotia_news_url);

			content_ly = view.findViewById(R.id.content_ly);
			defaultImg = ((BitmapDrawable) CommonUtils.getDrawable(R.drawable.com_talrotia_commentary_avator)).getBitmap();
			initViewLastedCommentaries();
			initViewArticlies();

			btn = (TextView) view.findViewById(R.id.button1);
			CommonUtils.setTextSize(btn, 18);
			btn.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// The popup is built lazily and kept; other code sets mPop to null to force a
					// rebuild with fresh author data.
					if(mPop ==null){
						mPop = new AuthorListPop();
					}
					mPop.show();
				}
			});
			showViewsByIndex(currentIndex);
			if (currentIndex == ARTICLE_LIST) {
				setAticleTitle(mAuthorInfo);
			}
				
		}
	}

	private void initViewArticlies() {
		articleView = view.findViewById(R.id.article_view);
		mArticleListView = (ListView) view.findViewById(R.id.listView1);
		mArticleAdapter = new ArticleAdapter();
		mArticleListView.setAdapter(mArticleAdapter);
		mArticleListView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
				// The row id is the adapter position (getItemId), used as the index into
				// articleList. The third argument is the negation of isLoginOn.
				clickShowContent(articleList, id, !CommonUtils.isLoginOn);
				CommonUtils.setGAscreen("News_CommentaryContent");
			}
		});
		authorImg = (ImageView) view.findViewById(R.id.imageView1);
		topicTrans = (TransTextView) view.findViewById(R.id.topic);
		nameTrans = (TransTextView) view.findViewById(R.id.name);
	}

	/**
	 * Both callers pass !isLoginOn as isLogin, and ad mode off forces it to false. While it stays
	 * true, taps on rows with id 2 or 5 do nothing; any other id opens NewsMain's content view on
	 * that row of list.
	 */
	final void clickShowContent(ArrayList<HashMap<String, Object>> list, long id, boolean isLogin) {
		if(ConfigurationUtils.getCurrentAdMode() == ConfigurationUtils.adModeOff){
			isLogin = false;
		}
		if(isLogin && (id == 2 || id == 5)){
			return;
		}
		
		NewsMain.instance.newsContent.setData(list, (int) id, isLogin);
		NewsMain.instance.showNewsContent();
	}

	private void initViewLastedCommentaries() {
		mPinnedListView = (PinnedHeaderListView) view.findViewById(R.id.pinnedHeaderListView1);
		// The adapter starts with fresh, empty containers. sendRequest later clears and refills
		// mPinnedAdapter.sections, dataMap and list in place rather than replacing them.
		ArrayList<String> sections = new ArrayList<String>();
		HashMap<String, ArrayList<HashMap<String, Object>>> dataMap = new HashMap<String, ArrayList<HashMap<String, Object>>>();
		ArrayList<HashMap<String, Object>> lastedList = new ArrayList<HashMap<String, Object>>();
		mPinnedAdapter = new NewsCommentaryLastedAdapter();
		mPinnedAdapter.setData(sections, dataMap, lastedList);
		mPinnedListView.setAdapter(mPinnedAdapter);
		mPinnedListView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
				// Taps index into the adapter's flat list, which holds the rows of every section.
				clickShowContent(mPinnedAdapter.list, id, !CommonUtils.isLoginOn);
				CommonUtils.setGAscreen("News_CommentaryContent");
			}
		});

		// Chooses the lang query value. ENG also maps to "TC", and any other setting keeps the
		// current value, which starts as "TC".
		switch (SettingHelper.globalLan) {
		case SettingHelper.TC:
			language = "TC";
			break;
		case SettingHelper.SC:
			language = "SC";
			break;
		case SettingHelper.ENG:
			language = "TC";
			break;
		default:
			break;

		}
	}

	/**
	 * Only toggles visibility and the button label. It neither sets currentIndex nor sends a
	 * request, so callers do both. In article mode the label is left to setAticleTitle. An open
	 * author popup is dismissed in either list mode.
	 */
	final void showViewsByIndex(int index) {
		switch (index) {
		case LAST_COMMENTARY_LIST:
			mPinnedListView.setVisibility(View.VISIBLE);
			articleView.setVisibility(View.GONE);
			btn.setText(CommonUtils.getString(R.string.com_talrotia_news_lasted_commentary_title));
			if(mPop !=null){
				mPop.dismiss();
			}
			break;
		case ARTICLE_LIST:
			mPinnedListView.setVisibility(View.GONE);
			articleView.setVisibility(View.VISIBLE);
			if (mPop != null)
				mPop.dismiss();
			break;
		case AUTHORS_LIST:

			break;
		default:
			break;

		}
	}

	@Override
	public void sendRequest() {
		// Only the success paths below clear the loading indicator.
		setLoadingVisibility(true);
		switch (currentIndex) {
		case 0:
			// Latest feed query appended to newsListUrl. For example, with language SC it reads
			// "?lang=SC&section=COM_LATEST&packagecd=IQ&isrestricted=" followed by
			// getIsRestricted().
			String lastedUrl = "?lang=" + language + "&section=COM_LATEST"
					+ "&packagecd=IQ" + "&isrestricted=" + CommonUtils.getIsRestricted();
			RequestCommand.send4StringData(new Response.Listener<String>() {
				@Override
				public void onResponse(String response) {
					// Clearing and refilling in place keeps the adapter's container objects. Ad
					// rows are tagged only when the user is not logged in.
					mPinnedAdapter.sections.clear();
					mPinnedAdapter.dataMap.clear();
					mPinnedAdapter.list.clear();
					NewsFormatter.formatNewsList(response, mPinnedAdapter.sections, mPinnedAdapter.dataMap,
							mPinnedAdapter.list);
					if (!CommonUtils.isLoginOn)
						NewsUtil.addAdTag(mPinnedAdapter.sections, mPinnedAdapter.dataMap);
					setLoadingVisibility(false);
					mPinnedAdapter.notifyDataSetChanged();
				}
			}, new CommonUtils.RequestErrorListener(), newsListUrl + lastedUrl, null);
			break;
		case ARTICLE_LIST:
			// Same query as the latest list, plus topicprefix (the URL-encoded author title set in
			// clickToArticleList), sent to commentaryLisrUrl instead.
			String articleUrl = "?lang=" + language + "&section=COM_LATEST" + "&packagecd=IQ" + "&topicprefix=" + topicStr + "&isrestricted=" + CommonUtils.getIsRestricted();

			// The listener captures the value positionGrid had when this request started.
			RequestCommand.send4StringData(new NewsListener(positionGrid){

				@Override
				public void onResponse(String response) {
					// If another author was picked before this reply arrived, positionGrid has
					// moved on and the reply is ignored. For example, a pick at position 3
					// followed by an avatar tap sets positionGrid to -1, so the reply for 3 is
					// dropped.
					if(positionGrid == mPosition ){
						mArticleAdapter.list.clear();
						// The section list and map here are throwaway; only the flat list is kept.
						// articleList is copied before addAdTag, so it holds the feed rows without
						// ad tagging.
						NewsFormatter.formatNewsList(response, new ArrayList<String>(), new HashMap<String, ArrayList<HashMap<String, Object>>>(), mArticleAdapter.list);
						articleList.clear();
						articleList.addAll(mArticleAdapter.list);
						if (!CommonUtils.isLoginOn)
							NewsUtil.addAdTag(mArticleAdapter.list);
						// The UI updates are posted to mHandler instead of being run inside the
						// callback.
						mHandler.post(new Runnable() {
							@Override
							public void run() {
								setLoadingVisibility(false);
								mArticleAdapter.notifyDataSetChanged();
							}
						});
					}
				}

			}, new CommonUtils.RequestErrorListener(), commentaryLisrUrl + articleUrl, null);
			break;
		}
	}

	/**
	 * The parameter shadows the static field, so the field is assigned through the class name. The
	 * title is URL-encoded as UTF-8, so "A B" becomes "A+B". Every Java platform supports UTF-8,
	 * so the catch is not reached for that reason.
	 */
	final void clickToArticleList(NewsAuthorInfo mAuthorInfo) {
		NewsCommentaryFragNew.mAuthorInfo = mAuthorInfo;
		currentIndex = ARTICLE_LIST;
		showViewsByIndex(ARTICLE_LIST);
		setAticleTitle(mAuthorInfo);
		topicStr = mAuthorInfo == null ? null : mAuthorInfo.getTitle();
		try {
			topicStr = URLEncoder.encode(topicStr, "utf-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		sendRequest();
	}

	/**
	 * The tag is set before loadImge so the tag check inside it accepts this key. A null author
	 * shows defaultImg and clears the name, topic and button text.
	 */
	private void setAticleTitle(NewsAuthorInfo mAuthorInfo) {
		String title = null, author = null; 
		if(mAuthorInfo != null){
			author = mAuthorInfo.getAuthor();
			title = mAuthorInfo.getTitle();
			authorImg.setTag(mAuthorInfo.getTopic());
			loadImge(authorImg, mAuthorInfo.getTopic(), mAuthorInfo.getImageUrl());
		}else{
			authorImg.setImageBitmap(defaultImg);
		}
		nameTrans.setText(author);
		topicTrans.setText(title);
		btn.setText(title);
	}

	/**
	 * Full-screen, focusable popup holding the author list under a header row. Its header offers a
	 * way back to the latest list and a close button.
	 */
	class AuthorListPop extends PopupWindow {
		private View mView;
		private ListView mListView;
		private NewsAuthorsAdapter mAdapter;
		private View mheader;
		/**
		 * Set when the popup is built before the author type list has loaded. setUserVisibleHint
		 * reads it to discard this popup.
		 */
		public boolean isNeedNotify = false;

		public AuthorListPop() {
			initViewAuthorList();
			setContentView(mView);
			setWidth(CommonUtils.screenWidth);
			setHeight(CommonUtils.appScreenHeight);
			setFocusable(true);
			setBackgroundDrawable(new ColorDrawable(0xB0000000));
		}

		private void initViewAuthorList() {
			mView = LinearLayout.inflate(CommonUtils.curActivity, R.layout.com_talrotia_news_authors_pop, null);
			mListView = (ListView) mView.findViewById(R.id.listView1);
			mheader =  LinearLayout.inflate(CommonUtils.curActivity, R.layout.com_talrotia_news_authors_list_header, null);
			mListView.addHeaderView(mheader);
			mListView.setDivider(null);
			mListView.setDividerHeight(0);
			if (NewsUtil.getNewsTypeList() == null || NewsUtil.getNewsTypeList().size() == 0) {
				isNeedNotify = true;
			}
			// The adapter gets the author data as it stands at build time; later data needs a new
			// popup.
			mAdapter = new NewsAuthorsAdapter(NewsUtil.getNewsTypeAuthorsMap(), NewsUtil.getNewsTypeList(),
					new OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
							// For an author, the tapped position becomes positionGrid before
							// clickToArticleList sends the request, so the reply matches. A null
							// item clears the article header and list.
							NewsAuthorInfo mAuthorInfo = (NewsAuthorInfo)parent.getItemAtPosition(position);
							if (mAuthorInfo != null) {
								positionGrid = position;
								authorImg.setTag(mAuthorInfo.getTopic());
								loadImge(authorImg, mAuthorInfo.getTopic(), mAuthorInfo.getImageUrl());
								clickToArticleList(mAuthorInfo);
								CommonUtils.setGAscreen("News_Commentary");
							} else {
								nameTrans.setText(null);
								topicTrans.setText(null);
								authorImg.setImageDrawable(null);
								mArticleAdapter.list.clear();
								mArticleAdapter.notifyDataSetChanged();
							}

						}
					});
			mListView.setAdapter(mAdapter);
			TransTextView title = (TransTextView) mheader.findViewById(R.id.title);
			title.setText("  "+ CommonUtils.getString(R.string.com_talrotia_news_lasted_commentary_title));
			TransTextView lasted = (TransTextView) mheader.findViewById(R.id.lasted);
			lasted.setText("  "+ CommonUtils.getString(R.string.com_talrotia_news_lasted_commentary_list));
			lasted.setOnClickListener(mClick);
			ImageView close = (ImageView) mView.findViewById(R.id.close);
			close.setOnClickListener(mClick);
		}
		
		/**
		 * The "lasted" header returns to latest mode: it dismisses, sets the index, swaps the
		 * views and requests. The close button only dismisses.
		 */
		OnClickListener mClick = new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(v.getId() == R.id.lasted){
					dismiss();
					currentIndex = LAST_COMMENTARY_LIST;
					showViewsByIndex(LAST_COMMENTARY_LIST);
					sendRequest();
					CommonUtils.setGAscreen("News_Commentary_Latest");
				}else if (v.getId() == R.id.close){
					dismiss();
				}
			}
		};

		public void show() {
			// Anchored at the bottom of the fragment's root view.
			showAtLocation(getView(), Gravity.BOTTOM, 0, 0);
		}
	}

	class ViewHolder {
		TextView header;
		TextView time;
	}

	/**
	 * Article list rows. Each item id equals its position, and ad rows never reuse convertView.
	 */
	class ArticleAdapter extends BaseAdapter {

		public ArrayList<HashMap<String, Object>> list = new ArrayList<HashMap<String, Object>>();

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A row with no AD entry gives "null" through string concatenation and falls through
			// to a news row. A failed lookup leaves the empty string.
			String AD = "";
			try {
				AD = list.get(position).get("AD") + "";
			} catch (Exception e) {
				e.printStackTrace();
			}

			if (AD.equals("AD1")) {
				final LinearLayout layout = (LinearLayout) LayoutInflater.from(CommonUtils.curActivity).inflate(R.layout.com_talrotia_ad_layout, null);
				// The ad is created on first use. Its failure listener hides only the layout from
				// that first call, which is the one it captured.
				if (adView3 == null) {
					adView3 = AdUtil.requestNewsDoubleAds(new AdListener() {
						@Override
						public void onAdFailedToLoad(int i) {
							super.onAdFailedToLoad(i);
							layout.setVisibility(View.GONE);
						}
					});
				} else {
					// A View can have only one parent, so the shared ad is detached from the
					// layout it last appeared in before addView. removeAllViews empties that
					// earlier layout.
					if (adView3.getParent() != null) {
						((ViewGroup) adView3.getParent()).removeAllViews();
					}
				}
				layout.addView(adView3);
				return layout;
			} else if (AD.equals("AD2")) {
				final LinearLayout layout = (LinearLayout) LayoutInflater.from(CommonUtils.curActivity).inflate(R.layout.com_talrotia_ad_layout, null);
				if (adView4 == null) {
					adView4 = AdUtil.requestNewsLREFAds(new AdListener() {
						@Override
						public void onAdFailedToLoad(int i) {
							super.onAdFailedToLoad(i);
							layout.setVisibility(View.GONE);
						}
					});
				} else {
					if (adView4.getParent() != null) {
						((ViewGroup) adView4.getParent()).removeAllViews();
					}
				}
				layout.addView(adView4);
				return layout;
			}

			// Ad rows come back as untagged layouts. The tag check makes such recycled views be
			// inflated again as news rows instead of being cast to ViewHolder.
			if (convertView == null || convertView.getTag() == null) {
				ViewHolder holder = new ViewHolder();
				convertView = LayoutInflater.from(CommonUtils.curActivity).inflate(R.layout.com_talrotia_common_news_item, null);
				holder.header = (TextView) convertView.findViewById(R.id.header);
				holder.time = (TextView) convertView.findViewById(R.id.time);
				CommonUtils.setTextSize(holder.header, 18);
				CommonUtils.setTextSize(holder.time, 14);
				convertView.setTag(holder);
			}

			ViewHolder holder = (ViewHolder) convertView.getTag();

			// Missing headline or date values show as "null"; the headline is trimmed.
			if (list != null && list.size() > position) {
				String header = list.get(position).get("headline") + "";
				holder.header.setText(header.trim());
				holder.time.setText(list.get(position).get("newsdate") + "");
			}
			return convertView;
		}

	}

	/**
	 * Parses a response off the main thread into a NewsAdapter's containers, then posts the
	 * loading flag and the refresh to mHandler.
	 */
	class MyThread extends Thread {
		NewsAdapter adapter;
		String response;

		public MyThread(NewsAdapter adapter, String response) {
			this.adapter = adapter;
			this.response = response;
		}

		@Override
		public void run() {
			super.run();
			adapter.sections.clear();
			adapter.dataMap.clear();
			adapter.list.clear();
			NewsFormatter.formatNewsList(response, adapter.sections, adapter.dataMap, adapter.list);
			if ((!CommonUtils.isLoginOn) )
					NewsUtil.addAdTag(adapter.sections, adapter.dataMap);
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					
					setLoadingVisibility(false);
					adapter.notifyDataSetChanged();
				}
			});
		}
	}

	/**
	 * Latest commentary rows. Ad rows work as in ArticleAdapter but use adView1 and adView2. News
	 * rows show the headline passed through StringUtil.ToSBC, the date, the parsed topic and an
	 * avatar.
	 */
	public class NewsCommentaryLastedAdapter extends NewsAdapter {


		@Override
		public View getItemView(int section, int position, View convertView, ViewGroup parent) {
			String AD = "";
			try {
				// position counts within the section: the row is
				// dataMap.get(sections.get(section)).get(position).
				AD = dataMap.get(sections.get(section)).get(position).get("AD") + "";
			} catch (Exception e) {
				e.printStackTrace();
			}

			if (AD.equals("AD1")) {
				final LinearLayout layout = (LinearLayout) LayoutInflater.from(CommonUtils.curActivity).inflate(R.layout.com_talrotia_ad_layout, null);
				if (adView1 == null) {
					adView1 = AdUtil.requestNewsDoubleAds(new AdListener() {
						@Override
						public void onAdFailedToLoad(int i) {
							super.onAdFailedToLoad(i);
							layout.setVisibility(View.GONE);
						}
					});
				} else {
					if (adView1.getParent() != null) {
						((ViewGroup) adView1.getParent()).removeAllViews();
					}
				}
				layout.addView(adView1);
				return layout;
			} else if (AD.equals("AD2")) {
				final LinearLayout layout = (LinearLayout) LayoutInflater.from(CommonUtils.curActivity).inflate(R.layout.com_talrotia_ad_layout, null);
				if (adView2 == null) {
					adView2 = AdUtil.requestNewsLREFAds(new AdListener() {
						@Override
						public void onAdFailedToLoad(int i) {
							super.onAdFailedToLoad(i);
							layout.setVisibility(View.GONE);
						}
					});
				} else {
					if (adView2.getParent() != null) {
						((ViewGroup) adView2.getParent()).removeAllViews();
					}
				}
				layout.addView(adView2);
				return layout;
			}

			if (convertView == null || convertView.getTag() == null) {
				ViewHolder holder = new ViewHolder();
				convertView = LayoutInflater.from(CommonUtils.curActivity).inflate(R.layout.com_talrotia_news_commentary_lasted_item, null);
				holder.header = (TextView) convertView.findViewById(R.id.header);
				holder.topic = (TextView) convertView.findViewById(R.id.topic);
				holder.time = (TransTextView) convertView.findViewById(R.id.time);
				holder.author = (ImageView) convertView.findViewById(R.id.author);
				convertView.setTag(holder);
			}

			ViewHolder holder = (ViewHolder) convertView.getTag();
			// Sizes are applied on every bind, including recycled views.
			CommonUtils.setTextSize(holder.topic, 16);
			CommonUtils.setTextSize(holder.header, 16);
			CommonUtils.reSizeView(holder.author,0,75);
			// An out-of-range section or position leaves the recycled row showing its old content.
			if (dataMap.size() == 0 || sections == null || sections.size() <= section || dataMap.get(sections.get(section)).size() <= position) {
			} else {

				holder.header.setText(StringUtil.ToSBC(dataMap.get(sections.get(section)).get(position).get("headline") + ""));
				holder.time.setText(dataMap.get(sections.get(section)).get(position).get("newsdate") + "");

				holder.topic.setVisibility(View.VISIBLE);
				// The topic is stripped of 《 and 》 and split on NEWS_CON, and the first two parts
				// are shown in reverse order. A topic without NEWS_CON gets an empty second part
				// (no author). The stripped string is also the author map key, image tag and cache key.
				String tmpTopic = dataMap.get(sections.get(section)).get(position).get("topic") + "";
				String topic = tmpTopic.replaceAll("《", "").replaceAll("》", "");
				String[] topics = (topic + NewsUtil.NEWS_CON).split(NewsUtil.NEWS_CON, -1);
				// For example, a stripped topic X, NEWS_CON, Y splits into X, Y and an empty
				// string, and is shown as Y, two spaces, X.
				holder.topic.setText(topics[1] + " " + " " + topics[0]);
				holder.author.setImageBitmap(defaultImg);
				NewsAuthorInfo mAuthorInfo = NewsUtil.getNewsAllAuthorsMap().get(topic);
				holder.author.setTag(topic);
				// For an unknown topic, loadImge gets no URL, so it draws defaultImg when nothing
				// is cached. A NewsAuthorInfo is built from the split parts so an avatar tap still
				// has an author to open.
				if (mAuthorInfo == null) {
					loadImge(holder.author, topic, null);
					mAuthorInfo = new NewsAuthorInfo(topics[1], topics[0], null, null, topic, "");
				} else {
					String url = mAuthorInfo.getImageUrl();
					loadImge(holder.author, topic, url);
				}

				// A new listener is set on each bind because recycling changes which author the
				// row shows.
				holder.author.setOnClickListener(new AuthorClickListener(mAuthorInfo));

			}
			return convertView;
		}

		@Override
		public View getSectionHeaderView(int section, View convertView, ViewGroup parent) {
			if (convertView == null) {
				ParentHolder holder = new ParentHolder();
				convertView = LayoutInflater.from(CommonUtils.curActivity).inflate(R.layout.com_talrotia_common_news_item_header, null);
				holder.tv = (TransTextView) convertView.findViewById(R.id.header);
				convertView.setTag(holder);
			}

			ParentHolder holder = (ParentHolder) convertView.getTag();
			// Returns null when the section is out of range.
			if (sections.size() == 0 || sections.size() <= section) {
				return null;
			} else {
				holder.tv.setText(sections.get(section));
			}
			return convertView;
		}

		class AuthorClickListener implements OnClickListener {
			NewsAuthorInfo mInfo;

			AuthorClickListener(NewsAuthorInfo mInfo) {
				this.mInfo = mInfo;
			}

			@Override
			public void onClick(View v) {
				// The token is negative and keeps falling, so each avatar tap differs from every
				// earlier tap and from popup positions, which are never negative. The third tap
				// sets -3.
				positionGrid = -(++latestClickCount);
				clickToArticleList(mInfo);
			}

		}

		class ViewHolder {
			TextView header;
			TransTextView time;
			TextView topic;
			ImageView author;
		}

		class ParentHolder {
			TransTextView tv;
		}

	}
	/**
	 * The memory budget is one eighth of the heap limit, counted in bitmap bytes through sizeOf; a
	 * 256 MB limit gives 32 MB. The disk cache lives in an "author" directory, keeps one value per
	 * entry and holds up to 10 MB. If opening fails, mDiskLruCache stays null and loads go to the
	 * network without storing to disk.
	 */
	private void createLruCache(){
		int maxMemory = (int) Runtime.getRuntime().maxMemory();
		int cacheSize = maxMemory / 8;
		mMemoryCache = new LruCache<String, Bitmap>(cacheSize) {
			
			@Override
			protected int sizeOf(String key, Bitmap bitmap) {
				return bitmap.getByteCount();
			}
		};
		//disk cache
		try {
			File cacheDir = NewsUtil.getDiskCacheDir(CommonUtils.globalContext, "author");
			if (!cacheDir.exists()) {
				cacheDir.mkdirs();
			}
			mDiskLruCache = DiskLruCache.open(cacheDir, NewsUtil.getAppVersion(CommonUtils.globalContext), 1, 10 * 1024 * 1024);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * The first bitmap stored under a key is kept.
	 */
	public void addBitmapToMemoryCache(String key, Bitmap bitmap) {
		if (getBitmapFromMemoryCache(key) == null) {
			mMemoryCache.put(key, bitmap);
		}
	}

	public Bitmap getBitmapFromMemoryCache(String key) {
		return mMemoryCache.get(key);
	}
	
	/**
	 * Checks memory, then disk under the hashed key (promoting a disk hit to memory), then the
	 * network. Cached bitmaps are drawn only if the view's tag still equals key, so a recycled
	 * view never shows another row's avatar.
	 */
	final void loadImge(ImageView img, String key, String url){
		Bitmap bitmap = getBitmapFromMemoryCache(key);
		if (bitmap == null) {
			String hashKey = NewsUtil.hashKeyForDisk(key);
			bitmap = NewsUtil.getImageFromDisk1(mDiskLruCache, hashKey);
			if (bitmap != null) {
				addBitmapToMemoryCache(key, bitmap);
			}
		}
		if (bitmap == null) {
			getImageFromNetAndSave(mDiskLruCache, key, url, img);
		} else {
			if (key.equals(img.getTag())) {
				img.setImageBitmap(bitmap);
			}
		}
		
	}
	private void getImageFromNetAndSave(final DiskLruCache cache, final String key, final String url, final ImageView img) {
		// If the view was rebound to another key, no request starts.
		if (key.equals(img.getTag())) {
			if (TextUtils.isEmpty(url)) {
				img.setImageBitmap(defaultImg);
			} else {
				if(cache == null){
					// Without a disk cache, Volley fetches an image scaled to the view's size and
					// stores it in memory. On error the default image is set without checking the
					// tag.
					ConnectionUtils.requestImage(url,new Response.Listener<Bitmap>() {
						@Override
						public void onResponse(Bitmap response) {
							if(null != response){
								addBitmapToMemoryCache(key, response);
							}
							if (key.equals(img.getTag())) {
								img.setImageBitmap(response);
							}
						}
					},img.getWidth(), img.getHeight(),new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError error) {
							img.setImageBitmap(defaultImg);	
						}
					});
				}else{
					final String hashKey = NewsUtil.hashKeyForDisk(key);
					try {
						// DiskLruCache.edit returns null while another edit of the same key is
						// open. In that case no second download starts, and this view keeps its
						// current image.
						final DiskLruCache.Editor editor = cache.edit(hashKey);
						if (editor != null) {
							RequestCommand.send4byteData(url, new Response.Listener<byte[]>() {
								@Override
								public void onResponse(final byte[] response) {
									try {
										// The bytes go to value index 0, the only value per entry,
										// and are decoded back from disk so memory holds what was
										// stored. Redrawing the pinned adapter lets other rows
										// with this author pick it up from memory.
										NewsUtil.saveData(response, editor.newOutputStream(0));
										editor.commit();
										Bitmap bitmap = NewsUtil.getImageFromDisk1(cache, hashKey);
										if (bitmap != null) {
											addBitmapToMemoryCache(key, bitmap);
											mPinnedAdapter.notifyDataSetChanged();
										}
										if (key.equals(img.getTag())) {
											img.setImageBitmap(bitmap);
										}
									} catch (Exception e) {
										e.printStackTrace();
									}
								}
							},new Response.ErrorListener() {

								@Override
								public void onErrorResponse(VolleyError error) {
									try {
										// Aborting frees the entry so a later load can edit it
										// again.
										editor.abort();
										img.setImageBitmap(defaultImg);
									} catch (IOException e) {
										e.printStackTrace();
									}
								}
							});
						}
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		}
	}
	
	@Override
	public void onPause() {
		super.onPause();
		// The journal is flushed on pause; the cache is closed only in onDestroy, because the view
		// can be rebuilt while the fragment lives on.
		if(mDiskLruCache != null && !mDiskLruCache.isClosed()){
			try {
				mDiskLruCache.flush();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
	
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		if (mPop != null && mPop.isShowing()) {
			mPop.dismiss();
			mPop = null;
		}
		// defaultImg is loaded again in initViews when the view is recreated.
		defaultImg = null;
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		if(mDiskLruCache != null && !mDiskLruCache.isClosed()){
			try {
				mDiskLruCache.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public boolean refreshChildAndScrollTop() {
		// Acts only when the pinned list is scrolled: it jumps to the top and reloads through
		// performRequest, and returns true to report that it handled the call.
		if (mPinnedListView != null && mPinnedListView.getScroll() != 0) {
			mPinnedListView.setSelection(0);
			performRequest();
			return true;
		}
		return false;
	}

	@Override
	public void _refreshUI(Message msg) {
		
	}

}
