/*
 * Collects the client number, ID type and number, date of birth and contact details for a trading
 * password reset. ResetConfirmListener calls validateInputs and then buildRequestData, which joins
 * the fields into a pipe-separated string and encrypts it with TripleDesHelper.
 * ResetPasswordResponseListener later writes any server error into errorMsgTv. The spinner picks
 * the ID type by position, so the order of the id_prove_list array must match the switch in
 * buildRequestData.
 */
package com.cyrotor.android.iq.account;

import android.app.AlertDialog;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.cyrotor.android.R;
import com.cyrotor.android.iq.components.SpinnerAdapter;
import com.cyrotor.android.iq.login.TripleDesHelper;
import com.talrotia.library.external.utils.AuxiliaryUtil;
import com.talrotia.library.external.utils.SettingHelper;

import java.util.Arrays;
import java.util.List;

/**
 * dialog to display reset trading password page
 */
public class ResetPasswordDialog extends AlertDialog {

    private EditText clientNumberEt;
    private EditText idProveEt;
    private EditText birthdayDayEt;
    private EditText birthdayMonthEt;
    private EditText birthdayYearEt;
    private EditText contactEt;
    private Button confirmBtn;
    private Button cancelBtn;
    /**
     * Package-visible so ResetPasswordResponseListener can fill it in and show it.
     */
    TextView errorMsgTv;

    private Spinner idProveSpinner;

    @Override
    public void create() {
        super.create();
        // dialog size
        DisplayMetrics dm = new DisplayMetrics();
        // Sized to 80% of the current activity's display in both directions, e.g. 864 x 1536 on a
        // 1080 x 1920 screen. This runs after super.create because the window must exist first.
        AuxiliaryUtil.getCurActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        // resize dialog at first
        int dialogWidth = (int) (dm.widthPixels * 0.8);
        int dialogHeight = (int) (dm.heightPixels * 0.8);
        getWindow().setLayout(dialogWidth, dialogHeight);
    }

    public ResetPasswordDialog(Context context) {
        super(context);
        LayoutInflater layoutInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = layoutInflater.inflate(
                R.layout.reset_pw_dialog, null);
        clientNumberEt = (EditText) view.findViewById(R.id.client_number);
        idProveEt = (EditText) view.findViewById(R.id.id_prove_et);
        birthdayDayEt = (EditText) view.findViewById(R.id.birthday_day);
        birthdayMonthEt = (EditText) view.findViewById(R.id.birthday_month);
        birthdayYearEt = (EditText) view.findViewById(R.id.birthday_year);
        contactEt = (EditText) view.findViewById(R.id.contact_et);
        confirmBtn = (Button) view.findViewById(R.id.reset_confirm_btn);
        cancelBtn = (Button) view.findViewById(R.id.reset_cancel_btn);
        errorMsgTv = (TextView) view.findViewById(R.id.reset_error_msg);

        idProveSpinner = (Spinner) view.findViewById(R.id.id_prove_sp);

        context.getResources().getStringArray(R.array.id_prove_list);
        List<String> spinnerItems = Arrays.asList(context.getResources().getStringArray(R.array.id_prove_list));
        final SpinnerAdapter adapter = new SpinnerAdapter(spinnerItems, 0);
        idProveSpinner.setAdapter(adapter);
        // Position 0 is preselected, so an untouched spinner sends the first ID type.
        idProveSpinner.setSelection(0);
        idProveSpinner.setDropDownVerticalOffset(10);
        // The listener only passes the chosen position to the adapter; buildRequestData reads the
        // spinner's own selected position.
        idProveSpinner.setOnItemSelectedListener(new ResetPasswordSpinnerListener(this, adapter));

        confirmBtn.setOnClickListener(new ResetConfirmListener(this));
        cancelBtn.setOnClickListener(new BindDismissClickListener(this));

        setTitle(R.string.reset_title);
        setIcon(null);
        setView(view);
    }

