/*
 * Holds one futures contract's latest quote as display-ready strings and keeps it current from
 * streamed quote updates. upDate copies each field present in a QuoteStruct's field map, keyed by
 * numeric ids such as "34" for nominal, and rounds prices with digit: 2 for codes starting with
 * "VHS", 0 otherwise. Vol/tick, the premium label and the depth map are derived or merged across
 * updates, so the object keeps state between calls. updatePrem computes a premium against an index
 * price, choosing the reference by isTCode and the shared FutureUtil.MARKET_STATUS, and monthIndex
 * places the contract's month within FutureUtil's month list.
 */
package com.talrotia.library.mq.future;

import android.text.TextUtils;

import com.talrotia.library.android.mq.R;
import com.talrotia.library.android.util.CommonUtils;
import com.talrotia.library.android.util.StringUtil;
import com.talrotia.library.storage.struct.QuoteStruct;
import com.talrotia.library.storage.struct.fieldstruct.BidAskQtyStruct;
import com.talrotia.library.storage.struct.fieldstruct.FutureDepthMap;
import com.talrotia.library.storage.struct.fieldstruct.VcmTriggeStruct;

import java.util.List;
import java.util.Map;

public class FutureDataStruct {
	private boolean isOpenMarketStatus;
	/**
	 * Defaults to true, so a struct built with the no-argument constructor follows the T-code rule
	 * in updatePrem.
	 */
	private boolean isTCode = true;
	private String code;
    private String shortCode;
	private String underlyCode;
	/**
	 * Reference index prices for updatePrem; null means unknown and is checked before use.
	 */
	private Double indexClose = null;
	private Double indexNominal = null;
	//last trade price
	private String	nominal;
	//total traded volume
	private String 	vol;
	private String 	high;
	private String 	low;
	private String 	open;
	private String 	close;
	//total tick
	private String 	tick;
	//vol/tick
	private String volTick;
	//previous periods' total traded volume
	private String 	prvVol;
	//gross open interest
	private String 	gol;
	//net open interest
	private String 	nol;
    /**
     * Merged in place by upDate, so depth entries from earlier updates stay until a later update
     * sends the same key.
     */
    private FutureDepthMap futureDepthMap;
	//premium and its label (high / low / premium)
	private String prem, premName;
	//change
	private String 	chg;
	//chg per
	private String 	chgPer;
	/**
	 * Decimal places for price fields, re-derived from the code prefix whenever the code is set;
	 * volume-like fields always round to 0 and the change percent to 2.
	 */
	private int digit;
    //from "53"
    private String bid;
    //from "52"
    private String ask;
    /**
     * Quantities from field "119", passed along when formatting bid and ask.
     */
    private BidAskQtyStruct bidAskQtyStruct;
	//from "422"
	private VcmTriggeStruct vts;
	/**
	 * Stays -1 until calculateMonthIndex finds the month in the future map.
	 */
	private int monthIndex = -1;
	
	public VcmTriggeStruct getVts() {
		return vts;
	}
	
	public void setVts(VcmTriggeStruct vts) {
		this.vts = vts;
	}
	
	public FutureDataStruct(){}
	
	public FutureDataStruct(boolean isTCode, String code) {
		this.isTCode = isTCode;
		this.code = code;
		if(!TextUtils.isEmpty(code) && code.startsWith("VHS")){
			digit = 2;
		}else{
			digit = 0;
		}
		// If FutureUtil's map is not loaded yet, monthIndex stays -1 and is only recomputed by a
		// later setCode.
		calculateMonthIndex(code);
	}

	public int getMonthIndex() {
		return monthIndex;
	}

    public void setFutureDepthMap(FutureDepthMap futureDepthMap) {
        this.futureDepthMap = futureDepthMap;
    }

