/*
 * Shows the notice switches: market, IPO, news and dividend, with exdate and paydate under
 * dividend. Toggles go through applyNoticeSwitch, which takes an option index and the box's state
 * before the tap. It flips the box, then either saves the flag or, for the two date notices,
 * registers or unregisters with MainHelper and leaves saving to the result listeners. onResume
 * re-reads every box from SettingHelper, and the dividend switch enables or greys out the date
 * rows. openSubFragment and closeSubFragment swap the main scroll for the sub content frame and
 * back.
 */
package com.cyrotor.mq.setting;

import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.cyrotor.android.R;
import com.talrotia.library.components.ToastPopup;
import com.talrotia.library.external.RefreshContentFragment;
import com.talrotia.library.external.utils.AuxiliaryUtil;
import com.talrotia.library.external.utils.MainHelper;
import com.talrotia.library.external.utils.SettingHelper;

/**
 * Notice settings page
 */
public class NoticeSettingsFragment extends RefreshContentFragment {
    private View rootView;
    /**
     * Option codes for applyNoticeSwitch. As constant finals they can be used as case labels.
     * ToggleMktNoticeListener passes 0 as a literal, so these values must not change.
     */
    private final int mktIndex = 0;
    private final int ipoIndex = 1;
    private final int newsIndex = 2;
    private final int dividendIndex = 3;
    private final int exdateIndex = 4;
    private final int paydateIndex = 5;

    //main
    private ScrollView mainScroll;
    /**
     * Package-private so the listener and result classes can tick, untick and hide them.
     */
    CheckBox mktCheck, ipoCheck, newsCheck, dividendCheck, exdateCheck, paydateCheck;

    //sub
    private FrameLayout subContent;
    /**
     * The fragment that closeSubFragment removes from the child fragment manager.
     */
    RefreshContentFragment subFragment;

