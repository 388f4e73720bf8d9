/*
 * Drives the settings page in a Robolectric app with no one logged in, tapping its rows and
 * sub-pages and checking both the views and the static SettingHelper values. start() opens the
 * main screen, copies the SettingHelper values into fields and then brings up the settings page.
 * Each test taps its way through the page, and restore() writes the copied values back so the next
 * test starts from the same settings. The helpers page, find, tap and open look up the fragment
 * through its singleton on every call. Because of that, they still reach the page after a language
 * or theme change rebuilds the activity.
 */
package com.cyrotor.mq.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.cyrotor.android.AppTestSupport;
import com.cyrotor.android.R;
import com.cyrotor.android.iq.login.LoginSteps;
import com.talrotia.library.android.mq.ModuleManager;
import com.talrotia.library.components.TransTextView;
import com.talrotia.library.mq.MenuFragment;
import com.talrotia.library.external.utils.AuxiliaryUtil;
import com.talrotia.library.external.utils.SettingHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The settings page (menu 99) and its local sub-pages, logged out. */
@RunWith(RobolectricTestRunner.class)
@Config(application = com.cyrotor.android.iq.TestMyApplication.class)
public class SettingsPageTest {
    /**
     * The settings as they stood before the test, read in start(). restore() writes them back, and
     * the tests use them to pick the option that differs from the starting one.
     */
    private int lan, bg, upDown, block, voice, chart;
    private boolean floating, vibration;

    @Before
    public void start() throws Exception {
        AppTestSupport.openMain();
        // Read before openSettings() and before any tap, so the copy holds the values this test
        // began with.
        lan = SettingHelper.globalLan;
        bg = SettingHelper.bgColor;
        upDown = SettingHelper.upDownColor;
        block = SettingHelper.blockType;
        voice = SettingHelper.voiceInputLan;
        chart = SettingHelper.chartMode;
        floating = SettingHelper.floatingIcon;
        vibration = SettingHelper.enable_vibration;
        openSettings();
    }

    /** Taps settings in the menu bar (menu 99), again if the start's own first page replaced it. */
    static void openSettings() throws InterruptedException {
        // The block returns true only once the page is up, so await keeps calling it until then,
        // with 10_000 as its limit.
        AppTestSupport.await(() -> {
            // A SettingFragment left over from an activity that was rebuilt does not count; it
            // must be resumed and belong to the current activity.
            if (page() != null && page().isResumed() && page().getActivity() == AuxiliaryUtil.getCurActivity()) return true;
            // When the menu bar already marks SETTING but the page check above failed, it first
            // goes to HOME and lets the looper run. The SETTING request that follows is then a
            // switch from another menu.
            if (MenuFragment.mRadiogroup.getCheckedRadioButtonId() == ModuleManager.SETTING) {
                ModuleManager.changeMainMenu(ModuleManager.HOME);
                AppTestSupport.idle();
            }
            // Each pass that finds no usable page asks for SETTING again.
            ModuleManager.changeMainMenu(ModuleManager.SETTING);
            return false;
        }, 10_000);
    }

    @After
    public void restore() {
        // Every value copied in start() is written back through SettingHelper's change methods
        // rather than by assigning the fields.
        SettingHelper.changeLanFromSetting(lan);
        SettingHelper.changeThemeFromSetting(bg);
        SettingHelper.changeUpDownColorFronSetting(upDown);
        SettingHelper.changeBlockType(block);
        SettingHelper.changeVoiceInputLan(voice);
        SettingHelper.changeChartMode(chart);
        SettingHelper.changeFloatingIcon(floating);
        SettingHelper.changeVibrarion(vibration);
        SettingHelper.needRecreate = false; // a new process starts without it
    }


    /**
     * Read anew on every call, so after a rebuild the helpers reach the new fragment instead of
     * the old one.
     */
    static SettingFragment page() {
        return SettingFragment.getInstance();
    }

    static View find(int id) {
        // Searches only the settings fragment's own view, so this fails with a
        // NullPointerException if the page has no view yet.
        return page().getView().findViewById(id);
    }

    static void tap(int id) {
        find(id).performClick();
        // Lets the work posted by the click run before the caller asserts anything.
        AppTestSupport.idle();
    }

    /** Taps a row of the main page and gives the sub-page it opens. */
    static Fragment open(int row) {
        tap(row);
        // Sub-pages are added as child fragments under the tag "CURRENT"; findFragmentByTag gives
        // null when none is showing.
        return page().getChildFragmentManager().findFragmentByTag("CURRENT");
    }

