/*
 * Computes stochastic oscillator lines from highs, lows and closes through MultiCalculator, with a
 * fast variant for type 1 and a slow variant for any other type. Either way the result holds two
 * lines exposed under the %K and %D keys, and the "Stc" legend titles are rebuilt on every call.
 */
package com.talrotia.library.chart.ui.ti;

import com.talrotia.library.chart.ui.ti.parameter.StcParameter;

import java.util.ArrayList;
import java.util.List;

public class StcCalculator extends TiCalculator {

    public StcParameter para = null;

    /**
     * Slot 0 feeds the %K line and slot 1 the %D line. Both persist between calls and change only
     * when the chosen calculation succeeds.
     */
    private ArrayList[] resultData = new ArrayList[2];
    private String[] subTiName = new String[]{"%K", "%D"};

    public StcCalculator(StcParameter para) {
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
        if (para == null || oringalData == null || oringalData.getHighList() == null || oringalData.getLowList() == null || oringalData.getCloseList() == null) {
            return null;
        }

        // The group is cleared once here, before either branch adds its own titles.
        para.RemovePara("Stc");

        List<Double> closeList = oringalData.getCloseList();
        List<Double> highList = oringalData.getHighList();
        List<Double> lowList = oringalData.getLowList();
        ArrayList<Double> KArr = new ArrayList<Double>();
        ArrayList<Double> DArr = new ArrayList<Double>();
        ArrayList<Double> DSlowArr = new ArrayList<Double>();

        if (para.getType() == 1) {
            para.setPara("Stc", para.getKDay() + "%K", "%K");
            para.setPara("Stc", para.getDDay() + "%D", "%D");
            // The empty line name gives the indicator-wide title an entry that maps to no line.
            para.setPara("Stc", "STC", "");


            boolean b = MultiCalculator.calculateSto(closeList, highList, lowList, KArr, DArr, para.getKDay(), para.getDDay());

            if (b) {
                resultData[0] = KArr;
                resultData[1] = DArr;
            }
        } else {
            // The slow branch reads pKDay and pDDay rather than the fast settings; for example,
            // pKDay 14 gives the label "14%SK".
            para.setPara("Stc", para.getpKDay() + "%SK", "%K");
            para.setPara("Stc", para.getpDDay() + "%SD", "%D");
            para.setPara("Stc", "STC(Slow)", "");


            // calculateStoSlow fills three lists. KArr is not published, and the smoothed pair
            // DArr and DSlowArr moves into the %K and %D slots.
            boolean b = MultiCalculator.calculateStoSlow(closeList, highList, lowList, KArr, DArr, DSlowArr, para.getpKDay(), para.getpDDay());
            if (b) {
                resultData[0] = DArr;
                resultData[1] = DSlowArr;
            }
        }
        return resultData;
    }

}
