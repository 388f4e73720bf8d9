/*
 * Shows a modal, titleless dialog with an inflated alert message and a confirm button. Back
 * presses and outside touches are disabled, so the confirm button is the only way to close it. Its
 * width is four fifths of CommonUtils.screenWidth, and its height wraps the content.
 */
package com.talrotia.library.components;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.talrotia.library.android.mq.R;
import com.talrotia.library.android.util.CommonUtils;

public class TradeCountHint extends Dialog {
    private View view;
    
    public TradeCountHint(Context context) {
        super(context);
        initView();
    }
    
    private void initView() {
        this.view = LayoutInflater.from(CommonUtils.curActivity).inflate(R.layout.com_talrotia_trade_alert_msg_pop, null);
        // Must come before setContentView, because Android rejects window features requested after
        // content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(view);
        Window dialogWindow = getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();

        dialogWindow.setGravity(Gravity.CENTER);
        // Integer division runs first: a screen width of 1082 gives 216 * 4 = 864.
        lp.width = CommonUtils.screenWidth / 5 * 4;
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;

        dialogWindow.setAttributes(lp);

        // A ColorDrawable with no color is transparent, so only the layout's own background shows.
        getWindow().setBackgroundDrawable(new ColorDrawable());
        setCanceledOnTouchOutside(false);
        setCancelable(false);

        TransTextView confirm = (TransTextView) view.findViewById(R.id.confirm);
        TextView alertMsg = (TextView) view.findViewById(R.id.alert_msg);
        CommonUtils.setTextSize(alertMsg, 18);

        CommonUtils.reSizeView(confirm, 60, 30);
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TradeCountHint.this.cancel();
            }
        });
    }

}
