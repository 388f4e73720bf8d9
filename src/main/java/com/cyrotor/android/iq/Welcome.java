/*
 * Start-up screen that shows a progress bar while start-up steps finish, offers a retry panel and
 * then hands over to MainActivity. onCreate drops duplicate launches that are not the task root,
 * sets the language and builds the views. It also registers itself with MainHelper as retry and
 * progress handler, adds the trade and home menu entries to SettingHelper, and starts package
 * verification. MainHelper reports progress through handleMessage, and WelcomeProgressRunnable
 * turns that into bar updates and the final launch. retry, retryFinish and setMargin post changes
 * to the retry panel.
 */
package com.cyrotor.android.iq;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentActivity;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.cyrotor.android.R;
import com.cyrotor.android.iq.trade.TradeMainFragment;
import com.talrotia.library.android.interfaces.HandlerInterface;
import com.talrotia.library.android.interfaces.RetryInterface;
import com.talrotia.library.components.TransTextView;
import com.talrotia.library.external.utils.AuxiliaryUtil;
import com.talrotia.library.external.utils.MainHelper;
import com.talrotia.library.external.utils.MyContextWrapper;
import com.talrotia.library.external.utils.SettingHelper;
import com.talrotia.library.utilities.MenuStruct;

public class Welcome extends FragmentActivity implements HandlerInterface, RetryInterface {
    private ImageView backgroundImage;
    /**
     * Set by WelcomeProgressRunnable just before MainActivity is started.
     */
    public static boolean mainStarted;
    ProgressBar progressBar;
    LinearLayout retryLayout;
    public String[] permissions = new String[]{Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final Intent intent = getIntent();
        if (intent != null) {
            // Notification extras are handled before the task root check, so they are processed
            // even when this instance finishes at once.
            MainHelper.handleFCMBundle(intent.getExtras());
        }
        // A Welcome launched into an existing task finishes immediately, so start-up runs only in
        // the root instance.
        if (!isTaskRoot()) {
            finish();
            return;
        }
        SettingHelper.initLan(getApplicationContext());
        setContentView(R.layout.welcome);

        initViews();

        adjustLogoLayout();
        MainHelper.setGAPropertyId("UA-00000000-0");
        MainHelper.setWelcomeGA();
        MainHelper.setRetryInterface(this);
        MainHelper.setHandlerInterface(this);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        SettingHelper.addTrade(new TradeMainFragment(), new MenuStruct(R.drawable.com_talrotia_trade_icon, R.string.com_talrotia_trade, new int[]{R.string.trade_place_order, R.string.trade_order_book
                , R.string.trade_trade_portfolio, R.string.trade_trade_history
        }, true));
        SettingHelper.addHome(new MenuStruct(R.drawable.com_talrotia_dashboard_icon, R.string.home_name));

        // Verification is started here and run again from onRequestPermissionsResult.
        MainHelper.verifyPackageName(this,BlankActivity.class);
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Once the result for this request code arrives, package verification runs again.
        if (requestCode == 99999) {
            boolean isAllGranted = true;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                for (int i = 0; i < grantResults.length; i++) {
                    if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                        isAllGranted = false;
                        break;
                    }
                }
            }
            MainHelper.verifyPackageName(this,BlankActivity.class);
        }
    }

    private void adjustLogoLayout() {
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        ImageView logoView = (ImageView) findViewById(R.id.logo);
        RelativeLayout.LayoutParams logoParam = new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams
                .WRAP_CONTENT);
        logoParam.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        logoParam.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        // Logo height keeps a 442:1011 ratio to a width equal to the screen width minus a 1/18
        // margin. For example, a 1080-pixel width gives 1080 - 60 = 1020, and 1020 * 442 / 1011
        // truncates to 445.
        logoParam.height = (int) ((float) (dm.widthPixels - (dm.widthPixels / 18)) * 442 / 1011);
        logoView.setLayoutParams(logoParam);
        // The bottom margin is three seventeenths of the height below the status bar; 1920 with a
        // 60 status bar gives (1860 / 17) * 3 = 109 * 3 = 327. The params are applied again
        // afterwards so the margins take effect.
        logoParam.setMargins(0, 0, dm.widthPixels / 18, ((dm.heightPixels - AuxiliaryUtil.getStatusBarHeight()) / 17) * 3);
        logoView.setLayoutParams(logoParam);
        TransTextView version = (TransTextView) findViewById(R.id.version);
        // Outside isMQ mode the logo and version are hidden. Otherwise the version label shows the
        // installed version name, and a lookup failure is only printed.
        if (!AuxiliaryUtil.isMQ()) {
            logoView.setVisibility(View.GONE);
            version.setVisibility(View.GONE);
        } else {
            try {
                PackageInfo info = getPackageManager().getPackageInfo(getPackageName(), 0);
                version.setText(AuxiliaryUtil.getString(R.string.version) + "  " + info.versionName);
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }


        }
    }

    private void initViews() {
        backgroundImage = (ImageView) findViewById(R.id.bg);
        progressBar = (ProgressBar) findViewById(R.id.progressBar1);
        // WelcomeProgressRunnable later sets values from 0 to 3 on this bar.
        progressBar.setProgress(0);
        retryLayout = (LinearLayout) findViewById(R.id.retry_Layout);

        TransTextView retryBtn = (TransTextView) findViewById(R.id.retry);
        retryBtn.setOnClickListener(new WelcomeRetryClickListener(this));
    }

    /**
     * progressState is a bit mask of finished start-up steps. The work moves to the UI thread because it
     * touches views and starts an activity.
     */
    @Override
    public void handleMessage(int progressState) {
        runOnUiThread(new WelcomeProgressRunnable(this, progressState));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (backgroundImage != null) {
            // Drops the background drawable on destroy so the view no longer holds the image.
            backgroundImage.setImageDrawable(null);
        }
    }

    /**
     * Back exits the whole application through MyApplication rather than just closing this screen.
     */
    @Override
    public void onBackPressed() {
        ((MyApplication) getApplication()).exitApp();
    }


    /**
     * This and the next two methods post to the retry layout, so the view changes run on the UI
     * thread whichever thread calls them.
     */
    @Override
    public void retryFinish() {
        retryLayout.post(new HideRetryLayoutRunnable(this));

    }

    @Override
    public void retry() {
        retryLayout.post(new ShowRetryLayoutRunnable(this));

    }

    @Override
    public void setMargin(int bottom) {
        retryLayout.post(new SetRetryMarginRunnable(this, bottom));


    }

    @Override
    protected void onResume() {
        super.onResume();


    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void attachBaseContext(Context base) {
        // Wraps the base context with the current locale before attaching, so this activity's
        // resources load in the chosen language.
        Context context = MyContextWrapper.wrap(base, SettingHelper.getCurLocale());
        super.attachBaseContext(context);
    }
}
