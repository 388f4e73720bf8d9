/*
 * Handles the server reply to a change-password request. The loading dialog is dismissed first,
 * and then a JSON object reply is parsed into a map. Return code RTN00000 shows a success message
 * and clears the form. Error code RTN00003 logs the user out. Any other error shows either the
 * decoded errorMessage or a message looked up from errorCode.
 */
package com.cyrotor.mq.setting;

import android.net.Uri;

import com.cyrotor.android.R;
import com.cyrotor.android.iq.trade.ErrorMessageMap;
import com.cyrotor.android.iq.trade.TradeHelper;
import com.talrotia.library.external.utils.AuxiliaryUtil;
import com.talrotia.library.external.utils.MainHelper;
import com.android.volley.Response;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.Map;

class ChangePasswordResponseListener implements Response.Listener {
  final ConfirmPasswordClickListener confirmListener;

  ChangePasswordResponseListener(ConfirmPasswordClickListener confirmListener) {
    this.confirmListener = confirmListener;
  }

  @Override
  public void onResponse(Object object) {
    // The cast requires the response body to arrive as a String; any other type throws
    // ClassCastException.
    handleResponse((String) object);
  }

  public void handleResponse(String object) {
    confirmListener.passwordFragment.loadingDialog.dismiss();
    // A reply that is not a JSON object string ends here with the dialog closed and no message
    // shown.
    if (TradeHelper.isJsonObjectString(object)) {
      Map<String, String> map = TradeHelper.parseJsonToMap(object);
      if (map.containsKey("returnCode") && map.get("returnCode")
          .equals("RTN00000")) {
        confirmListener.passwordFragment.msgDialog.showMsg(AuxiliaryUtil.getString(R.string.change_success));
        confirmListener.passwordFragment.clearInputs();
      }
      else if (map.containsKey("errorCode") || map.containsKey("errorMessage")) {
        if (map.containsKey("errorCode") && map.get("errorCode")
            .equals("RTN00003")) {
          MainHelper.goToLogout();
        } else {

          String message;
          if (map.containsKey("errorMessage") && !map.get("errorMessage")
              .equals("")) {
            try {
              // URL-decodes the text and turns each '|' into a full stop and a line break, e.g.
              // "A|B" shows as "A." on one line and "B" on the next.
              message = URLDecoder.decode(map.get("errorMessage"), "UTF-8").replace("|", ".\n");
            } catch (UnsupportedEncodingException e) {
              // If UTF-8 is reported as unsupported, Uri.decode is used instead with the same '|'
              // replacement.
              message = Uri.decode(map.get("errorMessage")).replace("|", ".\n");
            }
          } else {
            // Reached when errorMessage is missing or empty, so the text comes from
            // ErrorMessageMap keyed by errorCode, which is null when only an empty errorMessage
            // was sent.
            message = ErrorMessageMap.getErrorMessage(map.get("errorCode"), AuxiliaryUtil.getGlobalResources());
          }
          confirmListener.passwordFragment.msgDialog.showMsg(message);
        }
      }
    }
  }
}
