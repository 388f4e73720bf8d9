/*
 * Lets the user pick block type 2 or 3 with two check boxes that exclude each other. initViews
 * ticks the box that matches the stored SettingHelper.blockType. The row click listeners then
 * change the ticks and save the new type.
 */
package com.cyrotor.mq.setting;

import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import com.cyrotor.android.R;
import com.talrotia.library.external.RefreshContentFragment;
import com.talrotia.library.external.utils.SettingHelper;

/**
 * Lets the user choose block type 2 or 3
 */
public class BlockTypeFragment extends RefreshContentFragment {
    private View rootView;
    /**
     * Package-private so the two select listeners can tick and untick them.
     */
    CheckBox blockTwoCheck, blockThreeCheck;
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.com_talrotia_setting_mygroup, null);
        initViews();
        return rootView;
    }

    private void initViews() {
        LinearLayout blockTwoLayout = (LinearLayout) rootView.findViewById(R.id.setting_two_layout);
        LinearLayout blockThreeLayout = (LinearLayout) rootView.findViewById(R.id.setting_three_layout);
        
        blockTwoCheck = (CheckBox) rootView.findViewById(R.id.setting_btn_two);
        blockThreeCheck = (CheckBox) rootView.findViewById(R.id.setting_btn_three);
        
        // Any stored value other than 2 or 3 leaves both boxes as the layout defines them.
        if (SettingHelper.blockType == 2){
        	blockTwoCheck.setChecked(true);
        	blockThreeCheck.setChecked(false);
        }else if( SettingHelper.blockType == 3){
        	blockTwoCheck.setChecked(false);
        	blockThreeCheck.setChecked(true);
        }
        
        // The listeners go on the whole rows rather than on the boxes, and each one holds this
        // fragment to reach the boxes.
        blockTwoLayout.setOnClickListener(new SelectBlockType2Listener(this));
        blockThreeLayout.setOnClickListener(new SelectBlockType3Listener(this));
    }


    



	@Override
	public void sendRequest() {
		
	}


	@Override
	public void _refreshUI(Message msg) {
		
	}

    /**
     * Consumes the back press and returns through the settings page's back button.
     */
    @Override
    public boolean onBackPressed() {
        SettingFragment.getInstance().backButton.performClick();
        return true;
    }
}
