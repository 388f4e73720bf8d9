/*
 * Pairs a contact's code with its label. ResendClickListener sends both fields in the resend
 * request.
 */
package com.cyrotor.android.iq.account;

public class OtpOption {
    String code;
    String label;

    public OtpOption(String code, String label) {
        this.code = code;
        this.label = label;
    }
}
