/*
 * Holds one quote snapshot as a mutable bean: an order-book bar object, a list of trade records,
 * and several dozen text-valued fields, each reached through a plain getter and setter pair. Every
 * setter stores its argument as given and every getter returns the stored value unchanged, so no
 * field is parsed, validated, trimmed or derived from another. The fields are independent of one
 * another: setting one never fills or clears another, and no call order is required. A new
 * instance from the implicit no-argument constructor starts with every reference field null and
 * the refresh flag false.
 */
package com.talrotia.library.mq.quote;

import com.talrotia.library.storage.struct.fieldstruct.BidAskBarStruct;
import com.talrotia.library.storage.struct.fieldstruct.TransStruct;

import java.util.List;

/**
 * The class defines no equals, hashCode or toString of its own, so Object's versions apply. Two
 * instances holding identical values compare unequal, and printing one shows the class name and
 * hash rather than the field values.
 */
public class DualQuoteDataStruct {
    /**
     * Holds the order-book bar object by reference. The class never creates one, so it stays null
     * until setBidAskBarStruct is called.
     */
    private BidAskBarStruct bidAskBarStruct;
    /**
     * Holds a list reference supplied by a caller and is null until set. An empty list and a null
     * list remain distinct states, because nothing here normalises either one.
     */
    private List<TransStruct> spcl_last_trans;
    /**
     * Every String field keeps exactly the text it was given, whether or not it looks numeric. For
     * example, setNominal("12.30") followed by getNominal() yields "12.30", not "12.3", so any
     * arithmetic, rounding or formatting belongs to callers.
     */
    private String code;
    private String name;
    private String underly_nominal;
    private String underly_chg_per;
    private String underly_chg;
    private String suspend;
    private String limit_up;
    private String limit_down;
    private String volume_ratio;
    private String turnover_rate;
    private String wkHigh52;
    private String wkLow52;
    private String mthHigh;
    private String mthLow;
    private String spcl_order;
    private String mktCap;
    private String event;
    private String noTrans;
    private String spread;
    private String boardLot;
    private String currency;
    private String peRatio;
    private String yield;
    private String esp;
    private String shortSell;
    private String shortSellDate;
    private String nav;
    private String etf_prem;
    private String est_yield;
    private String is_called;
    private String moneyness;
    private String iv;
    private String delta;
    private String gearing_r;
    private String to_call_pre;
    private String call_price;
    private String to_call;
    private String gearing_r_per;
    private String nominal;
    private String chg;
    private String chgPercent;
    private String high;
    private String low;
    private String prvClose;
    private String open;
    private String turnover;
    private String volume;
    private String codeType;
    private String bid;
    private String ask;
    private String last_trade_date;
    private String ex_price;
    private String premium;
    private String o_qty;
    private String o_qty_pre;
    private String e_r;
    private String available_tr_days;

    /**
     * This is the only primitive field, so it is the only one with a non-null default: false until
     * setUpdateRefreshMap(true) is called. Under JavaBeans naming, the property exposed by this
     * is-getter and setter pair is updateRefreshMap, not isUpdateRefreshMap.
     */
    private boolean isUpdateRefreshMap = false;

    private String shortSellValue;
    private String ssm5Value;
    private String ssratio;
    private String sz_professor;
    private String sz_connect;
    private String vcm;

    /**
     * The pairs from here on follow the same pass-through pattern as every other pair in the
     * class. None of them reads or changes the flag or any other field.
     */
    public String getShortSellValue() {
        return shortSellValue;
    }

    public void setShortSellValue(String shortSellValue) {
        this.shortSellValue = shortSellValue;
    }

    public String getSsm5Value() {
        return ssm5Value;
    }

    public void setSsm5Value(String ssm5Value) {
        this.ssm5Value = ssm5Value;
    }

    public String getSsratio() {
        return ssratio;
    }

    public void setSsratio(String ssratio) {
        this.ssratio = ssratio;
    }

    public String getSz_professor() {
        return sz_professor;
    }

    public void setSz_professor(String sz_professor) {
        this.sz_professor = sz_professor;
    }

    public String getSz_connect() {
        return sz_connect;
    }

    public void setSz_connect(String sz_connect) {
        this.sz_connect = sz_connect;
    }

    public String getVcm() {
        return vcm;
    }

    public void setVcm(String vcm) {
        this.vcm = vcm;
    }

    /**
     * Assigns the flag directly, so repeating a call with the same value leaves the object
     * unchanged. Nothing else in the class resets the flag, so a true value persists until a
     * caller sets false.
     */
    public void setUpdateRefreshMap(boolean updateRefreshMap) {
        isUpdateRefreshMap = updateRefreshMap;
    }

    /**
     * Reads the flag without side effects. Because it returns a primitive it can never yield null,
     * unlike every other getter here, all of which return references that start out null.
     */
    public boolean isUpdateRefreshMap() {
        return isUpdateRefreshMap;
    }

