/*
 * A non-cancellable dialog that asks for three randomly chosen digits of an eight-digit second
 * password. The constructor picks the positions with pickPositions, then enables, highlights and
 * labels only those boxes, and chains focus between them with PasswordBoxWatcher. Confirm and
 * cancel go to listeners that read the dialog's package-visible boxes, button and account number.
 * setAccount must be called before confirm is tapped, since ConfirmClickListener sends accountNo
 * with the login request.
 */
package com.cyrotor.android.iq.trade;

import android.app.Dialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.cyrotor.android.R;
import com.talrotia.library.external.utils.AuxiliaryUtil;
import com.talrotia.library.external.utils.SettingHelper;

import java.util.Arrays;

public class SecondPasswordDialog extends Dialog {
    /**
     * Package-visible so ConfirmClickListener can read the digits and the confirm button directly.
     */
    EditText pwBox1, pwBox2, pwBox3, pwBox4, pwBox5, pwBox6, pwBox7, pwBox8;
    String accountNo;

    private View rootView;
    private TextView titleView;
    private TextView questionView;
    private TextView digitLabel1, digitLabel2, digitLabel3, digitLabel4, digitLabel5, digitLabel6, digitLabel7, digitLabel8;
    private Button cancelButton;
    Button confirmButton;

    public void setAccount(String account) {
        this.accountNo = account;
    }

