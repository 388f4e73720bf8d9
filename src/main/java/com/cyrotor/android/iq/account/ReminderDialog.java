/*
 * Builds a non-cancelable alert that shows the account's ExpireDate from the logged-in user's
 * info, with change-now and change-later buttons. Both button listeners dismiss the dialog, and
 * only change-now sets changeConfirmed to true. A caller can therefore read that flag once the
 * dialog has closed.
 */
package com.cyrotor.android.iq.account;

import android.app.AlertDialog;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.cyrotor.android.R;
import com.cyrotor.android.iq.login.TradeLoginHelper;
import com.talrotia.library.external.utils.AuxiliaryUtil;

/**
 * dialog to remind user to change trading password
 */

public class ReminderDialog extends AlertDialog {

    public boolean changeConfirmed = false;
    private TextView remindDateTv;
    private Button changeNowBtn, changeLaterBtn;

    @Override
    public void create() {
        // The window exists only after super.create has run, so the resize must follow it. A 1080
        // x 1920 display, for example, gives an 864 x 1152 dialog.
        super.create();
        // dialog size
        DisplayMetrics dm = new DisplayMetrics();
        AuxiliaryUtil.getCurActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        // resize dialog at first
        int dialogWidth = (int) (dm.widthPixels * 0.8);
        int dialogHeight = (int) (dm.heightPixels * 0.6);
        getWindow().setLayout(dialogWidth, dialogHeight);
    }

    public ReminderDialog(Context context) {
        super(context);
        LayoutInflater layoutInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = layoutInflater.inflate(
                R.layout.reminder_dialog, null);
        remindDateTv = (TextView) view.findViewById(R.id.remind_date_tv);
        // display expire date
        remindDateTv.setText(context.getString(R.string.reminder_change_later_text, TradeLoginHelper.userInfo.get("ExpireDate")));

        // buttons
        changeNowBtn = (Button) view.findViewById(R.id.change_now_btn);
        changeLaterBtn = (Button) view.findViewById(R.id.change_later_btn);
        changeNowBtn.setOnClickListener(new ReminderChangeNowListener(this));
        changeLaterBtn.setOnClickListener(new ReminderChangeLaterListener(this));

        setTitle(R.string.reminder_title);
        // Back presses do not close it, so the two buttons are the only way out.
        setCancelable(false);
        setView(view);
    }
}
