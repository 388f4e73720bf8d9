/*
 * Shows a background-colour picker of three rows, each with a checkbox, and checks the box that
 * matches the stored SettingHelper.bgColor. Each row tap goes to its own listener object, which
 * flips the package-visible checkboxes directly and calls applyBgColor with the chosen index.
 * applyBgColor saves the choice, refreshes the activity theme, rebuilds the settings screen and
 * sets the static themeChanged flag.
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
import com.cyrotor.android.iq.MainActivity;
import com.talrotia.library.android.mq.ModuleManager;
import com.talrotia.library.external.RefreshContentFragment;
import com.talrotia.library.external.utils.AuxiliaryUtil;
import com.talrotia.library.external.utils.SettingHelper;
import com.talrotia.library.mq.MenuFragment;

public class BgColorFragment extends RefreshContentFragment {
    /**
     * Set to true by applyBgColor; nothing in this class sets it back to false.
     */
    public static boolean themeChanged;
    private View rootView;
    /**
     * Package-visible so the row click listeners can check one box and uncheck the others
     * themselves.
     */
    CheckBox bg1CheckBox, bg2CheckBox, bg3CheckBox;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.com_talrotia_setting_bg_color, null);
        initViews();
        return rootView;
    }


    @Override
    public void sendRequest() {

    }

    @Override
    public void _refreshUI(Message msg) {

    }

    private void initViews() {
        LinearLayout bg1Layout = (LinearLayout) rootView.findViewById(R.id.setting_bg1_layout);
        LinearLayout bg2Layout = (LinearLayout) rootView.findViewById(R.id.setting_bg2_layout);
        LinearLayout bg3Layout = (LinearLayout) rootView.findViewById(R.id.setting_bg3_layout);
        bg1CheckBox = (CheckBox) rootView.findViewById(R.id.setting_btn_bg1);
        bg2CheckBox = (CheckBox) rootView.findViewById(R.id.setting_btn_bg2);
        bg3CheckBox = (CheckBox) rootView.findViewById(R.id.setting_btn_bg3);
        // Rows one and three are hidden as soon as the views are bound, leaving the second row as
        // the visible choice.
        bg1Layout.setVisibility(View.GONE);
        bg3Layout.setVisibility(View.GONE);


        // Restores the saved theme index. A value of 0, 1 or 2 checks the matching box. Any other
        // value leaves all three boxes as the layout set them.
        switch (SettingHelper.bgColor) {
            case 0:
                bg1CheckBox.setChecked(true);
                bg2CheckBox.setChecked(false);
                bg3CheckBox.setChecked(false);
                break;
            case 1:
                bg1CheckBox.setChecked(false);
                bg2CheckBox.setChecked(true);
                bg3CheckBox.setChecked(false);
                break;
            case 2:
                bg1CheckBox.setChecked(false);
                bg2CheckBox.setChecked(false);
                bg3CheckBox.setChecked(true);
                break;
        }

        bg1Layout.setOnClickListener(new Bg1ClickListener(this));
        bg2Layout.setOnClickListener(new Bg2ClickListener(this));
        bg3Layout.setOnClickListener(new Bg3ClickListener(this));

        // When AuxiliaryUtil.isMQ() is true the second row is hidden as well, so with rows one and
        // three already gone none of the three rows is visible.
        if (AuxiliaryUtil.isMQ()){
          bg2Layout.setVisibility(View.GONE);
        }
    }

  /**
   * The steps run in this order: the theme is stored first, then the current activity refreshes
   * its theme, then a new SettingFragment replaces R.id.main_content, and then the menu is
   * updated. The cast requires the current activity to be a MainActivity.
   */
  final void applyBgColor(int i) {
    SettingHelper.changeThemeFromSetting(i);
    ((MainActivity) AuxiliaryUtil.getCurActivity()).refreshTheme();
    themeChanged = true;
    AuxiliaryUtil.switchFragment(AuxiliaryUtil.getCurActivity(), R.id.main_content, new SettingFragment());
    MenuFragment.changeMenuWhenChanged();
    // Sets the keyboard field of the fragment for the last opened menu to null.
    ModuleManager.getFragment(ModuleManager.lastMenuId).keyboard = null;
  }


    /**
     * Forwards Back to the settings screen's back button and returns true to mark the event as
     * handled.
     */
    @Override
    public boolean onBackPressed() {
        SettingFragment.getInstance().backButton.performClick();
        return true;
    }

}