    public SecondPasswordDialog(String msg, String clientIp, String deviceId, String uid, String password) {
        super(AuxiliaryUtil.getCurActivity(), R.style.MyDialog);

        String docType = AuxiliaryUtil.getString(R.string.docType);
        // For (0, 9, 3) this yields three distinct, sorted positions from 1 to 8, such as "2,5,7",
        // matching the eight 1-based boxes.
        String numStr = pickPositions(0, 9, 3);
        rootView = LayoutInflater.from(AuxiliaryUtil.getCurActivity()).inflate(R.layout.com_talrotia_trade_second_password, null);
        setContentView(rootView);
        setCancelable(false);
        this.titleView = (TextView) rootView.findViewById(R.id.textView1);
        this.questionView = (TextView) rootView.findViewById(R.id.question_string);
        pwBox1 = (EditText) rootView.findViewById(R.id.pw_1);
        pwBox2 = (EditText) rootView.findViewById(R.id.pw_2);
        pwBox3 = (EditText) rootView.findViewById(R.id.pw_3);
        pwBox4 = (EditText) rootView.findViewById(R.id.pw_4);
        pwBox5 = (EditText) rootView.findViewById(R.id.pw_5);
        pwBox6 = (EditText) rootView.findViewById(R.id.pw_6);
        pwBox7 = (EditText) rootView.findViewById(R.id.pw_7);
        pwBox8 = (EditText) rootView.findViewById(R.id.pw_8);
        digitLabel1 = (TextView) rootView.findViewById(R.id.text_1);
        digitLabel2 = (TextView) rootView.findViewById(R.id.text_2);
        digitLabel3 = (TextView) rootView.findViewById(R.id.text_3);
        digitLabel4 = (TextView) rootView.findViewById(R.id.text_4);
        digitLabel5 = (TextView) rootView.findViewById(R.id.text_5);
        digitLabel6 = (TextView) rootView.findViewById(R.id.text_6);
        digitLabel7 = (TextView) rootView.findViewById(R.id.text_7);
        digitLabel8 = (TextView) rootView.findViewById(R.id.text_8);

        AuxiliaryUtil.reSizeView(rootView.findViewById(R.id.ll), 300, 430);

        AuxiliaryUtil.setTextSize(this.titleView, 18);
        AuxiliaryUtil.setTextSize(this.questionView, 14);
        confirmButton = (Button) rootView.findViewById(R.id.confirm);
        cancelButton = (Button) rootView.findViewById(R.id.cancel);
        AuxiliaryUtil.setTextSize(confirmButton, 16);
        AuxiliaryUtil.setTextSize(cancelButton, 16);

        // montage holds the three positions as strings in ascending order, and the question text
        // is filled in with them.
        String[] montage = numStr.split("\\,");
        String question = AuxiliaryUtil.getString(R.string.question, montage[0], montage[1], montage[2]);
        titleView.setText(AuxiliaryUtil.getString(R.string.second_pw_title) + "(" + docType + ")");
        questionView.setText(question);

        TextView[] digitLabels = {digitLabel1, digitLabel2, digitLabel3, digitLabel4, digitLabel5, digitLabel6, digitLabel7, digitLabel8};
        for (int i = 0; i < 8; i++) {
            AuxiliaryUtil.setTextSize(digitLabels[i], 14);
        }

        // Every box starts unfocusable and greyed out; only the chosen positions are enabled
        // below, so the others cannot take input.
        EditText[] pwBoxes = {pwBox1, pwBox2, pwBox3, pwBox4, pwBox5, pwBox6, pwBox7, pwBox8};
        for (int i = 0; i < 8; i++) {
            AuxiliaryUtil.setTextSize(pwBoxes[i], 14);
            pwBoxes[i].setFocusable(false);
            pwBoxes[i].setFocusableInTouchMode(false);
            pwBoxes[i].setBackgroundResource(R.drawable.edittext_bg_unselected);
        }
        for (int i = 0; i < montage.length; i++) {
            int pos = Integer.valueOf(montage[i]);
            int index = pos - 1;
            pwBoxes[index].setFocusable(true);
            pwBoxes[index].setFocusableInTouchMode(true);
            pwBoxes[index].setBackgroundResource(R.drawable.edittext_bg_selected);

            // Each chosen box except the last gets a watcher that moves focus to the next chosen
            // box; for positions 2, 5 and 7, focus goes box 2, then box 5, then box 7.
            if (i != montage.length - 1) {
                int nextIndex = Integer.valueOf(montage[i + 1]) - 1;

                pwBoxes[index].addTextChangedListener(new PasswordBoxWatcher(this, pwBoxes, pos, nextIndex));
            }
        }

        // Only the chosen positions are labelled: with English ordinal suffixes (1st, 2nd, 3rd,
        // then "th") when English is set, or otherwise with a prefix before the number. Positions
        // never exceed 8, so these suffix cases cover them all.
        for (int i = 0; i < montage.length; i++) {
            int pos = Integer.valueOf(montage[i]);

            // language 2 shows English ordinal labels
            if (SettingHelper.checkLan(SettingHelper.ENG)) {

                if (pos == 1) {
                    digitLabels[pos - 1].setText(pos + "st");
                } else if (pos == 2) {
                    digitLabels[pos - 1].setText(pos + "nd");
                } else if (pos == 3) {
                    digitLabels[pos - 1].setText(pos + "rd");
                } else {
                    digitLabels[pos - 1].setText(pos + "th");
                }
            } else {
                digitLabels[pos - 1].setText("第" + montage[i]);
            }
        }


        // Confirm also gets the user id, the boxes and the positions, so it can clear the boxes
        // and refocus them on empty input.
        confirmButton.setOnClickListener(new ConfirmClickListener(this,uid,pwBoxes,montage));
        cancelButton.setOnClickListener(new CancelClickListener(this));
    }

    /**
     * Draws distinct integers and returns the first three, sorted and comma-joined, or returns
     * null when more numbers are asked for than the range holds or max is below min. Each draw is
     * (int)(random * range) + min, so values run from min to max - 1. Unfilled slots hold 0, so a
     * draw of 0 always matches one and is rejected; with (0, 9, 3) the picks come from 1 to 8.
     */
    public static String pickPositions(int min, int max, int number) {
        int range = max - min;
        if (number > range + 1 || max < min) return null;
        int[] result = new int[number];
        int count = 0;
        while (count < number) {
            int num = (int) (Math.random() * range) + min;
            boolean flag = true;
            for (int j = 0; j < number; j++) {
                if (num == result[j]) {
                    flag = false;
                    break;
                }
            }
            if (flag) {
                result[count] = num;
                count++;
            }
        }
        // Sorting makes the positions ascend, so focus moves left to right across the boxes.
        Arrays.sort(result);
        return result[0] + "," + result[1] + "," + result[2];
    }

}
