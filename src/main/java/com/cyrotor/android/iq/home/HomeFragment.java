/*
 * Home screen fragment with two states tracked by showingHome: a menu of six tiles with logo and
 * banner, or a content area with title, back button and WebView. initViews finds and configures
 * all views, calls showHome, then starts the Glide banner load, whose failure BannerLoadListener
 * handles through bannerWeb. Tiles either switch the main module through ModuleManager or open a
 * URL with an ACTION_VIEW intent. The back button, onBackPressed and refreshBaseAndScrollTop all
 * return to the home state through showHome.
 */
package com.cyrotor.android.iq.home;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.cyrotor.android.R;
import com.talrotia.library.android.mq.ModuleManager;
import com.talrotia.library.components.IconTextView;
import com.talrotia.library.components.MyWebView;
import com.talrotia.library.components.TransTextView;
import com.talrotia.library.external.BaseFragment;
import com.talrotia.library.external.struct.DataStruct;
import com.talrotia.library.external.utils.AuxiliaryUtil;
import com.talrotia.library.external.utils.SettingHelper;

import java.util.List;

/**
 * Home Fragment
 */
public class HomeFragment extends BaseFragment implements View.OnClickListener {

	private RelativeLayout titleBar;
	private ImageView logo;
	private IconTextView backButton;
	private TransTextView titleView;
	/**
	 * The two areas that showHome toggles: homeLayout holds the menu tiles, contentLayout holds
	 * the web content.
	 */
	private View contentLayout,homeLayout;
	/**
	 * Package-private so that HomeWebViewClient can show and hide it around page loads.
	 */
	View loadingView;

	private MyWebView webView;

	// menu url
	private String menuTitle;
	/**
	 * Filled from string resources by tiles 2 to 4 just before an ACTION_VIEW intent is built from
	 * it.
	 */
	private String menuUrl;