    // validate all inputs
    final boolean validateInputs() {
        // Every field is checked without stopping early, so each empty field gets the error
        // background and each filled one is set back to the normal background. A field holding
        // only spaces counts as filled.
        boolean isValid = true;
        // check inputs
        if (clientNumberEt.getText().toString().length() <= 0) {
            isValid = false;
            clientNumberEt.setBackgroundResource(R.drawable.edittext_error_bg);
        } else {
            clientNumberEt.setBackgroundResource(R.drawable.edittext_bg);
        }
        if (idProveEt.getText().toString().length() <= 0) {
            isValid = false;
            idProveEt.setBackgroundResource(R.drawable.edittext_error_bg);
        } else {
            idProveEt.setBackgroundResource(R.drawable.edittext_bg);
        }
        if (birthdayDayEt.getText().toString().length() <= 0) {
            isValid = false;
            birthdayDayEt.setBackgroundResource(R.drawable.edittext_error_bg);
        } else {
            birthdayDayEt.setBackgroundResource(R.drawable.edittext_bg);
        }
        if (birthdayMonthEt.getText().toString().length() <= 0) {
            isValid = false;
            birthdayMonthEt.setBackgroundResource(R.drawable.edittext_error_bg);
        } else {
            birthdayMonthEt.setBackgroundResource(R.drawable.edittext_bg);
        }
        if (birthdayYearEt.getText().toString().length() <= 0) {
            isValid = false;
            birthdayYearEt.setBackgroundResource(R.drawable.edittext_error_bg);
        } else {
            birthdayYearEt.setBackgroundResource(R.drawable.edittext_bg);
        }
        if (contactEt.getText().toString().length() <= 0) {
            isValid = false;
            contactEt.setBackgroundResource(R.drawable.edittext_error_bg);
        } else {
            contactEt.setBackgroundResource(R.drawable.edittext_bg);
        }

        return isValid;
    }

    // build request data and encrypt it
    final String buildRequestData() {
        String requestData = "";
        String clientNo = clientNumberEt.getText().toString();
        String idType = "";
        String idProveDetail = idProveEt.getText().toString();
        // dd format
        String birthdayDay = (birthdayDayEt.getText().length() == 1) ?
                "0".concat(birthdayDayEt.getText().toString()) : birthdayDayEt.getText().toString();
        // MM format
        String birthdayMonth = (birthdayMonthEt.getText().length() == 1) ?
                "0".concat(birthdayMonthEt.getText().toString()) : birthdayMonthEt.getText().toString();
        // YYYY format
        String birthdayYear = birthdayYearEt.getText().toString();
        // Single digits are zero-padded, so day 5, month 3 and year 1990 give 19900305. The year
        // is used exactly as typed, without padding.
        String birthdayDate = birthdayYear.concat(birthdayMonth).concat(birthdayDay);

        String contactDetail = contactEt.getText().toString();
        // get language

        String language = SettingHelper.getLanguage();

        // Positions outside 0 to 5 leave idType as an empty string.
        switch (idProveSpinner.getSelectedItemPosition()) { // id type
            case 0: // HK ID
                idType = "HKID";
                break;
            case 1: // CN-ID
                idType = "CNID";
                break;
            case 2: // PASSPORT
                idType = "PASSPORT";
                break;
            case 3: // BR
                idType = "BR";
                break;
            case 4: // CI
                idType = "CI";
                break;
            case 5: // Other ID
                idType = "OTHERID";
                break;
        }
        // build request data
        requestData = clientNo + "|" + idType + "|" + idProveDetail
                + "|" + birthdayDate + "|" + contactDetail + "|||" + "E" + "|" + language;

        // encrypt request data
        try {
            // The plain text has nine pipe-separated fields: client number, ID type, ID number,
            // birth date, contact, two empty fields, the constant E, and
            // SettingHelper.getLanguage() last.
            requestData = TripleDesHelper.encrypt3Des(requestData);
        } catch (Exception e) {
            e.printStackTrace();
            // If encryption throws, the stack trace is printed and an empty string is returned
            // instead.
            requestData = "";
        }
        return requestData;
    }
}