    @Test
    public void languageAndTheMainPageToggles() throws Exception {
        // logged out: no account block
        assertFalse(find(R.id.setting_change_pwd_ly).isShown());
        // each language row (TC 0, SC 1, ENG 2) recreates the activity in its language, back on
        // the settings page; the page and the menu's login dialog then show that language's labels
        int[] rows = {R.id.setting_lan_tc, R.id.setting_lan_sc, R.id.setting_lan_en};
        // The label arrays are indexed like rows: 0 is TC, 1 is SC and 2 is ENG.
        String[] about = {"關於IQ Trade", "关于IQ Trade", "About IQ Trade"};
        String[] server = {"伺服器", "服务器", "Server"};
        String[] title = {"設定", "设置", "Settings"};
        String[] tcRow = {"繁體中文", "繁体中文", "Trad. Chinese"};
        // Inside the loop lan is the row index and hides the field, so the copied language is left
        // untouched for restore().
        for (int lan = 0; lan < 3; lan++) {
            tap(rows[lan]);
            assertTrue(SettingHelper.checkLan(lan));
            // Both Chinese rows use the language code "zh"; only index 2 uses "en".
            assertEquals(lan == 2 ? "en" : "zh", RuntimeEnvironment.getApplication().getResources().getConfiguration().locale.getLanguage());
            // A language change rebuilds the activity, so this waits for a resumed page attached
            // to the new one before reading its labels.
            AppTestSupport.await(() -> page() != null && page().isResumed() && page().getActivity() == AuxiliaryUtil.getCurActivity(), 5_000);
            assertEquals(ModuleManager.SETTING, MenuFragment.mRadiogroup.getCheckedRadioButtonId());
            assertEquals(about[lan], ((TransTextView) find(R.id.setting_about)).getText());
            assertEquals(title[lan], ((TextView) find(R.id.setting_title)).getText().toString());
            assertEquals(tcRow[lan], ((TransTextView) find(R.id.setting_lan_tc)).getText());
            // The login dialog is opened from the menu in the new language, to show the change
            // reaches beyond the settings page.
            Dialog login = LoginSteps.open();
            assertEquals(server[lan], ((TextView) login.findViewById(R.id.server_title)).getText().toString());
            // It is dismissed and the looper run so the next row tap is not made under an open
            // dialog.
            login.dismiss();
            AppTestSupport.idle();
        }

        // Always taps the option opposite the current one, so the value changes whatever it was at
        // the start. The assert compares against the copy taken in start().
        tap(SettingHelper.floatingIcon ? R.id.setting_floating_icon_off : R.id.setting_floating_icon_on);
        assertEquals(!floating, SettingHelper.floatingIcon);
        // With chartMode 0 it taps vertical and expects 1; with any other value it taps horizontal
        // and expects 0.
        tap(SettingHelper.chartMode == 0 ? R.id.setting_chart_vertical : R.id.setting_chart_horizontal);
        assertEquals(chart == 0 ? 1 : 0, SettingHelper.chartMode);
        // the chosen option can't be tapped again
        assertFalse(find(SettingHelper.chartMode == 1 ? R.id.setting_chart_vertical : R.id.setting_chart_horizontal).isClickable());
        tap(SettingHelper.enable_vibration ? R.id.setting_vibration_off : R.id.setting_vibration_on);
        assertEquals(!vibration, SettingHelper.enable_vibration);
    }

    @Test
    public void subPagesKeepTheChoicesMade() throws Exception {
        // background theme: only the second option is offered outside MQ; the app's theme changes
        if (bg == 1) SettingHelper.changeThemeFromSetting(0);
        // When the theme started at 1, it is set to 0 first, so tapping the second option is a
        // change that can be seen.
        BgColorFragment theme = (BgColorFragment) open(R.id.setting_theme_color_layout);
        assertFalse(theme.getView().findViewById(R.id.setting_bg1_layout).isShown());
        theme.getView().findViewById(R.id.setting_bg2_layout).performClick();
        AppTestSupport.idle();
        assertEquals(1, SettingHelper.bgColor);
        // the page is rebuilt in the new theme and reopens on the theme page
        assertTrue(page().getChildFragmentManager().findFragmentByTag("CURRENT") instanceof BgColorFragment);
        // Back leaves each sub-page for the main page before the next row is opened.
        tap(R.id.setting_back);

        UpDownColorFragment upDownPage = (UpDownColorFragment) open(R.id.setting_updown_color_layout);
        // A starting value of 1 taps red_up and expects 0; any other value taps red_down and
        // expects 1.
        upDownPage.getView().findViewById(upDown == 1 ? R.id.red_up_layout : R.id.red_down_layout).performClick();
        assertEquals(upDown == 1 ? 0 : 1, SettingHelper.upDownColor);
        tap(R.id.setting_back);

        BlockTypeFragment blocks = (BlockTypeFragment) open(R.id.setting_mygroup_layout);
        // A block type of 3 taps the two layout and expects 2; any other value taps the three
        // layout and expects 3. The checkbox below must follow the tap.
        blocks.getView().findViewById(block == 3 ? R.id.setting_two_layout : R.id.setting_three_layout).performClick();
        assertEquals(block == 3 ? 2 : 3, SettingHelper.blockType);
        assertTrue(((CheckBox) blocks.getView().findViewById(block == 3 ? R.id.setting_btn_two : R.id.setting_btn_three)).isChecked());
        tap(R.id.setting_back);

        VoiceInputFragment voicePage = (VoiceInputFragment) open(R.id.setting_voice_input_layout);
        // A voice language of 2 taps tc and expects 0; any other value taps en and expects 2.
        voicePage.getView().findViewById(voice == 2 ? R.id.tc_layout : R.id.en_layout).performClick();
        assertEquals(voice == 2 ? 0 : 2, SettingHelper.voiceInputLan);
        tap(R.id.setting_back);

        // data usage: reset asks first, then zeroes the counters and records the time
        DataUsageFragment usage = (DataUsageFragment) open(R.id.setting_data_usage_layout);
        usage.getView().findViewById(R.id.reset_usage_btn).performClick();
        // The reset tap only raises a confirmation dialog; pressing its positive button is what
        // runs the reset.
        android.app.AlertDialog ask = org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog();
        ask.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        AppTestSupport.idle();
        // The stored traffic data must now carry a resetTime above zero.
        assertTrue(com.talrotia.library.external.TrafficStatsService.getTrafficDataFromFile().get("resetTime") > 0);
        tap(R.id.setting_back);

        assertTrue(open(R.id.setting_statement_layout) instanceof DisclaimerFragment);
        tap(R.id.setting_back);
        assertTrue(open(R.id.setting_access_right) instanceof AccessRightFragment);
        tap(R.id.setting_back);
        // After the last back, the main settings layout is showing again.
        assertTrue(find(R.id.setting_main).isShown());
    }

