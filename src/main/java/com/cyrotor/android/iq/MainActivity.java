/*
 * Runs the main screen. onCreate sets the theme before super.onCreate, passes the launch extras to
 * MainHelper, and registers this activity there as the current and main activity and as its menu,
 * retry, trade popup and portfolio holding hooks. It then places a MenuFragment in main_menu. The
 * first onResume picks the start page once, and every resume then jumps to
 * ModuleManager.curMenuId. getBase, getRefreshfrag and changeMainMenu build and place the
 * fragments shown in main_content, while tradeTicket keeps the newest bid/ask popup so refreshPop
 * can feed it data and onDestroy can close it.
 */
package com.cyrotor.android.iq;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyrotor.android.R;
import com.cyrotor.android.iq.home.HomeFragment;
import com.cyrotor.android.iq.home.WebsiteFragment;
import com.cyrotor.android.iq.trade.TradeApi;
import com.cyrotor.android.iq.trade.TradeBidAskTicket;
import com.cyrotor.android.iq.trade.TradeMainFragment;
import com.cyrotor.android.iq.trade.eipo.EipoMainFragment;
import com.cyrotor.mq.setting.SettingFragment;
import com.talrotia.library.android.interfaces.MenuChangeCallBack;
import com.talrotia.library.android.interfaces.OpenTradePop;
import com.talrotia.library.android.interfaces.RetryInterface;
import com.talrotia.library.android.interfaces.TradeAPIInterface;
import com.talrotia.library.android.mq.ModuleManager;
import com.talrotia.library.android.util.CommonUtils;
import com.talrotia.library.external.BaseFragment;
import com.talrotia.library.external.RefreshContentFragment;
import com.talrotia.library.external.struct.DataStruct;
import com.talrotia.library.external.utils.AuxiliaryUtil;
import com.talrotia.library.external.utils.MainHelper;
import com.talrotia.library.external.utils.MyContextWrapper;
import com.talrotia.library.external.utils.SettingHelper;
import com.talrotia.library.mq.MenuFragment;

import java.util.List;

/**
 * Main screen: the current main page in main_content above the shortcut menu bar, with a retry
 * bar over them. It hands the library the menu, retry, window, trade popup and trade API hooks.
 */
