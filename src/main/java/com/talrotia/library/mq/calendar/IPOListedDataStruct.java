/*
 * Holder for one listed IPO row; every value is kept as the string it was given, with no parsing
 * or checks, so number formatting falls to whoever reads it. A field that was never set reads back
 * as null.
 */
package com.talrotia.library.mq.calendar;

/**
 * One listed IPO row: code, name, listing date, listing price, first-day open price, and the
 * nominal price, change and change % that the quote feed fills in.
 */
public class IPOListedDataStruct {
    private String code;
    private String name;
    private String date;
    private String listprice;
    private String openPrice;
    /**
     * The quote fields are set on their own and may stay null while the listing fields are filled.
     */
    private String nominal;
    private String updown;
    private String preChg;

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

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getListprice() {
        return listprice;
    }

    public void setListprice(String listprice) {
        this.listprice = listprice;
    }

    public String getOpenPrice() {
        return openPrice;
    }

    public void setOpenPrice(String openPrice) {
        this.openPrice = openPrice;
    }

    public String getNominal() {
        return nominal;
    }

    public void setNominal(String nominal) {
        this.nominal = nominal;
    }

    public String getUpdown() {
        return updown;
    }

    public void setUpdown(String updown) {
        this.updown = updown;
    }

    public String getPreChg() {
        return preChg;
    }

    public void setPreChg(String preChg) {
        this.preChg = preChg;
    }
}
