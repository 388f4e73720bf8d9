/*
 * Builds the settings screen and keeps it in step with the saved settings and login state.
 * onCreateView inflates the main layout, and initViews decides which rows show based on the build
 * type (AuxiliaryUtil.isMQ) and whether a user is logged in. initViews also gives each row a
 * listener object that holds this fragment and calls back into its public and package methods. The
 * scrolling main list and a single child sub-page take turns on screen through showSubPage and
 * showMainPage. Device and fingerprint binding send requests through TradeApi, and showBindResult
 * reports the outcome, putting the checkbox back when the request fails. The static instance
 * exposes the fragment whose view was created most recently.
 */
package com.cyrotor.mq.setting;

import android.app.AlertDialog;
import android.app.Dialog;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.cyrotor.android.R;
import com.cyrotor.android.iq.account.LoginPrefs;
import com.cyrotor.android.iq.login.TradeLoginHelper;
import com.cyrotor.android.iq.login.VersionChecker;
import com.cyrotor.android.iq.trade.ErrorMessageMap;
import com.cyrotor.android.iq.trade.TradeApi;
import com.talrotia.library.android.mq.ModuleManager;
import com.talrotia.library.android.util.ConfigurationUtils;
import com.talrotia.library.android.util.NotificationUtils;
import com.talrotia.library.components.CircleIndicator;
import com.talrotia.library.components.IconTextView;
import com.talrotia.library.components.TransTextView;
import com.talrotia.library.external.BaseFragment;
import com.talrotia.library.external.struct.DataStruct;
import com.talrotia.library.external.utils.AuxiliaryUtil;
import com.talrotia.library.external.utils.MainHelper;
import com.talrotia.library.external.utils.SettingHelper;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;

public class SettingFragment extends BaseFragment {
    private View titleLayout;
    private FrameLayout contentContainer;
    private ScrollView mainScroll;
    private Fragment currentFragment;
    /**
     * Both colours are resolved once, when the fragment is constructed. Every update*Colors method
     * paints the current choice with selectedColor and each alternative with unselectedColor.
     */
    private int selectedColor = AuxiliaryUtil.getColor(R.color.com_talrotia_setting_selected);
    private int unselectedColor = AuxiliaryUtil.getColor(R.color.com_talrotia_setting_unselected);
    LayoutInflater inflater;
    public View backTitleView, saveView;
    public TransTextView tradeNoticeEditText, addTradeNoticeText, importTradeNoticeText;
    public IconTextView backButton;
    /**
     * Becomes true in onResume and goes back to false only in onDestroy, so it stays true while
     * the fragment is paused.
     */
    public static boolean active;
    public boolean alternateFlag = false;
    ViewPager guideViewPager;
    List<View> guidePages;
    List<ImageView> guideImages;
    Button finishGuideButton;
    LinearLayout guideLayout;
    Dialog guideDialog;
    private View rootView;
    CheckBox deviceBindCheck, touchBindCheck;
    AlertDialog bindDialog = null, resultDialog = null;
    AlertDialog.Builder dialogBuilder = null;
    private AlertDialog.Builder resultDialogBuilder = null;
    View resultView, bindView;
    String resultMessage;

    /**
     * Starts false, so the debug panel built in initViews is hidden at first. The tap listener on
     * the version text receives references to that panel.
     */
    boolean debugMode = false;

    /**
     * Set in onCreateView and cleared in onDestroy only when it still points at this object.
     * Listener and callback code can reach the live page through getInstance without holding a
     * reference of its own.
     */
    private static SettingFragment instance;

    public static SettingFragment getInstance() {
        return instance;
    }

