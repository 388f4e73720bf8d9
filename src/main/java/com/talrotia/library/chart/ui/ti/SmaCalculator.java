/*
 * Computes up to five moving-average lines over the closing prices in the inherited original data
 * by passing the five periods, the average type and five per-line flags from the MaParameter to
 * MultiCalculator.calculateMA. Before computing, it rebuilds the parameter's "Sma" legend titles
 * so each label carries its period and type suffix. TiCalculator.Format then reads GetTIdata and
 * getSubTiName together to build the chart map.
 */
package com.talrotia.library.chart.ui.ti;

import com.talrotia.library.chart.ui.ti.parameter.MaParameter;

import java.util.ArrayList;
import java.util.List;

public class SmaCalculator extends TiCalculator {

    public MaParameter para = null;

    /**
     * One result slot per line, and the same array is returned on every call. Slots are
     * overwritten only when calculateMA reports success, so a failed run returns what an earlier
     * run left, or nulls before any success.
     */
    private List<Double>[] TiData = new ArrayList[5];
    /**
     * Default line keys, where position i names TiData[i]. They are replaced by the parameter's
     * own names once getSubTiName finds a non-empty array there.
     */
    private String[] subTiName = new String[]{"Sma1", "Sma2", "Sma3", "Sma4", "Sma5"};

    public SmaCalculator(MaParameter para) {
        this.para = para;
    }

    @Override
    public String[] getSubTiName() {
        // A null or empty array from the parameter keeps the current names. A replacement is kept
        // in the field for later calls.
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
        if (para == null || oringalData == null || oringalData.getCloseList() == null) {
            return null;
        }

        // Clearing the "Sma" group first drops the previous run's titles and line mappings, so a
        // changed period leaves no old label beside the new one.
        para.RemovePara("Sma");

        // Types 0, 1 and 2 pick the SMA, EMA and WMA suffix; for example, day1 = 20 with type 1
        // gives the title "20-EMA" mapped to line Sma1. Any other type adds no titles but still
        // runs calculateMA.
        if (para.getType() == 0) {
            para.setPara("Sma", para.getDay1() + "-SMA", "Sma1");
            para.setPara("Sma", para.getDay2() + "-SMA", "Sma2");
            para.setPara("Sma", para.getDay3() + "-SMA", "Sma3");
            para.setPara("Sma", para.getDay4() + "-SMA", "Sma4");
            para.setPara("Sma", para.getDay5() + "-SMA", "Sma5");
        } else if (para.getType() == 1) {
            para.setPara("Sma", para.getDay1() + "-EMA", "Sma1");
            para.setPara("Sma", para.getDay2() + "-EMA", "Sma2");
            para.setPara("Sma", para.getDay3() + "-EMA", "Sma3");
            para.setPara("Sma", para.getDay4() + "-EMA", "Sma4");
            para.setPara("Sma", para.getDay5() + "-EMA", "Sma5");
        } else if (para.getType() == 2) {
            para.setPara("Sma", para.getDay1() + "-WMA", "Sma1");
            para.setPara("Sma", para.getDay2() + "-WMA", "Sma2");
            para.setPara("Sma", para.getDay3() + "-WMA", "Sma3");
            para.setPara("Sma", para.getDay4() + "-WMA", "Sma4");
            para.setPara("Sma", para.getDay5() + "-WMA", "Sma5");
        }

        List<Double> closeList = oringalData.getCloseList();

        ArrayList<Double> sma1 = new ArrayList<Double>();
        ArrayList<Double> sma2 = new ArrayList<Double>();
        ArrayList<Double> sma3 = new ArrayList<Double>();
        ArrayList<Double> sma4 = new ArrayList<Double>();
        ArrayList<Double> sma5 = new ArrayList<Double>();


        // calculateMA fills the five output lists in place, and the boolean only decides whether
        // they are published.
        boolean b = MultiCalculator.calculateMA(closeList, sma1, sma2, sma3, sma4, sma5, para.getDay1(), para.getDay2(), para.getDay3(), para.getDay4(), para.getDay5(), para.getType(), para.getSma1(), para.getSma2(), para.getSma3(), para.getSma4(), para.getSma5());

        if (b) {
            TiData[0] = sma1;
            TiData[1] = sma2;
            TiData[2] = sma3;
            TiData[3] = sma4;
            TiData[4] = sma5;
        }
        return TiData;
    }
}
