/*
 * Holds shared names for notification intents and the server URL, plus a helper that broadcasts a
 * message text under the DISPLAY_MESSAGE action for any registered receiver.
 */
package com.talrotia.library.android.mq.gcm;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.talrotia.library.android.mq.R;
import com.talrotia.library.android.util.CommonUtils;

public final class CommonUtilities {

    /**
     * Tag used on log messages.
     */
    static final String TAG = "GCMDemo";

    private static final String DISPLAY_MESSAGE_ACTION =
            "com.talrotia.library.android.mq.DISPLAY_MESSAGE";

    public static final String EXTRA_MESSAGE = "message";
    //带title   refID   lang
    public static final String EXTRA_LANG = "lang";
    public static final String EXTRA_REFID="refId";
    public static final String EXTRA_SPECIAL_MESSAGE = "typeId";
    private static String SERVER_URL;

    public static void setSERVER_URL(String url) {
        SERVER_URL = url;
    }

    /**
     * Falls back to the string resource when no URL has been set or it is empty, and keeps it; a
     * value given to setSERVER_URL wins until it is set to null or "" again.
     */
    public static String getSERVER_URL() {
        if (TextUtils.isEmpty(SERVER_URL)) {
            SERVER_URL = CommonUtils.getString(R.string.com_talrotia_server_url);
        }
        return SERVER_URL;
    }

    static void displayMessage(Context context, String message) {
        Intent intent = new Intent(DISPLAY_MESSAGE_ACTION);
        intent.putExtra(EXTRA_MESSAGE, message);
        context.sendBroadcast(intent);
    }

}
