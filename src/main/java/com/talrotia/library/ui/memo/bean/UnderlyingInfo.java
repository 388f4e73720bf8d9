/*
 * Holds the name variants, nominal and percent change of one underlying. DataAccess links it to
 * the rows that resolve to it, so one update here shows in all of them.
 */
package com.talrotia.library.ui.memo.bean;

import com.talrotia.library.external.utils.SettingHelper;
import com.talrotia.library.storage.struct.QuoteStruct;

import java.util.Map;

public class UnderlyingInfo {
    private String code;
    private String tcName;
    private String scName;
    private String enName;
    private Double nominal;
    private Double perChg;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    /**
     * Unlike Info.getName, an unrecognized language gives an empty string rather than the TC name.
     */
    public String getName() {
        switch (SettingHelper.globalLan) {
            case SettingHelper.TC:
                return getTcName();
            case SettingHelper.SC:
                return getScName();
            case SettingHelper.ENG:
                return getEnName();
            default:
                return "";
        }
    }

    public String getTcName() {
        return tcName;
    }

    public void setTcName(String tcName) {
        this.tcName = tcName;
    }

    public String getScName() {
        return scName;
    }

    public void setScName(String scName) {
        this.scName = scName;
    }

    public String getEnName() {
        return enName;
    }

    public void setEnName(String enName) {
        this.enName = enName;
    }

    public Double getNominal() {
        return nominal;
    }

    public void setNominal(Double nominal) {
        this.nominal = nominal;
    }

    public Double getPerChg() {
        return perChg;
    }

    public void setPerChg(Double perChg) {
        this.perChg = perChg;
    }

    /**
     * Merges a quote and writes only values that are present and non-null. The code is never
     * changed here, because DataAccess sets it when the object is created and keys the object by
     * that code.
     */
    public void update(QuoteStruct struct) {
        Map<String, Object> map = struct.getFieldValueMap();
        // Each value found must be of the type it is cast to, or the cast throws
        // ClassCastException.
        String tName = map.containsKey("2") ? (String) map.get("2") : null;
        String sName = map.containsKey("3") ? (String) map.get("3") : null;
        String ename = map.containsKey("4") ? (String) map.get("4") : null;
        Double nominal = map.containsKey("34") ? (Double) map.get("34") : null;
        Double perChg = map.containsKey("36") ? (Double) map.get("36") : null;
        if (tName != null)
            setTcName(tName);
        if (sName != null)
            setScName(sName);
        if (ename != null)
            setEnName(ename);
        if (nominal != null)
            setNominal(nominal);
        if (perChg != null)
            setPerChg(perChg);
    }

}
