/*
 * Applies a new session timeout once the renew-session reply reports success. It persists the
 * value and restarts the quote timeout and session-expiry timer with it.
 */
package com.cyrotor.mq.setting;

import com.cyrotor.android.iq.login.TradeLoginHelper;
import com.talrotia.library.external.utils.AuxiliaryUtil;
import com.talrotia.library.external.utils.SettingHelper;
import com.android.volley.Response;

final class SessionTimeoutResponseListener implements Response.Listener {
  /**
   * The timeout value that was sent in the request. It is adopted only on success.
   */
  private final int timeoutMinutes;
  SessionTimeoutResponseListener(int param) {
    this.timeoutMinutes = param;
  }

  @Override
  public void onResponse(Object object) {
    handleResponse((String) object);
  }

  public void handleResponse(String result) {
    if (result != null) {
      // Success is detected by RTN00000 appearing anywhere in the raw reply text, without parsing
      // it. A null reply, or one without that text, changes nothing.
      if (result.contains("RTN00000")) {
        SettingHelper.timeout = timeoutMinutes;
        // SettingHelper.timeout is assigned first because the preference write and the timer calls
        // below all read it from there.
        SettingHelper.getSetupPref().edit().putInt("sessionTimeout", SettingHelper.timeout).apply();
        AuxiliaryUtil.setQuoteTimeOut(SettingHelper.timeout);
        AuxiliaryUtil.renewQuoteServer();
        AuxiliaryUtil.initTimerforSessionExpired(TradeLoginHelper.getUserInfo("sessionId"));
      }
    }
  }
}
