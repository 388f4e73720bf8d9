/*
 * Handles the result of registering for exdate notices, by saving the flag or turning the switch
 * back off.
 */
package com.cyrotor.mq.setting;

import android.view.View;

import com.talrotia.library.android.interfaces.GCMRegistOrUnRegistInterface;
import com.talrotia.library.external.utils.AuxiliaryUtil;
import com.talrotia.library.external.utils.SettingHelper;

class ExdateRegistResultListener implements GCMRegistOrUnRegistInterface {
	final NoticeSettingsFragment fragment;
	ExdateRegistResultListener(NoticeSettingsFragment f) {
		fragment = f;
	}
	@Override
	public void registOrUnRegistResult(boolean success) {
        // The flag is saved only on success. On failure the box is unticked and hidden, undoing
        // what applyNoticeSwitch showed before it sent the request.
        if (success) {
            AuxiliaryUtil.showMessage("注册除净成功",false);
            SettingHelper.changeExdateNotice(true);
        }  else {
        	AuxiliaryUtil.showMessage("注册除净失败",false);
        	fragment.exdateCheck.setChecked(false);
        	fragment.exdateCheck.setVisibility(View.INVISIBLE);
        }
        
	}
}
