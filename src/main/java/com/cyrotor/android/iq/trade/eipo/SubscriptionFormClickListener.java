/*
 * Opens the subscription form from the IPO detail dialog. It copies ipoId and stockCode from the
 * dialog's map into arguments with market code HK, and puts a new EipoSubscriptionFragment into
 * the main frame of the parent of the dialog's fragment. Then it closes the dialog.
 */
package com.cyrotor.android.iq.trade.eipo;

import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;

import com.cyrotor.android.R;
import com.talrotia.library.android.util.CommonUtils;

import java.util.HashMap;

class SubscriptionFormClickListener implements View.OnClickListener {

    @Override
    public void onClick(final View v) {
        final Bundle bundleArgs = new Bundle();
        // ipoInfo must be non-null when the button is clicked; a missing key puts a null string
        // into the arguments.
        bundleArgs.putString("ipoId", (String) ipoInfo.get("ipoId"));
        bundleArgs.putString("marketCode", "HK");
        bundleArgs.putString("stockCode", (String) ipoInfo.get("stockCode"));

        final EipoSubscriptionFragment subfCard = new EipoSubscriptionFragment();
        subfCard.setArguments(bundleArgs);

        // Requires the dialog's fragment to have a parent fragment whose created view contains
        // eipo_main_frame.
        final FrameLayout layout =
                (FrameLayout) dialog.parentFragment.getParentFragment().getView().findViewById(R.id.eipo_main_frame);
        layout.removeAllViews();
        CommonUtils.switchFragment(dialog.parentFragment.getParentFragment(), R.id.eipo_main_frame, subfCard);

        // The dialog is dismissed only after the form has been switched in.
        dialog.dismiss();

    }

    final EipoInfoDialog dialog;
    final HashMap ipoInfo;

    /**
     * This is the constructor of the clickListener.
     *
     * @param dialog - dialog containing the information
     * @param ipoInfo - HashMap of the IPO information
     */
    SubscriptionFormClickListener(EipoInfoDialog dialog, HashMap ipoInfo) {
        this.dialog = dialog;
        this.ipoInfo = ipoInfo;
    }
}
