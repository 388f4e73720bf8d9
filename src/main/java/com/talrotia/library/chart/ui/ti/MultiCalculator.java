/*
 * Computes technical-indicator series for a price chart from parallel lists of closes (chartY),
 * highs, lows and volumes: parabolic SAR, volume with its average, two RSI forms, OBV, up to five
 * moving averages, ROC, MACD, envelopes, DMI, stochastics, Williams %R, Bollinger bands and
 * momentum. Many methods build Double[] work arrays the length of the input and run one of the
 * shared kernels CalcSMA, CalcEMA or CalcWMA, which write results from a start index and leave
 * earlier slots null. They then append every slot to caller-supplied lists, so each output stays
 * index-aligned with the bars and null means no value yet. OBV, ROC and momentum instead treat
 * their output lists as earlier results: when sizes match only the last value is recomputed, when
 * the list is shorter only the new tail is appended, and otherwise the list is cleared and
 * rebuilt. Most other calculators append a full series after whatever their output lists already
 * hold.
 */
package com.talrotia.library.chart.ui.ti;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds only static members and one constant, so every result depends only on the arguments
 * passed.
 */
public class MultiCalculator {
    /**
     * Tolerance for price comparisons: dEqual, the private max/min helpers and the SAR trend scan
     * treat prices closer than this as equal.
     */
    public static final double C_ZERO = 0.001;

    /**
     * Packs each bar into a [high, low] row, runs the private SAR routine on the first maxSize
     * bars and inserts the results into chartY at positions 0 to maxSize−1. Because
     * List.add(index, value) inserts, values already in chartY are shifted after the new ones
     * rather than replaced. Bars the routine never reaches stay 0, so with fewer than four bars,
     * or no usable trend, maxSize zeros are inserted. chartHigh and chartLow need at least maxSize
     * entries.
     */
    public static void calculateSAR(double COEFFICIENT, double ACCELERATION_FACTOR, List<Double> chartHigh, List<Double> chartLow, List<Double> chartY, int maxSize) {
        double[][] price = new double[maxSize][2];
        double[] SARY = new double[maxSize];
        for (int i = 0; i < maxSize; i++) {
            // Unboxing makes a null high or low throw NullPointerException here.
            price[i][0] = chartHigh.get(i);
            price[i][1] = chartLow.get(i);
        }
        calculateSAR(COEFFICIENT, ACCELERATION_FACTOR, price, SARY, maxSize);

        for (int i = 0; i < maxSize; i++) {
            chartY.add(i, SARY[i]);
        }
    }

    /**
     * Appends volumes to listY as doubles and, when withSMA is set, appends a numSMA-bar simple
     * moving average of the whole of listY to listSMA. listY is extended only from its current
     * size, so repeated calls add just the new bars, while listSMA receives a complete series on
     * each call. Returns false only when chartData is empty, with nothing changed.
     */
    public static boolean calculateVol(List<Long> chartData, List<Double> listY, List<Double> listSMA, boolean withSMA, int num, int numSMA) {
        int maxSize = chartData.size();

        if (maxSize > 0) {
            // Starting at listY.size() skips bars already converted; if listY is already as long
            // as chartData, nothing is added.
            for (int i = listY.size(); i < maxSize; i++) {
                // Each Long goes through its string form to a double; a null volume throws
                // NullPointerException.
                listY.add(i, ((Double.parseDouble(chartData.get(i).toString()))));
            }

            if (withSMA) {

                Double[] vol_dy = new Double[maxSize];
                Double[] vol_smadata = new Double[maxSize];
                int index;

                for (int i = 0; i < maxSize; i++) {
                    vol_dy[i] = listY.get(i);
                }


                // Finds the first non-null slot so the average starts after any leading nulls; an
                // index equal to the length means there is nothing to average.
                for (index = 0; index < vol_dy.length; index++) {
                    if (vol_dy[index] != null)
                        break;
                }

                if (index != vol_dy.length) {
                    // The kernel's result is not checked: with fewer than numSMA values from index
                    // (for example 3 bars and numSMA 5) every slot stays null and listSMA receives
                    // only nulls.
                    CalcSMA(vol_dy, vol_smadata, vol_dy.length, index, numSMA);
                }

                for (int i = 0; i < vol_smadata.length; i++) {
                    listSMA.add(vol_smadata[i]);
                }
            }
            return true;
        } else {
            return false;
        }
    }

    /**
     * Wilder-style RSI over paramN bars, written into data aligned with chartY, plus an optional
     * paramsSMA-bar average of it in smadata. Needs at least paramN+1 closes; a null close in the
     * scanned range returns false before either list is touched. On success a full series of
     * maxSize entries is appended to both lists, smadata being all null when withSMA is false.
     */
    public static boolean calculateRsi(List<Double> chartY, ArrayList<Double> data, ArrayList<Double> smadata, boolean withSMA, int paramN, int paramsSMA) {

        int maxSize = chartY.size();
        if (maxSize >= paramN + 1) {
            Double[] rsi_dy = new Double[maxSize];
            Double[] rsi_smadata = new Double[maxSize];

            double ui = 0, di = 0, Z = 0;
            int dStartIndex = maxSize - paramN;
            int x, y;
            // find the first N days period which contains a downward move
            for (x = 0; x < dStartIndex; x++) {
                // Each window restarts its sums; x is the window's first bar and x+paramN its
                // last, so the bound x < maxSize−paramN keeps every read inside the list.
                ui = 0;
                di = 0;
                if (chartY.get(x) == null)
                    return false;
                Z = chartY.get(x);
                y = 1;
                while (y <= paramN) {
                    if (chartY.get(x + y) == null)
                        return false;
                    double d = chartY.get(x + y);
                    if (d >= Z) {
                        ui += d - Z;
                    } else {
                        di += Z - d;
                    }
                    y++;
                    Z = d;
                }
                // A nonzero down sum is required because avgDown divides avgUp in the seed RSI, so
                // windows without a fall are skipped. Example with paramN 2 and closes 10, 11,
                // 10.5: the first window gives ui 1 and di 0.5, so it is used at once.
                if (di != 0)
                    break;
            }

            // No window with a fall was found, so there is no seed; both output lists are left
            // unchanged.
            if (x >= dStartIndex)
                return false;

            int rsiStart = x + paramN;
            double avgUp = ui / paramN;     // Average Up Momentum
            double avgDown = di / paramN;   // Average Down Momentum
            // With the example above, avgUp 0.5 and avgDown 0.25 give 100 − 100/(2+1) ≈ 66.67 at
            // index 2; slots before rsiStart stay null.
            rsi_dy[rsiStart] = 100d - 100d / (avgUp / avgDown + 1d);

            // Z still holds the close at rsiStart from the seed loop. Each later bar applies
            // Wilder smoothing, new average = (old × (paramN−1) + move) / paramN, on both sides.
            // Continuing the example, a close of 11.5 gives avgUp (0.5+1)/2 = 0.75 and avgDown
            // 0.25/2 = 0.125, so RSI = 100 − 100/7 ≈ 85.7.
            for (x = rsiStart + 1; x <= maxSize - 1; x++) {
                if (chartY.get(x) == null)
                    return false;
                double d = chartY.get(x);
                double up = avgUp * (paramN - 1);
                double down = avgDown * (paramN - 1);
                if (d >= Z) {
                    up += d - Z;
                } else {
                    down += Z - d;
                }
                avgUp = up / paramN;
                avgDown = down / paramN;
                // When either average is 0 the slot is set to 0 instead of using the formula.
                if (avgUp != 0 && avgDown != 0) {
                    rsi_dy[x] = 100d - 100d / (avgUp / avgDown + 1d);
                } else {
                    rsi_dy[x] = 0d;
                }
                Z = d;
            }

            if (withSMA) {

                // The scan finds rsiStart, the first RSI value, where the SMA begins.
                int index = 0;

                for (index = 0; index < rsi_dy.length; index++) {
                    if (rsi_dy[index] != null)
                        break;
                }

                if (index != rsi_dy.length) {
                    CalcSMA(rsi_dy, rsi_smadata, rsi_dy.length, index, paramsSMA);
                }
            }

            // Appends after any existing entries, so both lists grow by maxSize per call.
            for (int i = 0; i < rsi_dy.length; i++) {
                data.add(rsi_dy[i]);
                smadata.add(rsi_smadata[i]);
            }
            return true;
        } else {
            return false;
        }
    }

