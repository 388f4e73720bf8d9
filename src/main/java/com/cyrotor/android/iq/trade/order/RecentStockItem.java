/*
 * Holds one stock entry built from a RecentSearchStruct. The constructor sets every field to an
 * empty string or zero. loadFrom then overwrites only the fields whose source strings are
 * non-empty, and the getters return the stored values, with getCurrency cut to at most three
 * characters.
 */
package com.cyrotor.android.iq.trade.order;

import com.cyrotor.android.iq.trade.TradeHelper;
import com.talrotia.library.external.struct.RecentSearchStruct;
import com.talrotia.library.external.utils.SettingHelper;

public class RecentStockItem {
    private String code;
    private String name;
    private String currency;// 货币
    private double amount;
    private int boardLot;
    private int spreadType;// 买卖差价组
    private double lowPrice;
    private double highPrice;
    private int count;
    private String remark;

    public RecentStockItem() {
        resetFields();
    }

    /**
     * Any exception, such as Integer.parseInt failing on "abc", ends loading at that point. Fields
     * assigned before the failure keep their new values, and later ones keep whatever they held
     * before the call.
     */
    public void loadFrom(RecentSearchStruct lr) {
        try {
            String code = lr.getCode();
            if (code != null && !"".equals(code)) {
                // The code is passed through TradeHelper.padLeftZeros with width 5 before it is
                // stored; an empty or null code leaves the previous value in place.
                this.code = TradeHelper.padLeftZeros(code, 5);
            }

            // The guard tests getName(), but the value stored is the language-specific variant.
            // English is used both for the ENG setting and when no setting matches.
            if (lr.getName() != null && !"".equals(lr.getName())) {
                // 语言: 1 简体, 0 繁体, 2 英文
                if (SettingHelper.checkLan(SettingHelper.SC)) {
                    this.name = lr.getName_sc();
                } else if (SettingHelper.checkLan(SettingHelper.TC)) {
                    this.name = lr.getName_tc();
                } else if (SettingHelper.checkLan(SettingHelper.ENG)) {
                    this.name = lr.getName_eng();
                } else {
                    this.name = lr.getName_eng();
                }
            }
            String boardLot = lr.getBoardLot();
            if (boardLot != null && !"".equals(boardLot))
                this.boardLot = Integer.parseInt(boardLot);
            String spreadTypeStr = lr.getSpreadType();
            if (spreadTypeStr != null && !"".equals(spreadTypeStr))
                this.spreadType = Integer.parseInt(spreadTypeStr);
            String currency = lr.getCurrency();
            if (currency != null && !"".equals(currency))
                this.currency = currency;
        } catch (Exception e) {
        }
    }


    /**
     * Shared by the constructor and clear(), so a fresh or cleared item has no null fields unless
     * a setter later passes null.
     */
    private void resetFields() {
        code = "";
        currency = "";
        name = "";
        amount = 0;
        boardLot = 0;
        spreadType = 0;
        highPrice = 0;
        lowPrice = 0;
        count = 0;
        remark = "";
    }

    public void clear() {
        resetFields();
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getBoardLot() {
        return boardLot;
    }

    public int getSpreadType() {
        return spreadType;
    }

    public String getCurrency() {
        // Null gives "" and longer values are cut to their first three characters: "USDX" becomes
        // "USD", and "HK" is returned as is.
        if (currency == null) {
            return "";
        } else if (currency.length() > 3) {
            return currency.substring(0, 3);
        } else {
            return currency;
        }
    }
}
