/*
 * Builds and shows a full-width navigation popup: a header with logo and close text, a scrolling
 * list of menu sections (an icon-and-title cell beside a grid of child entries), and a bottom bar
 * with account, setting, notification and search icons. show() must call initColor before
 * createView, because every builder reads the static colour fields it fills. createView then
 * assembles header, menu and bottom bar, the popup opens, and a posted task scrolls to the section
 * recorded in moduleTops for the current (or last) menu id. Every click handler except one on a
 * blank grid cell calls dismiss, after routing the choice to ModuleManager or the current
 * fragment. showPopupBar creates the search keyboard once and reuses it afterwards.
 */
package com.talrotia.library.mq;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.support.annotation.Keep;
import android.util.SparseIntArray;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talrotia.library.android.mq.KeyboardPopupWindow;
import com.talrotia.library.android.mq.KeyboardPopupWindow.OnChangeListener;
import com.talrotia.library.android.mq.ModuleManager;
import com.talrotia.library.android.mq.R;
import com.talrotia.library.android.util.CommonUtils;
import com.talrotia.library.android.util.NotificationUtils;
import com.talrotia.library.android.util.StringUtil;
import com.talrotia.library.components.MyScrollView;
import com.talrotia.library.components.MyGridView;
import com.talrotia.library.components.TransTextView;
import com.talrotia.library.external.utils.LogUtil;
import com.talrotia.library.external.utils.SettingHelper;
import com.talrotia.library.mq.notification.NotificationMainFM;
import com.talrotia.library.mq.quote.QuoteBmpMainFM;
import com.talrotia.library.mq.quote.QuoteSsMainFM;
import com.talrotia.library.utilities.MenuStruct;

import java.util.Iterator;

public class MenuNavigation {
    /**
     * The popup spans the whole screen width; RATIO splits it so section cells take one quarter
     * and the child grid takes the other three.
     */
    private static final int NAVI_WIDTH = CommonUtils.screenWidth;
    /**
     * Computed once when the class loads; it only sets the scroll view's minimum height, one line
     * shorter than the space below the menu bar.
     */
    private static int NAVI_HEIGHT = (int) (CommonUtils.appScreenHeight - MenuFragment.MENU_HEIGHT);
    /**
     * Base unit for every size in this class: one dp scaled by getResize, truncated to int. For
     * example density 2 and resize 1 give SPACE 2, so a line is 96 px.
     */
    private static final int SPACE = (int) (1 * CommonUtils.density * CommonUtils.getResize());
    final static int HEIGHT_OF_EACH_LINE = 48 * SPACE;
    /**
     * Truncated after multiplying, so with SPACE 2 the header is 48*2*1.2 = 115.2, stored as 115
     * px.
     */
    private static final int HEIGHT_OF_HEADER_VIEW = (int) (48 * SPACE * 1.2);
    private static final int HEIGHT_OF_BOTTOM_VIEW = 40 * SPACE;
    private final static String TAG = "MenuNavigation";
    private static final int RATIO = 4;
    /**
     * The bottom bar's lower strip has the same height as the menu's top margin, and the upper
     * icon row takes what remains of HEIGHT_OF_BOTTOM_VIEW.
     */
    private static final int HEIGHT_OF_CLIP_VIEW = MenuFragment.MENU_TOP_MARGIN;
    /**
     * Both text sizes start from SPACE here, but createView overwrites them with sp values before
     * any view is built.
     */
    private static float TITLE_TEXT_SIZE = 14 * SPACE;
    static float ITEM_TEXT_SIZE = 14 * SPACE;

