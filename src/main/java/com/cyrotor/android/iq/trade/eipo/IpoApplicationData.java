/*
 * Holds one IPO application record as a Serializable bean, so the whole record can be passed
 * through serialization. Nearly every field is text, including prices, sizes and dates; only
 * deposit and handlingFee are doubles. The fields declared first start as null until a setter
 * runs, while the later block starts as empty strings or 0, so its getters return a value even on
 * a fresh object. Several fields have a setter but no getter in this class.
 */
package com.cyrotor.android.iq.trade.eipo;

import com.talrotia.library.external.utils.SettingHelper;

import java.io.Serializable;

public class IpoApplicationData implements Serializable{
	/**
	 * Fields from here to idNumber have no initializer and stay null until set, so getRefundDate,
	 * getBallotResult and getIdNumber can return null.
	 */
	private String applicationNo;
	private String stockCode;
	private String stockName;
	private String listingDate;
	private String subscriptionStartDate;
	private String subscriptionEndDate;
	/**
	 * Prices and lot size are kept as text, so callers must parse them before doing arithmetic.
	 */
	private String offerPrice;
	private String maxPrice;
	private String minPrice;
	private String lotSize;
	private String allotmentDate;
    private String refundDate;
    /**
     * status and tradeStatus are separate fields; neither setter touches the other.
     */
    private String status;
	private String currency;
	private String bankName;
	private String accountNo;
	private String branchCode;
	private String phone;
	private String email;
	private String address;
	private String ballotResult;
	private String remark;
	private String nameTraditional;
	private String nameSimplified;
	private String nameEnglish;
	private String category;
	private String idNumber;

	/**
	 * Fields from here on default to an empty string or 0, so their getters never return null
	 * unless a caller passes null to a setter.
	 */
	private String note = "";
    private double deposit = 0;
    private double handlingFee = 0;
    private String loanDescription = "";
    private String loanCurrency = "";
    /**
     * The loan limits and ratio are kept as text as received, with no parsing or range check in
     * this class.
     */
    private String loanSizeMin = "";
    private String loanSizeMax = "";
    private String loanRatioMax = "";
    private String pricingNote = "";
    private String tradeStatus = "";
	
	public void setApplicationNo(String applicationNo) {
		this.applicationNo = applicationNo;
	}
	public void setStockCode(String stockCode) {
		this.stockCode = stockCode;
	}
	public void setStockName(String stockName) {
		this.stockName = stockName;
	}
	public void setListingDate(String listingDate) {
		this.listingDate = listingDate;
	}
	public void setSubscriptionStartDate(String subscriptionStartDate) {
		this.subscriptionStartDate = subscriptionStartDate;
	}
	public void setSubscriptionEndDate(String subscriptionEndDate) {
		this.subscriptionEndDate = subscriptionEndDate;
	}
	public void setOfferPrice(String offerPrice) {
		this.offerPrice = offerPrice;
	}
	public void setMaxPrice(String maxPrice) {
		this.maxPrice = maxPrice;
	}
	public void setMinPrice(String minPrice) {
		this.minPrice = minPrice;
	}
	public void setLotSize(String lotSize) {
		this.lotSize = lotSize;
	}
	public void setAllotmentDate(String allotmentDate) {
		this.allotmentDate = allotmentDate;
	}
    public String getRefundDate() { return refundDate; }
    public void setRefundDate(String refundDate) { this.refundDate = refundDate; }
    public void setStatus(String status) {
		this.status = status;
	}
	public void setCurrency(String currency) {
		this.currency = currency;
	}
	public void setBankName(String bankName) {
		this.bankName = bankName;
	}
	public void setAccountNo(String accountNo) {
		this.accountNo = accountNo;
	}
	public void setAddress(String address) {
		this.address = address;
	}
	public String getBallotResult() {
		return ballotResult;
	}
	public void setBallotResult(String ballotResult) {
		this.ballotResult = ballotResult;
	}
	public void setRemark(String remark) {
		this.remark = remark;
	}
	public void setCategory(String category) {
		this.category = category;
	}
	public void setBranchCode(String branchCode) {
		this.branchCode = branchCode;
	}
	public void setPhone(String phone) {
		this.phone = phone;
	}
	public void setEmail(String email) {
		this.email = email;
	}
	public void setNameTraditional(String nameTraditional) {
		this.nameTraditional = nameTraditional;
	}
	public void setNameSimplified(String nameSimplified) {
		this.nameSimplified = nameSimplified;
	}
	public void setNameEnglish(String nameEnglish) {
		this.nameEnglish = nameEnglish;
	}
	/**
	 * Picks the name for the app-wide language in SettingHelper.globalLan: 1 gives the traditional
	 * name, 2 the simplified name, and any other value, 0 included, the English name.
	 */
	public String getLocalizedName() {
        // The empty default is always overwritten below, so an unset name in the chosen language
        // comes back as null, not as an empty string.
        String name = "";
        if (SettingHelper.globalLan == 1) {
            name = nameTraditional;
        } else if (SettingHelper.globalLan == 2) {
            name = nameSimplified;
        } else {
            name = nameEnglish;
        }
        return name;
	}
	public String getIdNumber() {
		return idNumber;
	}
	public void setIdNumber(String idNumber) {
		this.idNumber = idNumber;
	}

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public double getDeposit() {
        return deposit;
    }

    public void setDeposit(double deposit) {
        this.deposit = deposit;
    }

    public double getHandlingFee() {
        return handlingFee;
    }

    public void setHandlingFee(double handlingFee) {
        this.handlingFee = handlingFee;
    }

    public void setLoanDescription(String loanDescription) {
        this.loanDescription = loanDescription;
    }

    public String getLoanCurrency() {
        return loanCurrency;
    }

    public void setLoanCurrency(String loanCurrency) {
        this.loanCurrency = loanCurrency;
    }

    public String getLoanSizeMin() {
        return loanSizeMin;
    }

    public void setLoanSizeMin(String loanSizeMin) {
        this.loanSizeMin = loanSizeMin;
    }

    public String getLoanSizeMax() {
        return loanSizeMax;
    }

    public void setLoanSizeMax(String loanSizeMax) {
        this.loanSizeMax = loanSizeMax;
    }

    public String getLoanRatioMax() {
        return loanRatioMax;
    }

    public void setLoanRatioMax(String loanRatioMax) {
        this.loanRatioMax = loanRatioMax;
    }

    public String getPricingNote() {
        return pricingNote;
    }

    public void setPricingNote(String pricingNote) {
        this.pricingNote = pricingNote;
    }

    public String getTradeStatus() {
        return tradeStatus;
    }

    public void setTradeStatus(String tradeStatus) {
        this.tradeStatus = tradeStatus;
    }
}
