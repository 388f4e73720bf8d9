/*
 * Builds a five-tab news screen with an index bar fragment and a content area that can lay an
 * opened article over the tab pages. The inherited childFM field tracks the fragment that receives
 * refreshes and loading changes. It points at the selected tab's list fragment, or at newsContent
 * or newsFeatureContent while an article is open. Tab fragments such as the rumours list reach
 * this screen through the static instance to open articles. showNewsContent and hideNewsContent
 * then swap title bars and layouts through showTitle. The FEATURE tab has its own article
 * fragment, so the bookmark, share and font actions branch on currentChildIndex.
 */
package com.talrotia.library.mq.news;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.talrotia.library.android.adapter.MyFragmentPageAdapter;
import com.talrotia.library.android.mq.R;
import com.talrotia.library.android.util.CommonUtils;
import com.talrotia.library.android.util.ConfigurationUtils;
import com.talrotia.library.components.IconTextView;
import com.talrotia.library.components.TabPagerStrip;
import com.talrotia.library.external.BaseFragment;
import com.talrotia.library.external.IndexBarBmpFM;
import com.talrotia.library.external.IndexBarSsFM;
import com.talrotia.library.external.RefreshContentFragment;
import com.talrotia.library.external.struct.DataStruct;
import com.talrotia.library.mq.news.NewsContentPopupWindow.ChangeFontCallBack;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The MQ news main page.
 */
public class NewsMain extends BaseFragment {
	/**
	 * Tab indices must match the order of fragmentList and titles built in initViewPager, because
	 * they are used directly as list positions.
	 */
	public static final int TALROTIA_NEWS = 0;
	public static final int COMMENTARY = 1;
	public static final int RUMOURS = 2;
	public static final int FEATURE = 3;
	public static final int BOOKMARK = 4;

	public static final int NEWS_CONTENT = 11;
	private LinearLayout mainLayout;
	private FrameLayout contentLayout;
	public NewsContentFrag newsContent;
	public NewsFeatureContentFrag newsFeatureContent;

	TabPagerStrip pagerStrip;
	private ViewPager viewPager;
	private MyFragmentPageAdapter viewpageAdapter;
	ArrayList<Fragment> fragmentList = new ArrayList<Fragment>();
	private String[] titles;

	private RelativeLayout normal_title, content_title;
	private IconTextView back;

	/**
	 * Static so other classes can reach the title icons; onDestroyView clears them only while they
	 * still belong to this instance's view.
	 */
	public static ImageView zoom;
	public static ImageView share;
	public static ImageView search;
	boolean isDestroyed;

	/**
	 * Reassigned on every onCreateView, so it always refers to the most recently created NewsMain.
	 */
	public static NewsMain instance;

