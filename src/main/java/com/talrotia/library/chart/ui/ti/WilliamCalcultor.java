/*
 * Computes Williams' %R from highs, lows and closes, plus an optional average of it, through
 * MultiCalculator.calculateWilliam, with legend titles in the "Will" group. A failed calculation
 * returns null, which Format treats as producing no lines.
 */
package com.talrotia.library.chart.ui.ti;

import com.talrotia.library.chart.ui.ti.parameter.WillianParameter;

import java.util.ArrayList;
import java.util.List;

public class WilliamCalcultor extends TiCalculator {

    public WillianParameter para = null;

    /**
     * Slot 0 holds %R and slot 1 its average, or null when the average is hidden.
     */
    private ArrayList<Double>[] TiData = new ArrayList[2];
    private String[] subTiName = new String[]{"Will", "WSma"};

    public WilliamCalcultor(WillianParameter para) {
        this.para = para;
    }

    @Override
    public String[] getSubTiName() {
        String[] temp = this.para.getSubTiName();
        if (temp != null && temp.length > 0)
            this.subTiName = temp;
        return this.subTiName;
    }

    @Override
    public TiParameter getBasicPara() {
        return this.para;
    }

    @Override
    public ArrayList[] GetTIdata() {
        // The high and low lists must match in length, and a mismatch returns null before any
        // titles change.
        if (para == null || oringalData == null || oringalData.getHighList() == null || oringalData.getLowList() == null || oringalData.getHighList().size() != oringalData.getLowList().size())
            return null;

        int nDiff = para.getN_diff();
        int smaDay = para.getSmaDay();
        boolean showSma = para.getShowSma();

        para.RemovePara("Will");
        // With N_diff 14 and smaDay 5 the titles read "14 Williams' %R:" and "5-SMA:".
        para.setPara("Will", para.getN_diff() + " Williams' %R:", "Will");
        para.setPara("Will", smaDay + "-SMA:", "WSma");

        List<Double> highList = oringalData.getHighList();
        List<Double> lowList = oringalData.getLowList();
        List<Double> closeList = oringalData.getCloseList();

        ArrayList<Double> wil_data = new ArrayList<Double>();
        ArrayList<Double> sma_data = new ArrayList<Double>();

        boolean b = MultiCalculator.calculateWilliam(highList, lowList, closeList, wil_data, sma_data, nDiff, smaDay, showSma);

        if (b) {
            TiData[0] = wil_data;
            // Hiding the average publishes null in slot 1, so Format registers that line with a
            // null map and stores no raw list for it.
            if (para.getShowSma())
                TiData[1] = sma_data;
            else
                TiData[1] = null;
        } else {
            return null;
        }
        return this.TiData;
    }
}
