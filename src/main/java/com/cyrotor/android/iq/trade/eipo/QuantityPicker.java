/*
 * Shows a full-width bottom popup holding a wheel of quantity choices and reports the chosen entry
 * through an Android Handler. show inflates the layout, creates the PopupWindow if none exists,
 * and attaches QuantityWheelListener and ConfirmClickListener; both read items and currentIndex
 * and call sendResult, and the confirm listener also calls dismiss. currentIndex is shared state:
 * it positions the wheel on show and is updated when scrolling stops.
 */
package com.cyrotor.android.iq.trade.eipo;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.cyrotor.android.R;
import com.cyrotor.android.iq.trade.TradeHelper;
import com.cyrotor.android.iq.trade.eipo.wheelkeyboard.QuantityWheelAdapter;
import com.cyrotor.android.iq.trade.eipo.wheelkeyboard.WheelView;
import com.talrotia.library.external.utils.AuxiliaryUtil;

import java.util.ArrayList;
import java.util.List;

public class QuantityPicker {

    /**
     * Index into items. It is not range-checked here, so a value outside items makes the
     * listeners' items.get throw IndexOutOfBoundsException.
     */
    int currentIndex = 0;

    private String unit;
    public PopupWindow popupWindow = null;
    private int visibleItemCount = 6;

    Context context;
    View anchorView;
    List<String> items = new ArrayList<String>();
    private List<String> secondaryItems = new ArrayList<String>();
    WheelView wheelView;
    private Handler handler;
    private boolean showing = false;
    boolean scrolling = false;

    public QuantityPicker(Context context, View anchorView, List<String> primaryItems, List<String> secondaryItems, String unit, Handler handler) {
        // The lists are stored by reference, so later changes the caller makes to them are seen
        // here.
        this.items = primaryItems;
        this.context = context;
        this.anchorView = anchorView;
        this.secondaryItems = secondaryItems;
        this.unit = unit;
        setHandler(handler);
    }

    public void setCurrentIndex(int index) {
        currentIndex = index;
    }

    public void setItems(List<String> items) {
        this.items = items;
    }

    public void hide() {
        dismiss();
    }

    public void show() {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.ipo_quantity_wheelpop, null);
        wheelView = (WheelView) view.findViewById(R.id.wheel_quantity);
        TextView confirmButton = (TextView) view.findViewById(R.id.wheel_ok);

        // dismiss sets popupWindow to null, so after a dismiss the next show builds a new window
        // 260 dp high around the newly inflated view.
        if (popupWindow == null) {
            popupWindow = new PopupWindow(view, AuxiliaryUtil.getScreenWidth(), TradeHelper.dpToPx(context, 260.0F));
        }

        popupWindow.setAnimationStyle(R.style.AnimationPopupWindow);
        popupWindow.showAtLocation(anchorView, Gravity.BOTTOM, 0, 0);

        wheelView.setViewAdapter(new QuantityWheelAdapter(context, items, secondaryItems, unit, 1));
        wheelView.setVisibleItems(visibleItemCount);
        wheelView.setCurrentItem(currentIndex);

        wheelView.addScrollingListener(new QuantityWheelListener(this));
        confirmButton.setOnClickListener(new ConfirmClickListener(this));

        setShowing(true);
    }

    final void dismiss() {
        // A second call, or a call before show, finds popupWindow null or hidden and only clears
        // the showing flag.
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
            popupWindow = null;
        }
        setShowing(false);
    }

    public void setShowing(boolean isShowing) {
        showing = isShowing;
    }

    public boolean isShowing() {
        return showing;
    }

    public void setHandler(Handler handler) {
        this.handler = handler;
    }

    final void sendResult(int what, Bundle data) {
        // With no handler set, the result is dropped. Callers pass what 0 and a Bundle holding
        // "itemValue" and "itemIndex" as obj.
        if (handler != null) {
            Message msg = new Message();
            msg.obj = data;
            msg.what = what;
            handler.sendMessage(msg);
        }
    }
}