    /**
     * On-balance volume: a running total that adds the bar's volume when price rose from the
     * previous bar, subtracts it when price fell and keeps it when unchanged. Price is the close,
     * or with typicalPrice a weighted high + low + 2 × close. Only the first maxSize bars, the
     * shortest of the four lists, are used, and at least two are required. obvData is read as the
     * OBV already computed for the same bars, which lets repeated calls extend it instead of
     * rebuilding it.
     */
    public static boolean calculateObv(List<Double> chartY, List<Double> chartHigh, List<Double> chartLow, List<Long> chartVol, ArrayList<Double> obvData, boolean typicalPrice) {
        int YSize = chartY.size();
        int HighSize = Math.min(chartHigh.size(), YSize);
        int LowSize = Math.min(chartLow.size(), HighSize);
        int maxSize = Math.min(chartVol.size(), LowSize);

        if (maxSize > 1) {
            int startIndex;
            Double[] obv_dy;
            boolean updateOBV = false;
            // Rebuild when obvData has 0 or 1 entries or more than maxSize; it is cleared and OBV
            // starts at 0 on bar 0.
            if (!(obvData.size() <= maxSize && obvData.size() > 1)) {
                obvData.clear();
                obv_dy = new Double[maxSize];
                startIndex = 1;
                obv_dy[0] = 0d;
            } else {
                // Same length as the bars: only the last bar may have changed, so the seed is the
                // stored OBV of the bar before it and a two-slot work array is enough.
                if (obvData.size() == maxSize) {
                    // only the latest value has to be recalculated
                    obv_dy = new Double[2];
                    obv_dy[0] = obvData.get(obvData.size() - 2);
                    startIndex = maxSize - 1;
                    updateOBV = true;
                } else {
                    // Shorter than the bars: the seed is the last stored OBV and the array has one
                    // slot per new bar plus the seed. Example: 5 stored values and 8 bars give a
                    // 4-slot array, startIndex 5, and bars 5 to 7 filled into slots 1 to 3.
                    obv_dy = new Double[maxSize - obvData.size() + 1];
                    if (obvData.size() == 0) {
                        obv_dy[0] = 0d;
                    } else {
                        obv_dy[0] = obvData.get(obvData.size() - 1);
                    }
                    startIndex = obvData.size();
                }
            }

            // obv_dy[k] holds the OBV of bar startIndex−1+k, so slot i−startIndex is the previous
            // bar's total.
            for (int i = startIndex; i <= maxSize - 1; i++) {
                // A null in the current or previous bar returns false; in the rebuild case obvData
                // has already been cleared and stays empty.
                if (chartY.get(i) == null || chartHigh.get(i) == null || chartLow.get(i) == null || chartVol.get(i) == null) {
                    return false;
                }

                if (chartY.get(i - 1) == null || chartHigh.get(i - 1) == null || chartLow.get(i - 1) == null || chartVol.get(i - 1) == null) {
                    return false;
                }
                double vol = chartVol.get(i).longValue();
                double value1;
                double value2;
                if (!typicalPrice) {
                    value1 = chartY.get(i - 1);
                    value2 = chartY.get(i);
                } else {
                    // The common factor 10000 does not change whether the weighted price rose or
                    // fell, and only the sign of diff is used.
                    value1 = chartHigh.get(i - 1) * 10000 + chartLow.get(i - 1) * 10000 + chartY.get(i - 1) * 10000 * 2;
                    value2 = chartHigh.get(i) * 10000 + chartLow.get(i) * 10000 + chartY.get(i) * 10000 * 2;
                }
                double diff = value2 - value1;
                if (diff > 0) {
                    obv_dy[i - startIndex + 1] = obv_dy[i - startIndex] + vol;
                } else if (diff < 0) {
                    obv_dy[i - startIndex + 1] = obv_dy[i - startIndex] - vol;
                } else {
                    obv_dy[i - startIndex + 1] = obv_dy[i - startIndex];
                }
            }
            // Slot 0 is a seed already stored in obvData or the starting 0, so it is never
            // appended; the append loop starts at slot 1.
            obv_dy[0] = null;
            if (updateOBV) {
                // Replaces only the last stored value.
                obvData.set(obvData.size() - 1, obv_dy[obv_dy.length - 1]);
            } else {
                // A rebuild adds bar 0's OBV of 0 first so obvData stays aligned with the bars.
                if (obvData.size() <= 0)
                    obvData.add(0d);
                for (int index = 1; index < obv_dy.length; index++) {
                    obvData.add(obv_dy[index]);
                }
            }
            return true;
        } else {
            return false;
        }


    }

    /**
     * Computes up to five moving averages of chartY with periods param1 to param5; each line is
     * computed and appended to its list only when its flag ma1b to ma5b is set, and ma_type
     * selects the kernel for all of them. A disabled line counts as success, so the result is
     * false only when chartY is empty or all five lines are enabled and every kernel fails.
     */
    public static boolean calculateMA(List<Double> chartY,
                                      ArrayList<Double> ma1, ArrayList<Double> ma2, ArrayList<Double> ma3, ArrayList<Double> ma4, ArrayList<Double> ma5,
                                      int param1, int param2, int param3, int param4, int param5,
                                      int ma_type, boolean ma1b, boolean ma2b, boolean ma3b, boolean ma4b, boolean ma5b) {

        boolean sma_ok1 = false;
        boolean sma_ok2 = false;
        boolean sma_ok3 = false;
        boolean sma_ok4 = false;
        boolean sma_ok5 = false;

        int maxSize = chartY.size();

        if (maxSize > 0) {

            Double[] chart_dy = new Double[maxSize];
            Double[] MA1 = new Double[chart_dy.length];
            Double[] MA2 = new Double[chart_dy.length];
            Double[] MA3 = new Double[chart_dy.length];
            Double[] MA4 = new Double[chart_dy.length];
            Double[] MA5 = new Double[chart_dy.length];

            for (int i = 0; i < maxSize; i++) {
                chart_dy[i] = chartY.get(i);
            }

            // ma_type: 0 = SMA, 1 = EMA, otherwise WMA
            if (ma_type == 0) {
                if (ma1b)
                    sma_ok1 = CalcSMA(chart_dy, MA1, chart_dy.length, 0, param1);
                else sma_ok1 = true;

                if (ma2b)
                    sma_ok2 = CalcSMA(chart_dy, MA2, chart_dy.length, 0, param2);
                else sma_ok2 = true;

                if (ma3b)
                    sma_ok3 = CalcSMA(chart_dy, MA3, chart_dy.length, 0, param3);
                else sma_ok3 = true;

                if (ma4b)
                    sma_ok4 = CalcSMA(chart_dy, MA4, chart_dy.length, 0, param4);
                else sma_ok4 = true;

                if (ma5b)
                    sma_ok5 = CalcSMA(chart_dy, MA5, chart_dy.length, 0, param5);
                else sma_ok5 = true;
            } else if (ma_type == 1) {
                if (ma1b)
                    sma_ok1 = CalcEMA(chart_dy, MA1, chart_dy.length, 0, param1);
                else sma_ok1 = true;

                if (ma2b)
                    sma_ok2 = CalcEMA(chart_dy, MA2, chart_dy.length, 0, param2);
                else sma_ok2 = true;

                if (ma3b)
                    sma_ok3 = CalcEMA(chart_dy, MA3, chart_dy.length, 0, param3);
                else sma_ok3 = true;

                if (ma4b)
                    sma_ok4 = CalcEMA(chart_dy, MA4, chart_dy.length, 0, param4);
                else sma_ok4 = true;

                if (ma5b)
                    sma_ok5 = CalcEMA(chart_dy, MA5, chart_dy.length, 0, param5);
                else sma_ok5 = true;
            } else {
                if (ma1b)
                    sma_ok1 = CalcWMA(chart_dy, MA1, chart_dy.length, 0, param1);
                else sma_ok1 = true;

                if (ma2b)
                    sma_ok2 = CalcWMA(chart_dy, MA2, chart_dy.length, 0, param2);
                else sma_ok2 = true;

                if (ma3b)
                    sma_ok3 = CalcWMA(chart_dy, MA3, chart_dy.length, 0, param3);
                else sma_ok3 = true;

                if (ma4b)
                    sma_ok4 = CalcWMA(chart_dy, MA4, chart_dy.length, 0, param4);
                else sma_ok4 = true;

                if (ma5b)
                    sma_ok5 = CalcWMA(chart_dy, MA5, chart_dy.length, 0, param5);
                else sma_ok5 = true;
            }

            // Enabled lines are appended at full length even when their kernel returned false;
            // slots it did not reach stay null.
            for (int i = 0; i < chart_dy.length; i++) {
                if (ma1b) ma1.add(MA1[i]);
                if (ma2b) ma2.add(MA2[i]);
                if (ma3b) ma3.add(MA3[i]);
                if (ma4b) ma4.add(MA4[i]);
                if (ma5b) ma5.add(MA5[i]);
            }

            if (sma_ok1 || sma_ok2 || sma_ok3 || sma_ok4 || sma_ok5) {
                return true;
            } else return false;
        } else {
            return false;
        }
    }