	private NewsContentPopupWindow contentPopup;
	private Bundle newsInfo;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		instance = this;
		// An optional "childIndex" argument selects the starting tab; without it currentChildIndex
		// keeps its inherited value.
		newsInfo = getArguments();
		if(newsInfo != null){
			if (newsInfo.containsKey("childIndex")){
				currentChildIndex = newsInfo.getInt("childIndex");
			}
		}
		NewsUtil.checkTradeDay();
		// Both article fragments are created once per view and reused for every article; they are
		// attached only by showNewsContent.
		newsContent = new NewsContentFrag();
		newsFeatureContent = new NewsFeatureContentFrag();
		view = inflater.inflate(R.layout.com_talrotia_news_main, null, false);
		initView();
		return view;
	}

	@SuppressLint("NewApi")
	private void initView() {
		mainLayout = (LinearLayout) view.findViewById(R.id.main_content);
		contentLayout = (FrameLayout) view.findViewById(R.id.news_content);
		normal_title = (RelativeLayout) view.findViewById(R.id.normal_title);
		content_title = (RelativeLayout) view.findViewById(R.id.content_title);
		pagerStrip = (TabPagerStrip) view.findViewById(R.id.id_tab);
		viewPager = (ViewPager) view.findViewById(R.id.viewpage);
		back = (IconTextView) view.findViewById(R.id.back_title);
		bookmark = (ImageView) view.findViewById(R.id.bookmark);
		zoom = (ImageView) view.findViewById(R.id.zoomin);
		share = (ImageView) view.findViewById(R.id.zoomout);
		search = (ImageView) view.findViewById(R.id.search);
		CommonUtils.reSizeView(bookmark, 28, 28);
		CommonUtils.reSizeView(zoom, 28, 28);
		CommonUtils.reSizeView(share, 28, 28);
		CommonUtils.reSizeView(search, 28, 28);
		back.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				CommonUtils.setGAevent("Back","Back_button");
				// hideNewsContent points childFM back at the selected tab's fragment; if that is
				// the bookmark tab, its handler is then asked to refresh its adapter.
				hideNewsContent();
				if (childFM instanceof NewsCollectionFrag) {
					((NewsCollectionFrag) childFM).mHandler
							.sendEmptyMessage(NewsCollectionFrag.REFRESH_ADAPTER);
				}
			}
		});
		bookmark.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The size check keeps curPos inside data. For refid 123 and language TC the key
				// becomes "123_TC|".
				if (newsContent.data != null
						&& newsContent.data.size() > newsContent.curPos) {
					bookmarkKey = newsContent.data.get(newsContent.curPos).get(
							"refid")
							+ "_"
							+ newsContent.data.get(newsContent.curPos).get(
									"language") + "|";
					NewsUtil.checkCollected(bookmark, bookmarkKey);
				}
			}
		});

		zoom.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				showContentPopup();
			}
		});
		share.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The feature tab shares through its own fragment. The other tabs pass a section
				// code: 1 for news, 2 for commentary, 3 for rumours, and 1 again for any other
				// tab, such as bookmark.
				if(currentChildIndex == FEATURE){
					newsFeatureContent.getShareFunctionData(share);
				}else{
					switch (currentChildIndex) {
					case TALROTIA_NEWS:
						newsContent.getShareFunctionData(share,1);
						break;
					case COMMENTARY:
						newsContent.getShareFunctionData(share,2);
						break;
					case RUMOURS:
						newsContent.getShareFunctionData(share,3);
						break;
					default:
						newsContent.getShareFunctionData(share,1);
						break;
					}
				}
			}
		});
		search.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				showPopupBar(true);
			}
		});

		// The index bar type depends on login state and quote type; the fragment goes into
		// indexbar_content and is removed in onDestroyView.
		if (CommonUtils.isLoginOn && ConfigurationUtils.isHkQuoteTypeSs()) {
			indexbar = new IndexBarSsFM();
		}else {
			indexbar = new IndexBarBmpFM();
		}
		CommonUtils.switchFragment(this, R.id.indexbar_content, indexbar);

		initViewPager(currentChildIndex);
	}
	
	/**
	 * Initial page index, recomputed on each initViewPager call.
	 */
	int position = 0;

	private void initViewPager(int childIndex) {
		position = 0;
		fragmentList = new ArrayList<Fragment>();
		// When the screen was opened from the menu, the pager starts on currentChildIndex instead
		// of the first tab.
		if (CommonUtils.isJumpFromMenu) {
			if (isDestroyed) {
				isDestroyed = false;
			}
			position = currentChildIndex;
		}
		titles = new String[] {
				CommonUtils.getString(R.string.com_talrotia_menu_news_talrotia_news),
				CommonUtils.getString(R.string.com_talrotia_menu_news_commentary),
				CommonUtils.getString(R.string.com_talrotia_menu_news_rumor),
				CommonUtils.getString(R.string.com_talrotia_menu_news_feature),
				CommonUtils.getString(R.string.com_talrotia_menu_news_bookmark) };
		fragmentList.add(new NewsTalrotiaFrag());
		fragmentList.add(new NewsCommentaryFragNew());
		fragmentList.add(new NewsRumoursFrag());
		fragmentList.add(new NewsFeatureFrag());
		fragmentList.add(new NewsCollectionFrag());
		// Every call creates new tab fragments, a new adapter and another page listener.
		viewpageAdapter = new MyFragmentPageAdapter(this, getChildFragmentManager(), fragmentList);
		viewPager.setAdapter(viewpageAdapter);
		viewPager.addOnPageChangeListener(new OnPageChangeListener() {

			@Override
			public void onPageSelected(int childIndex) {
				// While isJumpFromMenu is still set, the strip is pointed at the old
				// currentChildIndex, which becomes lastChildIndex. currentChildIndex then takes
				// the initial position. childFM is not changed in this branch.
				if (CommonUtils.isJumpFromMenu) {
					int temp = position;
					pagerStrip.setCurrentItem(currentChildIndex);
					lastChildIndex = currentChildIndex;
					currentChildIndex = temp;
				} else {
					// After onDestroy on a non-first tab, the first selection is redirected to the
					// stored initial position, and the flag is consumed.
					if (isDestroyed) {
						childIndex = position;
						isDestroyed = false;
					}
					childFM = (RefreshContentFragment) fragmentList.get(childIndex);
					pagerStrip.setCurrentItem(childIndex);
					lastChildIndex = currentChildIndex;
					currentChildIndex = childIndex;
				}
			}

			@Override
			public void onPageScrolled(int position, float positionOffset,	int positionOffsetPixels) {
				// The first scroll callback clears the menu-jump flag, so later page selections
				// take the normal branch.
				if (CommonUtils.isJumpFromMenu) {
					CommonUtils.isJumpFromMenu = false;
				}
			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});
		pagerStrip.setTitles(viewPager, titles);
		if (CommonUtils.isJumpFromMenu) {
			position = currentChildIndex;
		}
			
		// childFM must be set before any refresh arrives, so the initial page's fragment is
		// assigned here and does not wait for a selection callback.
		childFM = (RefreshContentFragment) fragmentList.get(position);
		pagerStrip.setCurrentItem(position);
	}

	@Override
	public void changeMenu(int index) {
		// A pending jump request replaces index with the requested child, and its fields are reset
		// so it is applied only once.
		if (CommonUtils.getJumpToModule() != -1 && CommonUtils.getJumpToChild() != -1) {
			index = CommonUtils.getJumpToChild();
			CommonUtils.sSRedirect = false;
			CommonUtils.jumpToChild = -1;
			CommonUtils.jumpToModule = -1;
		}

		if (childFM == newsFeatureContent) {
			hideNewsContent();
		}
		
		super.changeMenu(index);
		if (CommonUtils.isJumpFromMenu) {
			CommonUtils.isJumpFromMenu = false;
		}
		
		// The overridden refreshBaseAndScrollTop below also closes any open article before childFM
		// is switched to the requested tab.
		refreshBaseAndScrollTop();
		
		childFM = (RefreshContentFragment) fragmentList.get(index);
		pagerStrip.setCurrentItem(index);

		
	}

	@Override
	public void _refresh(List<DataStruct> updatedFields) {
		// An empty update list is ignored. Otherwise the updates go to childFM (tab or article),
		// the index bar and the trade popup.
		if (updatedFields.size() != 0) {
			CommonUtils.isRefresh = true;
			if (null != childFM)
				childFM._refresh(updatedFields);
			if (null != indexbar)
				indexbar._refresh(updatedFields);
			CommonUtils.getTradePop().refreshPop(updatedFields);
		}
	}

	@Override
	public void _refreshUI(Message msg) {
	}

	@Override
	public void dismissAllLoading() {
		if (childFM != null) {
			childFM.setLoadingVisibility(false);
		}
	}

	@Override
	public void onDestroyView() {
		// If a newer NewsMain has already inflated its view, the static icons point at that view
		// and are left alone.
		if (view != null && zoom == view.findViewById(R.id.zoomin)) {
			zoom = null;
			share = null;
			search = null;
		}
		super.onDestroyView();
		CommonUtils.setArgumentsNull(NewsMain.this);
		CommonUtils.removeFragment(NewsMain.this, indexbar);
	}

	/**
	 * show utils's bookmark,zoom,share,so on
	 * 
	 * @param type
	 *            :0(main),1(content)
	 */
	public void showTitle(int type) {
		// Type 0 reveals the tab pages under the normal title, and type 1 reveals the article area
		// under the content title. Any other value changes nothing.
		switch (type) {
		case 0:// main
			content_title.setVisibility(View.GONE);
			normal_title.setVisibility(View.VISIBLE);
			mainLayout.startAnimation(AnimationUtils.loadAnimation(CommonUtils.globalContext, R.anim.push_right_in));
			mainLayout.setVisibility(View.VISIBLE);
			contentLayout.setVisibility(View.GONE);

			break;
		case 1:// content
			normal_title.setVisibility(View.GONE);
			content_title.setVisibility(View.VISIBLE);
			contentLayout.startAnimation(AnimationUtils.loadAnimation(CommonUtils.globalContext, R.anim.push_left_in));
			contentLayout.setVisibility(View.VISIBLE);
			mainLayout.setVisibility(View.GONE);
			break;
		default:
			break;
		}
	}

	/**
	 * show news content view
	 */
	public void showNewsContent() {
		// Feature articles have no bookmark action, so the icon is hidden only for them.
		if(currentChildIndex==FEATURE){
			bookmark.setVisibility(View.GONE);
			CommonUtils.switchFragment(this, R.id.news_content, newsFeatureContent);
			childFM = newsFeatureContent;
		}else{
			bookmark.setVisibility(View.VISIBLE);
			CommonUtils.switchFragment(this, R.id.news_content, newsContent);
			childFM = newsContent;
		}
		showTitle(1);
	}
	/**
	 * show the given news rows (a pushed article) in the content view
	 */
	public void changeNewsContent(ArrayList<HashMap<String, Object>> newsItemList) {
		// Pushed rows are shown from index 0 with the ad flag off.
		newsContent.setData(newsItemList, 0, false);
		showNewsContent();
	}

	/**
	 * back to news's main page
	 */
	public void hideNewsContent() {
		showTitle(0);
		// The fragment to remove is chosen by currentChildIndex, just as showNewsContent chose the
		// one to add. The two stay paired only if the tab did not change while the article was
		// open.
		if(currentChildIndex==FEATURE){
			CommonUtils.removeFragment(this, newsFeatureContent);
		}else{
			CommonUtils.removeFragment(this, newsContent);
		}
		childFM = (RefreshContentFragment) fragmentList.get(currentChildIndex);
	}

	/**
	 * show change font size pop
	 */
	public void showContentPopup() {
		// The popup is built lazily and kept. Its callback sends each font change to the article
		// fragment that matches the current tab.
		if (contentPopup == null) {
			contentPopup = new NewsContentPopupWindow(CommonUtils.globalContext);
			contentPopup.setChangeFontCallBack(new ChangeFontCallBack() {
				@Override
				public void setFont(int posititon, int size) {
					if(currentChildIndex==FEATURE){
						newsFeatureContent.setFontLine(posititon, size);
					}else{
						newsContent.setFontLine(posititon, size);
					}
				}
			});
		}
		contentPopup.showAtLocation(view, Gravity.CENTER, 0, 0);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// isDestroyed is set only when a non-first tab was active; onPageSelected and
		// initViewPager consume it.
		if (currentChildIndex != 0) {
			isDestroyed = true;
		}
		if (contentPopup != null && contentPopup.isShowing()) {
			contentPopup.dismiss();
		}
	}
	
	/**
	 * Rebuilt from the current article on each bookmark click.
	 */
	String bookmarkKey;

	@Override
	public void refreshBaseAndScrollTop() {
		// Closing an open article first keeps childFM pointed at a tab fragment before the base
		// refresh runs.
		if (childFM == newsContent || childFM == newsFeatureContent) {
			hideNewsContent();
		}
		super.refreshBaseAndScrollTop();
	}

}
