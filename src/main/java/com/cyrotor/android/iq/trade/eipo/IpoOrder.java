/*
 * Holds one IPO application record as a Serializable bean filled through setters: identifiers,
 * offer price and amount, dates kept as strings, issuer contact and bank details, and sponsor and
 * document links. Apart from getLocalizedName, which picks one of three stored names by a global
 * language setting, every method reads or writes a single field with no checks or conversion.
 */
package com.cyrotor.android.iq.trade.eipo;

import com.talrotia.library.external.utils.SettingHelper;

import java.io.Serializable;

/**
 * There is no declared serialVersionUID, so adding, removing or retyping a field changes the
 * computed id, and objects serialized before such a change fail to deserialize.
 */
public class IpoOrder implements Serializable {
    private String applyNo;
    private String companyName;
    private double amount;
    private String currency;
    private double price;
    private String market;
    /**
     * This starts at -1 rather than 0, and getQuantity returns it unchanged, so an order whose
     * setQuantity was never called reads as -1. setQuantity accepts any int, including negatives.
     */
    private int quantity = -1;
    /**
     * These contact, bank, instruction and note fields start as empty strings, so their getters
     * return non-null values unless a setter stored null. Fields declared without an initialiser
     * start null.
     */
    private String contactName = "";
    private String contactTitle = "";
    private String bankName = "";
    private String bankAccount = "";
    private String bankBranch = "";
    private String paymentMode;
    private String instructions = "";
    private String notes = "";
    private double spareAmount = 0;
    private String brokerCode;
    private String boardLot;
    /**
     * Dates are plain strings stored exactly as given; nothing in this class parses, validates or
     * compares them.
     */
    private String openingDate;
    private String closingDate;
    private String endDate;
    private String listingDate;
    private String phone = "";
    private String fax = "";
    private String email = "";
    private String address = "";
    /**
     * These are boxed Doubles, unlike amount and price, so the fees stay null until set and can
     * hold null; unboxing one into a double elsewhere would then throw NullPointerException.
     */
    private Double minFee;
    private Double maxFee;
    private String remarks;
    private String status;
    private String nameTraditional;
    private String nameSimplified;
    private String nameEnglish;
    private String stockCode;
    /**
     * This is set independently of closingDate, and nothing here keeps the two consistent.
     */
    private String closingDateValue;
    private String ipoType;
    /**
     * Issuer, link and spare text fields likewise default to empty strings, as does website.
     */
    private String sponsor = "";
    private String underwriter = "";
    private String prospectUrl = "";
    private String announcementUrl = "";
    private String spareText = "";
    private String spareNote = "";
    private String website = "";

    public void setApplyNo(String applyNo) {
        this.applyNo = applyNo;
    }

    public void setCompanyName(String companyName) {
        this.companyName = companyName;
    }

    /**
     * There is no range check: zero, negative or NaN amounts are stored as given, and setPrice
     * behaves the same.
     */
    public void setAmount(double amount) {
        this.amount = amount;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public double getPrice() {
        return price;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    public void setMarket(String market) {
        this.market = market;
    }

    public String getBrokerCode() {
        return brokerCode;
    }

    public void setBrokerCode(String brokerCode) {
        this.brokerCode = brokerCode;
    }

    public void setBoardLot(String boardLot) {
        this.boardLot = boardLot;
    }

    public String getListingDate() {
        return listingDate;
    }

    public void setListingDate(String listingDate) {
        this.listingDate = listingDate;
    }

    public String getOpeningDate() {
        return openingDate;
    }

    public void setOpeningDate(String openingDate) {
        this.openingDate = openingDate;
    }

    public String getEndDate() {
        return endDate;
    }

    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }

    public void setPaymentMode(String paymentMode) {
        this.paymentMode = paymentMode;
    }

    public void setMinFee(Double minFee) {
        this.minFee = minFee;
    }

    public void setRemarks(String remarks) {
        this.remarks = remarks;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setNameTraditional(String nameTraditional) {
        this.nameTraditional = nameTraditional;
    }

    public String getLocalizedName() {
        // globalLan is read on every call, so changing the language setting changes the name the
        // same object returns. For example, 1 gives nameTraditional, 2 gives nameSimplified, and
        // 0, 3 or any other value falls through to nameEnglish. The chosen name is null if its
        // setter was never called.
        if (SettingHelper.globalLan == 1) return nameTraditional;
        if (SettingHelper.globalLan == 2) return nameSimplified;
        return nameEnglish;
    }

    public void setNameSimplified(String nameSimplified) {
        this.nameSimplified = nameSimplified;
    }

    public void setNameEnglish(String nameEnglish) {
        this.nameEnglish = nameEnglish;
    }

    public void setMaxFee(Double maxFee) {
        this.maxFee = maxFee;
    }

    public String getIpoType() {
        return ipoType;
    }

    public void setIpoType(String ipoType) {
        this.ipoType = ipoType;
    }

    public String getStockCode() {
        return stockCode;
    }

    public void setStockCode(String stockCode) {
        this.stockCode = stockCode;
    }

    public void setClosingDate(String closingDate) {
        this.closingDate = closingDate;
    }

    public String getClosingDateValue() {
        return closingDateValue;
    }

    public void setClosingDateValue(String closingDateValue) {
        this.closingDateValue = closingDateValue;
    }

    public int getQuantity() {
        return quantity;
    }

    public void setQuantity(int quantity) {
        this.quantity = quantity;
    }

    public String getSponsor() {
        return sponsor;
    }

    public void setSponsor(String sponsor) {
        this.sponsor = sponsor;
    }

    public String getUnderwriter() {
        return underwriter;
    }

    public void setUnderwriter(String underwriter) {
        this.underwriter = underwriter;
    }

    public String getProspectUrl() {
        return prospectUrl;
    }

    public void setProspectUrl(String prospectUrl) {
        this.prospectUrl = prospectUrl;
    }

    public String getAnnouncementUrl() {
        return announcementUrl;
    }

    public void setAnnouncementUrl(String announcementUrl) {
        this.announcementUrl = announcementUrl;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getFax() {
        return fax;
    }

    public void setFax(String fax) {
        this.fax = fax;
    }

    public String getWebsite() {
        return website;
    }

    public void setWebsite(String website) {
        this.website = website;
    }

    public String getContactTitle() {
        return contactTitle;
    }

    public void setContactTitle(String contactTitle) {
        this.contactTitle = contactTitle;
    }

    public String getContactName() {
        return contactName;
    }

    public void setContactName(String contactName) {
        this.contactName = contactName;
    }

    public String getBankName() {
        return bankName;
    }

    public void setBankName(String bankName) {
        this.bankName = bankName;
    }

    public String getBankAccount() {
        return bankAccount;
    }

    public void setBankAccount(String bankAccount) {
        this.bankAccount = bankAccount;
    }

    public String getBankBranch() {
        return bankBranch;
    }

    public void setBankBranch(String bankBranch) {
        this.bankBranch = bankBranch;
    }

    public String getInstructions() {
        return instructions;
    }

    public void setInstructions(String instructions) {
        this.instructions = instructions;
    }

    public String getNotes() {
        return notes;
    }
}
