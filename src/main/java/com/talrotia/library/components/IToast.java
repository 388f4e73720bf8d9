package com.talrotia.library.components;

import android.support.annotation.Keep;
import android.view.View;

/**
 * public interface for a toast
 */

public interface IToast
{

    /***
     * set the message of the toast
     * @param text the message
     */
    IToast setText(String text);

    /***
     * set the duration of the toast
     * @param millisecond the duration of the toast (millisecond)
     */
    IToast setDuration(long millisecond);

    /**
     * set the gravity of the toast
     * @param gravity the gravity
     * @see android.view.Gravity
     */
    IToast setGravity(int gravity, int xOffset, int yOffset);

    /**
     * set the margin of the toast
     * @param horizontalMargin the horizontal margin
     * @param verticalMargin the vertical margin
     */
    IToast setMargin(float horizontalMargin, float verticalMargin);

    /**
     * set the customized view for the toast
     * @param view the customized view
     */
    IToast setView(View view);

    /**
     * get the view of the toast, this also can be use for customize toast case
     * @return the view of the toast
     */
    View getView();

    /**
     * display the toast
     */
    @Keep
    void show();

    /** clear the toast */
    void cancel();
}
