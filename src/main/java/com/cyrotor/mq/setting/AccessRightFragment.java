/*
 * Builds a read-only page that lists the quote access right of each market: HK, A-share, US and
 * futures. All the work happens once, in onCreateView through initViews. It sizes the labels,
 * shows rows from configuration flags, then fills each row's text and visibility from the
 * authentication state and each market's quote type. The A-share text comes from two helpers that
 * also set the row's visibility, so their call order matters. The page sends no requests and
 * ignores refresh messages. Back presses go to the settings page's back button.
 */
package com.cyrotor.mq.setting;

import android.os.Bundle;
import android.os.Message;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyrotor.android.R;
import com.talrotia.library.android.util.AuthenticationUtils;
import com.talrotia.library.android.util.CommonUtils;
import com.talrotia.library.android.util.ConfigurationUtils;
import com.talrotia.library.external.RefreshContentFragment;
import com.talrotia.library.external.utils.AuxiliaryUtil;

/**
 * Shows the quote access rights of each market
 */
public class AccessRightFragment extends RefreshContentFragment {
    /**
     * Set in onCreateView before initViews runs, since every lookup below goes through it.
     */
    private View rootView;
    /**
     * The HK value has no wrapping layout field and no code here hides it; the other three rows
     * can be hidden through their layouts.
     */
    private TextView hkRight, ashareRight, usRight, futureRight;
    private LinearLayout ashareLayout, usLayout, futureLayout;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.com_talrotia_setting_access_right, null);
        // Needs rootView already inflated, because it looks up every view from it.
        initViews();
        return rootView;
    }

    private void initViews() {
        ashareLayout = (LinearLayout) rootView.findViewById(R.id.ashare_layout);
        usLayout = (LinearLayout) rootView.findViewById(R.id.us_layout);
        futureLayout = (LinearLayout) rootView.findViewById(R.id.future_layout);
        hkRight = (TextView) rootView.findViewById(R.id.hk_right);
        ashareRight = (TextView) rootView.findViewById(R.id.ashare_right);
        usRight = (TextView) rootView.findViewById(R.id.us_right);
        futureRight = (TextView) rootView.findViewById(R.id.future_right);

        // The value labels and the market name labels below get the same text size.
        AuxiliaryUtil.setTextSize(hkRight, 15.0F);
        AuxiliaryUtil.setTextSize(ashareRight, 15.0F);
        AuxiliaryUtil.setTextSize(usRight, 15.0F);
        AuxiliaryUtil.setTextSize(futureRight, 15.0F);

        AuxiliaryUtil.setTextSize(rootView.findViewById(R.id.tv_hk), 15.0F);
        AuxiliaryUtil.setTextSize(rootView.findViewById(R.id.tv_ashare), 15.0F);
        AuxiliaryUtil.setTextSize(rootView.findViewById(R.id.tv_us), 15.0F);
        AuxiliaryUtil.setTextSize(rootView.findViewById(R.id.tv_future), 15.0F);
        // These flags give each row its starting visibility, but both branches below set the
        // visibility of all three rows again.
        if(ConfigurationUtils.hasAShareAccessright){
        	ashareLayout.setVisibility(View.VISIBLE);
        }
        if(ConfigurationUtils.hasUSAccessright){
        	usLayout.setVisibility(View.VISIBLE);
        }
        if(ConfigurationUtils.hasFutruesAccessright){
        	futureLayout.setVisibility(View.VISIBLE);
        }
        
        // When the user is not verified, HK gets its own unknown text, the other markets get a
        // shared unknown text, and their rows are hidden. These strings go through Html.fromHtml,
        // so they may carry markup.
        if(!AuthenticationUtils.hadVerifyUser){
        	hkRight.setText(Html.fromHtml(AuxiliaryUtil.getString(R.string.quote_right_umsfailed_hk_unknown)));
        	ashareRight.setText(Html.fromHtml(AuxiliaryUtil.getString(R.string.quote_right_umsfailed_unknown)));
        	ashareLayout.setVisibility(View.GONE);
        	usRight.setText(Html.fromHtml(AuxiliaryUtil.getString(R.string.quote_right_umsfailed_unknown)));
        	usLayout.setVisibility(View.GONE);
        	futureRight.setText(Html.fromHtml(AuxiliaryUtil.getString(R.string.quote_right_umsfailed_unknown)));
        	futureLayout.setVisibility(View.GONE);
        }else{
        	// If no HK quote type matches, hkRight keeps whatever text the layout gave it.
        	if (ConfigurationUtils.isHkQuoteTypeDL()) {
        		hkRight.setText(AuxiliaryUtil.getString(R.string.quote_right_dl));
        	} else if (ConfigurationUtils.isHkQuoteTypeRT()) {
        		// The RT string is formatted with the user count as its argument.
        		hkRight.setText(AuxiliaryUtil.getString(R.string.quote_right_rt, CommonUtils.getUserCount()));
        	} else if (ConfigurationUtils.isHkQuoteTypeSs()) {
        		hkRight.setText(AuxiliaryUtil.getString(R.string.quote_right_ss));
        	}	        
	
	        // With no A-share right the helpers are not called, so the row stays hidden.
	        if(ConfigurationUtils.isAShareQuoteTypeNone()){
	        	ashareRight.setText(AuxiliaryUtil.getString(R.string.quote_right_na));
	        	ashareLayout.setVisibility(View.GONE);
	        }else{
	        	// Both helpers set ashareLayout visibility; the row stays shown when either the SH
	        	// or the SZ right is present.
	        	String shText = getShareRightText();
	        	// This read must sit between the two helper calls, because getSzRightText
	        	// overwrites the visibility. For example, with SH as Bmp and SZ as none, the SH
	        	// helper sets VISIBLE and shVisible becomes true. The SZ helper then sets GONE,
	        	// and the check below restores VISIBLE.
	        	boolean shVisible = ashareLayout.getVisibility() == View.VISIBLE;
	        	ashareRight.setText(shText + " / "+ getSzRightText());
	        	if (shVisible) {
	        		ashareLayout.setVisibility(View.VISIBLE);
	        	}
	        }
	        
	        // Only DL and SS show the US row; any other type shows the na text and hides the row.
	        if (ConfigurationUtils.isUSQuoteTypeDL()) {
	        	usRight.setText(AuxiliaryUtil.getString(R.string.quote_right_dl));
	        	usLayout.setVisibility(View.VISIBLE);
	        } else if (ConfigurationUtils.isUSQuoteTypeSs()) {
	        	usRight.setText(AuxiliaryUtil.getString(R.string.quote_right_ss));
	        	usLayout.setVisibility(View.VISIBLE);
	        } else {
	        	usRight.setText(AuxiliaryUtil.getString(R.string.quote_right_na));
	        	usLayout.setVisibility(View.GONE);
	        }
	        
	        // The futures right is read from AuthenticationUtils rather than from
	        // ConfigurationUtils.
	        if (AuthenticationUtils.isFutureSsRight()) {
	        	futureRight.setText(AuxiliaryUtil.getString(R.string.quote_right_ss));
	        	futureLayout.setVisibility(View.VISIBLE);
	        } else {
	        	futureRight.setText(AuxiliaryUtil.getString(R.string.quote_right_na));
	        	futureLayout.setVisibility(View.GONE);
	        }
        }

    }
    
   
	/**
	 * Returns the SH prefix joined to the right's text, with Bmp mapped to the dl string. It also
	 * sets ashareLayout to VISIBLE for a known type and to GONE otherwise.
	 */
	private String getShareRightText() {
		if (ConfigurationUtils.isShQuoteTypeBmp()) {
			ashareLayout.setVisibility(View.VISIBLE);
			return AuxiliaryUtil.getString(R.string.sh_prefix) + AuxiliaryUtil.getString(R.string.quote_right_dl);
		} else if (ConfigurationUtils.isShQuoteTypeCCOG()) {
			ashareLayout.setVisibility(View.VISIBLE);
			return AuxiliaryUtil.getString(R.string.sh_prefix) + AuxiliaryUtil.getString(R.string.quote_right_ccog);
		} else if (ConfigurationUtils.isShQuoteTypeSs()) {
			ashareLayout.setVisibility(View.VISIBLE);
			return AuxiliaryUtil.getString(R.string.sh_prefix) + AuxiliaryUtil.getString(R.string.quote_right_ss);
		} else {
			ashareLayout.setVisibility(View.GONE);
			return AuxiliaryUtil.getString(R.string.sh_prefix) + AuxiliaryUtil.getString(R.string.quote_right_na);
		}
	}
	/**
	 * Same mapping as the SH helper for SZ. It runs second, so its visibility write stands unless
	 * initViews restores the SH result.
	 */
	private String getSzRightText() {
		if (ConfigurationUtils.isSzQuoteTypeBmp()) {
			ashareLayout.setVisibility(View.VISIBLE);
			return AuxiliaryUtil.getString(R.string.sz_prefix) + AuxiliaryUtil.getString(R.string.quote_right_dl);
		} else if (ConfigurationUtils.isSzQuoteTypeCCOG()) {
			ashareLayout.setVisibility(View.VISIBLE);
			return AuxiliaryUtil.getString(R.string.sz_prefix) + AuxiliaryUtil.getString(R.string.quote_right_ccog);
		} else if (ConfigurationUtils.isSzQuoteTypeSs()) {
			ashareLayout.setVisibility(View.VISIBLE);
			return AuxiliaryUtil.getString(R.string.sz_prefix) + AuxiliaryUtil.getString(R.string.quote_right_ss);
		} else {
			ashareLayout.setVisibility(View.GONE);
			return AuxiliaryUtil.getString(R.string.sz_prefix) + AuxiliaryUtil.getString(R.string.quote_right_na);
		}
	}

	/**
	 * There is nothing to fetch, because the content is fixed when the view is created.
	 */
	@Override
	public void sendRequest() {
		
	}


	@Override
	public void _refreshUI(Message msg) {
		
	}

    /**
     * Returns true so the back press counts as handled; the navigation itself is done by the
     * settings page's back button.
     */
    @Override
    public boolean onBackPressed() {
        SettingFragment.getInstance().backButton.performClick();
        return true;
    }
}
