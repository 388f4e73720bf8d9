/*
 * Turns server return codes into localized message text. A static table, filled once when the
 * class loads, maps each code string to a string resource id. getErrorMessage resolves that id
 * against the caller's Resources. A code not found in the table falls back to the RTN_UNKNOWN
 * text, so callers get a message rather than null.
 */
package com.cyrotor.android.iq.trade;

import android.content.res.Resources;

import com.cyrotor.android.R;

import java.util.HashMap;

public class ErrorMessageMap
{
  /**
   * Public and mutable; getErrorMessage reads the map on each call, so entries added later are
   * picked up.
   */
  public static HashMap<String, Integer> errorMessages;

  /**
   * Example: "RTN00003" finds its id and returns that text, while "RTN99999" or a null code finds
   * nothing, leaves s null and returns the RTN_UNKNOWN text.
   */
  public static String getErrorMessage(String code, Resources res) {
    Integer sid = errorMessages.get(code);
    String s = null;
    if (sid != null) {
      s = res.getText(sid.intValue()).toString();
    }
    if (s == null) {
      return res.getText(R.string.RTN_UNKNOWN).toString();
    }
    return s;
  }

  static {
    // The static field has no initializer, so on first load it is null and the table gets built;
    // the guard keeps an existing map from being replaced.
    if (errorMessages == null) {
      errorMessages = new HashMap();
      errorMessages.put("RTN00000", Integer.valueOf(R.string.RTN00000));
      errorMessages.put("RTN00001", Integer.valueOf(R.string.RTN00001));
      errorMessages.put("RTN00002", Integer.valueOf(R.string.RTN00002));
      errorMessages.put("RTN00003", Integer.valueOf(R.string.RTN00003));
      errorMessages.put("RTN00004", Integer.valueOf(R.string.RTN00004));
      errorMessages.put("RTN00005", Integer.valueOf(R.string.RTN00005));
      errorMessages.put("RTN00006", Integer.valueOf(R.string.RTN00006));
      errorMessages.put("RTN00100", Integer.valueOf(R.string.RTN00100));
      errorMessages.put("RTN00102", Integer.valueOf(R.string.RTN00102));
      errorMessages.put("RTN00103", Integer.valueOf(R.string.RTN00103));
      errorMessages.put("RTN00201", Integer.valueOf(R.string.RTN00201));
      errorMessages.put("RTN00202", Integer.valueOf(R.string.RTN00202));
      errorMessages.put("RTN00203", Integer.valueOf(R.string.RTN00203));
      errorMessages.put("RTN00204", Integer.valueOf(R.string.RTN00204));
      errorMessages.put("RTN00205", Integer.valueOf(R.string.RTN00205));
      errorMessages.put("RTN00206", Integer.valueOf(R.string.RTN00206));
      errorMessages.put("RTN00207", Integer.valueOf(R.string.RTN00207));
      errorMessages.put("RTN00208", Integer.valueOf(R.string.RTN00208));
      errorMessages.put("RTN00209", Integer.valueOf(R.string.RTN00209));
      errorMessages.put("RTN00210", Integer.valueOf(R.string.RTN00210));
      errorMessages.put("RTN00211", Integer.valueOf(R.string.RTN00211));
      errorMessages.put("RTN00212", Integer.valueOf(R.string.RTN00212));
      errorMessages.put("RTN00213", Integer.valueOf(R.string.RTN00213));
      errorMessages.put("RTN00214", Integer.valueOf(R.string.RTN00214));
      errorMessages.put("RTN00215", Integer.valueOf(R.string.RTN00215));
      errorMessages.put("RTN00216", Integer.valueOf(R.string.RTN00216));
      errorMessages.put("RTN00217", Integer.valueOf(R.string.RTN00217));
      errorMessages.put("RTN00218", Integer.valueOf(R.string.RTN00218));
      errorMessages.put("RTN00219", Integer.valueOf(R.string.RTN00219));
      errorMessages.put("RTN00220", Integer.valueOf(R.string.RTN00220));
      // RTN00221 has no resource of its own here and shows the same text as RTN00209.
      errorMessages.put("RTN00221", Integer.valueOf(R.string.RTN00209));
      errorMessages.put("RTN00222", Integer.valueOf(R.string.RTN00222));
      // Plain keys such as unknown, connection and timeout sit beside the RTN codes. Both
      // connection keys resolve to the generic unknown text, while timeout has its own RTN_TIMEOUT
      // text.
      errorMessages.put("unknown", Integer.valueOf(R.string.RTN_UNKNOWN));
      errorMessages.put("RTN_UNKNOWN", Integer.valueOf(R.string.RTN_UNKNOWN));
      errorMessages.put("connection", Integer.valueOf(R.string.RTN_UNKNOWN));
      errorMessages.put("RTN_CONNECTION", Integer.valueOf(R.string.RTN_UNKNOWN));
      errorMessages.put("timeout", Integer.valueOf(R.string.RTN_TIMEOUT));
      // Codes RTN00401 to RTN00407 resolve to the eipoalert message strings rather than to RTN
      // resources.
      errorMessages.put("RTN00401", Integer.valueOf(R.string.eipoalert_message_closed));
      errorMessages.put("RTN00402", Integer.valueOf(R.string.eipoalert_message_subscribed));
      errorMessages.put("RTN00403", Integer.valueOf(R.string.eipoalert_message_maginexceed));
      errorMessages.put("RTN00404", Integer.valueOf(R.string.eipoalert_message_postponed));
      errorMessages.put("RTN00405", Integer.valueOf(R.string.eipoalert_message_infoupdated));
      errorMessages.put("RTN00406", Integer.valueOf(R.string.eipoalert_message_maxloanexceed));
      errorMessages.put("RTN00407", Integer.valueOf(R.string.eipoalert_message_validationfailed));
    }
  }
}
