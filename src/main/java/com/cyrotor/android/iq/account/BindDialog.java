/*
 * Shows a dialog that binds the current trade session to a device identifier, then builds
 * follow-up dialogs for the bind and fingerprint results. A click on either bind button picks the
 * identifier and builds a pipe-separated request. It sends that request through TradeApi with
 * listener objects that hold a reference back to this dialog. The package-private showBindResult,
 * showFingerprintResult and sendBindRequest take the same approach: each builds its own
 * AlertDialog or check request and wires listeners to this dialog. The result dialogs are sized
 * against this dialog's window.
 */
package com.cyrotor.android.iq.account;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.net.Uri;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.cyrotor.android.R;
import com.cyrotor.android.iq.login.TradeLoginHelper;
import com.cyrotor.android.iq.trade.TradeApi;
import com.talrotia.library.android.util.NotificationUtils;
import com.talrotia.library.external.utils.AuxiliaryUtil;
import com.talrotia.library.external.utils.MainHelper;

public class BindDialog extends android.app.AlertDialog implements View.OnClickListener{
    TextView contentText;
    Button startBindButton;
    Button againBindButton;
    boolean isBound = false;
    Context context;
    private LayoutInflater inflater;

    /**
     * Sizes the window to 80% of the width and 60% of the height of the current activity's
     * display, so 1080x1920 pixels gives 864x1152. The int casts drop any fraction.
     */
    @Override
    public void create() {
        super.create();
        DisplayMetrics metrics = new DisplayMetrics();
        AuxiliaryUtil.getCurActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
        getWindow().setLayout((int) (metrics.widthPixels*0.8),(int) (metrics.heightPixels*0.6));
    }

    public BindDialog(Context context) {
        super(context);
        this.context = context;
        // The inflater is kept so the later result dialogs can inflate their own layouts with it.
        inflater =(LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.bind_dialog,null);
        contentText = view.findViewById(R.id.content_tv);
        startBindButton = view.findViewById(R.id.start_bind_btn);
        startBindButton.setOnClickListener(this);
        againBindButton = view.findViewById(R.id.again_bind_btn);
        againBindButton.setOnClickListener(this);
        setTitle(R.string.bind_title);
        // The back key and touches outside the dialog do not close it.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        setView(view);
    }

    /**
     * Builds the request as sessionId|encodedDevice||first_time, so session "s1", device "a b" and
     * "Y" give "s1|a%20b||Y". Uri.encode escapes the device id, so a '|' inside it cannot split
     * the fields. The id is also stored in deviceId and handed to the success listener.
     */
    private void bindAccount(String sessionId, String deviceId,String first_time){
        String code = sessionId + '|' + Uri.encode(deviceId)+"||";
        code +=first_time;
        this.deviceId = deviceId;
        TradeApi.sendBindDevice(new BindDeviceListener(this,deviceId),new BindFailListener(this),code);
    }

    /**
     * Holds the identifier last chosen by onClick and sent by bindAccount.
     */
    private String deviceId;

    @Override
    public void onClick(View view) {
        // Both buttons run the same flow and show the loading dialog first. A stored bound token
        // is reused. Only when that token is empty does the code fall back to the FCM registration
        // id, and, if that is also empty, to a stored or newly created UUID.
        switch (view.getId()){
            case R.id.start_bind_btn:
            case R.id.again_bind_btn:
                MainHelper.showLoadingDialog();
                deviceId =LoginPrefs.getBoundDeviceToken();
                if(deviceId.equals("")){
                    //first time bind
                    if(!NotificationUtils.getRegistIdFCM().equals(""))
                        deviceId =NotificationUtils.getRegistIdFCM();
                    else
                        //生成新的identifier 作为推送标志
                        deviceId =LoginPrefs.getOrCreateUuid();
                }
                String sessionId = TradeLoginHelper.userInfo.get("sessionId");
                // The first_time flag is the literal "Y" whether the token was reused or newly
                // picked.
                bindAccount(sessionId,deviceId, "Y" );
                break;
        }
    }

    /**
     * Opens a second dialog with the fingerprint outcome: false selects the failure text and true
     * the success text. The dismiss listener and the confirm listener both hold this dialog, and
     * the confirm listener also gets the new dialog so it can close it.
     */
    final void showFingerprintResult(boolean result){
        @SuppressLint("InflateParams") View view=inflater.inflate(R.layout.fingerprint_dialog_result,null);
        AlertDialog.Builder b = new AlertDialog.Builder(context);
        b.setTitle(R.string.fingerprint_result_title);
        PageDismissListener dmListener=new PageDismissListener(this);
        b.setOnDismissListener(dmListener);
        b.setView(view);
        AlertDialog dialog = b.create();
        TextView contentText=view.findViewById(R.id.result_tv);
        Button confirmButton=view.findViewById(R.id.result_confirm_btn);
        if(!result){
            contentText.setText(R.string.fingerprint_result_fail);
        }else{
            contentText.setText(R.string.fingerprint_result_success);
        }
        confirmButton.setOnClickListener(new PageButtonListener(this, dialog));
        dialog.show();
        // setLayout runs after show(), at 80% of this dialog's decor view in both directions, so
        // 864x1152 gives 691x921.
        dialog.getWindow().setLayout((int)(this.getWindow().getDecorView().getWidth()*0.8),
                (int)(this.getWindow().getDecorView().getHeight()*0.8));
    }

    /**
     * Opens the bind result dialog. fingerprintNeeded is passed only to its dismiss listener,
     * together with this dialog.
     */
    final void showBindResult(boolean fingerprintNeeded){
        @SuppressLint("InflateParams") View view=inflater.inflate(R.layout.bind_result,null);
        AlertDialog.Builder b = new AlertDialog.Builder(context);
        b.setTitle(R.string.bind_result_title);
        PageConditionalDismissListener dmListener=new PageConditionalDismissListener(this,fingerprintNeeded);
        b.setOnDismissListener(dmListener);
        b.setView(view);
        AlertDialog dialog = b.create();
        View confirmButton=view.findViewById(R.id.bind_result_confirm);
        confirmButton.setOnClickListener(new PageCancelListener(this, dialog));
        dialog.show();
        dialog.getWindow().setLayout((int)(this.getWindow().getDecorView().getWidth()*0.8),
                (int)(this.getWindow().getDecorView().getHeight()*0.8));
    }

    /**
     * Checks whether the stored bound token is still bound. The code is sessionId|encodedToken
     * with no trailing fields, unlike bindAccount. The loading dialog shown here is not dismissed
     * in this method.
     */
    final void sendBindRequest(){
        MainHelper.showLoadingDialog();
        String sessionId = TradeLoginHelper.userInfo.get("sessionId");
        String boundDeviceToken = LoginPrefs.getBoundDeviceToken();
        String code = sessionId + '|' + Uri.encode(boundDeviceToken);
        TradeApi.sendCheckBindDevice(new TouchEnableListener(this),new AuthErrorListener(this),code);
    }
}
