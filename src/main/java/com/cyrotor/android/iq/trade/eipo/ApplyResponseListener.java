/*
 * Handles the string reply to the IPO details request: it dismisses the adapter's loading dialog,
 * parses the JSON into a map and picks one outcome. A returnCode equal to the expected code passes
 * the map to showDialog. Anything else calls showDialog(null), and a parsed reply with another
 * code also shows a confirm-only message dialog.
 */
package com.cyrotor.android.iq.trade.eipo;

import com.cyrotor.android.iq.trade.ErrorMessageMap;
import com.cyrotor.android.iq.trade.TradeHelper;
import com.talrotia.library.external.TradeMsgDialog;
import com.talrotia.library.external.utils.LogUtil;
import com.android.volley.Response;

import java.util.HashMap;

class ApplyResponseListener implements Response.Listener
{
    final ApplyClickListener applyClick;

    ApplyResponseListener(ApplyClickListener applyClick)
    {
        this.applyClick = applyClick;
    }

    public void onResponse(Object result)
    {
        // The cast throws ClassCastException if Volley delivers anything other than a String.
        handleResponse((String)result);
    }

    public void handleResponse(String result)
    {
        // Dismissed before any check, so the loading dialog closes on every reply, including null
        // or empty ones.
        this.applyClick.owner.loadingDialog.dismiss();
        LogUtil.d("IPODetails", "result = " + result);
        if ((result != null) && (!result.equals(""))) {
            HashMap<String, String> resultMap = TradeHelper.parseJsonToMap(result);
            if ((resultMap != null) && (resultMap.containsKey("returnCode")) && (resultMap.get("returnCode").equals("RTN00000")))
            {
                this.applyClick.owner.showDialog(resultMap);
            }
            else if (resultMap == null)
            {
                this.applyClick.owner.showDialog(null);
            }
            else
            {
                String message;
                // If errorMessage is missing or empty, the message comes from errorCode instead.
                if (resultMap.get("errorMessage") == null || resultMap.get("errorMessage").isEmpty())
                {
                    message = ErrorMessageMap.getErrorMessage(resultMap.get("errorCode"), this.applyClick.owner.resources);
                }
                else
                {
                    message = resultMap.get("errorMessage");
                }
                // The adapter's dialog still gets null first, and the error text then appears in a
                // separate confirm-only dialog.
                this.applyClick.owner.showDialog(null);
                new TradeMsgDialog(TradeMsgDialog.NOLY_CONFIRM_BTN).showMsg(message);
            }
        }
        else
        {
            this.applyClick.owner.showDialog(null);
        }
    }
}