    private TransTextView langTcText, langScText, langEnText, floatingOnText, floatingOffText, vibrationOnText, vibrationOffText,
            chartHorizontalText, chartVerticalText;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflater is kept because showUserGuide, initGuidePages and showBindResult inflate
        // more layouts long after this call returns.
        this.inflater = inflater;
        instance = this;
        rootView = inflater.inflate(R.layout.com_talrotia_settting_main, null);
        initViews();
        // The flag survives the rebuild that a theme change causes. This page therefore opens
        // straight onto the background-colour sub-page, and the flag is reset so that later
        // rebuilds show the main list.
        if (BgColorFragment.themeChanged) {
            BgColorFragment bgColorFragment = new BgColorFragment();
            showSubPage(bgColorFragment);
            BgColorFragment.themeChanged = false;
        }
        return rootView;
    }

    /**
     * Looks up every view once, stores the ones other methods need in fields, and sets row
     * visibility. The later visibility blocks can override the earlier ones, so the order of these
     * blocks matters.
     */
    private void initViews() {
        View changePwdLayout = rootView.findViewById(R.id.setting_change_pwd_ly);
        // The password and binding section appears only in the non-MQ build with a logged-in user.
        // In every other case the bind checkboxes are never looked up and stay null.
        if (AuxiliaryUtil.isMQ() || !MainHelper.isLoginOn()) {
            changePwdLayout.setVisibility(View.GONE);
        } else {
            changePwdLayout.setVisibility(View.VISIBLE);
            TransTextView userName = (TransTextView) rootView.findViewById(R.id.setting_user);
            TransTextView logout = (TransTextView) rootView.findViewById(R.id.setting_logout);
            LinearLayout changePwd = (LinearLayout) rootView.findViewById(R.id.setting_change_pwd);

            deviceBindCheck = (CheckBox) rootView.findViewById(R.id.bind_device_tb);
            touchBindCheck = (CheckBox) rootView.findViewById(R.id.bind_touch_tb);

            // The touch checkbox can only be used after a device binding exists. Without a
            // previous binding it is shown unchecked and disabled, whatever touch state is stored.
            if (LoginPrefs.isPrevBinded()) {
                deviceBindCheck.setChecked(true);
                touchBindCheck.setEnabled(true);
                if (LoginPrefs.isTouchIdBinded())
                    touchBindCheck.setChecked(true);
                else
                    touchBindCheck.setChecked(false);
            } else {
                deviceBindCheck.setChecked(false);
                touchBindCheck.setEnabled(false);
            }

            userName.setText(MainHelper.getUserName());
            logout.setOnClickListener(new CurrentActivityClickListener(this));
            changePwd.setOnClickListener(new OpenChangePasswordClickListener(this));

            deviceBindCheck.setOnClickListener(new BindDeviceClickListener(this));
            touchBindCheck.setOnClickListener(new FingerprintClickListener(this));
        }

        View accessRightLayout = rootView.findViewById(R.id.setting_access_right);
        accessRightLayout.setOnClickListener(new OpenAccessRightListener(this));

        TransTextView version = (TransTextView) rootView.findViewById(R.id.setting_version);

        tradeNoticeEditText = (TransTextView) rootView.findViewById(R.id.finish_trade_notice_edit);
        addTradeNoticeText = (TransTextView) rootView.findViewById(R.id.add_trade_notice);
        importTradeNoticeText = (TransTextView) rootView.findViewById(R.id.import_trade_notice);

        langTcText = (TransTextView) rootView.findViewById(R.id.setting_lan_tc);
        langScText = (TransTextView) rootView.findViewById(R.id.setting_lan_sc);
        langEnText = (TransTextView) rootView.findViewById(R.id.setting_lan_en);
        floatingOnText = (TransTextView) rootView.findViewById(R.id.setting_floating_icon_on);
        floatingOffText = (TransTextView) rootView.findViewById(R.id.setting_floating_icon_off);
        vibrationOnText = (TransTextView) rootView.findViewById(R.id.setting_vibration_on);
        vibrationOffText = (TransTextView) rootView.findViewById(R.id.setting_vibration_off);
        chartHorizontalText = (TransTextView) rootView.findViewById(R.id.setting_chart_horizontal);
        chartVerticalText = (TransTextView) rootView.findViewById(R.id.setting_chart_vertical);
        backTitleView = rootView.findViewById(R.id.back_title);
        backButton = (IconTextView) rootView.findViewById(R.id.setting_back);
        saveView = rootView.findViewById(R.id.setting_save);
        titleLayout = rootView.findViewById(R.id.setting_title);
        IconTextView home = (IconTextView) rootView.findViewById(R.id.setting_home);
        contentContainer = rootView.findViewById(R.id.main_content);
        mainScroll = (ScrollView) rootView.findViewById(R.id.setting_main);
        LinearLayout timeoutlayout = rootView.findViewById(R.id.setting_timeout_layout);
        LinearLayout updatelayout = rootView.findViewById(R.id.setting_update_layout);
        LinearLayout updownColorlayout = rootView.findViewById(R.id.setting_updown_color_layout);
        LinearLayout fontlayout = rootView.findViewById(R.id.setting_theme_color_layout);
        LinearLayout compQtlayout = rootView.findViewById(R.id.setting_shortcut_layout);
        LinearLayout mygrouplayout = rootView.findViewById(R.id.setting_mygroup_layout);
        LinearLayout noticelayout = rootView.findViewById(R.id.setting_notice_layout);
        LinearLayout orderLayout = rootView.findViewById(R.id.setting_step_btn_layout);
        LinearLayout voiceInputLayout = rootView.findViewById(R.id.setting_voice_input_layout);
        LinearLayout userGuideLayout = rootView.findViewById(R.id.setting_user_guide_layout);
        LinearLayout trafficUsageLayout = rootView.findViewById(R.id.setting_data_usage_layout);
        LinearLayout chgPwdLayout = rootView.findViewById(R.id.setting_chg_pwd_layout);
        LinearLayout statementLayout = rootView.findViewById(R.id.setting_statement_layout);
        TransTextView about = (TransTextView) rootView.findViewById(R.id.setting_about);
        // Both builds use the same about string and fill its "{appname}" placeholder differently.
        // The MQ build inserts the app name, and the other build inserts the trade about text.
        if (AuxiliaryUtil.isMQ()) {
            about.setText(AuxiliaryUtil.getString(R.string.com_talrotia_setting_about).replace("{appname}", AuxiliaryUtil.getString(R.string.app_name)));
        } else {
            about.setText(AuxiliaryUtil.getString(R.string.com_talrotia_setting_about).replace("{appname}", AuxiliaryUtil.getString(R.string.com_talrotia_setting_about_trade)));
        }

        //setting color
        updateLanguageColors();
        updateFloatingIconColors();
        updateVibrationColors();
        updateChartModeColors();

        version.setText(AuxiliaryUtil.getString(R.string.com_talrotia_version) + VersionChecker.getVersionName());
        View timeout_divider = rootView.findViewById(R.id.timeout_divider);
        View update_divider = rootView.findViewById(R.id.update_divider);
        View userGuide_dividerV = rootView.findViewById(R.id.user_guide_divider);
        // The update row needs both a login and the HK quote type check to appear. The timeout row
        // and its divider are shown here for any logged-in user.
        if (MainHelper.isLoginOn()) {
            timeoutlayout.setVisibility(View.VISIBLE);
            if (ConfigurationUtils.isHkQuoteTypeSs()) {
                updatelayout.setVisibility(View.VISIBLE);
            } else {
                updatelayout.setVisibility(View.GONE);
            }
            timeout_divider.setVisibility(View.VISIBLE);
            update_divider.setVisibility(View.VISIBLE);
        } else {
            timeoutlayout.setVisibility(View.GONE);
            updatelayout.setVisibility(View.GONE);
            timeout_divider.setVisibility(View.GONE);
            update_divider.setVisibility(View.GONE);
        }

        // This block runs after the login block and hides the timeout row again in the non-MQ
        // build. In the end the timeout row shows only for a logged-in MQ user.
        if (!AuxiliaryUtil.isMQ()) {
            timeoutlayout.setVisibility(View.GONE);
            timeout_divider.setVisibility(View.GONE);
            userGuideLayout.setVisibility(View.GONE);
            userGuide_dividerV.setVisibility(View.GONE);
        }

        // With no registration id there is nothing to manage in notifications, so the row and its
        // divider are hidden.
        if (AuxiliaryUtil.isEmpty(MainHelper.getRegId())) {
            ((TransTextView) rootView.findViewById(R.id.setting_view_notice)).setText(AuxiliaryUtil.getString(R.string.com_talrotia_setting_view));
            noticelayout.setVisibility(View.GONE);
            rootView.findViewById(R.id.notice_divider).setVisibility(View.GONE);
        }
        // Step-button ordering uses the same rule as the password section: it shows only in the
        // non-MQ build with a logged-in user.
        if (AuxiliaryUtil.isMQ() || !MainHelper.isLoginOn()) {
            orderLayout.setVisibility(View.GONE);
            rootView.findViewById(R.id.step_btn_divider).setVisibility(View.GONE);
        }
        if (!AuxiliaryUtil.isMQ()) {
            ((TransTextView) rootView.findViewById(R.id.setting_timeout)).setText(AuxiliaryUtil.getString(R.string.com_talrotia_setting_timeout));
        }

        home.setOnClickListener(new ReturnToMainMenuListener(this));

        final LinearLayout debugLayout = (LinearLayout) rootView.findViewById(R.id.setting_debug_layout);
        TextView debugInfo = (TextView) rootView.findViewById(R.id.setting_debug);
        View setting_debug_divider = rootView.findViewById(R.id.setting_debug_divider);
        final TransTextView debugButton = (TransTextView) rootView.findViewById(R.id.setting_debug_btn);
        // In debug mode the panel shows the registration id after the "Token:" prefix. When
        // debugMode is false all three debug views start hidden, and the two listeners below get
        // the same view references to toggle them later.
        if (debugMode) {
            debugLayout.setVisibility(View.VISIBLE);
            setting_debug_divider.setVisibility(View.VISIBLE);
            debugButton.setVisibility(View.VISIBLE);
            debugInfo.setText("Token:" + MainHelper.getRegId());
        } else {
            debugLayout.setVisibility(View.GONE);
            setting_debug_divider.setVisibility(View.GONE);
            debugButton.setVisibility(View.GONE);
        }
        View.OnClickListener tapCounterListener = new TapCounterListener(this, debugLayout, setting_debug_divider, debugButton, debugInfo);
        version.setOnClickListener(tapCounterListener);
        debugButton.setOnClickListener(new HideTapPanelListener(this, debugLayout, setting_debug_divider, debugButton));

        // In sub-page mode, the back button in the secondary title bar is the only control that
        // leads back to the main list.
        backButton.setOnClickListener(new SubContentToggleListener(this));
        fontlayout.setOnClickListener(new OpenBgColorClickListener(this));
        updownColorlayout.setOnClickListener(new OpenUpDownColorClickListener(this));
        compQtlayout.setOnClickListener(new OpenShortCutClickListener(this));
        mygrouplayout.setOnClickListener(new OpenBlockTypeClickListener(this));
        noticelayout.setOnClickListener(new OpenNoticeSettingsClickListener(this));
        orderLayout.setOnClickListener(new OpenStepUpButtonClickListener(this));
        voiceInputLayout.setOnClickListener(new OpenVoiceInputClickListener(this));
        timeoutlayout.setOnClickListener(new OpenTimeoutSettingClickListener(this));
        updatelayout.setOnClickListener(new OpenDataUpdateClickListener(this));
        trafficUsageLayout.setOnClickListener(new OpenTrafficUsageClickListener(this));
        chgPwdLayout.setOnClickListener(new NoOpClickListener(this));
        statementLayout.setOnClickListener(new OpenDisclaimerClickListener(this));
        userGuideLayout.setOnClickListener(new SettingsActionClickListener(this));

        // Each choice row gets a listener for its own value. The update*Colors methods make the
        // current choice unclickable, so tapping the active option does nothing.
        langTcText.setOnClickListener(new LangTcClickListener(this));
        langScText.setOnClickListener(new LangScClickListener(this));
        langEnText.setOnClickListener(new ModeSwitchClickListener(this));
        floatingOnText.setOnClickListener(new FloatingIconOnClickListener(this));
        floatingOffText.setOnClickListener(new FloatingIconOffClickListener(this));
        vibrationOnText.setOnClickListener(new VibrationOnClickListener(this));
        vibrationOffText.setOnClickListener(new VibrationOffClickListener(this));
        chartHorizontalText.setOnClickListener(new ChartModeZeroClickListener(this));
        chartVerticalText.setOnClickListener(new ChartModeOneClickListener(this));
    }

    public Handler handler = new FingerprintHandler(this);

    /**
     * Returns a fixed " skip : PRD" prefix, then a newline and the registration id after " Token :
     * ".
     */
    final String getDebugInfo() {
        StringBuilder sb = new StringBuilder();
        sb.append(" skip : ");
        sb.append("PRD");
        sb.append("\nToken : ");
        sb.append(MainHelper.getRegId());
        return sb.toString();
    }

    /**
     * Removes the child fragment that the last showSubPage call stored, then swaps the secondary
     * title bar and container back to the main title and scroll list. It depends on showSubPage
     * having run first, because currentFragment is set only there.
     */
    public void showMainPage() {
        MainHelper.setGAevent("Back", "Back_button");
        getChildFragmentManager().beginTransaction().remove(currentFragment).commit();
        backTitleView.setVisibility(View.GONE);
        contentContainer.setVisibility(View.GONE);
        titleLayout.setVisibility(View.VISIBLE);
        mainScroll.setVisibility(View.VISIBLE);
    }

    /**
     * The shown option is painted as selected and made unclickable, while the other stays
     * clickable. After the stored flag changes, call this again so the row matches.
     */
    final void updateFloatingIconColors() {
        if (SettingHelper.floatingIcon) {
            floatingOnText.setTextColor(selectedColor);
            floatingOffText.setTextColor(unselectedColor);
            floatingOnText.setClickable(false);
            floatingOffText.setClickable(true);
        } else {
            floatingOffText.setTextColor(selectedColor);
            floatingOnText.setTextColor(unselectedColor);
            floatingOffText.setClickable(false);
            floatingOnText.setClickable(true);
        }
    }

    /**
     * Uses the same selected/unclickable rule as the floating-icon row, driven by
     * SettingHelper.enable_vibration.
     */
    final void updateVibrationColors() {
        if (SettingHelper.enable_vibration) {
            vibrationOnText.setTextColor(selectedColor);
            vibrationOffText.setTextColor(unselectedColor);
            vibrationOnText.setClickable(false);
            vibrationOffText.setClickable(true);
        } else {
            vibrationOffText.setTextColor(selectedColor);
            vibrationOnText.setTextColor(unselectedColor);
            vibrationOffText.setClickable(false);
            vibrationOnText.setClickable(true);
        }
    }

    /**
     * Only the value 0 selects horizontal. Any other chartMode value, not just 1, marks the
     * vertical option as selected.
     */
    final void updateChartModeColors() {
        if (SettingHelper.chartMode == 0) {
            chartHorizontalText.setTextColor(selectedColor);
            chartVerticalText.setTextColor(unselectedColor);
            chartHorizontalText.setClickable(false);
            chartVerticalText.setClickable(true);
        } else {
            chartVerticalText.setTextColor(selectedColor);
            chartHorizontalText.setTextColor(unselectedColor);
            chartVerticalText.setClickable(false);
            chartHorizontalText.setClickable(true);
        }

    }

    /**
     * This page shows no pushed data, so both refresh hooks required by BaseFragment are left
     * empty.
     */
    @Override
    public void _refresh(List<DataStruct> datas) {

    }

    @Override
    public void _refreshUI(Message msg) {

    }

    @Override
    public void onResume() {
        super.onResume();
        active = true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        active = false;
        // Dropping the page list makes the next showUserGuide call inflate a fresh set of pages.
        guidePages = null;
        // a rebuilt page (language or theme change) is created before this one is destroyed
        if (instance == this) instance = null;

    }

    /**
     * The fragment is stored in currentFragment because showMainPage later removes it by that
     * reference. Calling this again replaces the previous sub-page in the same container under the
     * tag "CURRENT".
     */
    public void showSubPage(Fragment fragment) {
        getChildFragmentManager().beginTransaction().replace(R.id.main_content, fragment, "CURRENT").commit();
        currentFragment = fragment;
        titleLayout.setVisibility(View.GONE);
        mainScroll.setVisibility(View.GONE);
        backTitleView.setVisibility(View.VISIBLE);
        contentContainer.setVisibility(View.VISIBLE);
    }

    /**
     * Always returns true, so the host never runs its own back handling. An open guide dialog is
     * closed first, and otherwise the app returns to the menu recorded in
     * ModuleManager.lastMenuId.
     */
    @Override
    public boolean onBackPressed() {
        if (guideDialog != null && guideDialog.isShowing()) {
            guideDialog.dismiss();
        } else {
            ModuleManager.changeMainMenu(ModuleManager.lastMenuId);
        }
        return true;
    }

    long lastClickTime = 0;

    long lastBackTime = 0;

    /**
     * The new language is saved, then sent to the trade server when that applies. A brand-new
     * SettingFragment is then swapped into the activity so every string is loaded again in that
     * language.
     */
    void applyLanguage(int lang) {
        SettingHelper.changeLanFromSetting(lang);
        syncLanguage();
        AuxiliaryUtil.switchFragment(AuxiliaryUtil.getCurActivity(), R.id.main_content, new SettingFragment());
    }

    /**
     * Only a logged-in user in the non-MQ build has a server session. The session id comes from
     * TradeLoginHelper.userInfo.
     */
    private void syncLanguage() {
        if (!AuxiliaryUtil.isMQ() && MainHelper.isLoginOn()) {
            TradeApi.changeLanguage(TradeLoginHelper.userInfo.get("sessionId"), SettingHelper.getLanguage());
        }
    }

    /**
     * The checks are tried in the order TC, SC, ENG. If none matches, the colours and clickable
     * states stay as the layout defines them.
     */
    private void updateLanguageColors() {
        if (SettingHelper.checkLan(SettingHelper.TC)) {
            langTcText.setTextColor(selectedColor);
            langScText.setTextColor(unselectedColor);
            langEnText.setTextColor(unselectedColor);
            langTcText.setClickable(false);
            langScText.setClickable(true);
            langEnText.setClickable(true);
        } else if (SettingHelper.checkLan(SettingHelper.SC)) {
            langScText.setTextColor(selectedColor);
            langTcText.setTextColor(unselectedColor);
            langEnText.setTextColor(unselectedColor);
            langTcText.setClickable(true);
            langScText.setClickable(false);
            langEnText.setClickable(true);
        } else if (SettingHelper.checkLan(SettingHelper.ENG)) {
            langEnText.setTextColor(selectedColor);
            langScText.setTextColor(unselectedColor);
            langTcText.setTextColor(unselectedColor);
            langTcText.setClickable(true);
            langScText.setClickable(true);
            langEnText.setClickable(false);
        }
    }

    int guideCount = 1;
    /**
     * Holds five drawables, the same count that initGuidePages builds pages for, so guide page and
     * image index i match one to one.
     */
    int[] guideImageIds = new int[]{R.drawable.com_talrotia_guide_newfeature, R.drawable.com_talrotia_guide_mainmenu, R.drawable.com_talrotia_guide_watchlist, R.drawable.com_talrotia_guide_stockconnect, R.drawable.com_talrotia_guide_article};

    /**
     * Each call inflates new dialog content with a new ViewPager, while the five page views and
     * the dialog object are reused. The dialog is sized to the full width and the app screen
     * height, shown only if it is not already showing, and gets the page-change listener only
     * after it is visible.
     */
    final void showUserGuide() {

        initGuidePages();
        View content = inflater.inflate(R.layout.com_talrotia_setting_userguide, null);

        guideViewPager = (ViewPager) content.findViewById(R.id.userGuideViewpager);

        Button next = (Button) content.findViewById(R.id.next);
        Button close = (Button) content.findViewById(R.id.close);
        finishGuideButton = (Button) content.findViewById(R.id.thelastone_close);
        guideLayout = (LinearLayout) content.findViewById(R.id.guide_linear);

        // The button strip and the indicator get fixed heights of 60 and 40, in the units that
        // AuxiliaryUtil.reSizeView uses.
        AuxiliaryUtil.reSizeView(guideLayout, ViewGroup.LayoutParams.MATCH_PARENT, 60);
        next.setOnClickListener(new NextPageClickListener(this));
        close.setOnClickListener(new PopupDismissClickListener(this));
        finishGuideButton.setOnClickListener(new PopupHideClickListener(this));
        guideViewPager.setAdapter(guidePagerAdapter);

        CircleIndicator indicator = (CircleIndicator) content.findViewById(R.id.indicator);
        AuxiliaryUtil.reSizeView(indicator, ViewGroup.LayoutParams.MATCH_PARENT, 40);
        indicator.setViewPager(guideViewPager);
        // The dialog is created once and then reused. Later calls only replace its content view.
        if (guideDialog == null) {
            guideDialog = new Dialog(AuxiliaryUtil.getCurActivity(), com.cyrotor.android.R.style.MyDialog);
        }
        guideDialog.setContentView(content);

        Window win = guideDialog.getWindow();
        WindowManager.LayoutParams lp = null;
        // getWindow can return null, and then the dialog keeps the size its style gives it.
        if (win != null) {
            lp = win.getAttributes();
            lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
            lp.height = AuxiliaryUtil.getAppScreenHeight();
            win.setAttributes(lp);
        }
        if (!guideDialog.isShowing()) {
            guideDialog.show();
        }

        guideViewPager.addOnPageChangeListener(new PageChangeListener(this));
    }

    /**
     * Inflates five detail pages only when the list is null, which means on the first call or
     * after onDestroy. Later calls reuse the same views and their ImageViews.
     */
    private void initGuidePages() {
        if (guidePages == null) {
            guidePages = new ArrayList<View>();
            guideImages = new ArrayList<ImageView>();
            for (int i = 0; i < 5; i++) {
                View view = inflater.inflate(R.layout.com_talrotia_setting_userguide_detail, null);
                ImageView img = (ImageView) view.findViewById(R.id.img_guide);
                guideImages.add(img);
                guidePages.add(view);
            }
        }
    }

    PagerAdapter guidePagerAdapter = new ImagePagerAdapter(this);

    int guidePosition;

    /**
     * Sets the dialog window to 70% of the screen width and 50% of its height, with the fractions
     * cut off to whole pixels. For example, a 1080x1920 display gives 756x960. showBindResult
     * calls this after show().
     */
    void resizeDialog(AlertDialog dialog) {
        DisplayMetrics display = new DisplayMetrics();
        AuxiliaryUtil.getCurActivity().getWindowManager().getDefaultDisplay().getMetrics(display);

        int newWidth = (int) (display.widthPixels * 0.7);
        int newHeight = (int) (display.heightPixels * 0.5);
        dialog.getWindow().setLayout(newWidth, newHeight);
    }

    /**
     * Picks the device token in this order: the stored bound token, then the FCM registration id
     * if it is not empty, then the UUID from LoginPrefs.getOrCreateUuid. The request body is the
     * session id, the URI-encoded token, an empty field and the Y/N flag, separated by pipes. For
     * example, session "abc" with token "x:y" gives "abc|x%3Ay||Y" when binding.
     */
    final void updateDeviceBinding(final boolean bind, final CheckBox checkbox) {
        String token = LoginPrefs.getBoundDeviceToken();
        if (token.equals("")) {
            if (!NotificationUtils.getRegistIdFCM().equals(""))
                token = NotificationUtils.getRegistIdFCM();
            else
                token = LoginPrefs.getOrCreateUuid();
        }
        String postData;
        if (bind) {
            postData = TradeLoginHelper.userInfo.get("sessionId") + "|" + Uri.encode(token) + "||Y";
        } else {
            postData = TradeLoginHelper.userInfo.get("sessionId") + "|" + Uri.encode(token) + "||N";
        }

        // Both callbacks receive bind and the checkbox, so the result dialog can word its message
        // for binding or unbinding and undo the checkbox state. The success callback also receives
        // the token that was actually sent.
        TradeApi.sendBindDevice(new BindDeviceResponseListener(this, bind, token, checkbox), new BindDeviceErrorListener(this, bind, checkbox), postData);
    }

    /**
     * Uses the same token fallback as updateDeviceBinding. The touchId flag sets both the device
     * flag and the touch flag, so turning fingerprint off also sends N for the device.
     */
    final void updateTouchBinding(final boolean touchId, final CheckBox checkbox) {
        String sessionId = TradeLoginHelper.userInfo.get("sessionId");
        String token = LoginPrefs.getBoundDeviceToken();
        String deviceBinded, touchIdBinded;
        if (token.equals("")) {
            if (!NotificationUtils.getRegistIdFCM().equals("")) {
                token = NotificationUtils.getRegistIdFCM();
            } else {
                token = LoginPrefs.getOrCreateUuid();
            }
        }

        if (touchId) {
            deviceBinded = "Y";
            touchIdBinded = "Y";
        } else {
            deviceBinded = "N";
            touchIdBinded = "N";
        }
        TradeApi.sendBindTouchId(new TouchIdResponseListener(this, touchId, checkbox), new TouchIdErrorListener(this, touchId, checkbox), sessionId, token, deviceBinded, touchIdBinded);

    }

    /**
     * Chooses the title, message and button listener from the flags. When success is false it uses
     * the fingerprint strings, and when it is true it uses the device-binding strings. Within each
     * group, connectionError selects the network-error text, and otherwise isok separates the
     * confirmation texts from a server rejection. In both failure paths the checkbox is set to
     * !bind, which turns the user's tap back.
     */
    final void showBindResult(final boolean bind, boolean success, boolean connectionError, boolean isok, String code, String msg, final CheckBox checkbox) {
        // The dialog is rebuilt from scratch on every call, so views from an earlier result are
        // never reused.
        resultView = null;
        resultDialog = null;
        resultDialogBuilder = new AlertDialog.Builder(getContext());

        resultView = inflater.inflate(R.layout.bind_result, null);
        TextView text = (TextView) resultView.findViewById(R.id.bind_result_content);
        Button resultBtn = (Button) resultView.findViewById(R.id.bind_result_confirm);

        if (!success) {
            if (!connectionError) {
                if (isok) {
                    if (bind) {
                        resultDialogBuilder.setTitle(R.string.fingerprint_result_title);
                        text.setText(R.string.fingerprint_result_success);
                    } else {
                        resultDialogBuilder.setTitle(R.string.fingerprint_result_unbind_title);
                        text.setText(R.string.fingerprint_result_unbind_success);
                    }
                    resultBtn.setOnClickListener(new DialogDismissListener(this));
                } else {
                    // The server message is chosen in this order: code RTN00003 maps to its own
                    // string, then a non-empty msg is URL-decoded as UTF-8, and otherwise the code
                    // is looked up in ErrorMessageMap. For example, msg "Session+expired" becomes
                    // "Session expired".
                    resultMessage = "";
                    if (code.equals("RTN00003")) {
                        resultMessage = getString(R.string.RTN00003);
                    } else if (!msg.equals("")) {
                        try {
                            resultMessage = URLDecoder.decode(msg, "UTF-8");
                        } catch (UnsupportedEncodingException e) {
                            // The UTF-8 charset is always present, so this fallback decoder only
                            // covers the checked exception that the API declares.
                            resultMessage = Uri.decode(msg);
                            e.printStackTrace();
                        }
                    } else {
                        resultMessage = ErrorMessageMap.getErrorMessage(code, getResources());
                    }

                    if (bind) {
                        resultDialogBuilder.setTitle(R.string.fingerprint_result_title);
                        // The decoded message is placed into the format string, so the user sees
                        // the server's reason inside the fixed sentence.
                        text.setText(getString(R.string.fingerprint_result_fail_setting, resultMessage));
                    } else {
                        resultDialogBuilder.setTitle(R.string.fingerprint_result_unbind_title);
                        text.setText(getString(R.string.fingerprint_result_unbind_fail, resultMessage));
                    }
                    checkbox.setChecked(!bind);
                    resultBtn.setOnClickListener(new LogoutClickListener(this));
                    checkbox.setChecked(!bind);
                }
            } else {
                if (bind) {
                    resultDialogBuilder.setTitle(R.string.fingerprint_result_title);
                    text.setText(getString(R.string.fingerprint_result_fail_setting, getString(R.string.com_talrotia_net_error)));
                } else {
                    resultDialogBuilder.setTitle(R.string.fingerprint_result_unbind_title);
                    text.setText(getString(R.string.fingerprint_result_unbind_fail, getString(R.string.com_talrotia_net_error)));
                }
                // A network error uses the plain close listener and never the logout listener that
                // a server rejection uses.
                resultBtn.setOnClickListener(new DialogCloseListener(this));
                checkbox.setChecked(!bind);
            }
        } else {
            if (!connectionError) {
                if (isok) {
                    if (bind) {
                        resultDialogBuilder.setTitle(R.string.bind_result_title);
                        text.setText(R.string.bind_success_text2);
                    } else {
                        resultDialogBuilder.setTitle(R.string.unbind_result_title);
                        text.setText(R.string.unbind_success_text);
                    }
                    resultBtn.setOnClickListener(new DismissAllClickListener(this));
                } else {
                    // Resolves the device-binding rejection text in the same order as the
                    // fingerprint branch: the RTN00003 string, then the decoded msg, then the
                    // ErrorMessageMap lookup.
                    resultMessage = "";
                    if (code.equals("RTN00003")) {
                        resultMessage = getString(R.string.RTN00003);
                    } else if (!msg.equals("")) {
                        try {
                            resultMessage = URLDecoder.decode(msg, "UTF-8");
                        } catch (UnsupportedEncodingException e) {
                            resultMessage = Uri.decode(msg);
                        }
                    } else {
                        resultMessage = ErrorMessageMap.getErrorMessage(code, getResources());
                    }

                    if (bind) {
                        resultDialogBuilder.setTitle(R.string.bind_result_title);
                        text.setText(getString(R.string.bind_fail_text, resultMessage));
                    } else {
                        resultDialogBuilder.setTitle(R.string.unbind_result_title);
                        text.setText(getString(R.string.unbind_fail_text, resultMessage));
                    }
                    // After a server rejection the button gets the dismiss-and-logout listener
                    // instead of the one used for a successful bind.
                    resultBtn.setOnClickListener(new DismissLogoutListener(this));
                    checkbox.setChecked(!bind);
                }
            } else {
                if (bind) {
                    resultDialogBuilder.setTitle(R.string.bind_result_title);
                    text.setText(getString(R.string.bind_fail_text, getString(R.string.com_talrotia_net_error)));
                } else {
                    resultDialogBuilder.setTitle(R.string.unbind_result_title);
                    text.setText(getString(R.string.unbind_fail_text, getString(R.string.com_talrotia_net_error)));
                }
                resultBtn.setOnClickListener(new DismissDialogsListener(this));
                checkbox.setChecked(!bind);
            }
        }

        // The dialog cannot be cancelled by back or by tapping outside, so the only way out is the
        // button whose listener was chosen above. The size is applied only after show().
        resultDialogBuilder.setView(resultView);
        resultDialog = resultDialogBuilder.create();
        resultDialog.setCancelable(false);
        resultDialog.setCanceledOnTouchOutside(false);
        resultDialog.show();
        resizeDialog(resultDialog);
    }


}