    /**
     * The two date rows, made clickable or greyed by enableDateOptions and disableDateOptions.
     */
    private LinearLayout exdateLayout, paydateLayout;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.com_talrotia_setting_notice, null);
        initViews();
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // enable_notice acts as a master switch: a box is ticked only when it and the item's own
        // flag are both on. The two date boxes also need dividend_notice.
        mktCheck.setChecked(SettingHelper.enable_notice&&SettingHelper.mkt_notice);
        ipoCheck.setChecked(SettingHelper.enable_notice&&SettingHelper.ipo_notice);
        newsCheck.setChecked(SettingHelper.enable_notice&&SettingHelper.news_notice);
        dividendCheck.setChecked(SettingHelper.enable_notice&&SettingHelper.dividend_notice);
        exdateCheck.setChecked(SettingHelper.enable_notice&&SettingHelper.dividend_notice&&SettingHelper.exdate_notice);
        paydateCheck.setChecked(SettingHelper.enable_notice&&SettingHelper.dividend_notice&&SettingHelper.paydate_notice);
    }

    private void initViews() {

        //main
        mainScroll = (ScrollView) rootView.findViewById(R.id.setting_notice_main_ll);

        //sub
        subContent = (FrameLayout) rootView.findViewById(R.id.sub_content);

        //main
        LinearLayout moreLayout = (LinearLayout) rootView.findViewById(R.id.more_notice_layout);
        LinearLayout mktLayout = (LinearLayout) rootView.findViewById(R.id.mkt_layout);
        LinearLayout ipoLayout = (LinearLayout) rootView.findViewById(R.id.ipo_layout);
        LinearLayout newsLayout = (LinearLayout) rootView.findViewById(R.id.news_layout);
        LinearLayout dividendAlertsLayout = (LinearLayout) rootView.findViewById(R.id.dividend_alerts_layout);
        exdateLayout = (LinearLayout) rootView.findViewById(R.id.exdate_layout);
        paydateLayout = (LinearLayout) rootView.findViewById(R.id.paydate_layout);
        LinearLayout tradeNoticeLayout = (LinearLayout) rootView.findViewById(R.id.trade_notice_layout);
        LinearLayout watchListNotifiactionsLayout = (LinearLayout) rootView.findViewById(R.id.watchlist_notifications_layout);

        // The trade notice row and its divider line are shown only when isMQ is true.
        if(!AuxiliaryUtil.isMQ()){
        	tradeNoticeLayout.setVisibility(View.GONE);
            rootView.findViewById(R.id.trade_notice_layout_line).setVisibility(View.GONE);
        }
        
        mktCheck = (CheckBox) rootView.findViewById(R.id.mkt_btn);
        ipoCheck = (CheckBox) rootView.findViewById(R.id.ipo_btn);
        newsCheck = (CheckBox) rootView.findViewById(R.id.news_btn);
        dividendCheck = (CheckBox) rootView.findViewById(R.id.dividend_alerts_btn);
        exdateCheck = (CheckBox) rootView.findViewById(R.id.exdate_btn);
        paydateCheck = (CheckBox) rootView.findViewById(R.id.paydate_btn);

        // The more notices row is hidden when isMQ is true or when no login is on.
        if (AuxiliaryUtil.isMQ() || !MainHelper.isLoginOn())
            moreLayout.setVisibility(View.GONE);

        // Each row's listener gets this fragment so it can call back into applyNoticeSwitch or
        // open a sub page.
        mktLayout.setOnClickListener(new ToggleMktNoticeListener(this));
        ipoLayout.setOnClickListener(new IpoNoticeClickListener(this));
        newsLayout.setOnClickListener(new NewsNoticeClickListener(this));
        dividendAlertsLayout.setOnClickListener(new DividendNoticeClickListener(this));
        exdateLayout.setOnClickListener(new ExdateNoticeClickListener(this));
        paydateLayout.setOnClickListener(new PaydateNoticeClickListener(this));
        tradeNoticeLayout.setOnClickListener(new OpenSubpageListener(this));
        watchListNotifiactionsLayout.setOnClickListener(new OpenWatchlistEditListener(this));

        // The date rows start out following the saved dividend flag.
        if (!SettingHelper.dividend_notice) {
            disableDateOptions();
        } else {
            enableDateOptions();
        }
    }

	/**
	 * Replaces the sub frame's content under the tag CURRENT, hides the main list and shows the
	 * frame. Setting alternateFlag makes SubContentToggleListener open a new notice page on its
	 * next click instead of the main settings page; that listener then clears the flag.
	 */
	public void openSubFragment(Fragment fragment) {
        getChildFragmentManager().beginTransaction().replace(R.id.sub_content, fragment, "CURRENT").commit();
        mainScroll.setVisibility(View.GONE);
        subContent.setVisibility(View.VISIBLE);
        SettingFragment.getInstance().alternateFlag = true;
    }

    @Override
	public void sendRequest() { }

    /**
     * Only message code 0 is handled, shown as a save failure; other codes are ignored.
     */
    @Override
	public void _refreshUI(Message msg) {
        if (msg.what == 0) {
            AuxiliaryUtil.showMessage(AuxiliaryUtil.getString(R.string.com_talrotia_save_failed), false);
        }
    }

    /**
     * Closes the sub page if it is shown, otherwise goes back to the main settings page
     */
	@Override
	public boolean onBackPressed() {
		// A hidden main list means a sub page is showing.
		if (mainScroll.getVisibility() == View.GONE) {
			closeSubFragment();
		}
		else {
			SettingFragment.getInstance().backButton.performClick();
		}
		// Back is always consumed here.
		return true;
	}
	
    private void closeSubFragment() {
        getChildFragmentManager().beginTransaction().remove(subFragment).commit();
        mainScroll.setVisibility(View.VISIBLE);
        subContent.setVisibility(View.GONE);
    }

    /**
     * isChecked is the box's state before the tap, and each case sets the opposite and acts on it.
     * For example, with the market box ticked: isChecked is true, the box is unticked, then
     * changeMktNoticeFromSetting(false) runs. When enable_notice is off nothing changes and a tip
     * toast is shown instead.
     */
    public void applyNoticeSwitch(int option, boolean isChecked) {
        if (SettingHelper.enable_notice) {
            switch (option) {
                // Unknown option codes reach default and do nothing; where default sits among the
                // labels does not matter.
                default:
					break;

                case mktIndex:
                    mktCheck.setChecked(!isChecked);
                    SettingHelper.changeMktNoticeFromSetting(mktCheck.isChecked());
                    break;
                    
                case ipoIndex:
                    ipoCheck.setChecked(!isChecked);
                    SettingHelper.changeIpoNoticeFromSetting(ipoCheck.isChecked());
                    break;
                    
                case newsIndex:
                    newsCheck.setChecked(!isChecked);
                    SettingHelper.changeNewsNoticeFromSetting(newsCheck.isChecked());
                    break;
                    
                // Turning dividend off saves it, greys the date rows, then calls this method again
                // with true for each date notice still on, which unticks and unregisters it.
                // Turning dividend on does the reverse for each date notice that is off,
                // requesting its registration. The nested calls pass the enable_notice check,
                // which is already true here.
                case dividendIndex:
                    dividendCheck.setChecked(!isChecked);
                    if (isChecked) {
                        SettingHelper.changeDividendNotice(false);
                        disableDateOptions();
                        if (SettingHelper.exdate_notice) {
                            applyNoticeSwitch(exdateIndex, true);
                        }
                        if (SettingHelper.paydate_notice) {
                            applyNoticeSwitch(paydateIndex, true);
                        }
                    } else {
                        SettingHelper.changeDividendNotice(true);
                        enableDateOptions();
                        if (!SettingHelper.exdate_notice) {
                            applyNoticeSwitch(exdateIndex, false);
                        }
                        if (!SettingHelper.paydate_notice) {
                            applyNoticeSwitch(paydateIndex, false);
                        }
                    }

                    break;
                    
                // The saved exdate flag is not written here. Turning off hides the box and
                // unregisters with code "103" and the language. Turning on shows the box and
                // registers with the same code, and ExdateRegistResultListener then saves the flag
                // or reverts the box.
                case exdateIndex:
                    exdateCheck.setChecked(!isChecked);
                    if (isChecked) {
                        exdateCheck.setVisibility(View.INVISIBLE);
                        MainHelper.unregister(new ExdateCancelResultListener(this), MainHelper.getRegId(), 
                                SettingHelper.getLang(), "103");
                    } else {
                        exdateCheck.setVisibility(View.VISIBLE);
                        MainHelper.register(new ExdateRegistResultListener(this) , MainHelper.getRegId(), "103");
                    }
                    break;
                    
                case paydateIndex:
                    paydateCheck.setChecked(!isChecked);
                    // Unregistering uses PaydateCancelResultListener, which saves the flag as off
                    // on success and shows the box again on failure.
                    if (isChecked) {
                        paydateCheck.setVisibility(View.INVISIBLE);
						MainHelper.unregister(new PaydateCancelResultListener(this), MainHelper.getRegId(),
	                                SettingHelper.getLang(), "104");
                    } else {
                        paydateCheck.setVisibility(View.VISIBLE);
                        // Paydate registration uses code "104"; PaydateRegistResultListener saves
                        // the flag on success, or unticks and hides the box on failure.
                        MainHelper.register(new PaydateRegistResultListener(this), MainHelper.getRegId(), "104");
                    }
                    break;

                
            }
        } else {
            // Shown when the master notice switch is off, in place of any change.
            ToastPopup toast = new ToastPopup(AuxiliaryUtil.getString(R.string.com_talrotia_setting_notice_disenable_tip), null);
            toast.setTextSize(16.0F);
            toast.show();
        }
    }

    /**
     * Makes both date rows clickable, clears their background, and shows each box only if its
     * saved flag is on; the saved flags are not changed.
     */
    private void enableDateOptions() {
        exdateLayout.setClickable(true);
        paydateLayout.setClickable(true);
        AuxiliaryUtil.setBackgroundDrawable(exdateLayout, null);
        AuxiliaryUtil.setBackgroundDrawable(paydateLayout, null);
        if (SettingHelper.exdate_notice) {
            exdateCheck.setVisibility(View.VISIBLE);
        } else {
            exdateCheck.setVisibility(View.INVISIBLE);
        }
        if (SettingHelper.paydate_notice) {
            paydateCheck.setVisibility(View.VISIBLE);
        } else {
            paydateCheck.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Makes the date rows unclickable with a fixed background colour and hides both boxes. The
     * saved exdate and paydate flags are kept, so enableDateOptions can show them again.
     */
    private void disableDateOptions() {
        exdateLayout.setClickable(false);
        paydateLayout.setClickable(false);
        exdateLayout.setBackgroundColor(0Xfff0f0f0);
        paydateLayout.setBackgroundColor(0Xfff0f0f0);
        exdateCheck.setVisibility(View.INVISIBLE);
        paydateCheck.setVisibility(View.INVISIBLE);
    }
}
