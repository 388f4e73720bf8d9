/*
 * On any Volley failure of the apply request, calls the adapter's showDialog with null, the same
 * call used for an empty or unparsable reply.
 */
package com.cyrotor.android.iq.trade.eipo;

import com.android.volley.Response;
import com.android.volley.VolleyError;

class ApplyErrorListener implements Response.ErrorListener
{
    final ApplyClickListener applyClick;

    ApplyErrorListener(ApplyClickListener applyClick)
    {
        this.applyClick = applyClick;
    }

    public void onErrorResponse(VolleyError error)
    {
        this.applyClick.owner.showDialog(null);
    }
}
