/*
 * Callback with no arguments or result, run when a submission is requested.
 */
package com.cyrotor.android.iq.trade;

public interface SubmitListener {
    void onSubmit();
}