    /**
     * Rate of change in percent: bar i gets close[i] / close[i − roc_dy] × 100 − 100, so 110
     * against 100 gives 10, and zeroData gets a 0 baseline for every bar. Nothing happens unless
     * there are more than roc_dy closes. rocData is treated as earlier results for the same bars
     * and extended or corrected rather than rebuilt.
     */
    public static void calculateRoc(List<Double> chartY, ArrayList<Double> rocData, ArrayList<Double> zeroData, int roc_dy) {

        int maxSize = chartY.size();

        if (maxSize > 0) {
            if (maxSize > roc_dy) {
                // Rebuild when more values are stored than bars exist or the two lists disagree in
                // size.
                if (!(rocData.size() <= maxSize && rocData.size() == zeroData.size())) {
                    rocData.clear();
                    zeroData.clear();
                } else if (rocData.size() == maxSize) {
                    // only the latest value has to be recalculated
                    rocData.set(maxSize - 1, chartY.get(maxSize - 1) / chartY.get(maxSize - 1 - roc_dy) * 100 - 100);
                    // The last value was just recomputed in place; returning here keeps the append
                    // below from running.
                    zeroData.set(maxSize - 1, 0d);
                    return;
                }

                // Only bars from rocData.size() on are computed, filled backwards from the newest;
                // bars before roc_dy have no earlier bar to compare and stay null. Example: 3
                // stored values, 5 bars and roc_dy 2 give a 2-slot array for bars 3 and 4; from
                // empty lists the same bars give 5 slots with slots 0 and 1 null.
                Double[] roc_array = new Double[maxSize - rocData.size()];
                int startIndex = maxSize - rocData.size() - 1;

                for (int i = maxSize - 1; i > roc_dy - 1 && i > rocData.size() - 1; i--) {
                    roc_array[startIndex--] = chartY.get(i) / chartY.get(i - roc_dy) * 100 - 100;
                }

                for (int index2 = 0; index2 < roc_array.length; index2++) {
                    rocData.add(roc_array[index2]);
                    zeroData.add(0d);
                }
            }
        }
    }

    /**
     * MACD line = EMA(ema_dy1) − EMA(ema_dy2) of the closes, signal = EMA(ema_dy3) of the MACD
     * line, histogram = MACD − signal, and zeroData a 0 baseline; all four lists get maxSize
     * entries appended. Because CalcEMA seeds with the first value, the EMAs have values from bar
     * 0 with no warm-up nulls. A null close makes CalcEMA throw rather than return false.
     */
    public static boolean calculateMacd(List<Double> chartY, ArrayList<Double> macdData, ArrayList<Double> signalData, ArrayList<Double> hisData, ArrayList<Double> zeroData, int ema_dy1, int ema_dy2, int ema_dy3) {

        int maxSize = chartY.size();

        if (maxSize > 0) {
            Double[] chart_dy = new Double[maxSize];
            for (int i = 0; i < maxSize; i++) {
                chart_dy[i] = chartY.get(i);
            }
            Double[] macd_dy = new Double[chart_dy.length];
            Double[] signal_dy = new Double[chart_dy.length];
            Double[] his_dy = new Double[chart_dy.length];
            Double[] EMA_a = new Double[chart_dy.length];
            Double[] EMA_b = new Double[chart_dy.length];

            if (!CalcEMA(chart_dy, EMA_a, chart_dy.length, 0, ema_dy1))
                return false;
            if (!CalcEMA(chart_dy, EMA_b, chart_dy.length, 0, ema_dy2))
                return false;
            // Starting at 1 leaves macd_dy[0] null, so the signal EMA has to be seeded at index 1.
            for (int y = 1; y < chart_dy.length; y++) {
                macd_dy[y] = EMA_a[y] - EMA_b[y];
            }
            // With a single bar there is no MACD value to seed from; skipping the signal keeps the
            // call returning true with null series instead of failing in CalcEMA.
            if (1 <= chart_dy.length - 1) {
                if (!CalcEMA(macd_dy, signal_dy, chart_dy.length, 1, ema_dy3))
                    return false;
            }
            // At index 1 the signal equals its seed, the MACD value, so the histogram starts at 2
            // and slots 0 and 1 stay null.
            for (int y = 2; y <= chart_dy.length - 1; y++) {
                his_dy[y] = macd_dy[y] - signal_dy[y];
            }
            for (int i = 0; i < chart_dy.length; i++) {
                macdData.add(macd_dy[i]);
                signalData.add(signal_dy[i]);
                hisData.add(his_dy[i]);
                zeroData.add(0d);
            }
            return true;
        } else {
            return false;
        }
    }

    /**
     * Envelope: the middle line is an env_dy EMA of the closes and the bands sit env_p percent
     * above and below it, so env_p 5 with a middle of 100 gives 105 and 95. All three lists get
     * maxSize entries appended.
     */
    public static boolean calculateEnv(List<Double> chartY, ArrayList<Double> upData, ArrayList<Double> midData, ArrayList<Double> lowData, int env_dy, double env_p) {

        int maxSize = chartY.size();
        if (maxSize > 0) {

            Double[] up_dy = new Double[maxSize];
            Double[] mid_dy = new Double[maxSize];
            Double[] low_dy = new Double[maxSize];
            Double[] chart_dy = new Double[maxSize];
            int index = 0;
            for (int i = 0; i < maxSize; i++) {
                chart_dy[i] = chartY.get(i);
            }

            if (!CalcEMA(chart_dy, mid_dy, chart_dy.length, 0, env_dy)) {
                return false;
            }

            // CalcEMA fills from slot 0, so this normally stops at 0; the scan keeps the band loop
            // off null middle values.
            for (index = 0; index < mid_dy.length; index++) {
                if (mid_dy[index] != null)
                    break;
            }

            if (index != up_dy.length) {
                int Zyy = chart_dy.length - 1;
                double DEnvPercent = env_p / 100d;

                for (; index <= Zyy; index++) {
                    up_dy[index] = mid_dy[index] * (1d + DEnvPercent);
                    low_dy[index] = mid_dy[index] * (1d - DEnvPercent);
                }
            }

            for (int i = 0; i < maxSize; i++) {
                upData.add(up_dy[i]);
                midData.add(mid_dy[i]);
                lowData.add(low_dy[i]);
            }
            return true;
        } else {
            return false;
        }
    }

