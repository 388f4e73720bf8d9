/*
 * Re-registers for alerts whenever Firebase issues a new instance token. onTokenRefresh reads the
 * new token and looks up the previous registration id in the "PrefAll" preferences. If an id is
 * stored, it passes that id to MainHelper.unRigistAll first, and only then registers the new token
 * through registerAlert.
 */
package com.cyrotor.android.iq.gcm;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.talrotia.library.external.contants.APIConstants;
import com.talrotia.library.external.utils.AuxiliaryUtil;
import com.talrotia.library.external.utils.LogUtil;
import com.talrotia.library.external.utils.MainHelper;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;

public class MyFirebaseInstanceIDService extends FirebaseInstanceIdService {

	@Override
	public void onTokenRefresh() {
		String refreshedToken = FirebaseInstanceId.getInstance().getToken();
		LogUtil.e("MyFirebaseIIDService", "Refreshed token: " + refreshedToken);
		SharedPreferences appSharedPrefs = AuxiliaryUtil.getGlobalContext().getSharedPreferences("PrefAll", Context.MODE_PRIVATE);
		// Starting from an empty string means that a missing preferences object and a missing key
		// both skip the unregister step.
		String oldRegid = "";
		if (appSharedPrefs != null) {
			oldRegid = appSharedPrefs.getString(APIConstants.PREF_REGISTID, "");
		}
		// drop the registrations made with the previous id
		if (!TextUtils.isEmpty(oldRegid)) {
			MainHelper.unRigistAll(oldRegid);
		}
		registerAlert(refreshedToken);
	}

	/**
	 * Registers the token for alerts on the server.
	 *
	 * @param token The new token.
	 */
	private void registerAlert(String token) {
		MainHelper.registerAlert4Server(token);
	}
}
