/*
 * Holds one underlying stock's code, its names in three scripts, and its turnover figures: call
 * and put warrant turnover with a warrant total, and bull and bear turnover with a CBBC total.
 * StockInfoComparator sorts lists of it by either total, and getName picks the display name from
 * SettingHelper's current language.
 */
package com.talrotia.library.ui.turnover.bean;

import com.talrotia.library.external.utils.SettingHelper;

public class StockInfo {

    /**
     * The fields have package access, so other classes in this package can read them without the
     * getters.
     */
    String code;
    String  enName;
    String  scName;
    String  tcName;
    /**
     * The turnovers are boxed Long values, so an unset turnover is null rather than zero. The
     * totals are stored as given; nothing here computes them from the call/put or bull/bear parts.
     */
    Long callTurnover;
    Long putTurnover;
    Long warAllTurnover;
    Long bullTurnover;
    Long bearTurnover;
    Long cbbcAllTurnover;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getEnName() {
        return enName;
    }

    /**
     * Uses the same selection order as WarrantInfo: TC, then SC, then ENG. It falls back to the
     * traditional-Chinese name when none of them is reported.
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

    public void setEnName(String enName) {
        this.enName = enName;
    }

    public String getScName() {
        return scName;
    }

    public void setScName(String scName) {
        this.scName = scName;
    }

    public String getTcName() {
        return tcName;
    }

    public void setTcName(String tcName) {
        this.tcName = tcName;
    }

    public Long getCallTurnover() {
        return callTurnover;
    }

    public void setCallTurnover(Long callTurnover) {
        this.callTurnover = callTurnover;
    }

    public Long getPutTurnover() {
        return putTurnover;
    }

    public void setPutTurnover(Long putTurnover) {
        this.putTurnover = putTurnover;
    }

    public Long getWarAllTurnover() {
        return warAllTurnover;
    }

    public void setWarAllTurnover(Long warAllTurnover) {
        this.warAllTurnover = warAllTurnover;
    }

    public Long getBullTurnover() {
        return bullTurnover;
    }

    public void setBullTurnover(Long bullTurnover) {
        this.bullTurnover = bullTurnover;
    }

    public Long getBearTurnover() {
        return bearTurnover;
    }

    public void setBearTurnover(Long bearTurnover) {
        this.bearTurnover = bearTurnover;
    }

    public Long getCbbcAllTurnover() {
        return cbbcAllTurnover;
    }

    public void setCbbcAllTurnover(Long cbbcAllTurnover) {
        this.cbbcAllTurnover = cbbcAllTurnover;
    }




    @Override
    public String toString() {
        // A null turnover prints as "null" in this pipe-separated dump.
        return "StockInfo=" +
                "code:" + code + '|' +
                "enName:" + enName + '|' +
                "scName:" + scName + '|' +
                "tcName:" + tcName+ '|'+
                        "callTurnover:"+callTurnover+'|'+
                        "putTurnover:"+putTurnover+'|'+
                        "warAllTurnover:"+warAllTurnover+'|'+
                        "bullTurnover:"+bullTurnover+'|'+
                        "bearTurnover:"+bearTurnover+'|'+
                        "cbbcAllTurnover:"+cbbcAllTurnover
                        ;
    }
}