    /**
     * Directional movement index over dmi_dy bars, with the close list giving previous closes for
     * the true range. Per bar it takes true range, +DM and −DM, sums each over the last dmi_dy
     * bars, turns the sums into +DI and −DI, then DX, ADX as the dmi_dy-bar mean of DX, and ADXR
     * as the mean of ADX now and dmi_dy−1 bars back. PDI, MDI, ADX and ADXR each get maxSize
     * entries appended; returns false when there are fewer than dmi_dy closes.
     */
    public static boolean calculateDmi(List<Double> chartY, List<Double> chartHigh, List<Double> chartLow, ArrayList<Double> PData, ArrayList<Double> MData, ArrayList<Double> ADXData, ArrayList<Double> ADXRData, int dmi_dy) {

        int maxSize = chartY.size();
        if (maxSize > 0) {
            if (maxSize >= dmi_dy) {
                Double[] Adxr_dy = new Double[maxSize];

                Double TR0, PDM0, MDM0, TRn, PDMn, MDMn, PDIn, MDIn, DIn;
                Double[] TR_array = new Double[maxSize];
                Double[] PDM_array = new Double[maxSize];
                Double[] MDM_array = new Double[maxSize];
                Double[] TRn_array = new Double[maxSize];
                Double[] PDM_n_array = new Double[maxSize];
                Double[] MDM_n_array = new Double[maxSize];
                Double[] PDI_array = new Double[maxSize];
                Double[] MDI_array = new Double[maxSize];
                Double[] DI_array = new Double[maxSize];
                Double[] DISum_array = new Double[maxSize];
                Double[] DX_array = new Double[maxSize];
                Double[] ADX_array = new Double[maxSize];

                // x is the period; the per-bar arrays start at 1 because each bar needs the one
                // before it, which leaves index 0 null.
                int x = dmi_dy;
                for (int i = 0; i < maxSize; i++) {
                    TRn_array[i] = null;
                    PDM_n_array[i] = null;
                    MDM_n_array[i] = null;
                    DI_array[i] = null;
                    DISum_array[i] = null;
                    DX_array[i] = null;
                }

                // 計算每天的TR、PDM、MDM
                for (int i = 1; i < maxSize; i++) {
                    //最高價 - 最低價、本日最高價 - 前一日收盤價、前一日收盤價 - 本日最低價 之中的最大值
                    TR0 = FindMax(chartHigh.get(i) - chartLow.get(i),
                            chartHigh.get(i) - chartY.get(i - 1),
                            chartY.get(i - 1) - chartLow.get(i));
                    // Example: high 12, low 10 and previous close 9 give max(2, 3, −1) = 3.
                    TR_array[i] = TR0;     //每天的TR

                    PDM0 = chartHigh.get(i) - chartHigh.get(i - 1);   //本日最高價 - 前一日最高價
                    PDM0 = FindMax(PDM0, 0D);                   //大於 0 才保留，PDM意義是新高價要超過前高價 (看漲)
                    PDM_array[i] = PDM0;   //每天的+DM

                    MDM0 = chartLow.get(i - 1) - chartLow.get(i);     //前一日最低價 - 本日最低價
                    MDM0 = FindMax(MDM0, 0D);                   //大於 0 才保留，MDM意義是新低價要超過前低價 (看跌)
                    MDM_array[i] = MDM0;   //每天的-DM
                }

                // Windows start at bar x so each sum reaches back only to bar i−(x−1) ≥ 1, never
                // the null bar 0. These are plain sums, not smoothed averages.
                for (int i = x; i < maxSize; i++) {
                    //計算N日累計的TR、PDM、MDM
                    TRn = TR_array[i];
                    PDMn = PDM_array[i];
                    MDMn = MDM_array[i];

                    for (int j = 1; j < x; j++) {
                        TRn += TR_array[i - j];     //N日累計TR
                        PDMn += PDM_array[i - j];   //N日累計+DM
                        MDMn += MDM_array[i - j];   //N日累計-DM
                    }
                    TRn_array[i] = TRn;
                    PDM_n_array[i] = PDMn;
                    MDM_n_array[i] = MDMn;

                    //計算 +DI、-DI
                    if ((TRn != null) && (TRn != 0)) {
                        // DI is the DM sum over the TR sum times 100; for example a +DM sum of 3
                        // over a TR sum of 12 gives 25.
                        PDIn = (PDMn / TRn * 100D) / 1d;
                        PDI_array[i] = PDIn;        //真實+DI
                        MDIn = (MDMn / TRn * 100D) / 1d;
                        MDI_array[i] = MDIn;        //真實-DI
                    } else if ((PDI_array[i - 1] != null) && (MDI_array[i - 1] != null)) {
                        PDI_array[i] = PDI_array[i - 1];   //+DI
                        MDI_array[i] = MDI_array[i - 1];   //-DI
                    }

                    //計算 DX
                    if ((PDI_array[i] != null) && (MDI_array[i] != null)) {
                        // Example: +DI 25 and −DI 15 give DX = 10 / 40 × 100 = 25; a zero DI sum
                        // carries the previous DX forward.
                        DI_array[i] = Math.abs((PDI_array[i] - MDI_array[i]));
                        DISum_array[i] = PDI_array[i] + MDI_array[i];

                        if ((DISum_array[i] != null) && (DISum_array[i] != 0)) {
                            DIn = (DI_array[i] / DISum_array[i] * 100D) / 1d;   //PDI與MDI的差值除兩者的和，取絕對值
                            DX_array[i] = DIn;
                        } else if ((DX_array[i - 1] != null)) {
                            DX_array[i] = DX_array[i - 1];
                        }
                    }
                }

                int x2;
                // Locates the first DX; ADX begins x−1 bars later so a full window of x DX values
                // exists, e.g. with dmi_dy 14 the first DX is at 14 and the first ADX at 27.
                for (x2 = 0; x2 < DX_array.length; x2++) {
                    if (DX_array[x2] != null)
                        break;
                }

                if (x2 != DX_array.length) {
                    for (x2 += x - 1; x2 < maxSize; x2++) {
                        ADX_array[x2] = DX_array[x2];
                        for (int j = 1; j < x; j++) {
                            ADX_array[x2] += DX_array[x2 - j];
                        }

                        // The summed window of x DX values divided by the period gives the mean.
                        ADX_array[x2] = ADX_array[x2] / x / 1d;
                    }
                }

                for (x2 = 0; x2 < ADX_array.length; x2++) {
                    if (ADX_array[x2] != null)
                        break;
                }

                if (x2 != ADX_array.length) {
                    // ADXR pairs each ADX with the one x−1 bars earlier, so with dmi_dy 14 it
                    // starts at 40.
                    for (x2 += x - 1; x2 < maxSize; x2++) {
                        Adxr_dy[x2] = (ADX_array[x2] + ADX_array[x2 - x + 1]) / 2d;
                    }
                }

                for (int i = 0; i < maxSize; i++) {
                    PData.add(PDI_array[i]);
                    MData.add(MDI_array[i]);
                    ADXData.add(ADX_array[i]);
                    ADXRData.add(Adxr_dy[i]);
                }
                return true;
            } else {
                return false;
            }

        } else {

            return false;
        }

    }

    /**
     * Slow stochastic: runs calculateSto to append %K (sto_K1data) and its sto_dy2 EMA
     * (sto_K2data), then smooths that second line again with an sto_dy2 EMA into sto_D1data.
     * sto_K2data is read from position 0, so it lines up with this call's output only when the
     * list started empty. The fast lists are already appended when the all-null case returns
     * false.
     */
    public static boolean calculateStoSlow(List<Double> chartY, List<Double> chartHigh, List<Double> chartLow,
                                           ArrayList<Double> sto_K1data, ArrayList<Double> sto_K2data, ArrayList<Double> sto_D1data, int sto_dy1, int sto_dy2) {

        Double[] sto_Kt = new Double[chartY.size()];
        Double[] sto_Dt = new Double[chartY.size()];
        int index = 0;
        if (calculateSto(chartY, chartHigh, chartLow, sto_K1data, sto_K2data, sto_dy1, sto_dy2)) {
            for (index = 0; index < sto_Kt.length; index++) {
                if (sto_K2data.get(index) != null)
                    break;
            }
            if (index != sto_Kt.length) {
                for (int i = 0; i < sto_K2data.size(); i++) {
                    sto_Kt[i] = sto_K2data.get(i);
                }
                // CalcEMA starts at the first non-null value and writes sto_Dt from there; earlier
                // slots stay null.
                if (!CalcEMA(sto_Kt, sto_Dt, chartY.size(), index, sto_dy2))
                    return false;
            } else {
                return false;
            }

            for (int i = 0; i < sto_Dt.length; i++) {
                sto_D1data.add(sto_Dt[i]);
            }
            return true;
        } else {
            return false;
        }

    }