	@Override
	@Nullable
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		// The view field is inherited from BaseFragment; inflating with a null parent means the
		// container's layout params are not applied to the root.
		view = inflater.inflate(R.layout.com_talrotia_home_main, null);
		// The language from SettingHelper.globalLan is applied before initViews sets up the views.
		SettingHelper.changeLanOnly(inflater.getContext(), SettingHelper.globalLan);
		view.setTag("Home");
		initViews();
		return view;
	}

	/**
	 * Package-private because BannerLoadListener reads and changes both banner views.
	 */
	ImageView bannerImg;
	WebView bannerWeb;
	private void initViews() {
		if (view != null) {
			logo = (ImageView)view.findViewById(R.id.logo);
			logo.setImageResource(R.drawable.ico_centasec_logo);
			AuxiliaryUtil.reSizeView(logo,100,ViewGroup.LayoutParams.MATCH_PARENT);

			titleBar = (RelativeLayout) view.findViewById(R.id.title_bar);

			bannerImg= (ImageView) view.findViewById(R.id.banner_img);
			bannerWeb= (WebView) view.findViewById(R.id.banner_web);

			titleView = (TransTextView) view.findViewById(R.id.title);
			backButton = (IconTextView) view.findViewById(R.id.back);
			backButton.setOnClickListener(new BackButtonClickListener(this));
			homeLayout = view.findViewById(R.id.home_ly);
			contentLayout = view.findViewById(R.id.content_ly);

			loadingView = view.findViewById(R.id.loading);
			// The overlay swallows every touch, so views underneath cannot be tapped while a page
			// loads.
			loadingView.setOnTouchListener(new LoadingTouchListener(this));
			webView = (MyWebView) view.findViewById(R.id.webview);
			webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
			webView.getSettings().setBuiltInZoomControls(false);
			webView.getSettings().setJavaScriptEnabled(true);
			webView.getSettings().setUseWideViewPort(false);
			// HomeWebViewClient keeps links in this WebView and drives loadingView.
			webView.setWebViewClient(new HomeWebViewClient(this));

			// This must run after every view field above is assigned, because showHome uses
			// titleBar, backButton, logo, homeLayout, titleView, contentLayout and webView.
			showHome();

			LinearLayout menu1 = (LinearLayout) view.findViewById(R.id.menu1);
			LinearLayout menu2 = (LinearLayout) view.findViewById(R.id.menu2);
			LinearLayout menu3 = (LinearLayout) view.findViewById(R.id.menu3);
			LinearLayout menu4 = (LinearLayout) view.findViewById(R.id.menu4);
			LinearLayout menu5 = (LinearLayout) view.findViewById(R.id.menu5);
            LinearLayout menu6 = (LinearLayout) view.findViewById(R.id.menu6);

			// All six tiles share this fragment's onClick, which dispatches on the view id.
			menu1.setOnClickListener(this);
			menu2.setOnClickListener(this);
			menu3.setOnClickListener(this);
			menu4.setOnClickListener(this);
			menu5.setOnClickListener(this);
            menu6.setOnClickListener(this);


			ImageView menu_icon1 = (ImageView)view.findViewById(R.id.menu_icon1);
			ImageView menu_icon2 = (ImageView)view.findViewById(R.id.menu_icon2);
			ImageView menu_icon3 = (ImageView)view.findViewById(R.id.menu_icon3);
			ImageView menu_icon4 = (ImageView)view.findViewById(R.id.menu_icon4);
			ImageView menu_icon5 = (ImageView)view.findViewById(R.id.menu_icon5);
            ImageView menu_icon6 = (ImageView)view.findViewById(R.id.menu_icon6);

			menu_icon1.setImageDrawable(AuxiliaryUtil.getDrawable(R.drawable.btn_news));
			menu_icon2.setImageDrawable(AuxiliaryUtil.getDrawable(R.drawable.btn_courses));
			menu_icon3.setImageDrawable(AuxiliaryUtil.getDrawable(R.drawable.btn_channel));
			menu_icon4.setImageDrawable(AuxiliaryUtil.getDrawable(R.drawable.btn_analysis));
			menu_icon5.setImageDrawable(AuxiliaryUtil.getDrawable(R.drawable.btn_quote));
            menu_icon6.setImageDrawable(AuxiliaryUtil.getDrawable(R.drawable.btn_ipo));

			AuxiliaryUtil.reSizeView(menu_icon1,90,90);
			AuxiliaryUtil.reSizeView(menu_icon2,90,90);
			AuxiliaryUtil.reSizeView(menu_icon3,90,90);
			AuxiliaryUtil.reSizeView(menu_icon4,90,90);
			AuxiliaryUtil.reSizeView(menu_icon5,90,90);
            AuxiliaryUtil.reSizeView(menu_icon6,90,90);

			// The banner load starts last, once bannerImg and bannerWeb are both assigned for the
			// listener.
			loadBanner();

		}

	}


	private void loadBanner() {
		if(bannerImg!=null) {

			// skipMemoryCache(true) makes each load bypass Glide's memory cache, so a changed
			// banner at the same URL is not served from memory.
			Glide.with(getContext())
					.load(AuxiliaryUtil.getString(R.string.banner_url))
					.skipMemoryCache(true)
					.listener(new BannerLoadListener(this))
					.into(bannerImg);

		}
	}


	/**
	 * Read by BackButtonClickListener; it stays false until the first showHome call.
	 */
	boolean showingHome;
	/**
	 * Switches to the home state: white title bar, logo and menu visible, back button, title and
	 * content area hidden, and the WebView given a new empty load.
	 */
	final void showHome() {
		showingHome = true;
		titleBar.setBackgroundColor(getResources().getColor(R.color.white));
		backButton.setVisibility(View.GONE);
		logo.setVisibility(View.VISIBLE);
		homeLayout.setVisibility(View.VISIBLE);
		titleView.setVisibility(View.GONE);
		contentLayout.setVisibility(View.GONE);
		webView.loadUrl("");

	}

	@Override
	public void _refreshUI(Message msg) {

	}

	/**
	 * A refresh while content is showing also brings the fragment back to the home menu.
	 */
	@Override
	public void refreshBaseAndScrollTop() {
		super.refreshBaseAndScrollTop();
		if(!showingHome){
			showHome();

		}
	}

	@Override
	public void _refresh(List<DataStruct> responses) {

	}

	/**
	 * Returning true consumes the back press when it only leaves the content view; on the home
	 * menu, BaseFragment decides.
	 */
	@Override
	public boolean onBackPressed() {
		if (showingHome) {
			return super.onBackPressed();
		} else {
			showHome();
			return true;
		}
	}

	@Override
	public void onClick(View v) {
		// Tiles 1, 5 and 6 pass the codes 70, 40 and 90 to ModuleManager.changeMainMenu; tiles 2
		// to 4 open their URL in another app.
		switch (v.getId()) {
			case R.id.menu1: //News
				ModuleManager.changeMainMenu(70);
				break;
			case R.id.menu2: //Courses
				menuTitle = AuxiliaryUtil.getString(R.string.courses);
				menuUrl = AuxiliaryUtil.getString(R.string.courses_url);

				Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(menuUrl));
				startActivity(intent);
				break;
			case R.id.menu3: //Channel
				menuTitle = AuxiliaryUtil.getString(R.string.channel);
				menuUrl = AuxiliaryUtil.getString(R.string.channel_url);

				Intent intent2 = new Intent(Intent.ACTION_VIEW, Uri.parse(menuUrl));
				startActivity(intent2);
				break;

			case R.id.menu4: //Analysis
				menuTitle = AuxiliaryUtil.getString(R.string.analysis);
				menuUrl = AuxiliaryUtil.getString(R.string.analysis_url);

				Intent intent3 = new Intent(Intent.ACTION_VIEW, Uri.parse(menuUrl));
				startActivity(intent3);
				break;

			case R.id.menu5: //Quote
				ModuleManager.changeMainMenu(40);
				break;

            case R.id.menu6: //IPO
                ModuleManager.changeMainMenu(90);
                break;

			default:
				break;
		}
	}
}
