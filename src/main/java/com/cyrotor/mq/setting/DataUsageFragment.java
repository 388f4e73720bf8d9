/*
 * Shows Wi-Fi and mobile data sent and received, plus the time of the last reset. Each onResume
 * starts a new TrafficDataThread for this fragment, and updateHandler is a TrafficDataHandler
 * built with this fragment. The text views and lastTimeText are package-visible so those helper
 * classes can reach them. The reset button uses ActionClickListener, and showResetDialog builds a
 * confirmation dialog whose two buttons use CancelDialogListener and ResetTrafficDialogListener.
 */
package com.cyrotor.mq.setting;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.cyrotor.android.R;
import com.talrotia.library.components.TransTextView;
import com.talrotia.library.external.RefreshContentFragment;
import com.talrotia.library.external.utils.AuxiliaryUtil;

public class DataUsageFragment extends RefreshContentFragment {

    private View rootView;
    /**
     * Package-visible fields for the four usage figures and the reset time, reachable from the
     * helper classes in this package.
     */
    TransTextView wifiSendView, wifiReceiveView, gprsSendView, gprsReceiveView, resetTimeView;
 /**
  * Localised label for the last reset time, read once in initViews rather than on every update.
  */
 String lastTimeText;


    /**
     * Created along with the fragment and given this instance; the lint check for handler leaks is
     * suppressed here.
     */
    @SuppressLint("HandlerLeak")
    Handler updateHandler = new TrafficDataHandler(this);

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.com_talrotia_setting_data_usage, null);
        initViews();
        return rootView;
    }


    @Override
    public void sendRequest() {

    }

    @Override
    public void _refreshUI(Message msg) {

    }

    private void initViews() {
        wifiSendView = (TransTextView) rootView.findViewById(R.id.wifi_send);
        wifiReceiveView = (TransTextView) rootView.findViewById(R.id.wifi_receive);
        gprsSendView = (TransTextView) rootView.findViewById(R.id.gprs_send);
        gprsReceiveView = (TransTextView) rootView.findViewById(R.id.gprs_receive);
      resetTimeView = (TransTextView) rootView.findViewById(R.id.reset_time);
        Button resetBtn = (Button) rootView.findViewById(R.id.reset_usage_btn);
        AuxiliaryUtil.setTextSize(resetBtn, 16f);
        resetBtn.setOnClickListener(new ActionClickListener(this));
        lastTimeText=AuxiliaryUtil.getString(R.string.com_talrotia_setting_lastTime);
    }


    @Override
    public void onResume() {
        super.onResume();
      // A fresh TrafficDataThread is started on each resume, because a Thread object can be
      // started only once.
      new TrafficDataThread(this).start();
    }


    @Override
    public boolean onBackPressed() {
        SettingFragment.getInstance().backButton.performClick();
        return true;
    }

  final void showResetDialog() {
    // Built on the current activity from AuxiliaryUtil; the negative button dismisses through
    // CancelDialogListener and the positive button resets through ResetTrafficDialogListener.
    AlertDialog.Builder builder = new AlertDialog.Builder(AuxiliaryUtil.getCurActivity());
    builder.setTitle(AuxiliaryUtil.getString(R.string.com_talrotia_setting_reset_data));
    builder.setNegativeButton(AuxiliaryUtil.getString(R.string.com_talrotia_setting_reset_no), new CancelDialogListener(this));
    builder.setPositiveButton(AuxiliaryUtil.getString(R.string.com_talrotia_setting_reset_yes), new ResetTrafficDialogListener(this));
    builder.show();
  }
}