public class MainActivity extends FragmentActivity implements RetryInterface, MenuChangeCallBack, OpenTradePop,
        TradeAPIInterface {
    /**
     * The retry bar. retry, retryFinish and setMargin only touch it through View.post, so they can
     * be called from any thread and the work still runs on the UI thread.
     */
    View loadingView;
    TextView retryText;
    /** While true, height changes of the root layout are not passed on to the device params. */
    boolean layoutLocked;
    /**
     * Set by the first onResume so the start page is picked only once per activity instance; later
     * resumes return to the current menu instead.
     */
    private boolean menuStarted;
    /**
     * Newest ticket opened by opendTradePop; null until the first one opens.
     */
    private TradeBidAskTicket tradeTicket;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Applied before super.onCreate and setContentView so the views inflated below use the
        // chosen theme.
        AuxiliaryUtil.setTheme(this, true);
        super.onCreate(savedInstanceState);
        MainHelper.handleMainExtra(getIntent());
        MainHelper.setCurActivity(this);
        MainHelper.setMainActivity(this);
        // Must come before the findViewById calls below, which would otherwise return null.
        setContentView(R.layout.main);

        loadingView = findViewById(R.id.main_retry_layout);
        retryText = (TextView) findViewById(R.id.main_retry_text);
        loadingView.setOnClickListener(new RefreshClickListener(this));
        findViewById(R.id.main_root).addOnLayoutChangeListener(new LayoutChangeListener(this));

        MainHelper.setMenuChangeCallBack(this);
        MainHelper.setRetryInterface(this);
        MainHelper.setWindowHandleInterface(new WindowHandleCallbacks(this));
        MainHelper.setmLoginOrLogoutCall(LoginDialogManager.getLoginViewsCallback());
        MainHelper.setOpenTradePop(this);
        MainHelper.setPortfolioHoldingInterface(this);
        MainHelper.handleOrientationEventListener(this);

        // commitAllowingStateLoss commits even after the instance state was saved, instead of
        // throwing IllegalStateException.
        getSupportFragmentManager().beginTransaction().replace(R.id.main_menu, new MenuFragment())
                .commitAllowingStateLoss();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Without setIntent, getIntent would keep returning the intent that first started the
        // activity.
        setIntent(intent);
        MainHelper.handleMainExtra(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MainHelper.setCurActivity(this);
        MainHelper.setRetryInterface(this);
        if (!menuStarted) {
            menuStarted = true;
            // The first page: after a login the trade jump target, otherwise home (or the
            // dashboard when there is no home page), as the back key leads there too.
            int menuId;
            if (SettingHelper.needRecreate) {
                // rebuilt by a language change in the settings: back on the settings page
                SettingHelper.needRecreate = false;
                menuId = ModuleManager.SETTING;
            } else if (MainHelper.isLoginOn()) {
                menuId = MainHelper.getTradeLoginJmupTo();
            } else {
                menuId = SettingHelper.isExistHome() ? ModuleManager.HOME : ModuleManager.DASH_BOARD;
            }
            ModuleManager.changeMainMenu(menuId);
            MainHelper.showAutoLoginInMain();
        }
        // Runs on every resume, after the first resume has chosen the start page.
        MainHelper.jumpToMenu(ModuleManager.curMenuId);
        MainHelper.showLoginByKickOut();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        MainHelper.onMainActivityResult(requestCode, resultCode, data);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first back event is handled here; auto-repeats from a held key go to super, and
        // the result of handleOnKeyBack tells whether the key was consumed.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            return MainHelper.handleOnKeyBack();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        MainHelper.onMainActivityDestroy();
        // A popup still showing over a destroyed activity would leak its window, so it is closed
        // before super.onDestroy.
        if (tradeTicket != null && tradeTicket.popup != null && tradeTicket.popup.isShowing()) {
            tradeTicket.popup.dismiss();
        }
        super.onDestroy();
    }

    @Override
    protected void attachBaseContext(Context base) {
        // Wraps the base context with the locale from the settings before any resource lookup, so
        // strings load in the chosen language.
        super.attachBaseContext(MyContextWrapper.wrap(base, SettingHelper.getCurLocale()));
    }

    /**
     * Asks before leaving the app; "exit" marks the app for exit and finishes activity.
     */
    void showExitDialog(Activity activity) {
        // Built on the activity passed in, which the exit listener also receives along with this
        // activity.
        new AlertDialog.Builder(activity)
                .setMessage(AuxiliaryUtil.getString(R.string.main_exit_message))
                .setPositiveButton(AuxiliaryUtil.getString(R.string.com_talrotia_exit),
                        new FinishActivityClickListener(this, activity))
                .setNegativeButton(AuxiliaryUtil.getString(R.string.com_talrotia_cancel), new NoOpClickListener(this))
                .show();
    }

    /**
     * Applies the theme chosen in the settings.
     */
    public void refreshTheme() {
        AuxiliaryUtil.setTheme(this, true);
    }

    @Override
    public void retry() {
        loadingView.post(new ShowRetryTask(this));
    }

    @Override
    public void retryFinish() {
        loadingView.post(new HideLoadingTask(this));
    }

    @Override
    public void setMargin(final int margin) {
        // The cast requires the retry bar's parent to be a RelativeLayout. setLayoutParams is
        // called again so the changed margin is laid out.
        loadingView.post(new Runnable() {
            @Override
            public void run() {
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) loadingView.getLayoutParams();
                params.bottomMargin = margin;
                loadingView.setLayoutParams(params);
            }
        });
    }

    @Override
    public void changeMainMenu(int mainMenuIndex) {
        BaseFragment fragment = ModuleManager.getFragment(mainMenuIndex);
        // An id with no fragment leaves the current page as it is.
        if (fragment != null) {
            MainHelper.changeMainFragment(this, R.id.main_content, fragment);
        }
    }

    @Override
    public void showSecBase(String viewName, boolean isShownSearch) {
        MainHelper.showSecBase(R.id.main_content, viewName, isShownSearch);
    }

    @Override
    public void hideSecBase(boolean isHideCenter) {
        MainHelper.hideSecBase(isHideCenter);
    }

    /**
     * The app's own main pages: 0 trade, 10 home, 99 settings.
     */
    @Override
    public BaseFragment getBase(int id) {
        // Each call returns a new fragment, and any other id gives null.
        switch (id) {
            case ModuleManager.TRADE:
                return new TradeMainFragment();
            case ModuleManager.HOME:
                return new HomeFragment();
            case ModuleManager.SETTING:
                return new SettingFragment();
            default:
                return null;
        }
    }

    /**
     * The app's own child pages: 0 eIPO, 1 about us and 2 company website.
     */
    @Override
    public RefreshContentFragment getRefreshfrag(int id) {
        switch (id) {
            case MainHelper.EIPO:
                return new EipoMainFragment();
            case MainHelper.ABOUTUS:
            // About us and website both use WebsiteFragment, with a new instance on each call.
            case MainHelper.WEBSITE:
                return new WebsiteFragment();
            default:
                return null;
        }
    }

    @Override
    public void opendTradePop(Intent intent) {
        RefreshContentFragment fragment = CommonUtils.getRefreshSelectedFragment();
        // With no selected page, or one whose view is not created, no ticket opens and tradeTicket
        // keeps its earlier value.
        if (fragment == null || fragment.getView() == null) {
            return;
        }
        // Replaces the reference to any earlier ticket, so refreshPop and onDestroy reach only the
        // newest one.
        tradeTicket = new TradeBidAskTicket();
        tradeTicket.initTicket(fragment, intent);
    }

    @Override
    public void refreshPop(List<DataStruct> list) {
        // Data that arrives while no popup is showing is dropped.
        if (tradeTicket != null && tradeTicket.popup != null && tradeTicket.popup.isShowing()) {
            tradeTicket._refresh(list);
        }
    }

    @Override
    public void renewSession(String sessionId) {
        // Both trade calls are passed to TradeApi with their arguments unchanged.
        TradeApi.renewSession(sessionId);
    }

    @Override
    public void sendAPIPortfolioHolding(Handler handler, String code, String market) {
        TradeApi.fetchPortfolioHolding(handler, code, market);
    }
}
