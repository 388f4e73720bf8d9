/*
 * Builds and drives the bottom menu bar. It holds a row of shortcut buttons in a radio group, a
 * navigation icon that toggles MenuNavigation, and optional login and settled-trade cells. Views,
 * theme values and the context are kept in static fields, so onAttach must run before
 * onCreateView. The static methods changeMenuWhenChanged, changeMenuIconBg and clearCheck work
 * only after initViews has bound the views. Selecting a button records the menu id in
 * ModuleManager, recreates the shared refresh thread pool and asks the menu-changed callback to
 * switch the main module.
 */
package com.talrotia.library.mq;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Keep;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import com.talrotia.library.android.mq.ModuleManager;
import com.talrotia.library.android.mq.R;
import com.talrotia.library.android.util.CommonUtils;
import com.talrotia.library.components.MyRadioGroup;
import com.talrotia.library.components.NaviIconDrawable;
import com.talrotia.library.components.RadioStateDrawable;
import com.talrotia.library.components.TabBarButton;
import com.talrotia.library.external.utils.LogUtil;
import com.talrotia.library.external.utils.SettingHelper;
import com.talrotia.library.mq.guide.Guide;
import com.talrotia.library.utilities.MenuStruct;

import java.util.concurrent.Executors;

/**
 * 菜单图标 Fragment
 */
public class MenuFragment extends Fragment {
	private static final String TAG = "MenuFragment";
	/**
	 * Set in onAttach and used by every static builder; it holds the most recently attached
	 * activity.
	 */
	private static Context context;
	private static Resources resources;
	@Keep
	public static MyRadioGroup mRadiogroup;//radiogroup
	static View ly_shortcut;//menu layout
	private static View nav_behind;
	static ImageView navIcon;//Navigation icon

	private static int menuBg;
	static Drawable naviSelBg;
	private static Drawable naviUnselBg;

	//变量测量值计算
	@Keep
	public static final float MENU_HEIGHT = CommonUtils.appScreenHeight / 11;//整个menu的高度
	/**
	 * All sizes come from MENU_HEIGHT, an eleventh of the screen height, fixed when the class is
	 * initialized. For example, a 2200 px screen gives 200, so padding 20, icon 100, text 40,
	 * shortcut 190 and top margin 10.
	 */
	public static final int PADDING_HEIGHT = (int) (MENU_HEIGHT / 10);//menu的padding
	public static final int ICON_HEIGHT = (int) (MENU_HEIGHT / 10 * 5);//icon高度
	public static final int TEXT_HEIGHT = (int) (MENU_HEIGHT / 10 * 2);//title高度
	@Keep
	public static final int SHORTCUT_HEIGHT = (int) (MENU_HEIGHT * 19 / 20);//快捷menu高度
	public static final int MENU_TOP_MARGIN = (int) (MENU_HEIGHT / 20);
	private static LinearLayout ly_settledLogin;
	private static LinearLayout ly_settledShortCut;
	public static final float ICON_SCALE_SIZE = 1;
	/**
	 * Not final, because initSettledLayout recomputes it from the shortcut count every time the
	 * bar is built.
	 */
	public static int ICON_WIDTH = CommonUtils.screenWidth / 5;

	private static View ly_menu;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		context = activity;
		resources = activity.getResources();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@SuppressLint("NewApi")
	@Override
	public View onCreateView(LayoutInflater inflater,
							 ViewGroup viewGroup, Bundle savedInstanceState) {
		ly_menu = inflater.inflate(R.layout.com_talrotia_menu, viewGroup, false);
		//使用软件绘制
		if (Build.VERSION.SDK_INT >= 11) {
			ly_menu.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		}
		// Any exception while binding the views relaunches the app through AppStatusController
		// instead of leaving a partly built menu.
		try {
			initViews();
		} catch (Exception e) {
			LogUtil.e(TAG, "MenuFragment initView occur Exception and relaunch app");
			AppStatusController.relaunch();
			e.printStackTrace();
		}
		return ly_menu;
	}