    /**
     * Keeps the caller's list object itself rather than a copy. Entries added or removed through
     * the original reference afterwards are visible through getSpcl_last_trans, and passing null
     * clears the field.
     */
    public void setSpcl_last_trans(List<TransStruct> spcl_last_trans) {
        this.spcl_last_trans = spcl_last_trans;
    }

    /**
     * Returns the stored list itself, so a caller that modifies the result changes what every
     * other holder of this instance sees. Callers must handle null when the setter has not run.
     */
    public List<TransStruct> getSpcl_last_trans () {
        return spcl_last_trans;
    }

    public BidAskBarStruct getBidAskBarStruct() {
        return bidAskBarStruct;
    }

    /**
     * Like the list setter, stores the reference without copying, so later mutations of the passed
     * object show through getBidAskBarStruct. Passing null clears the field.
     */
    public void setBidAskBarStruct(BidAskBarStruct bidAskBarStruct) {
        this.bidAskBarStruct = bidAskBarStruct;
    }

    public String getCode() {
        return code;
    }

    /**
     * Accepts null and empty text alike. isEmpty below treats only null as absent, so a code
     * stored as "" will be reported as present.
     */
    public void setCode(String code) {
        this.code = code;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getUnderly_nominal() {
        return underly_nominal;
    }

    public void setUnderly_nominal(String underly_nominal) {
        this.underly_nominal = underly_nominal;
    }

    public String getUnderly_chg_per() {
        return underly_chg_per;
    }

    public void setUnderly_chg_per(String underly_chg_per) {
        this.underly_chg_per = underly_chg_per;
    }

    public String getUnderly_chg() {
        return underly_chg;
    }

    public void setUnderly_chg(String underly_chg) {
        this.underly_chg = underly_chg;
    }

    public String getSuspend() {
        return suspend;
    }

    public void setSuspend(String suspend) {
        this.suspend = suspend;
    }

    public String getLimit_up() {
        return limit_up;
    }

    public void setLimit_up(String limit_up) {
        this.limit_up = limit_up;
    }

    public String getLimit_down() {
        return limit_down;
    }

    public void setLimit_down(String limit_down) {
        this.limit_down = limit_down;
    }

    public String getVolume_ratio() {
        return volume_ratio;
    }

    public void setVolume_ratio(String volume_ratio) {
        this.volume_ratio = volume_ratio;
    }

    public String getTurnover_rate() {
        return turnover_rate;
    }

    public void setTurnover_rate(String turnover_rate) {
        this.turnover_rate = turnover_rate;
    }

    public String getWkHigh52() {
        return wkHigh52;
    }

    public void setWkHigh52(String wkHigh52) {
        this.wkHigh52 = wkHigh52;
    }

    public String getWkLow52() {
        return wkLow52;
    }

    public void setWkLow52(String wkLow52) {
        this.wkLow52 = wkLow52;
    }

    public String getMthHigh() {
        return mthHigh;
    }

    public void setMthHigh(String mthHigh) {
        this.mthHigh = mthHigh;
    }

    public String getMthLow() {
        return mthLow;
    }

    public void setMthLow(String mthLow) {
        this.mthLow = mthLow;
    }

    public String getSpcl_order() {
        return spcl_order;
    }

    public void setSpcl_order(String spcl_order) {
        this.spcl_order = spcl_order;
    }

    public String getMktCap() {
        return mktCap;
    }

    public void setMktCap(String mktCap) {
        this.mktCap = mktCap;
    }

    public String getEvent() {
        return event;
    }

    public void setEvent(String event) {
        this.event = event;
    }

    public String getNoTrans() {
        return noTrans;
    }

    public void setNoTrans(String noTrans) {
        this.noTrans = noTrans;
    }

    public String getSpread() {
        return spread;
    }

    public void setSpread(String spread) {
        this.spread = spread;
    }

    public String getBoardLot() {
        return boardLot;
    }

    public void setBoardLot(String boardLot) {
        this.boardLot = boardLot;
    }

    public String getCurrency() {
        return currency;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public String getPeRatio() {
        return peRatio;
    }

    public void setPeRatio(String peRatio) {
        this.peRatio = peRatio;
    }

    public String getYield() {
        return yield;
    }

    public void setYield(String yield) {
        this.yield = yield;
    }

    public String getEsp() {
        return esp;
    }

    public void setEsp(String esp) {
        this.esp = esp;
    }

    public String getShortSell() {
        return shortSell;
    }

    public void setShortSell(String shortSell) {
        this.shortSell = shortSell;
    }

    public String getShortSellDate() {
        return shortSellDate;
    }

    public void setShortSellDate(String shortSellDate) {
        this.shortSellDate = shortSellDate;
    }

    public String getNav() {
        return nav;
    }

    public void setNav(String nav) {
        this.nav = nav;
    }

    public String getEtf_prem() {
        return etf_prem;
    }

    public void setEtf_prem(String etf_prem) {
        this.etf_prem = etf_prem;
    }

    public String getEst_yield() {
        return est_yield;
    }

    public void setEst_yield(String est_yield) {
        this.est_yield = est_yield;
    }

    public String getMoneyness() {
        return moneyness;
    }

    public void setMoneyness(String moneyness) {
        this.moneyness = moneyness;
    }

    public String getIv() {
        return iv;
    }

    public void setIv(String iv) {
        this.iv = iv;
    }

    public String getDelta() {
        return delta;
    }

    public void setDelta(String delta) {
        this.delta = delta;
    }

    public String getGearing_r() {
        return gearing_r;
    }

    public void setGearing_r(String gearing_r) {
        this.gearing_r = gearing_r;
    }

    public String getIs_called() {
        return is_called;
    }

    public void setIs_called(String is_called) {
        this.is_called = is_called;
    }

    public String getTo_call_pre() {
        return to_call_pre;
    }

    public void setTo_call_pre(String to_call_pre) {
        this.to_call_pre = to_call_pre;
    }

    public String getCall_price() {
        return call_price;
    }

    public void setCall_price(String call_price) {
        this.call_price = call_price;
    }

    public String getTo_call() {
        return to_call;
    }

    public void setTo_call(String to_call) {
        this.to_call = to_call;
    }

    public String getGearing_r_per() {
        return gearing_r_per;
    }

    public void setGearing_r_per(String gearing_r_per) {
        this.gearing_r_per = gearing_r_per;
    }

    public String getNominal() {
        return nominal;
    }

    /**
     * Stores the text as given, so a value such as "abc" is accepted here without error. A caller
     * that parses it as a number later is where any failure would surface.
     */
    public void setNominal(String nominal) {
        this.nominal = nominal;
    }

    public String getChg() {
        return chg;
    }

    public void setChg(String chg) {
        this.chg = chg;
    }

    public String getChgPercent() {
        return chgPercent;
    }

    public void setChgPercent(String chgPercent) {
        this.chgPercent = chgPercent;
    }

    public String getHigh() {
        return high;
    }

    public void setHigh(String high) {
        this.high = high;
    }

    public String getLow() {
        return low;
    }

    public void setLow(String low) {
        this.low = low;
    }

    public String getPrvClose() {
        return prvClose;
    }

    public void setPrvClose(String prvClose) {
        this.prvClose = prvClose;
    }

    public String getOpen() {
        return open;
    }

    public void setOpen(String open) {
        this.open = open;
    }

    public String getTurnover() {
        return turnover;
    }

    public void setTurnover(String turnover) {
        this.turnover = turnover;
    }

    public String getVolume() {
        return volume;
    }

    public void setVolume(String volume) {
        this.volume = volume;
    }

    public String getCodeType() {
        return codeType;
    }

    public void setCodeType(String codeType) {
        this.codeType = codeType;
    }

    public String getBid() {
        return bid;
    }

    public void setBid(String bid) {
        this.bid = bid;
    }

    public String getAsk() {
        return ask;
    }

    public void setAsk(String ask) {
        this.ask = ask;
    }

    public String getLast_trade_date() {
        return last_trade_date;
    }

    public void setLast_trade_date(String last_trade_date) {
        this.last_trade_date = last_trade_date;
    }

    public String getEx_price() {
        return ex_price;
    }

    public void setEx_price(String ex_price) {
        this.ex_price = ex_price;
    }

    public String getPremium() {
        return premium;
    }

    public void setPremium(String premium) {
        this.premium = premium;
    }

    public String getO_qty() {
        return o_qty;
    }

    public void setO_qty(String o_qty) {
        this.o_qty = o_qty;
    }

    public String getO_qty_pre() {
        return o_qty_pre;
    }

    public void setO_qty_pre(String o_qty_pre) {
        this.o_qty_pre = o_qty_pre;
    }

    public String getE_r() {
        return e_r;
    }

    public void setE_r(String e_r) {
        this.e_r = e_r;
    }

    public String getAvailable_tr_days() {
        return available_tr_days;
    }

    /**
     * Stored as text like the rest, so a value such as "5" must be parsed by callers before any
     * counting. A blank or non-numeric value is accepted here unchanged.
     */
    public void setAvailable_tr_days(String available_tr_days) {
        this.available_tr_days = available_tr_days;
    }


    /**
     * Checks only for null and reads no field of this object, so it gives the same answer on any
     * instance. isEmpty(null) is true, while isEmpty("") and isEmpty(" ") are both false, because
     * those strings exist even with no visible characters.
     */
    public boolean isEmpty(String s) {
        return s == null;
    }
}
