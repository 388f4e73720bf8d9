/*
 * Channels for sending a one-time password, each with a display value. fromValue matches that
 * value ignoring case, so "sms" gives SMS. It returns null when nothing matches, including for
 * null input.
 */
package com.cyrotor.android.iq.account;

public enum OtpChannel {
    Email("Email"),
    SMS("SMS");

    String value;

    OtpChannel(String value){
        this.value = value;
    }

    public static OtpChannel fromValue(String value){
        for(OtpChannel channel : OtpChannel.values()){
            if(channel.value.equalsIgnoreCase(value))
                return channel;
        }
        return null;
    }
}
