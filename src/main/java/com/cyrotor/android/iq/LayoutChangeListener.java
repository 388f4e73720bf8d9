/*
 * Watches a view's layout and, when its height changes while the activity's layoutLocked flag is
 * false, re-reads device parameters and resizes an open navigation popup to match.
 */
package com.cyrotor.android.iq;

import android.view.View;

import com.talrotia.library.external.utils.AuxiliaryUtil;
import com.talrotia.library.external.utils.MainHelper;
import com.talrotia.library.mq.MenuFragment;
import com.talrotia.library.mq.MenuNavigation;

class LayoutChangeListener implements View.OnLayoutChangeListener {
    final MainActivity activity;

    LayoutChangeListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        if (!activity.layoutLocked) {
            // Only height changes count, so a width-only change or a relayout at the same size is
            // ignored; for example, top 0 and bottom 1800 against an old bottom of 1200 triggers
            // the update.
            if (bottom - top != oldBottom - oldTop) {
                MainHelper.initDeviceParams(activity);

                if (MenuNavigation.isShowing()) {
                    // The popup spans the screen width and the app screen height minus
                    // MenuFragment.SHORTCUT_HEIGHT.
                    MenuNavigation.navigationPop.update(AuxiliaryUtil.getScreenWidth(), AuxiliaryUtil.getAppScreenHeight() - MenuFragment.SHORTCUT_HEIGHT);
                }
            }
        }
    }
}
