/*
 * Holds a display snapshot of one futures contract's quote, filled by upDate from a QuoteStruct's
 * field map and read through getters. The premium prem is derived rather than read: setLast,
 * setUnderlyNominal and setUnderlyClose each recompute it through updatePrem. updatePrem picks an
 * underlying price depending on isDayMarket and CommonUtils.hqi_qizhi_statue. upDate overwrites
 * only fields whose keys are present with non-null values, so a field keeps its last value across
 * updates where it is missing.
 */
package com.talrotia.library.ui.future;

import com.talrotia.library.android.util.CommonUtils;
import com.talrotia.library.storage.struct.QuoteStruct;
import com.talrotia.library.storage.struct.fieldstruct.FutureDepthMap;

import java.util.Map;

public class FutureInfo {
    private double last;
    private double change;
    private double changer;
    private String expiry;
    private String code;
    private Long volume;
    private Long tick;
    private Long gol;
    private Long nol;
    private Double prem;
    private double close;
    private double open;
    private double high;
    private double low;
    private Long golPer;
    private Long nolPer;
    private double lhigh;
    private double llow;
    private String prvVol;
    private String prvVolPer;
    private String qtyLast;
    private Double underlyNominal;
    private Double underlyClose;
    private FutureDepthMap futureDepthMap;
    private String eas;
    private String futureLastIndicator;
    /**
     * Not read from the map; upDate sets it to volume divided by tick.
     */
    private double volTick;
    /**
     * Starts true and is read only by updatePrem; setDayMarket does not recompute prem, so a
     * change takes effect at the next setLast or underlying-price setter.
     */
    private boolean isDayMarket = true;

    public FutureDepthMap getFutureDepthMap() {
        return futureDepthMap;
    }

    public Double getUnderlyClose() {
        return underlyClose;
    }

    public void setFutureLastIndicator(String futureLastIndicator) {
        this.futureLastIndicator = futureLastIndicator;
    }

    public String getFutureLastIndicator() {
        return futureLastIndicator;
    }

    public void setUnderlyClose(Double underlyClose) {
        // prem depends on underlyClose, so it is recomputed at once; with last 0 it becomes null.
        this.underlyClose = underlyClose;
        setPrem(updatePrem());
    }

    public boolean isDayMarket() {
        return isDayMarket;
    }

    public void setDayMarket(boolean dayMarket) {
        isDayMarket = dayMarket;
    }

    public Double getUnderlyNominal() {
        return underlyNominal;
    }

    public String getEas() {
        return eas;
    }

    public void setEas(String eas) {
        this.eas = eas;
    }

    public void setUnderlyNominal(Double underlyNominal) {
        // Recomputed for the same reason as setUnderlyClose, since underlyNominal is the preferred
        // base in the day market.
        this.underlyNominal = underlyNominal;
        setPrem(updatePrem());
    }

    public void setFutureDepthMap(FutureDepthMap futureDepthMap) {
        this.futureDepthMap = futureDepthMap;
    }

    public String getQtyLast() {
        return qtyLast;
    }

    public void setQtyLast(String qtyLast) {
        this.qtyLast = qtyLast;
    }

    public String getPrvVol() {
        return prvVol;
    }

    public void setPrvVol(String prvVol) {
        this.prvVol = prvVol;
    }

    public String getPrvVolPer() {
        return prvVolPer;
    }

    public void setPrvVolPer(String prvVolPer) {
        this.prvVolPer = prvVolPer;
    }

    public String getExpiry() {
        return expiry;
    }