    /**
     * Fast stochastic: raw %K for each sto_K1dy-bar window is (close − lowest low) × 100 /
     * (highest high − lowest low), stored at the window's last bar, and the second line is an
     * sto_K2dy EMA of it. Only closes are null-checked; a null high or low throws on unboxing.
     * With fewer bars than sto_K1dy no window fits, so all-null series are appended and true is
     * returned.
     */
    public static boolean calculateSto(List<Double> chartY, List<Double> chartHigh, List<Double> chartLow,
                                       ArrayList<Double> sto_K1data, ArrayList<Double> sto_K2data, int sto_K1dy, int sto_K2dy) {

        int maxSize = chartY.size();
        if (maxSize > 0) {
            // The first window ends at bar sto_K1dy−1, where its value goes; dStartIndex then
            // advances one bar per window.
            int dStartIndex = sto_K1dy - 1;
            Double[] sto_K1_dy = new Double[maxSize];
            Double[] sto_K2_dy = new Double[maxSize];

            double highest = 0d;
            double lowest = 0d;

            for (int i = 0; i <= maxSize - sto_K1dy; i++) {
                int y;
                for (y = 0; y < sto_K1dy; y++) {
                    if (chartY.get(i + y) == null) {
                        return false;
                    }
                    if (y == 0) {
                        highest = chartHigh.get(i + y);
                        lowest = chartLow.get(i + y);
                    } else {
                        if (chartHigh.get(i + y) > highest) {
                            highest = chartHigh.get(i + y);
                        }
                        if (lowest > chartLow.get(i + y)) {
                            lowest = chartLow.get(i + y);
                        }
                    }
                }
                // Example: highs 12, 13, 11, lows 9, 10, 8 and a close of 10 give (10 − 8) × 100 /
                // 5 = 40. A flat window or a close below the low gives 0.
                if (highest != lowest) {
                    if (chartY.get(y + i - 1) < lowest) {
                        sto_K1_dy[dStartIndex] = 0d;
                    } else {
                        sto_K1_dy[dStartIndex] = ((chartY.get(y + i - 1) - lowest) * 100d) / (highest - lowest);
                    }
                } else {
                    sto_K1_dy[dStartIndex] = 0d;
                }

                // Clamps the value to 0..100 when the close lies outside the window's range.
                if (sto_K1_dy[dStartIndex] > 100) {
                    sto_K1_dy[dStartIndex] = 100d;
                }
                if (sto_K1_dy[dStartIndex] < 0) {
                    sto_K1_dy[dStartIndex] = 0d;
                }

                dStartIndex++;
            }

            int index = 0;
            for (index = 0; index < sto_K1_dy.length; index++) {
                if (sto_K1_dy[index] != null)
                    break;
            }
            if (index != sto_K1_dy.length) {
                if (!CalcEMA(sto_K1_dy, sto_K2_dy, chartY.size(), index, sto_K2dy))
                    return false;
            }

            for (int i = 0; i < sto_K1_dy.length; i++) {
                sto_K1data.add(sto_K1_dy[i]);
                sto_K2data.add(sto_K2_dy[i]);
            }
            return true;
        } else {
            return false;
        }
    }

    /**
     * Linear weighted average over param values: in each window the oldest value has weight 1 and
     * the newest weight param, and the sum is divided by 1+2+…+param. Example: param 3 over 1, 2,
     * 3 gives (1 + 4 + 9) / 6 ≈ 2.33, stored at the window's last index. Returns false without
     * writing when fewer than param values lie from index, and false midway, with earlier windows
     * already written, when a window holds a null.
     */
    public static boolean CalcWMA(Double[] Ft, Double[] Dt, int maxSize, int index, int param) {
        int i, y;
        int Z = 0;
        int Zyy = 0;
        int Zy = 0;
        int die_days = param;
        double Xn_weight = 0.0d;
        int Xn_WMA = 0;

        if (maxSize < param) {
            return false;
        }

        //Error Handling
        if (index < 0) {
            return false;
        }
        if ((maxSize - index) < die_days) {
            return false;
        }

        // sum of the weights 1..N
        for (y = 1; y <= param; y++) {
            Xn_WMA += y;
        }

        Z = index + param - 1;      //starting X[n] index in Ft moving average , Z = index + N - 1
        // Zyy is the start of the last full window, so i + param − 1 never passes maxSize − 1.
        Zyy = maxSize - (param - 1) - 1;
        //loop to calculate N days MA
        for (i = index; i <= Zyy; i++) {

            y = 0;
            Xn_weight = 0;
            while (y < param) {
                Zy = i + y;
                if (Ft[Zy] == null) {
                    return false;
                }
                Xn_weight += (y + 1) * Ft[Zy];
                y++;
            }

            Xn_weight /= Xn_WMA;

            Dt[Z] = (Xn_weight) / 1d;

            Z++;
        }

        return true;

    }

    public static double FindMax(double x, double y) {
        return x > y ? x : y;
    }

    /**
     * Returns the largest value; on ties the earliest of the tied arguments wins.
     */
    public static double FindMax(double x, double y, double z) {
        if (x >= y && x >= z) {
            return x;
        }
        if (y >= z && y >= x) {
            return y;
        }
        return z;
    }

    /**
     * Williams %R: 0 when the close is at the window high and −100 at the low; high 20, low 10 and
     * close 12 give −80.
     */
    private static double getWilla(double high, double low, double close) {
        // A flat window has no range, so %R is 0.
        if (high == low) {
            return 0.0;
        }
        return (high - close) / (high - low) * -100.0;
    }

    /**
     * Tolerant max: the first argument wins only when it exceeds the second by at least C_ZERO, so
     * max(1.0005, 1.0) returns 1.0.
     */
    private static double max(double x, double y) {
        return (x - y) < C_ZERO ? y : x;
    }

    /**
     * Folds the three values pairwise with the same tolerance, later arguments winning near-ties.
     */
    private static double max(double x, double y, double z) {
        if ((x - y) < C_ZERO) x = y;
        return (x - z) < C_ZERO ? z : x;
    }

    /**
     * Tolerant min: returns the second argument only when the first is more than C_ZERO above it,
     * so near-ties keep the first.
     */
    private static double min(double x, double y) {
        return (x - y) > C_ZERO ? y : x;
    }


    /**
     * Pairwise fold of the two-argument rule.
     */
    private static double min(double x, double y, double z) {
        if ((x - y) > C_ZERO) x = y;
        return (x - z) > C_ZERO ? z : x;
    }

    // double a - double b = 0
    public static boolean dEqual(double x, double y) {
        // True when the values differ by at most C_ZERO in either direction.
        double condition1 = x - y;

        return !((condition1 > C_ZERO) || (condition1 < -C_ZERO));
    }

    /**
     * Simple moving average by a rolling sum: the first param values from startIndex are summed
     * and the mean stored at the window's last index, then each step subtracts the value leaving
     * and adds the one entering. Example: param 3 over 1, 2, 3, 4, 5 gives Dt[2..4] = 2, 3, 4,
     * with earlier slots untouched. Returns false without writing when fewer than param values lie
     * from startIndex, and false midway, after earlier slots were written, on a null.
     */
    static public boolean CalcSMA(Double[] Ft, Double[] Dt, int maxCount, int startIndex, int param) {

        int i, y;
        int Z = 0;
        int Zy = 0;
        int die_days = param;
        double Xnsum = 0.0d;

        //Error Handling
        if (maxCount < param) {
            return false;
        }
        if (startIndex < 0) {
            return false;
        }
        if ((maxCount - startIndex) < die_days) {
            return false;
        }


        //SMA = (Ft days total) / (N days)

        //find  X[n] init value

        y = startIndex;
        Zy = startIndex + param;
        Z = Zy - 1;
        Xnsum = 0;
        while (y < Zy) {
            if (Ft[y] == null) {
                return false;
            }
            Xnsum += Ft[y];
            y++;
        }

        Dt[Z] = (Xnsum / param) / 1d;

        //find  X[n+] value
        for (i = startIndex + 1; (maxCount - 1) - i >= param - 1; i++) {
            // The loop condition keeps the entering index i + param − 1 at most maxCount − 1.
            if (Ft[i - 1] == null) {
                return false;
            }
            Xnsum -= Ft[i - 1];
            if (Ft[i + param - 1] == null) {
                return false;
            }
            Xnsum += Ft[i + param - 1];
            Z++;
            Dt[Z] = (Xnsum / param) / 1d;
        }

        return true;

    }

    /**
     * Exponential average with alpha = 2 / (param + 1), seeded with Ft[startIndex] so every slot
     * from startIndex to maxCount−1 gets a value. Example: param 3 gives alpha 0.5, and inputs 10,
     * 14 give 10, 12. A null input at or after startIndex throws NullPointerException on unboxing;
     * Dt before startIndex is untouched.
     */
    public static boolean CalcEMA(Double Ft[], Double Dt[], int maxCount, int startIndex, int param) {
        int y = 0;
        double alpha; //alpha
        double dEMA;                  //EMA

        //Error Handling
        if (Ft.length <= 0) {
            return false;
        }
        if (Dt.length <= 0) {
            return false;
        }
        if (maxCount <= 0) {
            return false;
        }
        if (startIndex < 0) {
            return false;
        }

        if ((maxCount - startIndex) <= 0) {
            return false;
        }
        //0.6667 =2/(1+2)
        alpha = 2 / (double) (param + 1) / 1d;
        dEMA = Ft[startIndex];
        Dt[startIndex] = dEMA;
        //Start calculate today's EMA
        for (y = startIndex + 1; y < maxCount; y++) {
            dEMA = dEMA + alpha * (Ft[y] - dEMA);
            Dt[y] = dEMA;
        }
        return true;
    }