    public FutureDepthMap getFutureDepthMap() {
        return futureDepthMap;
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
	
	public String getOpen() {
		return open;
	}
	
	public void setOpen(String open) {
		this.open = open;
	}
	
	/*********** get set ****************/
	public String getClose() {
		return close;
	}
	
	public void setClose(String close) {
		this.close = close;
	}
	
	public String getVol() {
		return vol;
	}
	
	public void setVol(String vol) {
		this.vol = vol;
	}
	
	public String getTick() {
		return tick;
	}
	
	public void setTick(String tick) {
		this.tick = tick;
	}
	
	public String getVolTick() {
		return volTick;
	}
	
	public void setVolTick(String volTick) {
		this.volTick = volTick;
	}

	public String getPrvVol() {
		return prvVol;
	}

	public void setPrvVol(String prvVol) {
		this.prvVol = prvVol;
	}

	public String getGol() {
		return gol;
	}

	public void setGol(String gol) {
		this.gol = gol;
	}

	public String getNol() {
		return nol;
	}
	
	public void setNol(String nol) {
		this.nol = nol;
	}
	
	public String getPrem() {
		return prem;
	}

	public void setPrem(String prem) {
		this.prem = prem;
	}

	public String getPremName() {
		return premName;
	}
	
	public void setPremName(String premName) {
		this.premName = premName;
	}
	
	public String getNominal() {
		return nominal;
	}
	
	public void setNominal(String nominal) {
		this.nominal = nominal;
	}
	
	public String getChg() {
		return chg;
	}
	
	public void setChg(String chg) {
		this.chg = chg;
	}
	
	public String getChgPer() {
		return chgPer;
	}
	
	public void setChgPer(String chgPer) {
		this.chgPer = chgPer;
	}
	
	
	public int getDigit() {
		return digit;
	}
	
	public void setDigit(int digit) {
		this.digit = digit;
	}
	
	public String getCode() {
		return code;
	}
	
	public Double getIndexNominal() {
		return indexNominal;
	}
	
	public Double getIndexClose() {
		return indexClose;
	}
    public void setBid(String bid) {
        this.bid = bid;
    }

    public void setAsk(String ask) {
        this.ask = ask;
    }

    public String getBid() {
        return bid;
    }

    public String getAsk() {
        return ask;
    }

	public void setOpenMarketStatus(boolean isOpenMarketStatus) {
		this.isOpenMarketStatus = isOpenMarketStatus;
	}
	
	public boolean isOpenMarketStatus() {
		return isOpenMarketStatus;
	}
	
	public void setTCode(boolean isTCode) {
		this.isTCode = isTCode;
	}
	
	public boolean isTCode() {
		return isTCode;
	}
	
	/**
	 * Re-derives digit and monthIndex, so prices formatted after this use the new rounding.
	 */
	public void setCode(String code) {
		this.code = code;
		if(code.startsWith("VHS")){
			digit = 2;
		}else{
			digit = 0;
		}
		calculateMonthIndex(code);
	}
	
	public void setShortCode(String shortCode) {
		this.shortCode = shortCode;
	}
	
	public String getShortCode() {
		return shortCode;
	}
	
	/**
	 * Splits the code at dots, taking the first part as the future code and the second as the
	 * month; e.g. "A.B" with a map entry A → [C, B] gives monthIndex 1, and a month absent from
	 * the list gives -1.
	 */
	public void calculateMonthIndex(String code){
		// Nothing changes when the code is empty or the map is null; an unknown future code also
		// keeps the previous monthIndex.
		if(TextUtils.isEmpty(code) || FutureUtil.getFutureMap() == null)return;
		String[] codes = code.split("\\.");
		String futureCode = codes[0];
		String month = codes[1];
		List<String> futurelm = FutureUtil.getFutureMap().get(futureCode);
		if(futurelm != null){
			monthIndex = futurelm.indexOf(month);
		}
	}
	
	public void setUnderlyCode(String code){
		this.underlyCode = code;
	}
	
	public String getUnderlyCode(){
		return underlyCode;
	}
	
	public void setIndexClose(Double indxCls) {
		indexClose = indxCls;
	}
	
	public void setIndexNominal(Double indxNom) {
		indexNominal = indxNom;
	}
	
	/**
	 * Recomputes from the stored nominal and index prices, for use after FutureUtil.MARKET_STATUS
	 * changes.
	 */
	public String updatePremWhenStatusChanged() {
		return updatePrem(nominal, indexNominal,indexClose);
	}
	
	/**
	 * Returns the premium size as nominal minus an index price and sets premName from its sign;
	 * e.g. nominal "20150" with indNom 20100.0 gives 50.0 and the high label, while "20000" gives
	 * -100.0 and the low label, returned without its minus sign.
	 */
	public String updatePrem(String inputNominal, Double indNom, Double indClose){
		String fairPremium = "";
		if (!TextUtils.isEmpty(inputNominal)) {
			double premWithDigit = 0.0;
			try {
				// T codes prefer the live index nominal and fall back to the index close.
				if (isTCode) {
					if (indNom != null) {
						premWithDigit = Double.valueOf(inputNominal) - indNom;
						fairPremium = premWithDigit + "";
					} else if(indClose != null){
						premWithDigit = Double.valueOf(inputNominal) - indClose;
						fairPremium = premWithDigit + "";
					}else{
						fairPremium = null;
					}
				} else {
					// Other codes use only the index close in the day market, leaving the result
					// "" when it is null; outside the day market they follow the T-code order.
					if (FutureUtil.MARKET_STATUS == FutureUtil.DAY_MARKET) {
						if (indClose != null) {
							premWithDigit = Double.valueOf(inputNominal) - indClose;
							fairPremium = premWithDigit + "";
						}
					} else {
						if (indNom != null) {
							premWithDigit = Double.valueOf(inputNominal) - indNom;
							fairPremium = premWithDigit + "";
						}else if(indClose != null){
							premWithDigit = Double.valueOf(inputNominal) - indClose;
							fairPremium = premWithDigit + "";
						}else{
							fairPremium = null;
						}
					}
				}
				// With no reference price premWithDigit stays 0.0, so the neutral premium label is
				// chosen.
				if(premWithDigit > 0){
					premName = CommonUtils.getString(R.string.com_talrotia_future_water_high);
				}else if(premWithDigit < 0){
					premName = CommonUtils.getString(R.string.com_talrotia_future_water_low);
				}else{
					premName = CommonUtils.getString(R.string.com_talrotia_future_water_premium);
				}
			} catch (Exception e) {
				// A nominal that Double.valueOf cannot parse ends up here, leaving premName
				// unchanged.
				e.printStackTrace();
			}
		} else {
			// An empty nominal returns "" at once with the neutral label and skips formatting.
			premName = CommonUtils.getString(R.string.com_talrotia_future_water_premium);
			return "";
		}
		// Rounded to 2 decimals for "VHS" codes and 0 otherwise, then every minus sign is
		// stripped, so the sign survives only in premName.
		fairPremium = StringUtil.formatRoundNumber(fairPremium, code.startsWith("VHS") ? 2 : 0).replaceAll("-", "");
		return fairPremium;
	}

	public void upDate(QuoteStruct quoteStruct) {
		// Updates for another contract, or null, are ignored; only keys present in the map are
		// touched and all other fields keep earlier values.
		if(quoteStruct != null && quoteStruct.getCode().equals(code)){
			Map<String, Object> fieldValueMap = quoteStruct.getFieldValueMap();
			if(fieldValueMap.containsKey("422")){
					vts = (VcmTriggeStruct) fieldValueMap.get("422");
			}
            // "119" is read before "53" and "52" so bid and ask are formatted with quantities from
            // the same update; a null value becomes an empty BidAskQtyStruct.
            if(fieldValueMap.containsKey("119")){
                bidAskQtyStruct = fieldValueMap.get("119") == null? new BidAskQtyStruct(): (BidAskQtyStruct) fieldValueMap.get("119");
            }
            if(fieldValueMap.containsKey("53")){
                 // A null price becomes "" before formatting.
                 bid = fieldValueMap.get("53") == null?"":(""+fieldValueMap.get("53"));
                bid=FutureUtil.formatBidAsk(bid,bidAskQtyStruct==null?null:bidAskQtyStruct.getBid(),quoteStruct.getCode());
            }
            if(fieldValueMap.containsKey("52")){
                 ask = fieldValueMap.get("52") == null?"":(""+fieldValueMap.get("52"));
                ask=FutureUtil.formatBidAsk(ask,bidAskQtyStruct==null?null:bidAskQtyStruct.getAsk(),quoteStruct.getCode());
            }

			if(fieldValueMap.containsKey("34")){
				nominal = StringUtil.formatRoundNumber(fieldValueMap.get("34"), digit);
			}
			if(fieldValueMap.containsKey("409")){
				// Premium sent in the update itself; its label follows the sign, as in updatePrem.
				prem = fieldValueMap.get("409") == null?"":StringUtil.formatRoundNumber(fieldValueMap.get("409"), digit, true);
				double f = StringUtil.parseDouble(prem, 0.0);
				if(f > 0){
					premName = CommonUtils.getString(R.string.com_talrotia_future_water_high);
				}else if(f < 0){
					premName = CommonUtils.getString(R.string.com_talrotia_future_water_low);
				}else{
					premName = CommonUtils.getString(R.string.com_talrotia_future_water_premium);
				}
			}
			if(fieldValueMap.containsKey("40")){
				chg = StringUtil.formatRoundNumber(fieldValueMap.get("40"), digit, 4, true);
			}
			if(fieldValueMap.containsKey("36")){
				String chgr = StringUtil.formatRoundNumber(fieldValueMap.get("36"), 2, 4, true);
				// Wrapped as "(x%)" unless formatting gave an empty string.
				chgPer = TextUtils.isEmpty(chgr)?chgr:"("+chgr + "%)";
			}
			if(fieldValueMap.containsKey("54")){
				open = StringUtil.formatRoundNumber(fieldValueMap.get("54"), digit);
			}
			if(fieldValueMap.containsKey("41")){
				high = StringUtil.formatRoundNumber(fieldValueMap.get("41"), digit);
			}
			if(fieldValueMap.containsKey("42")){
				low = StringUtil.formatRoundNumber(fieldValueMap.get("42"), digit);
			}
			if(fieldValueMap.containsKey("49")){
				close = StringUtil.formatRoundNumber(fieldValueMap.get("49"), digit);
			}
			// vol/tick is recomputed whenever either value arrives, using the stored other one;
			// e.g. vol 1500 and tick 400 give 3.75, rounded to three decimals. An empty or zero
			// tick keeps the previous volTick.
			if(fieldValueMap.containsKey("38")){
				vol = StringUtil.formatRoundNumber(fieldValueMap.get("38"), 0);
				if(!TextUtils.isEmpty(tick) && !TextUtils.isEmpty(vol)){
					if(Double.parseDouble(tick) != 0){
						volTick = StringUtil.formatRoundNumber(Double.parseDouble(vol) / Double.parseDouble(tick), 3);
					}
				}
			}
			if(fieldValueMap.containsKey("39")){
				// When both keys come in one update, vol is already new here, so this pass uses
				// the fresh pair.
				tick = StringUtil.formatRoundNumber(fieldValueMap.get("39"), 0);
				if(!TextUtils.isEmpty(tick) && !TextUtils.isEmpty(vol)){
					if(Double.parseDouble(tick) != 0){
						volTick = StringUtil.formatRoundNumber(Double.parseDouble(vol) / Double.parseDouble(tick), 3);
					}
				}
			}
			if(fieldValueMap.containsKey("123")){
				prvVol = StringUtil.formatRoundNumber(fieldValueMap.get("123"), 0);
			}
			if(fieldValueMap.containsKey("125")){
				gol = StringUtil.formatRoundNumber(fieldValueMap.get("125"), 0);
			}
			if(fieldValueMap.containsKey("126")){
				nol = StringUtil.formatRoundNumber(fieldValueMap.get("126"), 0);
			}

            // The first depth map received is stored as is; later ones overwrite matching keys and
            // add new ones, never removing old entries.
            if(fieldValueMap.containsKey("120") && fieldValueMap.get("120") != null){
                //merge the received depth entries into the existing map
                FutureDepthMap futureDepthMap1 = (FutureDepthMap) fieldValueMap.get("120");
                if(futureDepthMap == null){
                    futureDepthMap = futureDepthMap1;
                }else{
                    for (String s : futureDepthMap1.getMap().keySet()) {
                        futureDepthMap.getMap().put(s,futureDepthMap1.getMap().get(s));
                    }
                }
            }
		}
		
	}

	@Override
	public String toString() {
		return code + "   nominal:" + nominal + "   chg:" + chg;
	}
	
	
	
}
