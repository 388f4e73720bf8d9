/*
 * Computes an RSI line over closing prices, plus an optional moving average of that RSI, through
 * MultiCalculator.calculateRsi. It re-registers both legend titles on the SriParameter before each
 * run.
 */
package com.talrotia.library.chart.ui.ti;

import com.talrotia.library.chart.ui.ti.parameter.SriParameter;

import java.util.ArrayList;
import java.util.List;

public class SriCalculator extends TiCalculator {

    public SriParameter para = null;

    /**
     * RSI goes in slot 0 and its average in slot 1. The slots are reused across calls and replaced
     * only on success.
     */
    private ArrayList[] resultData = new ArrayList[2];
    private String[] subTiName = new String[]{"Rsi", "RSma"};

    public SriCalculator(SriParameter para) {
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
        // Open prices are only checked for being non-empty here, and the calculation itself reads
        // only closes.
        if (para == null || oringalData == null || oringalData.getCloseList() == null || oringalData.getOpenList() == null || oringalData.getOpenList().size() < 1)
            return null;

        int day = para.getDay();
        boolean showSma = para.getShowSma();
        int smaDay = para.getSmaDay();

        // Resetting the "Rsi" group before adding titles keeps one entry per current setting; with
        // day 14 and smaDay 9 the titles become "14 RSI" and "9-SMA".
        para.RemovePara("Rsi");
        para.setPara("Rsi", para.getDay() + " RSI", "Rsi");
        para.setPara("Rsi", smaDay + "-SMA", "RSma");


        List<Double> closeList = oringalData.getCloseList();
        ArrayList<Double> rsi_data = new ArrayList<Double>();
        ArrayList<Double> rsi_Sma_data = new ArrayList<Double>();

        // showSma is passed through unchanged, and calculateRsi decides what the average list
        // holds when it is false.
        boolean b = MultiCalculator.calculateRsi(closeList, rsi_data, rsi_Sma_data, showSma, day, smaDay);

        if (b) {
            resultData[0] = rsi_data;
            resultData[1] = rsi_Sma_data;
        }
        return this.resultData;
    }

}