    public void setExpiry(String expiry) {
        this.expiry = expiry;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public Long getVolume() {
        return volume;
    }

    public void setVolume(Long volume) {
        this.volume = volume;
    }

    public Long getTick() {
        return tick;
    }

    public void setTick(Long tick) {
        this.tick = tick;
    }

    public Long getGol() {
        return gol;
    }

    public void setGol(Long gol) {
        this.gol = gol;
    }

    public Long getGolPer() {
        return golPer;
    }

    public void setGolPer(Long golPer) {
        this.golPer = golPer;
    }

    public Long getNol() {
        return nol;
    }

    public void setNol(Long nol) {
        this.nol = nol;
    }

    public Long getNolPer() {
        return nolPer;
    }

    public void setNolPer(Long nolPer) {
        this.nolPer = nolPer;
    }

    public double getLast() {
        return last;
    }

    public void setLast(double last) {
        this.last = last;
        // last is the value the underlying price is subtracted from, so every change to it
        // refreshes prem.
        setPrem(updatePrem());
    }

    public double getChange() {
        return change;
    }

    public void setChange(double change) {
        this.change = change;
    }

    public double getChanger() {
        return changer;
    }

    public void setChanger(double changer) {
        this.changer = changer;
    }

    public Double getPrem() {
        return prem;
    }

    /**
     * Public, so a caller can overwrite prem directly, but the next call to setLast,
     * setUnderlyNominal or setUnderlyClose replaces that value.
     */
    public void setPrem(Double prem) {
        this.prem = prem;
    }

    public double getClose() {
        return close;
    }

    public void setClose(double close) {
        this.close = close;
    }

    public double getOpen() {
        return open;
    }

    public void setOpen(double open) {
        this.open = open;
    }

    public double getHigh() {
        return high;
    }

    public void setHigh(double high) {
        this.high = high;
    }

    public double getLow() {
        return low;
    }

    public void setLow(double low) {
        this.low = low;
    }

    public double getLhigh() {
        return lhigh;
    }

    public void setLhigh(double lhigh) {
        this.lhigh = lhigh;
    }

    public double getLlow() {
        return llow;
    }

    public void setLlow(double llow) {
        this.llow = llow;
    }

    public double getVolTick() {
        return volTick;
    }

    public void setVolTick(double volTick) {
        this.volTick = volTick;
    }

    private Double updatePrem() {
        // A last of zero yields no premium instead of a negative underlying price.
        if (last == 0) {
            return null;
        }
        Double premium = null;
        try {
            // In the day market underlyNominal is used when non-null, and otherwise underlyClose
            // if it is non-null and non-zero; for example last 100.5 and underlyNominal 100 give
            // prem 0.5, and with both underlying values null prem is null.
            if (isDayMarket) {
                if (underlyNominal != null && !underlyNominal.equals("")) {
                    premium = Double.valueOf(last) - Double.valueOf(underlyNominal);
                } else if (underlyClose != null && !underlyClose.equals("") && underlyClose != 0.0) {
                    premium = Double.valueOf(last) - Double.valueOf(underlyClose);
                }
            } else {
                // Outside the day market, a flag value of 0 uses only underlyClose and ignores
                // underlyNominal even when it is set.
                if (CommonUtils.hqi_qizhi_statue == 0) {
                    if (underlyClose != null && !underlyClose.equals("") && underlyClose != 0.0) {
                        premium = Double.valueOf(last) - Double.valueOf(underlyClose);
                    }
                } else {
                    // Any other flag value follows the same preference as the day market: nominal
                    // first, then a non-zero close.
                    if (underlyNominal != null && !underlyNominal.equals("")) {
                        premium = Double.valueOf(last) - Double.valueOf(underlyNominal);
                    } else if (underlyClose != null && !underlyClose.equals("") && underlyClose != 0.0) {
                        premium = Double.valueOf(last) - Double.valueOf(underlyClose);
                    }
                }
            }
        } catch (Exception e) {
            // Any exception during the calculation leaves prem null rather than propagating.
            premium = null;
            return premium;
        }
        return premium;
    }

    public void upDate(QuoteStruct quoteStruct) {

        // A null quote leaves every field unchanged.
        if (quoteStruct == null) {
            return;
        }
        // The field map must be non-null here; unlike TQStorageController.getData, there is no
        // null check before containsKey.
        Map<String, Object> map = quoteStruct.getFieldValueMap();
        // code is always overwritten, even with null, unlike the other fields, which are set only
        // when present.
        setCode(quoteStruct.getCode());
        // Locals start as null so that a missing key can be told apart from a present value, and
        // only present values are applied below.
        Double last = null, open = null, high = null, low = null, close = null, change = null, changer = null, lhigh = null, llow = null;
        Long volume = null, tick = null, gol = null, nol = null, golPer = null, nolPer = null;
        String qtyLast = null, prvVol = null, prvVolPer = null, expiry = null, eas = null;

        if (map.containsKey("34")) {
            // Each cast assumes the stored value already has this exact type; a Long stored under
            // a Double key throws ClassCastException, which is not caught here.
            last = (Double) map.get("34");
        }
        if (map.containsKey("121")) {
            qtyLast = (String) map.get("121");
        }
        if (map.containsKey("40")) {
            change = (Double) map.get("40");
        }
        if (map.containsKey("36")) {
            changer = (Double) map.get("36");
        }
        if (map.containsKey("38")) {
            volume = (Long) map.get("38");
        }
        if (map.containsKey("39")) {
            tick = (Long) map.get("39");
        }
        if (map.containsKey("49")) {
            close = (Double) map.get("49");
        }
        if (map.containsKey("54")) {
            open = (Double) map.get("54");
        }
        if (map.containsKey("41")) {
            high = (Double) map.get("41");
        }
        if (map.containsKey("42")) {
            low = (Double) map.get("42");
        }
        if (map.containsKey("133")) {
            lhigh = (Double) map.get("133");
        }
        if (map.containsKey("134")) {
            llow = (Double) map.get("134");
        }
        if (map.containsKey("123")) {
            prvVol = (String) map.get("123");
        }
        if (map.containsKey("124")) {
            prvVolPer = (String) map.get("124");
        }
        if (map.containsKey("125")) {
            gol = (Long) map.get("125");
        }
        if (map.containsKey("127")) {
            golPer = (Long) map.get("127");
        }
        if (map.containsKey("126")) {
            nol = (Long) map.get("126");
        }
        if (map.containsKey("128")) {
            nolPer = (Long) map.get("128");
        }
        if (map.containsKey("21")) {
            expiry = (String) map.get("21");
        }
        if (map.containsKey("129")) {
            eas = (String) map.get("129");
        }
        if (map.containsKey("122")) {
            // A key that is present but holds null sets the indicator to an empty string, whereas
            // other present-but-null fields keep their previous value.
            setFutureLastIndicator(map.get("122") == null ? "" : map.get("122").toString());
        }
        if (eas != null) {
            setEas(eas);
        }
        // The cast makes the division floating-point; volume 1000 and tick 3 give 333.33… rather
        // than 333. If tick is missing or 0, or volume is missing, the previous volTick is kept.
        if (tick != null && tick != 0 && volume != null) {
            double volTick = (double) volume / tick;
            setVolTick(volTick);
        }
        if (last != null) {
            // setLast recomputes prem from the current underlyNominal, underlyClose and
            // isDayMarket, none of which upDate sets, so they must be set beforehand for prem to
            // reflect them.
            setLast(last);
        }
        if (qtyLast != null) {
            setQtyLast(qtyLast);
        }
        if (change != null) {
            setChange(change);
        }
        if (changer != null) {
            setChanger(changer);
        }
        if (volume != null) {
            setVolume(volume);
        }
        if (tick != null) {
            setTick(tick);
        }
        if (close != null) {
            setClose(close);
        }
        if (open != null) {
            setOpen(open);
        }
        if (high != null) {
            setHigh(high);
        }
        if (low != null) {
            setLow(low);
        }
        if (lhigh != null) {
            setLhigh(lhigh);
        }
        if (llow != null) {
            setLlow(llow);
        }
        if (prvVol != null) {
            setPrvVol(prvVol);
        }
        if (prvVolPer != null) {
            setPrvVolPer(prvVolPer);
        }
        if (gol != null) {
            setGol(gol);
        }
        if (golPer != null) {
            setGolPer(golPer);
        }
        if (nol != null) {
            setNol(nol);
        }
        if (nolPer != null) {
            setNolPer(nolPer);
        }
        // The remaining setters are plain assignments, so their order after setLast does not
        // affect prem.
        if (expiry != null) {
            setExpiry(expiry);
        }


    }

}
