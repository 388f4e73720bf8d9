package com.cyrotor.android.iq.trade;

import android.content.res.TypedArray;
import android.widget.CompoundButton;

import com.cyrotor.android.R;

class TextColorToggleListener implements CompoundButton.OnCheckedChangeListener {
    final BidAskTicketFragment fragment;

    TextColorToggleListener(BidAskTicketFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * Checked uses com_talrotia_txt01 and unchecked uses com_talrotia_remark_bg. The indices follow the
     * attribute array order, with black when unresolved. The array is recycled after use.
     */
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        TypedArray typedArray = fragment.getActivity()
                .obtainStyledAttributes(
                        new int[]{R.attr.com_talrotia_txt01,
                                R.attr.com_talrotia_remark_bg});

        if (!isChecked) {
            fragment.gtdView
                    .setTextColor(typedArray.getColor(1, 0xFF000000));
        } else {
            fragment.gtdView
                    .setTextColor(typedArray.getColor(0, 0xFF000000));
        }
        typedArray.recycle();
    }
}