	private static void initThemeRes() {
		TypedArray a = context.obtainStyledAttributes(new int[]{R.attr.com_talrotia_nav_bg, R.attr.com_talrotia_menu_navi_sel_bg, R.attr.com_talrotia_menu_navi_unsel_bg});
		// Index 0 is the bar background colour, which falls back to opaque white when the theme
		// lacks it. Indexes 1 and 2 are the selected and unselected navigation-icon backgrounds.
		menuBg = a.getColor(0, 0xffffffff);
		naviSelBg = a.getDrawable(1);
		naviUnselBg = a.getDrawable(2);
		a.recycle();
	}

	private void initViews() {
		LogUtil.d("Barry", "MenuFragment initViews");
		initThemeRes();
		mRadiogroup = (MyRadioGroup) ly_menu.findViewById(R.id.menu_radiogroup);
		ly_shortcut = ly_menu.findViewById(R.id.menu_content);
		LinearLayout.LayoutParams mq_para = (LinearLayout.LayoutParams) ly_shortcut.getLayoutParams();
		// Together with MENU_TOP_MARGIN this fills the MENU_HEIGHT given to menuNavi: 19/20 plus
		// 1/20 of it.
		mq_para.height = SHORTCUT_HEIGHT;//tabbar高度
		mq_para.topMargin = MENU_TOP_MARGIN;//顶部图标偏移量
		//MENU_HEIGHT
		((LinearLayout.LayoutParams) ly_menu.findViewById(R.id.menuNavi).getLayoutParams()).height = (int) MENU_HEIGHT;
		nav_behind = ly_menu.findViewById(R.id.nav);
		nav_behind.getLayoutParams().height = SHORTCUT_HEIGHT;


		navIcon = (ImageView) ly_menu.findViewById(R.id.navigation);
		navIcon.setImageDrawable(new NaviIconDrawable(context, R.drawable.com_talrotia_menu_icon, resources.getString(R.string.com_talrotia_menu), -1));

		changeMenuIconBg();
		//navigation
		navIcon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Toggles the navigation popup; the selected background is applied only when the
				// popup opens.
				if (MenuNavigation.isShowing()) {
					MenuNavigation.dismiss();
				} else {
					CommonUtils.setBackgroundDrawable(navIcon, naviSelBg);
					MenuNavigation.show(ly_shortcut);
				}
				CommonUtils.setGAevent("Shortcut", "Shortcut_menu");
				Guide.checkGuide(4);
			}
		});
		// Both managers are initialized before initShortCut, which reads MenuIconManager's
		// shortcut list.
		MenuIconManager.init(CommonUtils.isLoginOn);
		ModuleManager.initMenuMap();
		ly_settledLogin = (LinearLayout) ly_menu.findViewById(R.id.login);
		ly_settledLogin.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				CommonUtils.getWindowHandleInterface().showLoginOrLogoutPop(CommonUtils.curActivity);
			}
		});

		ly_settledShortCut = (LinearLayout) ly_menu.findViewById(R.id.settled_shortcut);
		ly_settledShortCut.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				CommonUtils.getWindowHandleInterface().showLoginOrLogoutPop(CommonUtils.curActivity);
			}
		});
		// Must run after both settled cells are found above, because initSettledLayout sets their
		// visibility and size.
		initShortCut();
		ly_shortcut.setBackgroundColor(menuBg);
		nav_behind.setBackgroundColor(menuBg);
		// RadioGroup checked change
		mRadiogroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup r, int checkedId) {
				changeChecked(checkedId);
			}

		});

	}

	private static void initShortCut() {
		initSettledLayout();
		// The row is rebuilt from scratch on each call, so changeMenuWhenChanged can repeat it
		// without adding duplicate buttons.
		mRadiogroup.removeAllViews();
		RadioGroup.LayoutParams layoutParams = new RadioGroup.LayoutParams(ICON_WIDTH, LinearLayout.LayoutParams.MATCH_PARENT);
		layoutParams.gravity = Gravity.CENTER;
		// A positive shortCutListSize overrides the list's own size. Buttons are still taken by
		// index from MenuIconManager's list, so that list needs at least len entries.
		int len = SettingHelper.shortCutListSize > 0 ? SettingHelper.shortCutListSize : SettingHelper.getShortCutList().size();
		for (int i = 0; i < len; i++) {
			TabBarButton button = new TabBarButton(context);
			MenuStruct menuStruct = (MenuStruct) MenuIconManager.getShortCutList().get(i);
			final int menuId = menuStruct.getMenuId();
			// Using the menu id as the view id is what makes the radio group pass it as checkedId
			// to changeChecked.
			button.setId(menuId);
			button.setState(resources.getString(menuStruct.getNameRes()),
					menuStruct.getIcon(), 2, 11);
			button.setGravity(Gravity.CENTER);
			button.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					//再次点击当前模块时刷新并回到顶部
					if (CommonUtils.isShowSec()) {
						// An open secondary screen is closed first; only when none is shown does a
						// repeat tap refresh the current module.
						CommonUtils.getMenuChangedCallback().hideSecBase(false);
					}else if(ModuleManager.getFragment(menuId) == CommonUtils.currentMainFragment){
						CommonUtils.currentMainFragment.refreshBaseAndScrollTop();
					}
					sendGAEvent(menuId);
				}
			});
			mRadiogroup.addView(button, i, layoutParams);
		}
	}

	private static void initSettledLayout() {
		int count = SettingHelper.shortCutListSize > 0 ? SettingHelper.shortCutListSize : SettingHelper.getShortCutList().size();
		if (SettingHelper.isShowMenuLogin()) {
			// The screen width is split among the shortcuts plus one extra cell, or two when the
			// menu login is shown. For example, 1080 px with 4 shortcuts gives 180 with login and
			// 216 without.
			ICON_WIDTH = CommonUtils.screenWidth/(count+2);
		} else {
			ICON_WIDTH = CommonUtils.screenWidth/(count+1);
		}
		// The settled-trade cell appears only for logged-out users while settledTrade is on.
		if (!CommonUtils.isLoginOn && SettingHelper.settledTrade) {
			ly_settledShortCut.setVisibility(View.VISIBLE);
			RelativeLayout.LayoutParams rLayoutParams = new RelativeLayout.LayoutParams(ICON_WIDTH, SHORTCUT_HEIGHT);
			ly_settledShortCut.setLayoutParams(rLayoutParams);
		} else {
			ly_settledShortCut.setVisibility(View.GONE);
		}
		if (SettingHelper.hasLoginShortCut && SettingHelper.isShowMenuLogin()) {
			ly_settledLogin.setVisibility(View.VISIBLE);
			RadioGroup.LayoutParams layoutParams = new RadioGroup.LayoutParams(ICON_WIDTH, SHORTCUT_HEIGHT);
			layoutParams.topMargin = MENU_TOP_MARGIN;
			ly_settledLogin.setLayoutParams(layoutParams);
			// The login cell shows the exit label when logged in and the login label otherwise.
			if (CommonUtils.isLoginOn) {
				CommonUtils.setBackgroundDrawable(ly_settledLogin, new RadioStateDrawable(CommonUtils.globalContext, R.drawable.com_talrotia_menu_login,
						CommonUtils.getString(R.string.com_talrotia_exit), false, 6));
			} else {
				CommonUtils.setBackgroundDrawable(ly_settledLogin, new RadioStateDrawable(CommonUtils.globalContext, R.drawable.com_talrotia_menu_login,
						CommonUtils.getString(R.string.com_talrotia_login), false, 2));
			}
		} else {
			ly_settledLogin.setVisibility(View.GONE);
		}
	}

	static void sendGAEvent(int menuId) {
		// Known module ids map to analytics actions under the Shortcut category; any other id
		// sends nothing.
		switch (menuId) {

			case ModuleManager.WATCHLIST:
				CommonUtils.setGAevent("Shortcut", "Shortcut_watchlist");
				break;
			case ModuleManager.QUOTE:
				CommonUtils.setGAevent("Shortcut", "Shortcut_quote");
				break;
			case ModuleManager.FUTURE:
				CommonUtils.setGAevent("Shortcut", "Shortcut_future");
				break;
			case ModuleManager.A_SHARE:
				CommonUtils.setGAevent("Shortcut", "Shortcut_ashare");
				break;
			case ModuleManager.NEWS:
				CommonUtils.setGAevent("Shortcut", "Shortcut_news");
				break;
			case ModuleManager.MARKET_CALENDAR:
				CommonUtils.setGAevent("Shortcut", "Shortcut_calendar");
				break;
			case ModuleManager.MARKET:
				CommonUtils.setGAevent("Shortcut", "Shortcut_market");
				break;
			default:
				break;
		}
	}

	/*
	* change navigation icon to unsel img
	* */
	public static void changeMenuIconBg() {
		// The unselected background is used when the current module is one of the shortcuts.
		// Otherwise the selected one is used, including when the shortcut list is null.
		if (SettingHelper.getShortCutList() != null && SettingHelper.getShortCutList().contains(ModuleManager.curMenuId)) {
			CommonUtils.setBackgroundDrawable(navIcon, naviUnselBg);
		} else {
			CommonUtils.setBackgroundDrawable(navIcon, naviSelBg);
		}
	}

	/**切换主菜单**/
	public void changeChecked(int checkedId) {
		// The previous id must be saved before curMenuId is overwritten.
		ModuleManager.lastMenuId = ModuleManager.curMenuId;
		ModuleManager.curMenuId = checkedId;
		changeMenuIconBg();
		//退出二级界面
		if (CommonUtils.getMenuChangedCallback() != null) {
			CommonUtils.getMenuChangedCallback().hideSecBase(false);
		}
		// A checkedId of -1 means the selection was cleared, as clearCheck does. In that case only
		// the secondary screen is closed, no module switch happens, and the return also skips the
		// invalidate below.
		if (checkedId == -1) {
			return;
		} else {
			// Interrupts the old module's refresh tasks, then replaces the executor with a new
			// single-thread pool, since a shut-down executor rejects new tasks.
			CommonUtils.refreshExecutorService.shutdownNow();
			CommonUtils.refreshExecutorService = Executors
					.newFixedThreadPool(1);//重新创建刷新线程池
			CommonUtils.getMenuChangedCallback().changeMainMenu(checkedId);
			LogUtil.d(TAG, "跳转checkedId=" + checkedId);
		}
		if(Build.VERSION.SDK_INT >= 24) mRadiogroup.invalidate();
	}

	@Keep
	public static void changeMenuWhenChanged() {
		// Theme values are reloaded before the rebuild, so a theme change reaches the button row,
		// both backgrounds and the navigation icon.
		initThemeRes();
		initShortCut();
		ly_shortcut.setBackgroundColor(menuBg);
		nav_behind.setBackgroundColor(menuBg);
		navIcon.setImageDrawable(new NaviIconDrawable(context, R.drawable.com_talrotia_menu_icon, resources.getString(R.string.com_talrotia_menu), -1));
		changeMenuIconBg();
	}

	public static void clearCheck() {
		// Acts only when a module is selected, saving the fragment currently shown as
		// lastMainFragment when the selection is cleared.
		if (ModuleManager.curMenuId != -1) {
			mRadiogroup.check(-1);
			CommonUtils.lastMainFragment = CommonUtils.currentMainFragment;
		}
	}
}