    /**
     * Parabolic SAR over [high, low] rows, written into SARY. It first scans for the first bar
     * whose high moved by more than C_ZERO from the previous high, which fixes the starting trend.
     * Each later bar then moves the SAR toward the extreme point h by factor a, raising a by 0.02
     * up to COEFFICIENT whenever a new extreme is set, and flips the trend when price crosses the
     * projected SAR. Needs at least four bars and a trend found before the last two, otherwise it
     * returns with SARY unchanged.
     */
    static private void calculateSAR(double COEFFICIENT, double ACCELERATION_FACTOR, double[][] price, double[] SARY, int maxSize) {
        double sar, s, a, h;
        int trend = 0, i = 0;
        double[] today;
        double[] lastDay = null;
        if (maxSize < 2)
            return;
        //判斷趨勢
        today = price[0];
        // today is the previous bar and price[i] the candidate; the loop ends with lastDay and
        // today set to the two bars where the trend was found.
        while (trend == 0) {
            i++;
            if (i >= maxSize - 2)
                break;

            if (price[i][0] - today[0] > C_ZERO) {
                trend = 1;       //若本天的高價比前一天高，判斷上升趨勢
            } else if (price[i][0] - today[0] < -C_ZERO) {
                trend = -1;      //若本天的高價比前一天低，判斷下降趨勢
            }
            lastDay = today;
            today = price[i];
        }

        // Reaching maxSize − 2 means no trend was found in time; lastDay is still null only with
        // two bars.
        if (i == maxSize - 2)
            return;
        if (lastDay == null)
            return;

        //開始計算
        if (trend > 0)            //如果是上升趨勢
        {
            h = max(today[0], lastDay[0]);      //h 為2天價格中最高的
            sar = min(today[1], lastDay[1]);    //將sar暫時設為最低價
        } else                //如果是下降趨勢
        {
            h = min(today[1], lastDay[1]);      //h 為2天價格中最低的
            sar = max(today[0], lastDay[0]);    //將sar暫時設為最高價
        }

        // The first SAR sits at the bar where the trend was detected; earlier slots stay 0 until
        // the fill at the end.
        SARY[i] = sar;
        a = ACCELERATION_FACTOR;

        //將每個i的位置放入SAR
        while (++i < maxSize) {
            double[] current = price[i];
            // Example: an uptrend with sar 10, h 12 and a 0.02 projects 10.04; if the bar's low
            // stays above it, the trend holds.
            s = sar + (h - sar) * a;            //預估下一天的sar
            if (trend < 0) {             //如果是下降趨勢
                // A downtrend holds while the projection is at or above the bar's high.
                if (!(s < current[0]))    //若預估的s不低於今日高價，則趨勢不變
                {
                    if (today == null || lastDay == null) {
                        return;
                    }
                    // The SAR is kept no lower than the highs of the two previous bars.
                    sar = max(s, today[0], lastDay[0]);
                    double newH = min(h, current[1]);      //將今日價格的最低價與舊h相比，新h變較低者
                    // a grows only when the extreme moved by more than the tolerance.
                    if (!dEqual(newH, h))
                        a += 0.02;

                    if (a > COEFFICIENT)            //a值絕對不能超過最大a值
                        a = COEFFICIENT;
                    lastDay = today;
                    h = newH;
                } else    //趨勢改向
                {
                    // Reversal: the old extreme becomes the new SAR, the bar's high starts the new
                    // extreme and a returns to its starting value.
                    a = ACCELERATION_FACTOR;       //將a變數重設
                    lastDay = today;
                    trend = -trend;
                    sar = h;
                    h = current[0];
                }
            } else if (!(s > current[1]))    //上升趨勢，若預估的s不高於今日低價，則趨勢不變
            {
                // The uptrend SAR is kept no higher than the lows of the two previous bars.
                sar = min(s, today[1], lastDay[1]);
                lastDay = today;
                double newH = max(h, current[0]);        //將今日價格的最高價與舊h相比，新h變較高者
                if (!dEqual(newH, h))
                    a += 0.02;
                if (a > COEFFICIENT)    //a值絕對不能超過最大a值
                    a = COEFFICIENT;
                h = newH;
            } else    //趨勢改向
            {
                a = ACCELERATION_FACTOR;       //將a變數重設
                lastDay = today;
                trend = -trend;
                sar = h;
                h = current[1];
            }
            SARY[i] = sar;
            today = current;
        }

        //將空白處補平
        int index = 0;
        // Leading slots before the first SAR hold 0; they are set to the first value not within
        // C_ZERO of 0 so the line has no gap.
        while (dEqual(SARY[index], 0)) {
            index++;
        }
        for (i = 0; i < index; i++) {
            SARY[i] = SARY[index];
        }
    }

    /**
     * Returns the num-period simple moving averages of Y as a compact list with no leading gap:
     * the first entry averages Y[0..num−1], so the list has Y.size() − num + 1 entries. Example:
     * num 3 over 1, 2, 3, 4 gives [2, 3]. Returns null when num ≤ 1 or Y has fewer than num
     * values.
     */
    public static List<Double> getSMADataList(List<Double> Y, int num) {
        List<Double> dataList = new ArrayList<Double>();
        int yMaxSize = Y.size();
        if (num > 1 && yMaxSize >= num - 1) {
            //first num count sum up
            double dTotal = 0.0, dAverage = 0.0;
            for (int i = 0; i < num - 1; i++) {
                dTotal += Y.get(i);
            }
            for (int i = num - 1; i < yMaxSize; i++) {
                dTotal += Y.get(i);
                dAverage = dTotal / num;
                dataList.add(dAverage);
                //first position in this  moving average
                dTotal -= Y.get(i - num + 1);
            }
        }
        if (dataList.size() > 0) {
            return dataList;
        } else
            return null;
    }


    /**
     * Williams %R over wr_dy-bar windows, stored at each window's last bar, with an optional
     * wrsma_dy-bar SMA when onlySMA is true. The windows run over chartHigh's length while the
     * arrays are sized by chartY, so chartHigh must not be longer than chartY or chartLow. Both
     * lists get maxSize entries; wrSmaData is all null when onlySMA is false, and a failed SMA
     * returns false before anything is appended.
     */
    public static boolean calculateWilliam(List<Double> chartHigh, List<Double> chartLow, List<Double> chartY, List<Double> wrData, List<Double> wrSmaData, int wr_dy, int wrsma_dy, boolean onlySMA) {

        int maxSize = chartY.size();
        if (maxSize > 0) {
            Double[] wr_dys = new Double[maxSize];
            Double[] wr_sma = new Double[maxSize];

            for (int i_wr = wr_dy; i_wr < chartHigh.size() + 1; i_wr++) {
                int startIndex = i_wr - wr_dy;
                // subList views cover bars startIndex to i_wr−1 without copying.
                List<Double> highArray = chartHigh.subList(startIndex, i_wr);
                List<Double> lowArray = chartLow.subList(startIndex, i_wr);
                double maxPrice = getMaxPrice(highArray);
                double minPrice = getMinPrice(lowArray);
                wr_dys[i_wr - 1] = getWilla(maxPrice, minPrice, chartY.get(i_wr - 1));
            }

            if (onlySMA) {
                int index = 0;
                for (index = 0; index < wr_dys.length; index++) {
                    if (wr_dys[index] != null)
                        break;
                }

                if (index != wr_dys.length) {
                    if (!CalcSMA(wr_dys, wr_sma, wr_dys.length, index, wrsma_dy)) {
                        return false;
                    }
                }
            }

            for (int i = 0; i < wr_sma.length; i++) {
                wrSmaData.add(wr_sma[i]);
                wrData.add(wr_dys[i]);
            }
            return true;
        } else {
            return false;
        }
    }

    /**
     * Largest element of a list of Doubles; an empty list throws IndexOutOfBoundsException and a
     * null element throws on unboxing.
     */
    private static Double getMaxPrice(List list) {
        double max = (Double) list.get(0);
        for (int i = 1; i < list.size(); i++) {
            if (max < (Double) list.get(i)) {
                max = (Double) list.get(i);
            }
        }
        return max;
    }

    /**
     * Smallest element, with the same rules for empty lists and nulls.
     */
    private static Double getMinPrice(List list) {
        double min = (Double) list.get(0);
        for (int i = 1; i < list.size(); i++) {
            if (min > (Double) list.get(i)) {
                min = (Double) list.get(i);
            }
        }
        return min;
    }


