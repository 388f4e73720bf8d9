/*
 * A one-time-password dialog that shows which SMS or email contact got the code (masked), the code
 * prefix and send time, an input box, and a resend link that is grayed out while a 60-second
 * countdown runs. The constructor builds the view, wires the submit, cancel, resend and
 * contact-spinner listeners, and builds the contact list from a JSON string in the params plus the
 * contact the code was sent to. showOtpInfo refreshes the display and restarts the countdown, both
 * at construction and after a successful resend. Results reach the caller through the public
 * passed, hasError, errorResponse and transactionId fields.
 */
package com.cyrotor.android.iq.account;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.os.CountDownTimer;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.cyrotor.android.R;
import com.cyrotor.android.iq.trade.TradeHelper;
import com.talrotia.library.android.adapter.MySpinnerAdapter;

import java.net.URLDecoder;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class OtpDialog extends AlertDialog {
    /**
     * Parses the server's sendTime; the length of this pattern, 14 characters, is also the check
     * showOtpInfo applies before parsing.
     */
    private static final SimpleDateFormat SEND_TIME_FORMAT = new SimpleDateFormat("yyyyMMddHHmmss");
    /**
     * Keeps only the clock part of the parsed send time, so a sendTime ending in 140509 shows as
     * (14:05:09).
     */
    private static final SimpleDateFormat EXPIRY_TIME_FORMAT = new SimpleDateFormat("(HH:mm:ss)");

    /**
     * Seconds the resend link stays disabled; it is also put into the resend text and multiplied
     * by 1000 for the timer.
     */
    private final int resendLimit = 60;
    private final String sendTimeKey = "sendTime";
    private final String contactListKey = "contactList";
    private final String otpPrefixKey = "otpPrefix";
    /**
     * Outcome flags read by whoever shows the dialog; a failed resend sets passed false and
     * hasError true.
     */
    public boolean passed = false;

    public String transactionId;
    public String errorResponse;
    public boolean hasError = false;

    private String currentOtpPrefix = "";

    private final List<String> validErrorCodes = Arrays.asList("RTN00100", "RTN00108", "R0032", "R0033", "R0031");

    private Context context;

    private TextView messageView;
    TextView errorView;
    private TextView otpPrefixView;
    private TextView expiryView;
    TextView resendView;
    EditText inputBox;
    private Button submitButton;
    private Button cancelButton;

    Spinner contactSpinner;
    Button anotherResendButton;

    /**
     * The contact the current code went to, built from the channel and contactInfo params; resends
     * go to it.
     */
    OtpOption selectedContact;
    /**
     * Same order as the labels from buildContactLabels, so a spinner position indexes this list.
     */
    List<OtpOption> contacts;

    private ProgressDialog loadingDialog;
    private CountDownTimer resendTimer;


    /**
     * params must hold channel and contactInfo and may hold contactList, sendTime, otpPrefix and
     * seqId; seqId, not the transactionId argument, is what showOtpInfo gets as its transaction
     * id.
     */
    public OtpDialog(Context context, OtpChannel channel, HashMap<String, String> params, String transactionId) {
        super(context);
        this.context = context;
        this.transactionId = transactionId;

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.fa_dialog, null);
        setTitle(R.string.FA_title);
        setCanceledOnTouchOutside(false);
        messageView = (TextView) view.findViewById(R.id.context);
        errorView = (TextView) view.findViewById(R.id.err_respond_text);
        errorView.setVisibility(View.GONE);
        otpPrefixView = (TextView) view.findViewById(R.id.otp_prefix);
        expiryView = (TextView) view.findViewById(R.id.expiry_time);
        resendView = (TextView) view.findViewById(R.id.resend_otp_text);
        inputBox = (EditText) view.findViewById(R.id.edit_box);
        submitButton = (Button) view.findViewById(R.id.submit_btn);
        cancelButton = (Button) view.findViewById(R.id.cancel_btn);
        resendView.setOnClickListener(new ResendOtpClickListener(this));
        submitButton.setOnClickListener(new SubmitClickListener(this, context));
        cancelButton.setOnClickListener(new CancelClickListener(this));


        contactSpinner = (Spinner) view.findViewById(R.id.spinner);
        anotherResendButton = (Button) view.findViewById(R.id.another_resend_btn);

        selectedContact = new OtpOption(params.get("channel"), params.get("contactInfo"));
        contacts = buildContactList(params, selectedContact);

        // The spinner starts at position 0, so the other-contact button is disabled while the
        // first entry matches the contact already used.
        if(contacts.size() > 0) {
            anotherResendButton.setEnabled(isSameContact(selectedContact, contacts.get(0)) ? false : true);
        }

        MySpinnerAdapter spinnerAdapter = new MySpinnerAdapter(getContext(), R.layout.spinner_layout,
                buildContactLabels(), contactSpinner);
        spinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        contactSpinner.setAdapter(spinnerAdapter);
        contactSpinner.setSelection(0);
        contactSpinner.setOnItemSelectedListener(new ItemSelectedListener(this));

        anotherResendButton.setOnClickListener(new ResendClickListener(this));

        showOtpInfo(selectedContact, params.get(sendTimeKey), params.get(otpPrefixKey), params.get("seqId"));
        setView(view);
    }

    /**
     * Compares code and label exactly as stored, without the URL decoding that buildContactList
     * applies; a null argument or a null code or label on the first one throws, which is caught
     * and treated as no match.
     */
    boolean isSameContact(OtpOption selectedContact, OtpOption otpOption) {
        try {
            if (selectedContact.code.equals(otpOption.code) && selectedContact.label.equals(otpOption.label)) {
                return true;
            }
        } catch (Exception e) {
            return false;
        }
        return false;
    }

    /**
     * Each label is the code, a space and the masked contact; if an exception occurs, the labels
     * built so far are returned.
     */
    private List<String> buildContactLabels() {
        List<String> result = new ArrayList<>();

        try {
            for (OtpOption contact : contacts) {
                result.add(contact.code + " " + maskContact(contact.label, OtpChannel.fromValue(contact.code)));
            }
        } catch (Exception e) {
            return result;
        }

        return result;
    }

    /**
     * Entries without a channel or contactInfo are skipped, then the selected contact is appended
     * unless an entry matches it once its label is URL-decoded. Without a contactList string the
     * list is empty, and a parse failure keeps whatever was added before it.
     */
    private List<OtpOption> buildContactList(HashMap<String, String> params, OtpOption selectedContact) {
        List<OtpOption> contacts = new ArrayList<>();

        if (selectedContact == null || TextUtils.isEmpty(params.get(contactListKey))) { //return empty list;
            return contacts;
        }

        try {
            List<HashMap<String, String>> contactList = TradeHelper.parseJsonArrayList(params.get(contactListKey));

            for (HashMap<String, String> param : contactList) {

                if (!TextUtils.isEmpty(param.get("channel")) && !TextUtils.isEmpty(param.get("contactInfo"))) {
                    contacts.add(new OtpOption(param.get("channel"), param.get("contactInfo")));
                }
            }

            // Set false once an entry matches; if it stays true, the selected contact goes at the
            // end of the list.
            boolean hasSelectContactInList = true;
            for (OtpOption c : contacts) {
                String selectLabel = selectedContact.label;
                try {
                    selectLabel = URLDecoder.decode(selectLabel, "UTF-8");
                } catch (Exception e) {

                }
                if (selectLabel.equals(c.label) && selectedContact.code.equals(c.code)) {
                    hasSelectContactInList = false;
                    break;
                }
            }

            if (hasSelectContactInList) {
                contacts.add(selectedContact);
            }

        } catch (Exception e) {

        }

        return contacts;
    }

    /**
     * Returns early unless the contact, sendTime, otpPrefix and transaction id are all present, so
     * a resend reply missing any of them leaves the display and the timer unchanged.
     */
    final void showOtpInfo(OtpOption otpOption, String sendTime, String otpPrefix, String transactionId) {

        if (resendView == null) return;

        if (otpOption == null || TextUtils.isEmpty(sendTime) || TextUtils.isEmpty(otpPrefix) || TextUtils.isEmpty(transactionId)) return;

        currentOtpPrefix = otpPrefix;
        OtpChannel channel = OtpChannel.fromValue(otpOption.code);
        String label = "";
        if (!TextUtils.isEmpty(otpOption.label)){
            label = TradeHelper.decodeUrlText(otpOption.label);
        }

        if (messageView != null) {
            // Only the SMS and Email channels set the message; any other channel keeps the earlier
            // text.
            if (channel == OtpChannel.SMS) {
                messageView.setText(getContext().getString(R.string.FA_SMS_context, maskContact(label, channel)));
            } else if (channel == OtpChannel.Email) {
                messageView.setText(getContext().getString(R.string.FA_email_context, maskContact(label, channel)));
            }
        }

        // Only a 14-character sendTime is parsed; a parse failure leaves the expiry label empty.
        if (!TextUtils.isEmpty(sendTime) && sendTime.length() == SEND_TIME_FORMAT.toLocalizedPattern().length()
                && expiryView != null) {
            String expiryTime= "";
            try {
                Date sendDate = SEND_TIME_FORMAT.parse(sendTime);
                expiryTime = EXPIRY_TIME_FORMAT.format(sendDate);
            } catch (ParseException e) {
                e.printStackTrace();
            }

            expiryView.setText(expiryTime);
        }

        if (otpPrefixView != null) {
            otpPrefixView.setText(TextUtils.isEmpty(otpPrefix) ? "" : otpPrefix);
        }
        resendView.setText(Html.fromHtml(getContext().getString(R.string.FA_resend_count, String.valueOf(resendLimit))));
        resendView.setClickable(false);
        resendView.setTextColor(Color.GRAY);

        // Cancelling the earlier timer first means that after a resend only the new countdown
        // drives the resend link.
        if (resendTimer != null) {
            resendTimer.cancel();
        }

        resendTimer = new ResendCountDownTimer(this, resendLimit * 1000, 1000).start();

        // Disables the other-contact button when the spinner's current choice is the contact just
        // used.
        if (anotherResendButton != null && contacts != null && contactSpinner != null && contacts.size() > contactSpinner.getSelectedItemPosition())
            anotherResendButton.setEnabled(isSameContact(otpOption, contacts.get(contactSpinner.getSelectedItemPosition())) ? false : true);
    }


    private String maskContact(String contact, OtpChannel channel) {
        if (TextUtils.isEmpty(contact)) contact = "";

        if (channel == OtpChannel.SMS) {

            if (contact.split("-").length != 2) return contact;

            String districtCode = contact.split("-")[0];
            String phoneNo = contact.split("-")[1];
            String mask = "";

            if (phoneNo.length() <= 4) return contact;

            for (int i = 0; i < phoneNo.length() - 4; i++) {
                mask = mask + "*";
            }

            phoneNo = phoneNo.substring(0, 2) + mask + phoneNo.substring(phoneNo.length() - 2, phoneNo.length());

            contact = districtCode.concat("-").concat(phoneNo);
        } else if (channel == OtpChannel.Email) {

            if (contact.split("@").length != 2) return contact;

            String user = contact.split("@")[0];
            String domain = contact.split("@")[1];
            String mask = "";

            if (user.length() <= 2) return contact;

            for (int i = 0; i < user.length() - 2; i++) {
                mask = mask + "*";
            }

            user = user.substring(0, 1)
                    .concat(mask)
                    .concat(user.substring(user.length() - 1, user.length()));

            contact = user.concat("@").concat(domain);

        }

        return contact;
    }

    /**
     * Builds a new spinner progress dialog on each call; hideLoading closes only the one
     * referenced last.
     */
    final void showLoading() {
        loadingDialog = new ProgressDialog(context);
        loadingDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        loadingDialog.setMessage(context.getResources().getString(R.string.loading));
        if (!loadingDialog.isShowing()) {
            loadingDialog.show();
        }
    }

    /**
     * Does nothing when no progress dialog is showing; otherwise it closes the dialog and drops
     * the reference.
     */
    final void hideLoading() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.cancel();
            loadingDialog.dismiss();
            loadingDialog = null;
        }
    }

}
