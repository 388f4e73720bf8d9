/*
 * Produces a volume line and an optional moving average of volume through
 * MultiCalculator.calculateVol. It reads the Long volume list from the shared original data and
 * refreshes the "Vol" legend titles on each call.
 */
package com.talrotia.library.chart.ui.ti;

import com.talrotia.library.chart.ui.ti.parameter.VolParameter;

import java.util.ArrayList;
import java.util.List;

public class VolCalculator extends TiCalculator {

    public VolParameter para = null;
    /**
     * Slot 0 holds the volume line and slot 1 its average. The array is reused across calls.
     */
    private ArrayList[] resultData = new ArrayList[2];
    private String[] subTiName = new String[]{"Vol", "VAvg"};

    public VolCalculator(VolParameter para) {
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
    public List[] GetTIdata() {

        if (para == null || oringalData == null || oringalData.getVolumeList() == null) {
            return null;
        }

        // Old titles are cleared first. day is passed to calculateVol, while the average's title
        // uses smaDay; for example, smaDay 10 gives "10-SMA".
        para.RemovePara("Vol");

        int day = para.getDay();
        boolean showSma = para.getShowSma();
        int smaDay = para.getSmaDay();
        para.setPara("Vol", "Vol:", "Vol");
        para.setPara("Vol", smaDay + "-SMA", "VAvg");

        // The volume list holds Long values while the outputs are Double, so calculateVol converts
        // them.
        List<Long> volList = oringalData.getVolumeList();
        ArrayList<Double> vol_data = new ArrayList<Double>();
        ArrayList<Double> sma_vol_data = new ArrayList<Double>();

        boolean b = MultiCalculator.calculateVol(volList, vol_data, sma_vol_data, showSma, day, smaDay);

        // The volume line is stored even when calculateVol returns false. Only the SMA slot
        // depends on success; otherwise it is cleared.
        resultData[0] = vol_data;
        if (b)
            resultData[1] = sma_vol_data;
        else
            resultData[1] = null;
        return this.resultData;
    }
}