    /**
     * Second RSI form: RSI = 100 × U / (U + D), written as 50 + (U − D)/(U + D) × 50, where U and
     * D are running sums of up and down moves. The first rsi_dy entries are 50, and a near-zero U
     * + D also gives 50. The returned list holds listY.size() + 1 entries, or the method returns
     * null when rsi_dy exceeds listY.size().
     */
    public static ArrayList<Double> calculateRSI(List<Double> listY, ArrayList<Double> data, double ydy, int rsi_dy) {
        int maxDy = listY.size() + 1;
        Double[] chartY_dys = new Double[maxDy];
        Double[] chartY_sma = new Double[maxDy];
        for (int i = 0; i < listY.size(); i++) {
            chartY_dys[i] = listY.get(i);
        }

        // chartY_dys has one slot more than listY and that last slot stays null, so CalcSMA stops
        // with false every time, at that slot or for too few values, and data receives the 5-bar
        // SMA array with nulls where no window fit.
        if (!CalcSMA(chartY_dys, chartY_sma, chartY_dys.length, 0, 5)) {
            for (Double num : chartY_sma) {
                data.add(num);
            }
        }

        double downYValue[] = new double[maxDy];
        double upYValue[] = new double[maxDy];

        double dUpTmp = 0d;
        double dDownTmp = 0d;
        double dRSITmp = 0d;

        // upYValue[k] and downYValue[k] hold the rise or fall from close k−1 to close k; slot 0
        // and the extra last slot stay 0.
        calcUpDnValue(upYValue, downYValue, listY, ydy);
        ArrayList<Double> rsi_dys = new ArrayList<Double>();

        if (rsi_dy < upYValue.length) {
            //======================initial N days Upward/Downward averages
            for (int i = 0; i < rsi_dy; i++) {
                rsi_dys.add(50d);//initial RSI value at N day
            }

            int startIndex = 0;
            // startIndex is always 1, so the seed sums moves 1..rsi_dy, the first rsi_dy changes.
            // Example: rsi_dy 2 and closes 10, 11, 10.5 give U 1 and D 0.5, so RSI = 50 + 0.5/1.5
            // × 50 ≈ 66.67, the same as calculateRsi.
            startIndex = rsi_dy - rsi_dy + 1;
            //find Sum up/down array value
            dUpTmp = (getSum(upYValue, startIndex, rsi_dy));

            dDownTmp = (getSum(downYValue, startIndex, rsi_dy));

            if (Math.abs(dUpTmp + dDownTmp) < 0.00001f) {
                rsi_dys.add(50d);
            } else {
                dRSITmp = ((dUpTmp - dDownTmp) / (dUpTmp + dDownTmp) * 50 + 50);
                rsi_dys.add(dRSITmp);
            }
            //calculate separate Up/Down arrays
            int i = 0;
            int j = 0;
            for (j = rsi_dy + 1; j < maxDy; j++) {
                i = j;
                // U × (rsi_dy − 1)/rsi_dy + move keeps U at rsi_dy times a Wilder average; the
                // common factor cancels in the ratio. The loop also visits the extra last slot,
                // whose move is 0.
                dUpTmp = (dUpTmp / rsi_dy * (rsi_dy - 1) + upYValue[i]);
                dDownTmp = (dDownTmp / rsi_dy * (rsi_dy - 1) + downYValue[i]);
                if (Math.abs(dUpTmp + dDownTmp) < 0.00001f) {
                    rsi_dys.add(50d);
                } else {
                    dRSITmp = (50 + (dUpTmp - dDownTmp) / (dUpTmp + dDownTmp) * 50d);
                    rsi_dys.add(dRSITmp);
                }
            }
            return rsi_dys;
        }
        return null;
    }

    /**
     * Sums a[ai..aj] inclusive in either order, clipping the range to the array; a span entirely
     * outside it gives 0.
     */
    private static double getSum(double[] a, int ai, int aj) {
        int firstIndex = Math.min(ai, aj);
        int lastIndex = Math.max(ai, aj);
        double result = 0;

        if (firstIndex < a.length && lastIndex >= 0) {
            for (int i = Math.max(firstIndex, 0), len = Math.min(lastIndex, a.length - 1); i <= len; i++) {
                result += a[i];
            }
        }
        return result;
    }


    /**
     * Fills moves for i = 1 to size−1 as the change from close i−1 to close i, because
     * getClosePrice is 1-based; changes within 0.00001 count as flat.
     */
    private static void calcUpDnValue(double[] dUpDy, double[] dDownDy, List<Double> chartY, double ydy) {
        int maxDy = chartY.size();
        maxDy += 1;
        dUpDy[0] = 0d;
        dDownDy[0] = 0d;

        int i = 0;
        double priceDiff = 0d;

        double[] priceArray = listToArray(chartY);

        for (i = 1; i < maxDy - 1; i++) {
            priceDiff = getClosePrice(priceArray, i + 1, ydy) - getClosePrice(priceArray, i, ydy);

            if (priceDiff > 0.00001f) { //upward
                dUpDy[i] = priceDiff;
                dDownDy[i] = 0;
            } else if (priceDiff < -0.00001f) { //downward
                dUpDy[i] = 0;
                dDownDy[i] = -priceDiff;
            } else { //stable
                dUpDy[i] = 0;
                dDownDy[i] = 0;
            }
        }
    }

    /**
     * Copies the list into a primitive array; a null list gives null and a null element throws on
     * unboxing.
     */
    private static double[] listToArray(List<Double> chartY) {
        double[] dData = null;

        if (chartY != null) {
            dData = new double[chartY.size()];
            for (int i = 0; i < chartY.size(); i++)
                dData[i] = chartY.get(i);
        }
        return dData;
    }


    /**
     * 1-based lookup: index k returns priceArray[k − 1], index 0 or below returns ydy, and a null
     * array or an index past the length returns 0.
     */
    private static double getClosePrice(double[] priceArray, int index, double ydy) {
        if (priceArray == null || priceArray.length < index) {
            return 0;
        }
        if (index <= 0) {
            if (priceArray != null) {
                return ydy;
            }
        } else {
            return priceArray[index - 1];
        }
        return 0;
    }


    //--------------------BBand -----------------------
    public static boolean calculateBB(List<Double> chartHigh, List<Double> chartLow, List<Double> chartY, int paramN, double paramK, List<Double> lowData, List<Double> upData, List<Double> pctBData, List<Double> widthData, List<Double> midData) {
        // Bollinger bands on the typical price (high + low + 2 × close) / 4: middle = paramN SMA,
        // bands = middle ± paramK population standard deviations, %B = (close − lower) × 100 /
        // band width, width = band width × 100 / middle. All five lists get maxSize entries
        // appended, null before bar paramN − 1. Only chartY's size is checked against paramN, so
        // highs and lows need at least paramN values too.
        int size = chartY.size();
        if (size < paramN)
            return false;
        int maxSize = Math.min(size, chartHigh.size());
        maxSize = Math.min(maxSize, chartLow.size());
        Double[] myTypicalPrice = new Double[maxSize];
        Double[] stdvData = new Double[maxSize];
        Double[] midDY = new Double[maxSize];
        Double[] lowDY = new Double[maxSize];
        Double[] upDY = new Double[maxSize];
        Double[] pctBDY = new Double[maxSize];
        Double[] widthDY = new Double[maxSize];

        //define maximum data index , maxDataIndex for loop used
        int i;
        int yy = maxSize - 1;

        //-------------------------------------get typical price array
        Long tmpL0, tmpL1, tmpL2;
        for (i = 0; i <= yy; i++) {
            if (chartHigh.get(i) == null || chartY.get(i) == null || chartLow.get(i) == null) {
                return false;
            }
            // Prices are scaled by 100000 and truncated to long, dropping digits past the fifth
            // decimal. Example: high 10.5, low 9.5 and close 10 give (1050000 + 950000 + 2000000)
            // / 4 / 100000 = 10.0.
            tmpL0 = (long) (chartHigh.get(i) * 100000);
            tmpL1 = (long) (chartLow.get(i) * 100000);
            tmpL2 = (long) (chartY.get(i) * 100000);
            myTypicalPrice[i] = ((tmpL0 + tmpL1 + tmpL2 * 2) / 4d) / 100000d;
        }
        //-------------------------------------calculate std value and fill the first std position
        //first num count sum up
        int z = paramN - 1;
        double dTotal = 0.0;
        //for standard deviation (Ft^2)
        double dDoubleTotal = 0.0;


        //first N days summation
        for (i = 0; i < paramN; i++) {
            dDoubleTotal += Math.pow(myTypicalPrice[i], 2);
            dTotal += myTypicalPrice[i];
        }
        // Population deviation from the two sums, sqrt((N × Σx² − (Σx)²) / N²). Example: N 2 over
        // 9 and 11 gives sqrt((2 × 202 − 400) / 4) = 1.
        stdvData[z] = (Math.pow(((dDoubleTotal * paramN - Math.pow(dTotal, 2)) / Math.pow(paramN, 2)), 0.5));

        //Cal the rest
        for (i = paramN; i <= yy; i++) {
            // Slides both sums by removing the value leaving the window and adding the new one.
            dDoubleTotal = dDoubleTotal - Math.pow(myTypicalPrice[i - paramN], 2) + Math.pow(myTypicalPrice[i], 2);
            dTotal = dTotal - myTypicalPrice[i - paramN] + myTypicalPrice[i];
            stdvData[i] = (Math.pow(((dDoubleTotal * paramN - Math.pow(dTotal, 2)) / Math.pow(paramN, 2)), 0.5));
        }
        //-------------------------------------calculate middle MA Line & fill the pctB+ bandwidth position

        if (!CalcSMA(myTypicalPrice, midDY, myTypicalPrice.length, 0, paramN)) {
            return false;
        }
        int index = 0;
        for (index = 0; index < midDY.length; index++) {
            if (midDY[index] != null)
                break;
        }
        if (index != midDY.length) {
            int Zyy = midDY.length - 1;
            for (; index <= Zyy; index++) {

                upDY[index] = (midDY[index] + stdvData[index] * paramK);
                lowDY[index] = (midDY[index] - stdvData[index] * paramK);

            }
        }

        // The band loop advanced index to the end, so the first middle value is found again.
        for (index = 0; index < midDY.length; index++) {
            if (midDY[index] != null)
                break;
        }
        double Ag, Bg;
        if (index != midDY.length) {
            int Zyy = midDY.length - 1;
            for (; index <= Zyy; index++) {
                if (chartY.get(index) == null) {
                    return false;
                }

                Bg = upDY[index] - lowDY[index];
                // A zero band width leaves %B and width null rather than dividing by zero.
                if (0 != Bg) {
                    Ag = chartY.get(index) - lowDY[index];
                    pctBDY[index] = (Ag * 100) / Bg;
                } else {
                    pctBDY[index] = null;
                }
                if ((0 != midDY[index]) && (0 != Bg)) {
                    widthDY[index] = (Bg * 100 / midDY[index]);
                } else {
                    widthDY[index] = null;
                }
            }
        }

        for (int i1 = 0; i1 < maxSize; i1++) {
            lowData.add(lowDY[i1]);
            upData.add(upDY[i1]);
            midData.add(midDY[i1]);
            pctBData.add(pctBDY[i1]);
            widthData.add(widthDY[i1]);
        }
        return true;


    }


