/*
 * Carries one warrant's quote row as plain strings (code, names in three scripts, price, change,
 * turnover, trade count, exchange price, IV, moneyness, premium and a type), so callers that fill
 * or read it handle any number parsing or formatting. Data comes in through the full constructor
 * or the setters. getName picks the display name from the language SettingHelper currently
 * reports, and toString dumps every field into one pipe-separated line.
 */
package com.talrotia.library.ui.memo.bean;

import com.talrotia.library.external.utils.SettingHelper;

public class WarrantInfo {
    private String code;//期权码
    private String tcName;//繁体名
    private String scName;//简体名
    private String enName;//英文名
    private String nominal;//价格

    private String change;//涨跌
    private String perChange;//涨跌幅
    private String turnover;//成交额
    private String trNo;//交易次数
    private String exPrice;//兑换价
    private String iv;//IV
    private String moneyness;//内含价值
    private String preminum;//溢价
    private String type;

    /**
     * Every field stays null until a setter fills it.
     */
    public WarrantInfo() {
    }

    /**
     * Sets only the code and leaves all other fields null, so getName returns null whatever
     * language is active.
     */
    public WarrantInfo(String code) {
        this.code = code;
    }

    /**
     * The parameter order differs from the field order: nominal is the thirteenth argument, after
     * preminum, and type comes last, so positional calls must follow this list, not the field
     * layout.
     */
    public WarrantInfo(String code, String tcName, String scName, String enName, String change, String perChange, String turnover, String trNo, String exPrice, String iv, String moneyness, String preminum, String nominal, String type) {
        this.code = code;
        this.tcName = tcName;
        this.scName = scName;
        this.enName = enName;
        this.change = change;
        this.perChange = perChange;
        this.turnover = turnover;
        this.trNo = trNo;
        this.exPrice = exPrice;
        this.iv = iv;
        this.moneyness = moneyness;
        this.preminum = preminum;
        this.nominal = nominal;
        this.type = type;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getNominal() {
        return nominal;
    }

    public void setNominal(String nominal) {
        this.nominal = nominal;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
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

    public String getChange() {
        return change;
    }

    public void setChange(String change) {
        this.change = change;
    }

    public String getPerChange() {
        return perChange;
    }

    public void setPerChange(String perChange) {
        this.perChange = perChange;
    }

    public String getTurnover() {
        return turnover;
    }

    public void setTurnover(String turnover) {
        this.turnover = turnover;
    }

    public String getTrNo() {
        return trNo;
    }

    public void setTrNo(String trNo) {
        this.trNo = trNo;
    }

    public String getExPrice() {
        return exPrice;
    }

    public void setExPrice(String exPrice) {
        this.exPrice = exPrice;
    }

    public String getIv() {
        return iv;
    }

    public void setIv(String iv) {
        this.iv = iv;
    }

    public String getMoneyness() {
        return moneyness;
    }

    public void setMoneyness(String moneyness) {
        this.moneyness = moneyness;
    }

    public String getPreminum() {
        return preminum;
    }

    public void setPreminum(String preminum) {
        this.preminum = preminum;
    }

    /**
     * Checks TC, then SC, then ENG, and returns the matching name. If none of the three is
     * reported, it falls back to the traditional-Chinese name. A null name for the active language
     * is returned as is, with no fallback to another script.
     */
    public String getName() {
        if (SettingHelper.checkLan(SettingHelper.TC)) {
            return getTcName();
        }else if (SettingHelper.checkLan(SettingHelper.SC)) {
            return getScName();
        }else if (SettingHelper.checkLan(SettingHelper.ENG)) {
            return getEnName();
        }
        return getTcName();
    }

    @Override
    public String toString() {
        // Values are concatenated directly, so a null field shows up as the text "null".
        return "warantInfo=code:+"+code+"|tcName:"+tcName+"|scName"+scName+"|enName:"+enName+"|nominal:"+nominal+
                "|change:"+change+"|perChange:"+perChange+"|turnover:"+turnover+"|trNo:"+trNo+"|exPrice:"+exPrice+
                "|iv:"+iv+"|moneyness:"+moneyness+"|preminum："+preminum+"|type:"+type
                ;

    }
}
