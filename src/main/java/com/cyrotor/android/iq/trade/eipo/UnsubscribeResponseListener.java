/*
 * Handles the server's reply to an unsubscribe request. It parses the JSON into a map and, when
 * returnCode is RTN00000, asks the EIPO list fragment to reload. Otherwise it shows the server's
 * error text, or a message mapped from errorCode, in a dialog with only a confirm button.
 */
package com.cyrotor.android.iq.trade.eipo;

import com.cyrotor.android.iq.trade.ErrorMessageMap;
import com.cyrotor.android.iq.trade.TradeHelper;
import com.talrotia.library.external.TradeMsgDialog;
import com.talrotia.library.external.utils.LogUtil;
import com.android.volley.Response;

import java.util.HashMap;

class UnsubscribeResponseListener implements Response.Listener<String> {
	 final UnsubscribeConfirmListener parent;
	  
	  UnsubscribeResponseListener(UnsubscribeConfirmListener parent){
	    this.parent = parent;
	  }
	  
	  @Override
	  public void onResponse(String response) {
	    handleResult(response);
	  }
	  
	  public void handleResult(String jsonStr) {
	        LogUtil.d("sendUnsubscribeIPO", "result = " + jsonStr);
	        HashMap<String, String> map = TradeHelper.parseJsonToMap(jsonStr);
	        // containsKey is checked first, so a reply without returnCode takes the error branch
	        // instead of reaching equals.
	        if(map.containsKey("returnCode") && map.get("returnCode").equals("RTN00000")){
	          if(parent.flow.adapter.fragment instanceof EipoListFragment) {
	            ((EipoListFragment) parent.flow.adapter.fragment).sendRequest();
	          }else{
	            // When the adapter's fragment is not an EipoListFragment, a new instance that is
	            // not attached to any screen sends the request instead.
	            EipoListFragment eipoListFragment= new EipoListFragment();
	            eipoListFragment.sendRequest();
	          }
	        } else {
	          String message ="";
	          // An empty or missing errorMessage falls back to the text mapped from errorCode; otherwise the
	          // server's message is shown as given.
	          if(map.get("errorMessage") == null || map.get("errorMessage").equals(""))
	            message = ErrorMessageMap.getErrorMessage(map.get("errorCode"), parent.flow.adapter.resources);
	          else
	            message = map.get("errorMessage");

	          TradeMsgDialog wtb = new TradeMsgDialog(TradeMsgDialog.NOLY_CONFIRM_BTN);
	          wtb.showMsg(message);
	        }
	    }
}