    /**
     * Bollinger bands on the same typical price, computed from rolling means of x and x²:
     * deviation = sqrt(mean(x²) − mean(x)²), bands = mean ± paramK deviations. Unlike calculateBB,
     * values are appended only from bar paramN − 1 on, so the lists receive chartY.size() − paramN
     * + 1 entries and the first belongs to bar paramN − 1.
     */
    public static void calculateBBoll(List<Double> chartHigh, List<Double> chartLow, List<Double> chartY, int paramN, double paramK,
                                      List<Double> lowData, List<Double> upData, List<Double> midData) {

        double[] myTypicalPrice = new double[chartY.size()];

        // The array is sized by chartY; slots past a shorter high or low list stay 0 and still
        // enter the averages.
        int maxSize = Math.min(chartY.size(), myTypicalPrice.length);
        maxSize = Math.min(maxSize, chartHigh.size());
        maxSize = Math.min(maxSize, chartLow.size());
        //-------------------------------------get typical price array
        Long tmpL0, tmpL1, tmpL2;
        for (int i = 0; i < maxSize; i++) {
            // Weighting the close by 200000 and high and low by 100000 gives (2C + H + L) / 4, the
            // same typical price as calculateBB.
            tmpL0 = (long) (chartY.get(i) * 200000);
            tmpL1 = (long) (chartHigh.get(i) * 100000);
            tmpL2 = (long) (chartLow.get(i) * 100000);
            myTypicalPrice[i] = ((tmpL0 + tmpL1 + tmpL2) / 4d) / 100000d;
        }
        double[] avg2P = getStockPowerAvg(myTypicalPrice, 2.0, paramN);
        double[] avg = getStockAvg(myTypicalPrice, paramN);
        double[] difB = getBollDiff(avg2P, avg, paramN);
        double[] highB = new double[difB.length];
        double[] lowB = new double[difB.length];
        for (int i = paramN - 1; i < difB.length; i++) {
            highB[i] = avg[i] + ((difB[i]) * paramK);
            lowB[i] = avg[i] - ((difB[i]) * paramK);

            upData.add(highB[i]);
            lowData.add(lowB[i]);
            midData.add(avg[i]);
        }

    }

    /**
     * Rolling mean of x^d over paramN values, stored at each window's last index; each element is
     * divided by paramN as it enters and as it leaves. Returns all zeros when paramN ≤ 1.
     */
    private static double[] getStockPowerAvg(double[] l, double d, int paramN) {
        double preSum = 0, afterSum = 0;
        double[] result = new double[l.length];
        if (paramN > 1 && l.length >= paramN - 1) {
            for (int i = 0; i < paramN - 1; i++) {
                double p = Math.pow(l[i], d);
                preSum += p / paramN;
            }
            for (int i = paramN - 1; i < l.length; i++) {
                double p1 = Math.pow(l[i - paramN + 1], d);
                double p2 = Math.pow(l[i], d);
                afterSum = preSum + p2 / paramN;
                preSum = afterSum - p1 / paramN;
                result[i] = afterSum;
            }
        }
        return result;
    }

    /**
     * Same rolling window for the plain mean; paramN 2 over 9 and 11 gives result[1] = 10.
     */
    private static double[] getStockAvg(double[] l, int paramN) {
        double preSum = 0, afterSum = 0;
        double[] result = new double[l.length];
        if (paramN > 1 && l.length >= paramN - 1) {
            for (int i = 0; i < paramN - 1; i++) {
                preSum += l[i];
            }
            for (int i = paramN - 1; i < l.length; i++) {
                afterSum = preSum + l[i];
                preSum = afterSum - l[i - paramN + 1];
                result[i] = afterSum / paramN;
            }
        }
        return result;
    }

    /**
     * Standard deviation as sqrt(mean of squares − square of mean); slots before paramN − 1 stay
     * 0. With the 9, 11 example, sqrt(101 − 100) = 1.
     */
    private static double[] getBollDiff(double[] sumP, double[] avg, int paramN) {
        double[] result = new double[sumP.length];
        if (sumP.length >= paramN) {
            for (int i = paramN - 1; i < sumP.length; i++) {
                result[i] = (Math.sqrt(sumP[i] - Math.pow(avg[i], 2)));
            }
        }
        return result;
    }

    /**
     * Momentum as a ratio: close[i] / close[i − mom_dy] × 100, with zeroData holding a baseline of
     * 100, so 105 against 100 gives 105. Needs more than mom_dy closes. momData is rebuilt when it
     * is longer than chartY or disagrees in size with zeroData, has only its last value replaced
     * when the lengths match, and otherwise gets only the new tail appended, with slots before
     * mom_dy null.
     */
    public static boolean calculateMom(List<Double> chartY, ArrayList<Double> momData, ArrayList<Double> zeroData, int mom_dy) {
        int maxSize = chartY.size();
        if (maxSize <= 0) {
            return false;
        }
        if (maxSize <= mom_dy) {
            return false;
        }
        if (!(momData.size() <= maxSize && momData.size() == zeroData.size())) {
            momData.clear();
            zeroData.clear();
        } else {
            if (momData.size() == maxSize) {
                // Equal lengths: after this replacement momList below has length 0, so nothing is
                // appended.
                momData.set(maxSize - 1, (chartY.get(maxSize - 1) / chartY.get(maxSize - 1 - mom_dy) * 100.0d));
                zeroData.set(maxSize - 1, 100.0d);
            }
        }
        Double[] momList = new Double[maxSize - momData.size()];   // add new data length
        int y = maxSize - momData.size() - 1;
        // Fills backwards from the newest bar and stops at the stored length or at mom_dy,
        // whichever is reached first.
        for (int i = maxSize - 1; i > mom_dy - 1 && i > momData.size() - 1; i--) {
            momList[y--] = chartY.get(i) / chartY.get(i - mom_dy) * 100.0d;
        }
        for (Double v : momList) {
            momData.add(v);
            zeroData.add(100d);
        }
        return true;
    }
}
