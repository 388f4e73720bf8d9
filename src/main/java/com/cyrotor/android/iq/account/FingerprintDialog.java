/*
 * Bottom sheet that runs a fingerprint authentication while shown and reports the outcome to a
 * FingerprintResultCallback. onCreate picks enroll mode when no IV is stored, wires the cancel
 * button and starts a FingerprintAuthHelper with this sheet as its FingerprintCallback. onStop
 * cancels the helper's signal. Success calls onTouchIdToggled and dismisses the sheet. Failure
 * calls onAuthResult(mode, false) and leaves the sheet open.
 */
package com.cyrotor.android.iq.account;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.RequiresApi;
import android.support.design.widget.BottomSheetDialog;
import android.support.v4.hardware.fingerprint.FingerprintManagerCompat;
import android.util.Log;
import android.view.ViewGroup;
import android.widget.Button;

import com.cyrotor.android.R;

@RequiresApi(api = Build.VERSION_CODES.M)
public class FingerprintDialog extends  BottomSheetDialog implements FingerprintCallback {

    private Context context;
    private FingerprintManagerCompat fingerprintManager;
    FingerprintResultCallback callback;

    private Button cancelButton;
    private FingerprintAuthHelper fingerprintAuthHelper;

    public FingerprintDialog(@NonNull Context context, FingerprintResultCallback callback) {
        super(context);
        this.context = context;
        this.callback = callback;
        fingerprintManager = FingerprintManagerCompat.from(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fingerprint_dialog_content);
        setCanceledOnTouchOutside(false);

        // With no stored IV, no key has been enrolled yet, so the helper generates a key and
        // encrypts; otherwise it decrypts with the saved IV.
        boolean enroll = LoginPrefs.getLastUsedIv() == null;

        cancelButton = findViewById(R.id.cancel_button);
        cancelButton.setOnClickListener(new FingerprintCancelListener(this,enroll));
        cancelButton.setText("Cancel");
        fingerprintAuthHelper = new FingerprintAuthHelper(context, this, enroll);
        // Authentication starts when the sheet is created and ends in onStop.
        fingerprintAuthHelper.start(fingerprintManager);
        // Full width, with the height of the content.
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    /**
     * Closing the sheet, by back, a button or the callback, ends the fingerprint authentication.
     */
    @Override
    protected void onStop() {
        super.onStop();
        // cancelSignal is set by the start call in onCreate.
        fingerprintAuthHelper.cancelSignal.cancel();
    }

    @Override
    public void onSuccess(boolean result) {
        // result is the enrolling flag, so the callback learns whether this success was an
        // enrollment.
        callback.onTouchIdToggled(result);
        Log.e("Dialog", "Auth Success:::::result = "+result);
        dismiss();
    }

    @Override
    public void onFail(boolean result, String errorMsg) {
        Log.e("Dialog", "Auth Fail");
        Log.e("Dialog", errorMsg);
        // The sheet stays open on failure. A rejected finger has already cancelled the signal in
        // FingerprintAuthCallback.
        callback.onAuthResult(result, false);
    }

    @Override
    public void onHelp(int helpMsgId, String helpString) {}
}
