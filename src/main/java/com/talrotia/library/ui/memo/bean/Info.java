/*
 * Holds the latest known data for one listed code: localized names and issuer, prices, ratios and
 * dates, plus a link to its underlying. update merges a QuoteStruct's field map into it and
 * changes only the fields the quote carries, so a row fills in over several partial quotes.
 * getName and getIssure pick a language variant from the global SettingHelper setting at each
 * call, so the same row reads differently after a language switch, and sorting by them follows
 * that switch.
 */
package com.talrotia.library.ui.memo.bean;

import com.talrotia.library.external.utils.SettingHelper;
import com.talrotia.library.storage.struct.QuoteStruct;

import java.util.Map;

public class Info {
    private String code;
    private String tcName;
    private String scName;
    private String enName;

    private String tcIssure;
    private String scIssure;
    private String enIssure;

    private String type;
    /**
     * Numeric fields stay null until a quote carries them; InfoComparator compares them as they
     * are, nulls included.
     */
    private Double exercisePrice;
    private Double callPrice;
    private Double chgToCallPrice;
    private Double perChgToCallPrice;
    private String lastTranDay;
    private Double GRatio;
    private Long issueQty;
    private Double issuePrice;
    private Double ERatio;
    private Double perIV;
    private Double perMoneyness;
    /**
     * Starts as an empty UnderlyingInfo so a row with no resolved underlying still returns an
     * object; DataAccess replaces it with a shared instance when the code resolves to an
     * underlying.
     */
    private UnderlyingInfo underlyingInfo = new UnderlyingInfo();

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    /**
     * Falls back to getTcName for any other language value, unlike UnderlyingInfo.getName, which
     * returns an empty string.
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
                return getTcName();
        }
    }

    /**
     * Chooses the issuer variant the same way getName chooses the name, with the same TC fallback.
     */
    public String getIssure() {
        switch (SettingHelper.globalLan) {
            case SettingHelper.TC:
                return getTcIssure();
            case SettingHelper.SC:
                return getScIssure();
            case SettingHelper.ENG:
                return getEnIssure();
            default:
                return getTcIssure();
        }
    }

    public String getTcIssure() {
        return tcIssure;
    }

    public void setTcIssure(String tcIssure) {
        this.tcIssure = tcIssure;
    }

    public String getScIssure() {
        return scIssure;
    }

    public void setScIssure(String scIssure) {
        this.scIssure = scIssure;
    }

    public String getEnIssure() {
        return enIssure;
    }

    public void setEnIssure(String enIssure) {
        this.enIssure = enIssure;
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

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public Double getExercisePrice() {
        return exercisePrice;
    }

    public void setExercisePrice(Double exercisePrice) {
        this.exercisePrice = exercisePrice;
    }

    public Double getCallPrice() {
        return callPrice;
    }

    public void setCallPrice(Double callPrice) {
        this.callPrice = callPrice;
    }

    public Double getChgToCallPrice() {
        return chgToCallPrice;
    }

    public void setChgToCallPrice(Double chgToCallPrice) {
        this.chgToCallPrice = chgToCallPrice;
    }

    public Double getPerChgToCallPrice() {
        return perChgToCallPrice;
    }

    public void setPerChgToCallPrice(Double perChgToCallPrice) {
        this.perChgToCallPrice = perChgToCallPrice;
    }

    public String getLastTranDay() {
        return lastTranDay;
    }

    public void setLastTranDay(String lastTranDay) {
        this.lastTranDay = lastTranDay;
    }

    public Double getGRatio() {
        return GRatio;
    }

    public void setGRatio(Double gRatio) {
        GRatio = gRatio;
    }

    public Long getIssueQty() {
        return issueQty;
    }

    public void setIssueQty(Long issueQty) {
        this.issueQty = issueQty;
    }

    public Double getIssuePrice() {
        return issuePrice;
    }

    public void setIssuePrice(Double issuePrice) {
        this.issuePrice = issuePrice;
    }

    public Double getERatio() {
        return ERatio;
    }

    public void setERatio(Double eRatio) {
        ERatio = eRatio;
    }

    public Double getPerIV() {
        return perIV;
    }

    public UnderlyingInfo getUnderlyingInfo() {
        return underlyingInfo;
    }

    public void setUnderlyingInfo(UnderlyingInfo underlyingInfo) {
        this.underlyingInfo = underlyingInfo;
    }

    public void setPerIV(Double perIV) {
        this.perIV = perIV;
    }

    public Double getPerMoneyness() {
        return perMoneyness;
    }

    public void setPerMoneyness(Double perMoneyness) {
        this.perMoneyness = perMoneyness;
    }

    /**
     * Merges one quote. Every value found is cast to the type of the field it fills, so a value of
     * another type in the map fails with ClassCastException. A key absent from the map yields null
     * and leaves its field as it was.
     */
    public void update(QuoteStruct struct) {
        Map<String, Object> map = struct.getFieldValueMap();
        String tCode = struct.getCode();

        String tName = (String) map.get("2");
        String sName = (String) map.get("3");
        String ename = (String) map.get("4");
        String tIssure = (String) map.get("232");
        String sIssure = (String) map.get("233");
        String eIssure = (String) map.get("231");
        String type = (String) map.get("16");
        Double callPrice = (Double) map.get("28");
        Double chgToCallPrice = (Double) map.get("203");
        Double perChgToCallPrice = (Double) map.get("202");
        Double exercisePrice = (Double) map.get("20");
        String lastTranDay = (String)map.get("70");
        Double GRatio = (Double)map.get("67");
        Long issueQty = (Long)map.get("77");
        Double issuePrice = (Double)map.get("204");
        Double ERatio = (Double)map.get("22");
        Double perIV = (Double)map.get("64");
        Double perMoneyness = (Double)map.get("200");

        // The code is always taken from the quote, although DataAccess routes a quote here only
        // when its code already matches.
        setCode(tCode);
        // Null means the quote did not carry the field; these checks keep older values rather than
        // blanking them, so update never clears a field once it is set.
        if (tName != null)
            setTcName(tName);
        if (sName != null)
            setScName(sName);
        if (ename != null)
            setEnName(ename);
        if (tIssure != null)
            setTcIssure(tIssure);
        if (sIssure != null)
            setScIssure(sIssure);
        if (eIssure != null)
            setEnIssure(eIssure);

        if (type != null)
            setType(type);
        if (callPrice != null)
            setCallPrice(callPrice);
        if (chgToCallPrice != null)
            setChgToCallPrice(chgToCallPrice);
        if (perChgToCallPrice != null)
            setPerChgToCallPrice(perChgToCallPrice);
        if (exercisePrice != null)
            setExercisePrice(exercisePrice);
        if (lastTranDay != null)
            setLastTranDay(lastTranDay);
        if (GRatio != null)
            setGRatio(GRatio);
        if (issueQty != null)
            setIssueQty(issueQty);
        if (issuePrice != null)
            setIssuePrice(issuePrice);
        if (ERatio != null)
            setERatio(ERatio);
        if (perIV != null)
            setPerIV(perIV);
        if (perMoneyness != null)
            setPerMoneyness(perMoneyness);
    }

}
