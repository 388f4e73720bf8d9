/*
 * Holds a flat, mutable record of values for one code: mostly public String fields, paired with
 * getters and setters that read or replace a field with no checks or conversion. Most string
 * fields start as the empty string, but a smaller set has no initializer and stays null until set,
 * so readers must handle both null and empty. Beyond the public strings, the object keeps private
 * state reachable only through accessors: a section number, the vcm flag, the iv string and a
 * linked PriceUDStruct. It also holds a list of TransStruct entries. Copies made with clone are
 * shallow, so the list and the linked struct are shared with the source.
 */
package com.talrotia.library.external.struct;

import com.talrotia.library.storage.struct.fieldstruct.PriceUDStruct;
import com.talrotia.library.storage.struct.fieldstruct.TransStruct;

import java.util.List;

/**
 * Implements Cloneable so that the inherited Object.clone used by clone() copies the object
 * instead of throwing CloneNotSupportedException.
 */
public class PorDataStruct implements Cloneable {
	/**
	 * Declared without an initializer, unlike most string fields here, so it reads as null rather
	 * than empty until setAvailable_tr_days is called.
	 */
	public String available_tr_days;

	/**
	 * The setter stores the caller's list reference and the getter returns that same reference.
	 * Adding or removing entries through either side changes what this object holds, and clone
	 * copies only the reference.
	 */
	public List<TransStruct> spcl_last_trans;

	public String mv = "";

	/**
	 * Private with no initializer, so getIV returns null until setIV is called. It is the only
	 * private String in the class.
	 */
	private String iv;

	/**
	 * Starts false in both constructors and is read and written only through getVcmIndicator and
	 * setVcmIndicator.
	 */
	private boolean vcm;// Volatility Control Mechanism (VCM)

	/**
	 * Leaves code at its initial empty string; only the vcm flag is set explicitly.
	 */
	public PorDataStruct() {
		vcm = false;
	}

	/**
	 * Instance field initializers run before this body even though most are declared further down,
	 * so code keeps s instead of being reset to the empty string. For example, new
	 * PorDataStruct("X1") gives getCode() returning "X1".
	 */
	public PorDataStruct(String s) {
		code = s;
		vcm = false;
	}

	public String codeType4SZ_HK = "";

	public String szProInvester = "";

	public String last_trade_date;

	public String e_r;

	public String getAvailable_tr_days() {
		return available_tr_days;
	}

	public void setAvailable_tr_days(String available_tr_days) {
		this.available_tr_days = available_tr_days;
	}

	public String getLast_trade_date() {
		return last_trade_date;
	}

	public void setLast_trade_date(String last_trade_date) {
		this.last_trade_date = last_trade_date;
	}

	public List<TransStruct> getSpcl_last_trans() {
		return spcl_last_trans;
	}

	public void setSpcl_last_trans(List<TransStruct> spcl_last_trans) {
		this.spcl_last_trans = spcl_last_trans;
	}

	public String getEsp() {
		return esp;
	}

	public void setEsp(String esp) {
		this.esp = esp;
	}

	public String esp = "";

	public String getEvent() {
		return event;
	}

	public void setEvent(String event) {
		this.event = event;
	}

	public String event = "";

	public String to_call_pre;

	public String getTo_call_pre() {
		return to_call_pre;
	}

	public void setTo_call_pre(String to_call_pre) {
		this.to_call_pre = to_call_pre;
	}

	public String getLimit_down() {
		return limit_down;
	}

	public void setLimit_down(String limit_down) {
		this.limit_down = limit_down;
	}

	public String limit_down = "";

	public String getLimit_up() {
		return limit_up;
	}

