/*
 * Single-method callback told whether something became visible (true) or hidden (false).
 */
package com.cyrotor.android.iq.trade.eipo;

public interface VisibilityListener {
    void onVisibilityChanged(boolean isVisible);
}
