/*
 * Confirm handler for the second-password dialog. It joins the eight digit boxes into one string
 * and, if anything was typed, sends the login request with the dialog's account number and closes
 * the dialog. Otherwise it shows an error toast, clears the boxes and refocuses the first
 * requested position.
 */
package com.cyrotor.android.iq.trade;

import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.cyrotor.android.iq.login.TradeLoginHelper;
import com.talrotia.library.external.utils.AuxiliaryUtil;

class ConfirmClickListener implements View.OnClickListener {

    final SecondPasswordDialog dialog;
    final String userId;
    final EditText[] boxes;
    final String[] montage;

    ConfirmClickListener(SecondPasswordDialog dialog, String uid, EditText[] boxes, String[] montage) {
        this.dialog = dialog;
        this.userId = uid;
        this.boxes = boxes;
        this.montage = montage;
    }

    @Override
    public void onClick(View v) {
        // Disabled before the request goes out and re-enabled only on the empty-input path.
        dialog.confirmButton.setEnabled(false);
        // Boxes that were made unfocusable cannot take input, so the string holds only the digits
        // typed into the requested positions, in box order.
        String password = dialog.pwBox1.getText().toString() + dialog.pwBox2.getText().toString() + dialog.pwBox3.getText().toString()
                + dialog.pwBox4.getText().toString() + dialog.pwBox5.getText().toString() + dialog.pwBox6.getText().toString()
                + dialog.pwBox7.getText().toString() + dialog.pwBox8.getText().toString();
        if (!password.isEmpty()) {
            TradeLoginHelper.sendLoginRequest(userId, dialog.accountNo, password);
            dialog.dismiss();
        } else {
            Toast.makeText(AuxiliaryUtil.getCurActivity(), "二级密码错误", Toast.LENGTH_SHORT).show();
            dialog.confirmButton.setEnabled(true);
            for (int i = 0; i < boxes.length; i++) {
                boxes[i].setText("");
            }
            // montage holds 1-based positions as strings, so subtracting 1 gives the box index;
            // for example "3" focuses boxes[2].
            boxes[Integer.valueOf(montage[0]) - 1].requestFocus();
        }
    }
}