	public void setLimit_up(String limit_up) {
		this.limit_up = limit_up;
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

	public String limit_up = "";

	public String volume_ratio = "";

	public String turnover_rate = "";

	public String spcl_order = "";

	public String getSpcl_order() {
		return spcl_order;
	}

	public void setSpcl_order(String spcl_order) {
		this.spcl_order = spcl_order;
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

	public String bid = "";

	public String ask = "";

	public String code = "";

	public String name = "";

	public String nominal = "";

	public String chg = "";

	public String chgPercent = "";

	public String high = "";

	public String low = "";

	public String prvClose = "";

	public String open = "";

	public String turnover = "";

	public String volume = "";

	public String noTrans = "";

	public String intradayChart = "";

	public String wkHigh52 = "";

	public String wkLow52 = "";

	public String mthHigh = "";

	public String mthLow = "";

	public String peRatio = "";

	public String shrHld = "";

	public String priceAvg = "";

	public String lpl = "";

	public String lplPre = "";

	public String corderNO = "";

	public String date = "";

	public String handingfee = "";

	public String cost = "";

	public String getCost() {
		return cost;
	}

	public void setCost(String cost) {
		this.cost = cost;
	}

	public String belongOverview = "";

	public String getBelongOverview() {
		return belongOverview;
	}

	public void setBelongOverview(String belongOverview) {
		this.belongOverview = belongOverview;
	}

	public String shortSell = "";

	public String getShortSell() {
		return shortSell;
	}

	public void setShortSell(String shortSell) {
		this.shortSell = shortSell;
	}

	public String getMv() {
		return mv;
	}

	public void setMv(String mv) {
		this.mv = mv;
	}

	public String getCorderNO() {
		return corderNO;
	}

	public void setCorderNO(String corderNO) {
		this.corderNO = corderNO;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public String getPriceAvg() {
		return priceAvg;
	}

	public void setPriceAvg(String priceAvg) {
		this.priceAvg = priceAvg;
	}

	public String getHandingfee() {
		return handingfee;
	}

	public void setHandingfee(String handingfee) {
		this.handingfee = handingfee;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String s) {
		code = s;
	}

	public String getName() {
		return name;
	}

	public void setName(String s) {
		name = s;
	}

	public String getNominal() {
		return nominal;
	}

	public void setNominal(String s) {
		nominal = s;
	}

	public String getShrHld() {
		return shrHld;
	}

	public void setShrHld(String shrHld) {
		this.shrHld = shrHld;
	}

	public String getLpl() {
		return lpl;
	}

	public void setLpl(String lpl) {
		this.lpl = lpl;
	}

	public String getLplPre() {
		return lplPre;
	}

	public void setLplPre(String lplPre) {
		this.lplPre = lplPre;
	}

	public String getChg() {
		return chg;
	}

	public void setChg(String s) {
		chg = s;
	}

	public String getChgPercent() {
		return chgPercent;
	}

	public void setChgPercent(String s) {
		chgPercent = s;
	}

	public String getHigh() {
		return high;
	}

	public void setHigh(String s) {
		high = s;
	}

	public String getLow() {
		return low;
	}

	public void setLow(String s) {
		low = s;
	}

	public String getPrvClose() {
		return prvClose;
	}

	public void setPrvClose(String s) {
		prvClose = s;
	}

	public String getOpen() {
		return open;
	}

	public void setOpen(String s) {
		open = s;
	}

	public String getTurnover() {
		return turnover;
	}

	public void setTurnover(String s) {
		turnover = s;
	}

	public String getVolume() {
		return volume;
	}

	public void setVolume(String s) {
		volume = s;
	}

	public String getNoTrans() {
		return noTrans;
	}

	public void setNoTrans(String s) {
		noTrans = s;
	}

	public String getIntradayChart() {
		return intradayChart;
	}

	public void setIntradayChart(String s) {
		intradayChart = s;
	}

	public String getWkHigh52() {
		return wkHigh52;
	}

	public void setWkHigh52(String s) {
		wkHigh52 = s;
	}

	public String getWkLow52() {
		return wkLow52;
	}

	public void setWkLow52(String s) {
		wkLow52 = s;
	}

	public String getMthHigh() {
		return mthHigh;
	}

	public void setMthHigh(String s) {
		mthHigh = s;
	}

	public String getMthLow() {
		return mthLow;
	}

	public void setMthLow(String s) {
		mthLow = s;
	}

	public String getPeRatio() {
		return peRatio;
	}

	public void setPeRatio(String s) {
		peRatio = s;
	}

	public String shortSellDate = "";

	public String getShortSellDate() {
		return shortSellDate;
	}

	public void setShortSellDate(String shortSellDate) {
		this.shortSellDate = shortSellDate;
	}

	public String adrChgPercent = "";

	public String adrPrvClose = "";

	public String adrChg = "";

	/**
	 * A plain int that setSection stores without a range check. Its initial 0 equals SECTION_UP,
	 * so an object never given a section reports that value.
	 */
	private int section = 0;
	public String S_Premium = "";

	/**
	 * Only two section values are named here, 0 and 1. setSection accepts these and any other int
	 * alike.
	 */
	public static final int SECTION_UP = 0;

	public static final int SECTION_DOWN = 1;

	public String boardLot = "";

	public String ashareEvent = "";

	public String currency = "";

	public String iep = "";

	public String iev = "";

	public String spread = "";

	public String mktCap = "";

	public String limitState = "";

	public String yield = "";

	public String codeType = "";

	public String aStock = "";

	public String getIs_called() {
		return is_called;
	}

	public void setIs_called(String is_called) {
		this.is_called = is_called;
	}

	/**
	 * is_called and the underly_nominal, underly_chg_per and underly_chg fields below have no
	 * initializer and start as null, not the empty string.
	 */
	public String is_called;

	public String getUnderly_nominal() {
		return underly_nominal;
	}

	public void setUnderly_nominal(String underly_nominal) {
		this.underly_nominal = underly_nominal;
	}

	public String underly_nominal;
	public String getUnderly_chg_per() {
		return underly_chg_per;
	}

	public void setUnderly_chg_per(String underly_chg_per) {
		this.underly_chg_per = underly_chg_per;
	}

	public String underly_chg_per;

	public String getUnderly_chg() {
		return underly_chg;
	}

	public void setUnderly_chg(String underly_chg) {
		this.underly_chg = underly_chg;
	}

	public String underly_chg;

	public String getSuspend() {
		return suspend;
	}

	public void setSuspend(String suspend) {
		this.suspend = suspend;
	}

	public String suspend = "";
	public String nav = "";

	public String getNav() {
		return nav;
	}

	public void setNav(String nav) {
		this.nav = nav;
	}

	public String etf_prem = "";

	public String getEtf_prem() {
		return etf_prem;
	}

	public void setEtf_prem(String etf_prem) {
		this.etf_prem = etf_prem;
	}

	public String est_yield = "";

	public String getEst_yield() {
		return est_yield;
	}

	public void setEst_yield(String est_yield) {
		this.est_yield = est_yield;
	}

	public String ex_price = "";

	public String getEx_price() {
		return ex_price;
	}

	public void setEx_price(String ex_price) {
		this.ex_price = ex_price;
	}

	public String moneyness = "";

	public String getMoneyness() {
		return moneyness;
	}

	public void setMoneyness(String moneyness) {
		this.moneyness = moneyness;
	}

	/**
	 * delta, premium, gearing_r, gearing_r_per, o_qty, o_qty_pre, call_price and to_call are
	 * declared without initializers, so each reads as null until its setter runs.
	 */
	public String delta;

	public String getGearing_r() {
		return gearing_r;
	}

	public void setGearing_r(String gearing_r) {
		this.gearing_r = gearing_r;
	}

	public String getPremium() {
		return premium;
	}

	public void setPremium(String premium) {
		this.premium = premium;
	}

	public String premium;


	public String getDelta() {
		return delta;
	}

	public void setDelta(String delta) {
		this.delta = delta;
	}

	public String gearing_r;


	public String getO_qty_pre() {
		return o_qty_pre;
	}

	public void setO_qty_pre(String o_qty_pre) {
		this.o_qty_pre = o_qty_pre;
	}

	public String o_qty_pre;

	public String getO_qty() {
		return o_qty;
	}

	public void setO_qty(String o_qty) {
		this.o_qty = o_qty;
	}

	public String o_qty;


	public String call_price;

	public String getTo_call() {
		return to_call;
	}

	public void setTo_call(String to_call) {
		this.to_call = to_call;
	}

	public String to_call;

	public String gearing_r_per;

	public String getGearing_r_per() {
		return gearing_r_per;
	}

	public void setGearing_r_per(String gearing_r_per) {
		this.gearing_r_per = gearing_r_per;
	}

	public String getCall_price() {
		return call_price;
	}

	public void setCall_price(String call_price) {
		this.call_price = call_price;
	}

	public String getE_r() {
		return e_r;
	}

	public void setE_r(String s) {
		e_r = s;
	}

	public String getAdrChgPercent() {
		return adrChgPercent;
	}

	public void setAdrChgPercent(String s) {
		adrChgPercent = s;
	}

	public String getAdrPrvClose() {
		return adrPrvClose;
	}

	public void setAdrPrvClose(String s) {
		adrPrvClose = s;
	}

	public String getAdrChg() {
		return adrChg;
	}

	public void setAdrChg(String s) {
		adrChg = s;
	}

	public String getS_Premium() {
		return S_Premium;
	}

	public void setS_Premium(String s) {
		S_Premium = s;
	}

	public String getMktCap() {
		return mktCap;
	}

	public void setMktCap(String s) {
		mktCap = s;
	}

	public void setSection(int section_) {
		section = section_;
	}

	public int getSection() {
		return section;
	}

	public void setYield(String s) {
		yield = s;
	}

	public String getYield() {
		return yield;
	}

	public String getBoardLot() {
		return boardLot;
	}

	public void setBoardLot(String s) {
		boardLot = s;
	}

	public String getAshareEvent() {
		return ashareEvent;
	}

	public void setAshareEvent(String ashareEvent) {
		this.ashareEvent = ashareEvent;
	}

	public String getCurrency() {
		return currency;
	}

	public void setCurrency(String s) {
		currency = s;
	}

	public String getIep() {
		return iep;
	}

	/**
	 * Both accessors use the IV spelling, so under JavaBeans naming the property is IV, not iv.
	 */
	public void setIV(String iV) {
		iv = iV;
	}

	public String getIV() {
		return iv;
	}

	public void setIep(String s) {
		iep = s;
	}

	public String getIev() {
		return iev;
	}

	public void setIev(String s) {
		iev = s;
	}

	public String getSpread() {
		return spread;
	}

	public void setSpread(String s) {
		spread = s;
	}

	/**
	 * Null until setPriceUDStruct is called. The setter keeps the passed reference, so later
	 * changes to that PriceUDStruct are visible through getPriceUDStruct.
	 */
	private PriceUDStruct struct = null;

	public String getLimitState() {
		return limitState;
	}

	public void setLimitState(String limitState) {
		this.limitState = limitState;
	}

	public String getCodeType() {
		return codeType;
	}

	public void setCodeType(String codeType) {
		this.codeType = codeType;
	}

	public void setPriceUDStruct(PriceUDStruct struct) {
		this.struct = struct;
	}

	public PriceUDStruct getPriceUDStruct() {
		return struct;
	}

	public String getAStock() {
		return aStock;
	}

	public void setAStock(String aStock) {
		this.aStock = aStock;
	}

	/**
	 * Relies on Object.clone, which copies every field by value. Strings are immutable and need no
	 * deeper copy, but spcl_last_trans and the PriceUDStruct end up as the same objects in both
	 * copies. Callers must cast the returned Object.
	 */
	@Override
	public Object clone() throws CloneNotSupportedException {
		return super.clone();
	}

	/**
	 * Prints only code, name, nominal, shrHld, priceAvg, lpl, lplPre, mv, corderNO, handingfee,
	 * cost and belongOverview. code appears under the label Gcode and cost under presentValue. Any
	 * null field prints as the word null.
	 */
	@Override
	public String toString() {
		return "PorDataStruct{" + "Gcode=" + code + "||name=" + name
				+ "||nominal=" + nominal + "||shrHld=" + shrHld + "||priceAvg="
				+ priceAvg + "||lpl=" + lpl + "||lplPre=" + lplPre + "||mv="
				+ mv + "||corderNO=" + corderNO + "handingfee=" + handingfee
				+ "||presentValue=" + cost + "||belongOverview="
				+ belongOverview + "}";
	}

	public String getSzProInvester() {
		return szProInvester;
	}

	public void setSzProInvester(String szProInvester) {
		this.szProInvester = szProInvester;
	}

	public String getCodeType4SZ_HK() {
		return codeType4SZ_HK;
	}

	public void setCodeType4SZ_HK(String codeType4SZ_HK) {
		this.codeType4SZ_HK = codeType4SZ_HK;
	}

	/**
	 * This accessor pair exposes the private vcm flag under the property name vcmIndicator.
	 */
	public boolean getVcmIndicator() {
		return vcm;
	}

	public void setVcmIndicator(boolean bl) {
		vcm = bl;
	}

}
