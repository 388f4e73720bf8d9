/*
 * Builds a focusable popup with confirm and back buttons for logging out. It is sized from the
 * screen and shown centred over MainActivity, and LogoutPopupClickListener handles both buttons.
 */
package com.cyrotor.android.iq;

import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;

import com.cyrotor.android.R;
import com.talrotia.library.components.TransTextView;
import com.talrotia.library.external.utils.AuxiliaryUtil;

class LogoutPopup extends PopupWindow {
    private View contentView;

    /**
     * Field initialisers run before the constructor body, so this listener exists when the buttons
     * are wired.
     */
    View.OnClickListener clickListener = new LogoutPopupClickListener(this);

    public LogoutPopup() {
        // Integer division sets the height to a fifth of the screen height and the width to two
        // thirds of the screen width; for 1080x1920, w = 1080/3*2 = 720 and h = 384.
        int h = (AuxiliaryUtil.getScreenHeight()) / 5;
        int w = (AuxiliaryUtil.getScreenWidth()) / 3 * 2;
        contentView = LayoutInflater.from(AuxiliaryUtil.getGlobalContext()).inflate(
                R.layout.com_talrotia_login_logout_pop, null);

        ((TransTextView) contentView.findViewById(R.id.sure)).setOnClickListener(clickListener);
        ((TransTextView) contentView.findViewById(R.id.back)).setOnClickListener(clickListener);

        setContentView(contentView);
        setHeight(h);
        setWidth(w);
        setFocusable(true);
    }

    public void show() {
        // Nothing is shown unless the current activity is a MainActivity, and exceptions from
        // showAtLocation are caught and printed.
        if (AuxiliaryUtil.getCurActivity() != null && AuxiliaryUtil.getCurActivity() instanceof MainActivity) {
            try {
                MainActivity context = (MainActivity) AuxiliaryUtil.getCurActivity();
                showAtLocation(context.getWindow().getDecorView(), Gravity.CENTER, 0, 0);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
