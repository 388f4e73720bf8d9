/*
 * Builds the shortcut settings screen as a column of rows, each with an icon, a label and a
 * checkbox and followed by a one-pixel separator. The first row controls whether the login entry
 * is shown; the rest are the display menus marked as shortcuts, indexed 0, 1, 2 in the order they
 * appear. Checkbox changes on shortcut rows go to onItemChecked, which caps how many rows may be
 * selected. While this screen exists, the parent setting fragment's save button is shown and bound
 * to a save listener; onDestroy hides and unbinds it again.
 */
package com.cyrotor.mq.setting;

import android.content.res.TypedArray;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.Keep;
import android.util.SparseIntArray;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyrotor.android.R;
import com.talrotia.library.components.ToastPopup;
import com.talrotia.library.external.RefreshContentFragment;
import com.talrotia.library.external.utils.AuxiliaryUtil;
import com.talrotia.library.external.utils.SettingHelper;
import com.talrotia.library.mq.MenuIconManager;
import com.talrotia.library.utilities.MenuStruct;

import java.util.ArrayList;

@Keep
public class SettingShortCutFM extends RefreshContentFragment {
    private View rootView;
    /**
     * Theme colors read once in initViews and used by every row bindItem builds.
     */
    private int separatorColor, itemTextColor;

    private LinearLayout container;

