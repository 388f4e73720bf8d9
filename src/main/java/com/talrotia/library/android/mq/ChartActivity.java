/*
 * Hosts a chart screen that starts with a ChartBmpMainFM fragment, can switch to a
 * ProSticksChartFM, and closes itself when the device is turned upright. It shares static flags in
 * CommonUtils with the rest of the app. onCreate sets isLandscape and the back key clears it. The
 * orientation listener is enabled only between onResume and onPause, and reads that flag with
 * isClick and SettingHelper.chartMode to decide whether to finish.
 */
package com.talrotia.library.android.mq;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.OrientationEventListener;
import android.widget.Toast;

import com.talrotia.library.android.util.AuthenticationUtils;
import com.talrotia.library.android.util.CommonUtils;
import com.talrotia.library.components.CustomToast;
import com.talrotia.library.external.utils.MyContextWrapper;
import com.talrotia.library.external.utils.SettingHelper;
import com.talrotia.library.mq.chart.ChartBmpMainFM;
import com.talrotia.library.mq.chart.ProSticksChartFM;
import com.talrotia.library.processor.loginprocessor.LoginProcessor;

public class ChartActivity extends FragmentActivity{
    public static final String ARGS_KEY_Code = "code";
    public static final String ARGS_KEY_Type = "type";
    public static final String ARGS_KEY_Interval = "interval";

    private Bundle extras;
    MyOrientationEventListener mOrientationEventListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        CommonUtils.setCurrentActivity(this);

        setContentView(R.layout.com_talrotia_activity_chart);

        // Chart mode 1 pins the screen to portrait, and the orientation listener then does nothing
        // because it requires chartMode other than 1.
        if(SettingHelper.chartMode == 1)
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        Intent intent = getIntent();
        // A loginState extra overrides the shared login flags, with goToLogout always set to the
        // opposite of isLoginOn.
        if (intent != null && intent.hasExtra("loginState")) {
            CommonUtils.isLoginOn = intent.getBooleanExtra("loginState", false);
            CommonUtils.goToLogout = !CommonUtils.isLoginOn;
        }

        extras = getIntent().getExtras();

        // Marks the chart as shown in landscape so the orientation listener starts acting on
        // rotations.
        CommonUtils.isLandscape = true;
        mOrientationEventListener = new MyOrientationEventListener(this, SensorManager.SENSOR_DELAY_NORMAL);

        if (!mOrientationEventListener.canDetectOrientation()) {
            CustomToast.makeText(this, "Can't Detect Orientation!", Toast.LENGTH_LONG).show();
        }

        ChartBmpMainFM theFragment = new ChartBmpMainFM();
        theFragment.setArguments(extras);
        FragmentTransaction transaction=getSupportFragmentManager().beginTransaction();
        // The fragment is tagged "TiChart" so storeArgToTiChart can find it later.
        transaction.replace(R.id.main_content, theFragment, "TiChart");
        transaction.commit();
    }

    @Override
    protected void onResume() {
        super.onResume();

        CommonUtils.curActivity = this;

        mOrientationEventListener.enable();
    }

    @Override
    protected void onPause() {
        super.onPause();

        mOrientationEventListener.disable();
    }

    @Override
    protected void onDestroy() {

        // dismiss dialogs that are still showing
        if (AuthenticationUtils.loadingDialog != null && AuthenticationUtils.loadingDialog.isShowing()) {
            AuthenticationUtils.loadingDialog.dismiss();
        }
        if (AuthenticationUtils.msgDialog != null && AuthenticationUtils.msgDialog.isShowing()) {
            AuthenticationUtils.msgDialog.dismiss();
        }

        super.onDestroy();
    }

    /**
     * Replaces the chart and records the step on the back stack, so Back returns to the TiChart
     * fragment instead of closing the activity.
     */
    public void switchToProStick(Bundle args){
        ProSticksChartFM fragment = new ProSticksChartFM();
        fragment.setArguments(args);
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.main_content, fragment);
        transaction.addToBackStack(null);
        transaction.commit();
    }

    /**
     * Merges args into the TiChart fragment's existing arguments, or sets them if it has none;
     * nothing happens when no fragment has that tag.
     */
    public void storeArgToTiChart(Bundle args){
        Fragment tichart = getSupportFragmentManager().findFragmentByTag("TiChart");
        if(tichart != null){
            if(tichart.getArguments() != null)
                tichart.getArguments().putAll(args);
            else
                tichart.setArguments(args);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first Back event (repeat count 0) clears isLandscape, which stops the
        // orientation listener from acting while the activity closes.
        if (keyCode == KeyEvent.KEYCODE_BACK  && event.getRepeatCount() == 0) {
            CommonUtils.isBack = true;
            CommonUtils.isLandscape = false;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wraps the base context with the locale from SettingHelper so resources load in that
        // language.
        super.attachBaseContext(MyContextWrapper.wrap(newBase, SettingHelper.getCurLocale()));
    }

    public class MyOrientationEventListener extends OrientationEventListener {

        public MyOrientationEventListener(Context context, int rate) {
            super(context, rate);
        }

        @Override
        public void onOrientationChanged(int orientation) {
            if (orientation == ORIENTATION_UNKNOWN) {
                return;// 手機平放時，檢測不到有效的角度
            }

            // Acts only while the chart is marked landscape and not pinned to portrait, and while
            // no LoginProcessor alert is showing.
            if(CommonUtils.isLandscape && SettingHelper.chartMode != 1) {
                if (LoginProcessor.alert != null && LoginProcessor.alert.isShowing()) {
                    return;
                }
                // Angles near 0 or 180 degrees mean upright on a portrait-native device and
                // sideways on a landscape-native one; angles near 90 or 270 mean the reverse. For
                // example, 350 on a portrait-native phone counts as upright and finishes the
                // activity unless isClick is set.
                if ((!CommonUtils.isDefaultOrientationLand() && (orientation < 15 || orientation > 345 || orientation > 165 && orientation < 195))//default Orientation is portrait, portrait phone
                        || (CommonUtils.isDefaultOrientationLand() && ((orientation > 75 && orientation < 105) || (orientation > 255 && orientation < 285)))) {//default Orientation is landscape, portrait phone
                    if (!CommonUtils.isClick) {
                        CommonUtils.isLandscape = false;
                        finish();
                    }
                } else if ((CommonUtils.isDefaultOrientationLand() && (orientation < 15 || orientation > 345 || orientation > 165 && orientation < 195))//default Orientation is landscape, landscape phone
                        || (!CommonUtils.isDefaultOrientationLand() && ((orientation > 75 && orientation < 105) || (orientation > 255 && orientation < 285)))) {//default Orientation is portrait, landscape phone
                    CommonUtils.isLandscape = true;
                    // Turning to landscape clears isClick, so a later return to upright closes the
                    // chart again.
                    if (CommonUtils.isClick) {
                        CommonUtils.isClick = false;
                    }
                }
            }
        }
    }
}
