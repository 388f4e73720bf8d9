/*
 * Holds a cached calculator together with its indicator key and the index given to it in
 * createCalculator.
 */
package com.talrotia.library.chart.ui.ti;

class TiChandlerCalculator {
    public int index = 0;
    public String tiName = null;
    public TiCalculator cal = null;

    public TiChandlerCalculator(int _index, String ti, TiCalculator _cal) {
        this.index = _index;
        this.tiName = ti;
        this.cal = _cal;
    }
}