    @Test
    public void theMenuShortcutsTakeFourToFiveMenus() throws Exception {
        SettingShortCutFM shortcuts = (SettingShortCutFM) open(R.id.setting_shortcut_layout);
        // A copy is taken because the test edits the page's selectedIds list in place.
        java.util.List<Integer> before = new java.util.ArrayList<>(shortcuts.selectedIds);
        // too few: refused with a toast, the page stays
        while (shortcuts.selectedIds.size() > 2) shortcuts.selectedIds.remove(0);
        tap(R.id.setting_save);
        assertTrue(page().getChildFragmentManager().findFragmentByTag("CURRENT") instanceof SettingShortCutFM);
        shortcuts.selectedIds.clear();
        // Putting the original menus back makes the same save tap succeed and return to the main
        // page.
        shortcuts.selectedIds.addAll(before);
        tap(R.id.setting_save);
        assertTrue(find(R.id.setting_main).isShown());
    }

    @Test
    public void theUserGuidePagesThroughAndTheVersionHidesADebugPanel() {
        // the guide's row is an MQ row; it runs the page's own showUserGuide
        page().showUserGuide();
        AppTestSupport.idle();
        // Each tap on the guide dialog's next button moves to the next guide page.
        android.view.View next = page().guideDialog.findViewById(R.id.next);
        for (int i = 0; i < 4; i++) {
            next.performClick();
            AppTestSupport.idle();
        }
        // Four next taps land on position 4, where the finish button is shown.
        assertEquals(4, page().guidePosition);
        assertTrue(page().finishGuideButton.isShown());
        page().finishGuideButton.performClick();
        // Finishing closes the dialog and sets the position back to 0.
        assertFalse(page().guideDialog.isShowing());
        assertEquals(0, page().guidePosition);

        // twenty quick taps on the version open the debug panel; a slow one would start over
        for (int i = 0; i < 19; i++) tap(R.id.setting_version);
        // Nineteen taps are not enough; the panel opens on the twentieth.
        assertFalse(find(R.id.setting_debug_layout).isShown());
        tap(R.id.setting_version);
        assertTrue(find(R.id.setting_debug_layout).isShown());
        // The debug button hides the panel again.
        tap(R.id.setting_debug_btn);
        assertFalse(find(R.id.setting_debug_layout).isShown());
    }

    @Test
    public void noticeSettingsSwitchTopics() {
        // The two notice flags are saved and written back in finally, so a failed assert still
        // leaves them as they were.
        boolean enabled = SettingHelper.enable_notice, ipo = SettingHelper.ipo_notice;
        SettingHelper.enable_notice = true;
        try {
            // the notice row shows once the device has a push id; opened here as that row does
            NoticeSettingsFragment notices = new NoticeSettingsFragment();
            // The notice page is shown as a child sub-page just as a tapped row's page would be.
            page().showSubPage(notices);
            AppTestSupport.idle();
            CheckBox box = (CheckBox) notices.getView().findViewById(R.id.ipo_btn);
            boolean was = box.isChecked();
            // Tapping the row, not the box itself, must flip both the checkbox and
            // SettingHelper.ipo_notice.
            notices.getView().findViewById(R.id.ipo_layout).performClick();
            AppTestSupport.idle();
            assertEquals(!was, box.isChecked());
            assertEquals(!was, SettingHelper.ipo_notice);
            // logged out: no trade notices row
            assertFalse(notices.getView().findViewById(R.id.more_notice_layout).isShown());
        } finally {
            SettingHelper.enable_notice = enabled;
            SettingHelper.ipo_notice = ipo;
        }
    }
}
