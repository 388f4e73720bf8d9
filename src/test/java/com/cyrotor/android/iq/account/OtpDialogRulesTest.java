package com.cyrotor.android.iq.account;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import com.cyrotor.android.AppTestSupport;
import com.cyrotor.android.R;
import com.talrotia.library.android.util.CommonUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.HashMap;

/** What the OTP dialog makes of the login reply: masked contacts, the send time, and a reply missing a key. */
@RunWith(RobolectricTestRunner.class)
@Config(application = com.cyrotor.android.iq.TestMyApplication.class)
public class OtpDialogRulesTest {

    @Before
    public void start() throws Exception {
        AppTestSupport.openMain();
    }

    private static OtpDialog dialog(String channel, String contact, String sendTime, String seqId) {
        HashMap<String, String> reply = new HashMap<>();
        reply.put("channel", channel);
        reply.put("contactInfo", contact);
        reply.put("sendTime", sendTime);
        reply.put("otpPrefix", "AB");
        reply.put("seqId", seqId);
        OtpDialog d = new OtpDialog(CommonUtils.curActivity, OtpChannel.fromValue(channel), reply, "pw");
        d.show();
        AppTestSupport.idle();
        return d;
    }

    private static String shown(OtpDialog d, int id) {
        return ((TextView) d.findViewById(id)).getText().toString();
    }

    private static String text(int id, Object arg) {
        return RuntimeEnvironment.getApplication().getString(id, arg);
    }

    @Test
    public void contactsAreMaskedByChannel() {
        // an email keeps its first and last letters before the @, URL-encoded or not; any case of channel
        assertEquals(text(R.string.FA_email_context, "c**n@example.com"), shown(dialog("email", "chan%40example.com", "20261217093005", "1"), R.id.context));
        // a phone keeps its district code, the first two and the last two digits
        assertEquals(text(R.string.FA_SMS_context, "852-91****67"), shown(dialog("SMS", "852-91234567", "20261217093005", "1"), R.id.context));
        // forms the rule does not know stay as they are
        assertEquals(text(R.string.FA_SMS_context, "91234567"), shown(dialog("SMS", "91234567", "20261217093005", "1"), R.id.context));
        assertEquals(text(R.string.FA_email_context, "ab@example.com"), shown(dialog("Email", "ab@example.com", "20261217093005", "1"), R.id.context));
    }

    @Test
    public void theSendTimeAndAMissingKey() {
        OtpDialog d = dialog("SMS", "852-91234567", "20261217093005", "1");
        assertEquals("AB", shown(d, R.id.otp_prefix));
        assertEquals("(09:30:05)", shown(d, R.id.expiry_time));
        // a send time of another length is not shown
        assertEquals("", shown(dialog("SMS", "852-91234567", "2026121709", "1"), R.id.expiry_time));
        // without the sequence id nothing is shown and no countdown starts
        OtpDialog noSeq = dialog("SMS", "852-91234567", "20261217093005", "");
        assertEquals("", shown(noSeq, R.id.otp_prefix));
        assertEquals("", shown(noSeq, R.id.context));
    }
}
