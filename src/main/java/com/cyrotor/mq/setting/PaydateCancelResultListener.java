/*
 * Takes the result of the unregister request for pay-date notices: on success it shows a message
 * and turns the saved notice setting off; on failure it shows another message and restores the
 * fragment's checkbox.
 */
package com.cyrotor.mq.setting;

import android.view.View;

import com.talrotia.library.android.interfaces.GCMRegistOrUnRegistInterface;
import com.talrotia.library.external.utils.AuxiliaryUtil;
import com.talrotia.library.external.utils.SettingHelper;

class PaydateCancelResultListener implements GCMRegistOrUnRegistInterface {
	final NoticeSettingsFragment fragment;
	PaydateCancelResultListener(NoticeSettingsFragment f) {
		fragment = f;
	}
	@Override
	public void registOrUnRegistResult(boolean success) {
        if (success) {
            AuxiliaryUtil.showMessage("注销派送成功",false);
            SettingHelper.changePaydateNotice(false);
        }  else {
        	AuxiliaryUtil.showMessage("注销派送失败",false);
        	// The saved setting is left unchanged on failure, so the checkbox is set back to
        	// checked and made visible to match it.
        	fragment.paydateCheck.setChecked(true);
        	fragment.paydateCheck.setVisibility(View.VISIBLE);
        }
        
	}
}