    /**
     * Row indexes currently checked, not menu ids; menuIdByIndex maps them back to menus.
     */
    ArrayList<Integer> selectedIds = new ArrayList<>();
    /**
     * Indexes checked when the rows were built, from the saved shortcut list or the forced menu id
     * 0 row.
     */
    private ArrayList<Integer> initialSelectedIds = new ArrayList<>();
    /**
     * Row index to menu id, filled only for shortcut rows; the login row has no entry.
     */
    SparseIntArray menuIdByIndex = new SparseIntArray();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with a null parent, so the layout's root parameters are not resolved against
        // the container.
        rootView = inflater.inflate(R.layout.com_talrotia_setting_shortcut, null);
        initViews();
        return rootView;
    }

    @Override
    public void sendRequest() {

    }

    private void initViews() {
        int[] attrsArray = {
                R.attr.com_talrotia_list_separator_bg,
                R.attr.com_talrotia_setting_shortcut_item
        };
        // Colors come from the current activity's theme, with white as the fallback for either
        // attribute; the typed array is recycled once both are read.
        TypedArray array = AuxiliaryUtil.getCurActivity().obtainStyledAttributes(attrsArray);
        separatorColor = array.getColor(0, Color.WHITE);
        itemTextColor = array.getColor(1, Color.WHITE);
        array.recycle();

        container = (LinearLayout) rootView.findViewById(R.id.setting_shortcut_container);

        // The login row is built first, with no menu and index -1, so it always sits at the top
        // and never enters the index map.
        bindItem(true, new LinearLayout(AuxiliaryUtil.getGlobalContext()), new ImageView(AuxiliaryUtil.getGlobalContext()), new TextView(AuxiliaryUtil.getGlobalContext(), null), new CheckBox(AuxiliaryUtil.getGlobalContext()), null, -1);

        // Starts at -1 so the first shortcut row gets index 0 and indexes stay contiguous even
        // when non-shortcut menus are skipped.
        int i = -1;
        for (MenuStruct menuStruct : MenuIconManager.getDisplayMenuList()) {
            if (menuStruct.getIsShortCut()) {
                i++;
                menuIdByIndex.put(i, menuStruct.getMenuId());
                LinearLayout layout = new LinearLayout(AuxiliaryUtil.getGlobalContext());
                ImageView imageView = new ImageView(AuxiliaryUtil.getGlobalContext());
                TextView textView = new TextView(AuxiliaryUtil.getGlobalContext(), null);
                CheckBox checkBox = new CheckBox(AuxiliaryUtil.getGlobalContext());

                bindItem(false, layout, imageView, textView, checkBox, menuStruct, i);
                // When settledTrade is set, menu id 0 is forced on and locked; the contains check
                // avoids adding its index twice when bindItem already recorded it from the saved
                // list.
                if(menuStruct.getMenuId() == 0 && SettingHelper.settledTrade){
                    checkBox.setChecked(true);
                    checkBox.setClickable(false);
                    if (!initialSelectedIds.contains(i))
                        initialSelectedIds.add(i);
                    // The locked row's background color depends on whether bgColor is 2.
                    if(SettingHelper.bgColor == 2)
                        layout.setBackgroundColor(0xFF5A5A5A);
                    else
                        layout.setBackgroundColor(0xFFF0F0F0);
                }
            }
        }


        // Rebuilt from the initial indexes after all rows exist, discarding anything the
        // checked-change listeners may have recorded while rows were being checked during
        // building.
        selectedIds.clear();
        for (int index : initialSelectedIds) {
            selectedIds.add(index);
        }
        // Reaches the save button through the SettingFragment singleton, so that fragment must
        // exist by the time this view is created.
        SettingFragment.getInstance().saveView.setVisibility(View.VISIBLE);
        SettingFragment.getInstance().saveView.setOnClickListener(new SaveShortCutClickListener(this));

    }

    /**
     * Adds one row and its separator to container. For the login row menuStruct may be null and
     * index is unused; for shortcut rows both must be set.
     */
    private void bindItem(final boolean isLogin, LinearLayout layout, ImageView imageView, TextView textView, CheckBox checkBox, MenuStruct menuStruct, final int index) {
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.CENTER;
        layout.setLayoutParams(layoutParams);
        layout.setPadding(5, 5, 5, 5);
        layout.setOrientation(LinearLayout.HORIZONTAL);
        // Zero width with weight 1: image and text split evenly whatever width remains after the
        // checkbox.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0,LinearLayout.LayoutParams.MATCH_PARENT, 1);

        imageView.setColorFilter(itemTextColor);
        imageView.setPadding(5,5,5,5);
        imageView.setLayoutParams(params);

        params = new LinearLayout.LayoutParams(0,LinearLayout.LayoutParams.MATCH_PARENT, 1);
        textView.setTextColor(itemTextColor);
        textView.setLayoutParams(params);
        textView.setGravity(Gravity.START);
        // setGravity replaces the whole value, so only CENTER_VERTICAL remains after the second
        // call.
        textView.setGravity(Gravity.CENTER_VERTICAL);
        AuxiliaryUtil.setTextSize(textView, 16);

        checkBox.setButtonDrawable(AuxiliaryUtil.getDrawable(R.drawable.com_talrotia_radio_button_selector));

        layout.addView(imageView);
        layout.addView(textView);
        layout.addView(checkBox);
        container.addView(layout);

        View separator = new View(AuxiliaryUtil.getGlobalContext());
        params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                1
        );
        separator.setLayoutParams(params);
        separator.setBackgroundColor(separatorColor);

        // When login shortcuts are unavailable the row and its separator are hidden, but its
        // checkbox and listener are still set up.
        if (isLogin) {
            if (!SettingHelper.hasLoginShortCut) {
                layout.setVisibility(View.GONE);
                separator.setVisibility(View.GONE);
            }
            imageView.setImageDrawable(AuxiliaryUtil.getDrawable(R.drawable.com_talrotia_menu_login));
            textView.setText(AuxiliaryUtil.getString(R.string.com_talrotia_setting_loginon));
            if (SettingHelper.isShowMenuLogin())
                checkBox.setChecked(true);
            checkBox.setOnCheckedChangeListener(new LoginShowCheckedListener(this, checkBox));
        }else {
            imageView.setImageResource(menuStruct.getIcon());
            textView.setText(AuxiliaryUtil.getString(menuStruct.getNameRes()));
            // Boxes are checked before their listener is attached, so this initial state fires no
            // change event.
            if (SettingHelper.getShortCutList().contains(menuStruct.getMenuId())) {
                checkBox.setChecked(true);
                initialSelectedIds.add(index);
            }
            checkBox.setOnCheckedChangeListener(new ShortCutCheckedListener(this, checkBox, index));

        }
        // The separator follows its row, so the column alternates row, line, row, line.
        container.addView(separator);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Skipped when the singleton or its save button is null, so destroying this fragment alone
        // cannot throw here.
        if (SettingFragment.getInstance() != null && SettingFragment.getInstance().saveView != null) {
            SettingFragment.getInstance().saveView.setVisibility(View.GONE);
            SettingFragment.getInstance().saveView.setOnClickListener(null);
        }
    }

    @Override
    public void _refreshUI(Message msg) {

    }

    @Override
    public boolean onBackPressed() {
        // Back is routed through the parent's back button; returning true marks the event handled
        // even when no parent exists.
        if(SettingFragment.getInstance() != null){
            if (SettingFragment.getInstance()!= null && SettingFragment.getInstance().backButton != null)
                SettingFragment.getInstance().backButton.performClick();
        }
        return true;
    }

    @SuppressWarnings("WeakerAccess")
    final void onItemChecked(CheckBox checkBox, int id, boolean isChecked) {
        if (isChecked) {
            // Limit of 4 selected rows when the login entry is shown, 5 otherwise. Example: login
            // shown and 4 rows selected, checking another shows the toast and unchecks that box;
            // if the listener forwards that uncheck here, the contains check below makes it a
            // no-op.
            if ((SettingHelper.isShowMenuLogin() && (selectedIds.size() >= 4)) || (!SettingHelper.isShowMenuLogin() && (selectedIds.size() >= 5))) {
                showMaxSelectionToast();
                checkBox.setChecked(false);
            } else
                selectedIds.add(id);
        } else {
            // Cast to Integer so remove deletes the value rather than the element at position id.
            if (selectedIds.contains(id))
                selectedIds.remove((Integer) id);
        }
    }

    @SuppressWarnings("WeakerAccess")
    final void showMaxSelectionToast() {
        new ToastPopup(AuxiliaryUtil.getString(R.string.com_talrotia_setting_must_choose4), null).show();
    }
}
