/*
 * Takes a name response, keeps only the text after the first vertical bar when one is present, and
 * posts the result to the fragment's handler to update the name label.
 */
package com.talrotia.library.mq.chart;

import com.talrotia.library.android.request.RequestCommand;
import com.android.volley.Response;

import java.util.List;

class ChartBmpMainFMNameListener implements Response.Listener<List<String>> {
    final ChartBmpMainFM fm;

    ChartBmpMainFMNameListener(ChartBmpMainFM fm) {
        this.fm = fm;
    }

    @Override
    public void onResponse(List<String> response) {
        final String str;
        String tmpStr = RequestCommand.retrieveName(response);
        if(tmpStr.contains("|")){
            // For example, "A|B|C" gives "B|C".
            str = tmpStr.substring(tmpStr.indexOf("|")+1);
        }else{
            str = tmpStr;
        }
        fm.mHandler.post(new ChartBmpMainFMNameRunnable(this, str));
    }
}
