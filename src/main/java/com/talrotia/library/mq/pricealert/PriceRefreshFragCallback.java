/*
 * Passes loaded price-alert data from PriceUtil into the owning PriceRefreshFrag.
 */
package com.talrotia.library.mq.pricealert;

import java.util.List;
import java.util.Map;

class PriceRefreshFragCallback implements PriceEditInterface{
    final PriceRefreshFrag frag;
    PriceRefreshFragCallback(PriceRefreshFrag frag){
        this.frag=frag;
    }
    @Override
    public void showLoading(boolean show) {

    }

    @Override
    public void setData(Map<String, Object> data, List<String> codes) {
        // Codes are stored before setData runs, and hasGetData is set last. Pushed quotes are
        // filtered against these codes.
        frag.codes = codes;
        frag.setData(data);
        frag.hasGetData=true;
    }

    @Override
    public void delPasAtPosition(int position) {

    }

    @Override
    public void editSuccess() {

    }
}