    /**
     * Theme values filled by initColor on every show. A missing colour falls back to -0x1, which
     * as an ARGB int is opaque white.
     */
    static Drawable pageBgActive;
    static int pageBg;
    static int pageText;
    static int pageTextActive;
    private static int sectionContentSel;
    private static int sectionContentUnsel;
    private static int bottomViewBg;
    private static int bottomIconUnsel;
    private static int menuBg;
    private static Drawable menuLogo;
    private static int sectionSelBg;
    private static int sectionUnselBg;
    /**
     * Holds the popup from the latest show; it is null before the first show, which is why dismiss
     * and isShowing check for null.
     */
    @Keep
    public static PopupWindow navigationPop;
    /**
     * Maps a section's menu id to that section's top offset inside the scroll content, filled by
     * runnables posted from createMenu. SparseIntArray.get returns 0 for an absent id, so an
     * unrecorded section scrolls to the top.
     */
    static SparseIntArray moduleTops = new SparseIntArray();
    static MyScrollView menuScrollView;
    /**
     * Created lazily by showPopupBar and kept, so later searches reuse the same window.
     */
    public static KeyboardPopupWindow keyboard;

    /**
     * Reads twelve theme attributes from the current activity in one call.
     */
    private static void initColor() {
        TypedArray typedArray = CommonUtils.curActivity.obtainStyledAttributes(new int[] {
                        R.attr.com_talrotia_menu_talrotia,
                        R.attr.com_talrotia_menu_bg,
                        R.attr.com_talrotia_section_bg_active,
                        R.attr.com_talrotia_section_bg,
                        R.attr.com_talrotia_section_icon_active,
                        R.attr.com_talrotia_section_icon,
                        R.attr.com_talrotia_page_bg,
                        R.attr.com_talrotia_page_bg_active,
                        R.attr.com_talrotia_page_text,
                        R.attr.com_talrotia_page_text_active,
                        R.attr.com_talrotia_menu_bottom_icon_unsel,
                        R.attr.com_talrotia_menu_bottom_view_bg
                });
        // Indices follow the order of the attribute array above, so inserting or removing an
        // attribute means renumbering every read below.
        menuLogo = typedArray.getDrawable(0);
        menuBg = typedArray.getColor(1, -0x1);
        sectionSelBg = typedArray.getColor(2, -0x1);
        sectionUnselBg = typedArray.getColor(3, -0x1);
        sectionContentSel = typedArray.getColor(4, -0x1);
        sectionContentUnsel = typedArray.getColor(5, -0x1);
        pageBg = typedArray.getColor(6, -0x1);
        pageBgActive = typedArray.getDrawable(7);
        pageText = typedArray.getColor(8, -0x1);
        pageTextActive = typedArray.getColor(9, -0x1);
        bottomIconUnsel = typedArray.getColor(10, -0x1);
        bottomViewBg = typedArray.getColor(11, -0x1);
        // The TypedArray goes back to the shared pool here and must not be read afterwards.
        typedArray.recycle();
    }

    /**
     * Opens the first child (index 0) of the chosen section, then closes the popup.
     */
    static void handleOneLevelClickEvent(int menuId) {
        ModuleManager.changeMainMenuByChild(menuId, 0);
        dismiss();
        LogUtil.d(TAG, "handleOneLevelClickEvent menuId=" + menuId);
    }

    /**
     * Converts 14 dp to px and back to sp, then scales it by getResize, so text follows the same
     * resize factor as the layout.
     */
    private static View createView(Context context) {
        TITLE_TEXT_SIZE = CommonUtils.px2sp(context, CommonUtils.dip2px(context, 14)) * CommonUtils.getResize();
        ITEM_TEXT_SIZE = CommonUtils.px2sp(context, CommonUtils.dip2px(context, 14)) * CommonUtils.getResize();
        RelativeLayout relationLayout = new RelativeLayout(context);
        relationLayout.setLayoutParams(new RelativeLayout.LayoutParams(NAVI_WIDTH, ViewGroup.LayoutParams.WRAP_CONTENT));
        relationLayout.addView(createHeaderView(context));
        View menuView = createMenu(context);
        RelativeLayout.LayoutParams relationLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // The margins keep the scroll view between the header at the top and the bottom bar
        // aligned to the parent bottom, so neither overlaps the list.
        relationLayoutParams.topMargin = HEIGHT_OF_HEADER_VIEW;
        relationLayoutParams.bottomMargin = HEIGHT_OF_BOTTOM_VIEW;
        menuView.setLayoutParams(relationLayoutParams);
        relationLayout.addView(menuView);
        View bottomView = createBottomView(context);
        RelativeLayout.LayoutParams bottomViewLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, HEIGHT_OF_BOTTOM_VIEW);
        bottomViewLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        bottomView.setLayoutParams(bottomViewLayoutParams);
        relationLayout.addView(bottomView);
        FrameLayout frameLayouts = new FrameLayout(context);
        frameLayouts.addView(relationLayout);
        return frameLayouts;
    }

    /**
     * The LinearLayout keeps its default horizontal orientation: the logo takes a quarter of the
     * width and the close item fills the rest, with its text pushed to the end.
     */
    private static View createHeaderView(Context context) {
        LinearLayout headerLayout = new LinearLayout(context);
        headerLayout.setVerticalGravity(0);
        RelativeLayout.LayoutParams headerViewLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, HEIGHT_OF_HEADER_VIEW);
        headerViewLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        headerLayout.setLayoutParams(headerViewLayoutParams);
        headerLayout.setBackgroundColor(menuBg);
        ImageView talrotiaLogo = new ImageView(context);
        talrotiaLogo.setLayoutParams(new RelativeLayout.LayoutParams(NAVI_WIDTH / RATIO, LinearLayout.LayoutParams.MATCH_PARENT));
        talrotiaLogo.setScaleType(ImageView.ScaleType.FIT_CENTER);
        int headerPadding = (int) (10 * SPACE);
        talrotiaLogo.setPadding(headerPadding, headerPadding, headerPadding, headerPadding);
        talrotiaLogo.setImageDrawable(menuLogo);
        LinearLayout closeItemLayout = new LinearLayout(context);
        closeItemLayout.setGravity(Gravity.END);
        closeItemLayout.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        final TextView closeMenu = new TextView(context);
        closeMenu.setGravity(Gravity.CENTER);
        closeMenu.setPadding(headerPadding, headerPadding, headerPadding, headerPadding);
        closeMenu.setText(CommonUtils.getString(R.string.com_talrotia_close));
        // The close text is 1.2 times the item size, truncated to a whole sp value.
        closeMenu.setTextSize((int) (ITEM_TEXT_SIZE * 1.2));
        closeMenu.setTextColor(pageText);
        closeMenu.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
        closeMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        closeItemLayout.addView(closeMenu);
        headerLayout.addView(talrotiaLogo);
        headerLayout.addView(closeItemLayout);
        return headerLayout;
    }

    /**
     * Builds one row per displayable section and remembers that row's position, so show can scroll
     * to it.
     */
    private static View createMenu(Context context) {
        menuScrollView = new MyScrollView(context);
        menuScrollView.setBackgroundColor(menuBg);
        RelativeLayout.LayoutParams menuLayoutParams = new RelativeLayout.LayoutParams(NAVI_WIDTH, RelativeLayout.LayoutParams.WRAP_CONTENT);
        menuScrollView.setLayoutParams(menuLayoutParams);
        menuScrollView.setMinimumHeight(NAVI_HEIGHT - HEIGHT_OF_EACH_LINE);
        LinearLayout menuLayout = new LinearLayout(context);
        menuLayout.setOrientation(LinearLayout.VERTICAL);
        menuLayout.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        boolean isfirstSection = true;
        Iterator<com.talrotia.library.utilities.MenuStruct> iterator = MenuIconManager.getDisplayMenuList().iterator();
        while (iterator.hasNext()) {
            final MenuStruct menuStruct = iterator.next();
            final int menuId = menuStruct.getMenuId();
            // Section 95 is left out while there is no notification registration id.
            if ((StringUtil.isEmpty(NotificationUtils.regId)) && menuId == 95) {
                continue;
            }
            // Section 0 is hidden when the user is not logged in, and section 20 is hidden when a
            // home setting exists. The two tests never clash, because they apply to different ids.
            if (!CommonUtils.isLoginOn && menuId == 0) {
                continue;
            } else if (SettingHelper.isExistHome() && menuId == 20) {
                continue;
            }
            int[] childs = menuStruct.getChildsRes();
            // Sections without children get no row, and so no moduleTops entry either.
            if (childs == null || childs.length == 0) {
                continue;
            }
            final LinearLayout itemLayout = new LinearLayout(context);
            itemLayout.setLayoutParams(new RelativeLayout.LayoutParams(NAVI_WIDTH, RelativeLayout.LayoutParams.WRAP_CONTENT));
            // two child items per line
            int needLines = (childs.length + 1) / 2;
            // Each line is HEIGHT_OF_EACH_LINE plus the grid's vertical spacing, minus the spacing
            // after the last line. For example 5 children need 3 lines; with SPACE 2 that is
            // 3*98-2 = 292 px. The section cell and the grid both use this height, so they line
            // up.
            View view = createOneLevelView(context, menuStruct, needLines * (HEIGHT_OF_EACH_LINE + SPACE) - SPACE);
            View lineLayout = createChildViews(context, menuStruct, needLines * (HEIGHT_OF_EACH_LINE + SPACE) - SPACE);
            itemLayout.addView(view);
            itemLayout.addView(lineLayout);
            // Only the first section gets extra top padding of 5 SPACE; every section gets 8 SPACE
            // below it.
            if (isfirstSection) {
                isfirstSection = false;
                itemLayout.setPadding(0, SPACE * 5, 0, 8 * SPACE);
            } else {
                itemLayout.setPadding(0, 0, 0, 8 * SPACE);
            }
            // remember each section's top so the menu can scroll to the current one
            menuScrollView.post(new Runnable() {
                @Override
                public void run() {
                    // getTop is only valid after layout, which is why it is read in a posted task.
                    // It is measured relative to menuLayout, the scroll view's child, so it can be
                    // used directly as a scroll position.
                    moduleTops.put(menuStruct.getMenuId(), itemLayout.getTop());
                }
            });
            menuLayout.addView(itemLayout);
        }
        menuScrollView.addView(menuLayout);
        return menuScrollView;
    }

    /**
     * A clickable cell, a quarter of the width wide, with the section icon above its title.
     * Clicking the current section hides the secondary base if it is shown, resets to child 0,
     * refreshes and scrolls the fragment to the top. Any other section goes through
     * handleOneLevelClickEvent.
     */
    private static View createOneLevelView(Context context, final MenuStruct menu, int height) {
        LinearLayout linearLayout = new LinearLayout(context);
        final int menuId = menu.getMenuId();
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        linearLayout.setGravity(Gravity.CENTER);
        linearLayout.setPadding(0, SPACE * 2, 0, SPACE * 2);
        linearLayout.setLayoutParams(new RelativeLayout.LayoutParams(NAVI_WIDTH / RATIO, height));
        ImageView iconImageView = createOneLevelIcon(context, menu.getIcon());
        linearLayout.addView(iconImageView);
        TransTextView titleTextView = new TransTextView(context, null);
        titleTextView.setLayoutParams(new RelativeLayout.LayoutParams(NAVI_WIDTH / RATIO, 16 * SPACE));
        titleTextView.setText(context.getResources().getString(menu.getNameRes()));
        titleTextView.setTextSize(TITLE_TEXT_SIZE);
        linearLayout.addView(titleTextView);
        linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ModuleManager.curMenuId == menuId) {
                    if (CommonUtils.isShowSec()) {
                        CommonUtils.getMenuChangedCallback().hideSecBase(true);
                    }
                    CommonUtils.currentMainFragment.changeMenu(0);
                    CommonUtils.currentMainFragment.refreshBaseAndScrollTop();
                    dismiss();
                } else {
                    handleOneLevelClickEvent(menuId);
                }
            }
        });

        // While settings or notifications are showing, highlighting follows lastMenuId; otherwise
        // it follows curMenuId. Section 10 is also highlighted when the reference id is 20 or
        // home. Trace: menu 10 with reference 20 makes both conjuncts false, so the cell is
        // selected. Menu 30 with reference 20 stays unselected.
        if (isSettingOrNotifcation()) {
            if (menuId != ModuleManager.lastMenuId && (menuId != 10 || ModuleManager.lastMenuId != 20 && !isHome(ModuleManager.lastMenuId))) {
                // Unselected cells keep the unselected icon tint that createOneLevelIcon already
                // applied.
                linearLayout.setBackgroundColor(sectionUnselBg);
                titleTextView.setTextColor(sectionContentUnsel);
            } else {
                linearLayout.setBackgroundColor(sectionSelBg);
                iconImageView.setColorFilter(sectionContentSel);
                titleTextView.setTextColor(sectionContentSel);
            }
        } else if (menuId != ModuleManager.curMenuId && (menuId != 10 || ModuleManager.curMenuId != 20 && !isHome(ModuleManager.curMenuId))) {
            linearLayout.setBackgroundColor(sectionUnselBg);
            titleTextView.setTextColor(sectionContentUnsel);
        } else {
            linearLayout.setBackgroundColor(sectionSelBg);
            iconImageView.setColorFilter(sectionContentSel);
            titleTextView.setTextColor(sectionContentSel);
        }
        return linearLayout;
    }

    /**
     * The grid fills the remaining three quarters of the width. Section 20 uses one column; all
     * other sections use two, matching the two-per-line count in createMenu.
     */
    private static View createChildViews(Context context, MenuStruct menuGroup, int height) {
        GridView gridView = new MyGridView(context);
        gridView.setLayoutParams(new RelativeLayout.LayoutParams(NAVI_WIDTH / RATIO * (RATIO - 1), height));
        gridView.setSelector(R.color.com_talrotia_transparent);
        gridView.setPadding(SPACE, 0, 0, 0);
        gridView.setVerticalSpacing(SPACE);
        gridView.setHorizontalSpacing(SPACE);
        if (menuGroup.getMenuId() == 20)
            gridView.setNumColumns(1);
        else
            gridView.setNumColumns(2);
        gridView.setVerticalScrollBarEnabled(false);
        gridView.setAdapter(new ChildsAdapter(context, menuGroup));
        return gridView;
    }

    /**
     * Supplies one TextView per child string resource of a section, treating a null child array as
     * empty.
     */
    static class ChildsAdapter extends BaseAdapter {

        private int[] childs;
        private Context context;
        int menuId;

        ChildsAdapter(Context context, MenuStruct menuGroup) {
            this.context = context;
            this.menuId = menuGroup.getMenuId();
            this.childs = menuGroup.getChildsRes();
            if (childs == null) {
                childs = new int[0];
            }
        }

        @Override
        public int getCount() {
            // Rounds the count up to an even number so a two-column grid has no ragged last row.
            // For example 3 children give 4 cells, the fourth blank.
            return childs.length % 2 != 0 ? childs.length + 1 : childs.length;
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            final int i = position;
            final TextView view1 = new TextView(context);
            view1.setHeight(HEIGHT_OF_EACH_LINE);
            // Positions past the real children show empty text; the click handler relies on that
            // empty text to ignore the padding cell.
            if (childs.length <= i) {
                view1.setText("");
            } else {
                view1.setText(CommonUtils.getString(childs[i]));
            }
            view1.setId(i);
            view1.setTextSize(ITEM_TEXT_SIZE);
            view1.setGravity(Gravity.CENTER);
            view1.setBackgroundColor(pageBg);
            view1.setTextColor(pageText);

            // Normally the cell at the fragment's getChildIndex is highlighted within the current
            // section (the last section while settings or notifications show). Outside MQ mode,
            // section 10 instead stands for two menus: position 0 means home (10) and position 1
            // means menu 20.
            if (CommonUtils.isMQ() || menuId != 10) {
                if (isSettingOrNotifcation()) {
                    if (menuId == ModuleManager.lastMenuId && CommonUtils.lastMainFragment.getChildIndex() == i) {
                        CommonUtils.setBackgroundDrawable(view1, pageBgActive);
                        view1.setTextColor(pageTextActive);
                    }
                } else if (menuId == ModuleManager.curMenuId && ModuleManager.getFragment(menuId).getChildIndex() == i) {
                    CommonUtils.setBackgroundDrawable(view1, pageBgActive);
                    view1.setTextColor(pageTextActive);
                }
            } else {
                if (isSettingOrNotifcation()) {
                    if ((isHome(ModuleManager.lastMenuId) && i == 0) || (20 == ModuleManager.lastMenuId && i == 1)) {
                        CommonUtils.setBackgroundDrawable(view1, pageBgActive);
                        view1.setTextColor(pageTextActive);
                    }
                } else if ((isHome(ModuleManager.curMenuId) && i == 0) || (ModuleManager.curMenuId == 20 && i == 1)) {
                    CommonUtils.setBackgroundDrawable(view1, pageBgActive);
                    view1.setTextColor(pageTextActive);
                }
            }
            view1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (view1.getText().equals(""))
                        return;
                    // Sections 70, 30 and 0 set isJumpFromMenu before navigating.
                    if (menuId == 70 || menuId == 30 || menuId == 0) {
                        CommonUtils.isJumpFromMenu = true;
                    }
                    if (CommonUtils.isMQ() || menuId != 10) {
                        // The radio group's checked id is compared with the menu id. If they
                        // match, the open fragment only switches its child index; otherwise
                        // ModuleManager opens the section at that child.
                        if (MenuFragment.mRadiogroup.getCheckedRadioButtonId() == menuId) {
                            if (CommonUtils.getMenuChangedCallback() != null) {
                                CommonUtils.getMenuChangedCallback().hideSecBase(false);
                            }
                            CommonUtils.currentMainFragment.changeMenu(i);
                        } else {
                            ModuleManager.changeMainMenuByChild(menuId, i);
                        }
                    } else {
                        // Outside MQ mode, section 10's cells switch the main menu to 10 or 20,
                        // and only when that menu is not already current.
                        if (i == 0 && ModuleManager.curMenuId != 10) {
                            ModuleManager.changeMainMenu(10);
                        } else if (i == 1 && ModuleManager.curMenuId != 20) {
                            ModuleManager.changeMainMenu(20);
                        }
                    }
                    MenuNavigation.dismiss();
                }
            });
            return view1;
        }
    }


    /**
     * Two stacked rows: an upper row of four quarter-width icons on the bottom colour, and a lower
     * strip HEIGHT_OF_CLIP_VIEW tall. In that strip, the left part is coloured and the rightmost
     * MenuFragment.ICON_WIDTH is transparent.
     */
    private static View createBottomView(Context context) {
        LinearLayout firstLayout = new LinearLayout(context);
        RelativeLayout.LayoutParams bottomViewLayoutParams = new RelativeLayout.LayoutParams(NAVI_WIDTH, HEIGHT_OF_BOTTOM_VIEW);
        firstLayout.setOrientation(LinearLayout.VERTICAL);
        firstLayout.setLayoutParams(bottomViewLayoutParams);
        LinearLayout upLayout = new LinearLayout(context);
        upLayout.setOrientation(LinearLayout.HORIZONTAL);
        upLayout.setLayoutParams(new RelativeLayout.LayoutParams(NAVI_WIDTH, HEIGHT_OF_BOTTOM_VIEW - HEIGHT_OF_CLIP_VIEW));
        upLayout.setBackgroundColor(bottomViewBg);
        ImageView accountIcon = createBottomImageView(context, R.drawable.menu_login);
        if (CommonUtils.isLoginOn)
            accountIcon.setColorFilter(CommonUtils.getColor(R.color.user_icon));
        ImageView settingIcon = createBottomImageView(context, R.drawable.menu_setting);
        ImageView notificationIcon = createBottomImageView(context, R.drawable.menu_notification);
        ImageView searchIcon = createBottomImageView(context, R.drawable.menu_search);
        upLayout.addView(accountIcon);
        accountIcon.setId(R.id.com_talrotia_tag_first);

        upLayout.addView(settingIcon);
        upLayout.addView(notificationIcon);
        // The notification icon is published to NotificationUtils so the badge can attach to it;
        // show's dismiss listener clears that reference again.
        NotificationUtils.mAlertView = notificationIcon;
        NotificationUtils.createTipView(NotificationUtils.alertNum, context, notificationIcon);

        upLayout.addView(searchIcon);

        LinearLayout downLayout = new LinearLayout(context);
        View downLayoutLeft = new View(context);
        View downLayoutRight = new View(context);

        downLayout.setOrientation(LinearLayout.HORIZONTAL);
        downLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, HEIGHT_OF_CLIP_VIEW));
        downLayoutLeft.setBackgroundColor(bottomViewBg);
        downLayoutLeft.setLayoutParams(new LinearLayout.LayoutParams(CommonUtils.screenWidth - MenuFragment.ICON_WIDTH, HEIGHT_OF_CLIP_VIEW));
        downLayoutRight.setLayoutParams(new LinearLayout.LayoutParams(MenuFragment.ICON_WIDTH, HEIGHT_OF_CLIP_VIEW));
        // The transparent right part leaves a gap of ICON_WIDTH where views beneath the popup
        // remain visible.
        downLayoutRight.setBackgroundColor(Color.TRANSPARENT);
        downLayout.addView(downLayoutLeft);
        downLayout.addView(downLayoutRight);


        firstLayout.addView(upLayout);
        firstLayout.addView(downLayout);
        accountIcon.setOnClickListener(new View.OnClickListener() {//Login
            @Override
            public void onClick(View v) {
                CommonUtils.getWindowHandleInterface().showLoginOrLogoutPop(CommonUtils.curActivity);
                dismiss();
            }
        });
        settingIcon.setOnClickListener(new View.OnClickListener() {//Setting
            @Override
            public void onClick(View v) {
                dismiss();
                // Saves the current menu id in beforeSetting before unchecking the radio group and
                // switching to menu 99.
                ModuleManager.beforeSetting = ModuleManager.curMenuId;
                MenuFragment.clearCheck();
                CommonUtils.getMenuChangedCallback().changeMainMenu(99);
            }
        });
        notificationIcon.setOnClickListener(new View.OnClickListener() {//Notification
            @Override
            public void onClick(View v) {
                dismiss();
                // Resets the alert count and stores it under GCM_NUM, then clears the radio group
                // and puts fragment 100 into main_content.
                NotificationUtils.alertNum = 0;
                SettingHelper.getSetupPref().edit().putInt("GCM_NUM", NotificationUtils.alertNum).apply();
                MenuFragment.clearCheck();
                CommonUtils.switchFragment(CommonUtils.curActivity, R.id.main_content, ModuleManager.getFragment(100));
            }
        });
        searchIcon.setOnClickListener(new View.OnClickListener() {//Search
            @Override
            public void onClick(View v) {
                dismiss();
                // The navigation popup closes before the search keyboard opens.
                showPopupBar(true);
            }
        });

        return firstLayout;
    }

    /**
     * With show true, the keyboard is created on the first call and restored by recoverKeyboard on
     * later ones, then shown at the bottom of the current main fragment's view. The false branch
     * expects a keyboard created by an earlier true call.
     */
    public static void showPopupBar(boolean show) {
        if (show) {
            if (keyboard == null) {
                keyboard = new KeyboardPopupWindow(new OnChangeListener() {
                    @Override
                    public void onChange(String symCode) {
                        // The picked symbol is stored as the search code. The two quote fragments
                        // receive it directly; any other screen switches to section 40, child 0.
                        CommonUtils.setSearchCode(symCode);
                        if (CommonUtils.currentMainFragment instanceof QuoteBmpMainFM)
                            CommonUtils.currentMainFragment.onChange(symCode);
                        else if (CommonUtils.currentMainFragment instanceof QuoteSsMainFM)
                            CommonUtils.currentMainFragment.onChange(symCode);
                        else
                            ModuleManager.changeMainMenuByChild(40, 0);
                    }

                    @Override
                    public void onDismiss() {
                        showPopupBar(false);
                    }

                    @Override
                    public String getSearchStrType() {
                        return "";
                    }
                }, false, false, false);
            } else {
                keyboard.recoverKeyboard();
            }
            keyboard.showAtLocation(CommonUtils.currentMainFragment.getView(), Gravity.BOTTOM, 0, 0);
        } else {
            keyboard.dismiss();
        }
    }

    /**
     * The icon is a quarter of the width wide and 28 SPACE tall, tinted unselected; selected
     * sections replace that tint afterwards.
     */
    private static ImageView createOneLevelIcon(Context context, int resId) {
        ImageView res = new ImageView(context);
        res.setLayoutParams(new ViewGroup.LayoutParams(NAVI_WIDTH / RATIO, 28 * SPACE));
        res.setImageResource(resId);
        res.setColorFilter(sectionContentUnsel);
        return res;
    }

    /**
     * Bottom icons fill the upper row's height, with 7 SPACE of padding above and below.
     */
    private static ImageView createBottomImageView(Context context, int resId) {
        ImageView res = new ImageView(context);
        res.setPadding(0, SPACE * 7, 0, SPACE * 7);
        res.setLayoutParams(new ViewGroup.LayoutParams(NAVI_WIDTH / RATIO, HEIGHT_OF_BOTTOM_VIEW - HEIGHT_OF_CLIP_VIEW));
        res.setImageResource(resId);
        res.setColorFilter(bottomIconUnsel);
        return res;
    }

    /**
     * True when the current fragment has the same class as the base for menu 99, or is a
     * NotificationMainFM. Because these screens are not sections, the callers use lastMenuId
     * instead of curMenuId.
     */
    static boolean isSettingOrNotifcation() {
        return ((CommonUtils.currentMainFragment.getClass().equals(CommonUtils.getMenuChangedCallback().getBase(99).getClass()))
                || CommonUtils.currentMainFragment instanceof NotificationMainFM);
    }

    /**
     * Synchronized on the class, so concurrent shows build views one after another. The popup
     * height is the app screen height minus the shortcut height, and the window is not focusable.
     */
    public synchronized static void show(View parent) {
        initColor();
        int popupHeight = CommonUtils.appScreenHeight - MenuFragment.SHORTCUT_HEIGHT;
        View contentView = createView(CommonUtils.globalContext);
        navigationPop = new PopupWindow(contentView, NAVI_WIDTH, popupHeight, false);
        navigationPop.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                NotificationUtils.mAlertView = null;
                NotificationUtils.mBadgeView = null;
            }
        });
        navigationPop.showAtLocation(parent, Gravity.TOP, 0, 0);
        // View.post runs tasks in order, so the top-recording tasks queued in createMenu run
        // before this one on the same view. An id with no recorded top scrolls to 0.
        menuScrollView.post(new Runnable() {
            @Override
            public void run() {
                if (isSettingOrNotifcation())
                    menuScrollView.scrollTo(0, moduleTops.get(ModuleManager.lastMenuId));
                else
                    menuScrollView.scrollTo(0, moduleTops.get(ModuleManager.curMenuId));
            }
        });
    }

    /**
     * Does nothing before the first show or when the popup is already hidden. changeMenuIconBg
     * runs only after an actual dismissal, and any exception is printed rather than thrown.
     */
    public static void dismiss() {
        try {
            if (navigationPop == null) {
                return;
            }
            if (navigationPop.isShowing()) {
                navigationPop.dismiss();
                MenuFragment.changeMenuIconBg();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Keep
    public static boolean isShowing() {
        return navigationPop != null && navigationPop.isShowing();
    }

    /**
     * Home is menu id 10; the highlighting and child-click rules use this test when they treat 10
     * and 20 together.
     */
    static boolean isHome(int menuId) {
        return menuId == 10;
    }

}
