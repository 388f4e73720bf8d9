/*
 * Holds one code's trade records and the running totals derived from them. Records arrive through
 * updateSSRecords, which appends trades numbered past the current tail, or updateHTTPRecords,
 * which adds trades outside the held number range and then re-sorts. getTop20 groups allRecords by
 * price into auto-match and manual-match volume, and as a side effect sets the three top20
 * most-active price fields that their getters read afterwards. The update* methods build the
 * turnover and volume totals, treating a null total as zero, and the VWAP getters divide those
 * totals again on every call, so they reflect whatever has been added so far.
 */
package com.talrotia.library.storage.struct.fieldstruct.transstruct;

import com.talrotia.library.storage.struct.fieldstruct.BuySellBarStruct;
import com.talrotia.library.storage.struct.fieldstruct.FieldStruct;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

public class TransQueue implements FieldStruct {
    /**
     * Trade records in the order the update methods leave them; getTop20 reads this list, and
     * setAllRecords swaps in the caller's list object itself.
     */
    List<TransRecord> allRecords = new ArrayList<TransRecord>();
    List<TransRecord> filteredRecords = new ArrayList<TransRecord>();
    List<TransSummary> filteredSummarys = new ArrayList<TransSummary>();
    List<TransSummary> blockSummarys = new ArrayList<>();
    String code;
    BlockTrade blockTrade = new BlockTrade();
    private Long blockTradeNumber;
    BuySellBarStruct blockTradeRatio = new BuySellBarStruct();
    private Integer blockTradeVWAP = 0;
    TransFilter transFilter = new TransFilter();
    private Integer VWAP = 0;
    private Long allTurnover = 0L;
    private Long allVolume = 0L;
    BuySellBarStruct wholeDayRatio = new BuySellBarStruct();
    private Integer midTime;
    private Integer[] topBigPrice;
    /**
     * autoMatchMostActivePrice is assigned only through its setter; manualMatchMostActivePrice has
     * no setter here, so only code in this package can give it a value.
     */
    Integer autoMatchMostActivePrice;
    Integer manualMatchMostActivePrice;
    public Integer getAutoMatchMostActivePrice() {
        return autoMatchMostActivePrice;
    }

    public Integer getManualMatchMostActivePrice() {
        return manualMatchMostActivePrice;
    }

    private TopFiveQueue topFiveQueue = new TopFiveQueue();

    /**
     * The same summary object is kept and reused; cleanTotalSummary nulls its counters in place
     * instead of replacing it.
     */
    TransSummary filteredTotalSummary = new TransSummary();
    private Integer filteredVWAP=0;
    private Integer autoFilteredVWAP=0;
    private Integer manualFilteredVWAP=0;
    private Long filteredTotalVolume=0L;
    private Long autoTotalVolume=0L;
    private Long manualTotalVolume=0L;
    private Double autoRatio=0D;

    private Double manulRatio=0D;

    private Long filteredTurnover=0L;
    private Long autoTurnover=0L;
    private Long manualTurnover=0L;


    BuySellBarStruct filteredBidAskRatio = new BuySellBarStruct();

    Long filteredBidTurnover=0L;
    Long filteredAskTurnover=0L;

    Integer filteredMostActivePrice=0;
    Integer filteredAutoMatchMostActivePrice=0;
    public Integer getFilteredAutoMatchMostActivePrice() {
        return filteredAutoMatchMostActivePrice;
    }

    public Integer getFilteredManualMatchMostActivePrice() {
        return filteredManualMatchMostActivePrice;
    }

    Integer filteredManualMatchMostActivePrice=0;

    /**
     * A value of -1 means no price was chosen: getTop20 has not run, found no qualifying summary,
     * or found a tie for the top volume. getTop20 resets all three to -1 before each walk.
     */
    Integer top20AutoMatchMostActivePrice =-1;
    Integer top20ManualMatchMostActivePrice=-1;
    Integer top20MostActivePrice=-1;
    /**
     * Changed only through its setter; getTop20 tracks its own local tie flag and never writes
     * this field.
     */
    boolean doubleAutoMatchMostActivePrice=false;
    public boolean isDoubleAutoMatchMostActivePrice() {
        return doubleAutoMatchMostActivePrice;
    }

    public Integer getTop20AutoMatchMostActivePrice() {
        return top20AutoMatchMostActivePrice;
    }

    public Integer getTop20ManualMatchMostActivePrice() {
        return top20ManualMatchMostActivePrice;
    }

    public Integer getTop20MostActivePrice() {
        return top20MostActivePrice;
    }

    public List<TransRecord> getAllRecords() {
        return allRecords;
    }

    /**
     * Recomputed from autoTurnover and autoTotalVolume on every call. The division is done in
     * double, so the long turnover is not truncated first, and Math.rint rounds halves to even:
     * turnover 1005 over volume 2 is 502.5, which gives 502. Returns null when the volume is null
     * or zero, whereas the filtered and manual getters return 0 in that case.
     */
    public Integer getAutoFilteredVWAP() {
        if(autoTurnover!=null  && autoTotalVolume !=null && autoTotalVolume!=0){
            autoFilteredVWAP = (int)Math.rint(autoTurnover/autoTotalVolume.doubleValue());
        }else
            autoFilteredVWAP = null;
        return autoFilteredVWAP;
    }

    public Double getAutoRatio() {
        return autoRatio;
    }

    public Long getAutoTotalVolume() {
        return autoTotalVolume;
    }

    public Long getAutoTurnover() {
        return autoTurnover;
    }
    public List<TransSummary> getBlockSummarys() {
        return blockSummarys;
    }


    /**
     * Trade types " ", "U" and "Y" count as auto match and any other value as manual match; a null
     * type throws NullPointerException.
     */
    private boolean isAutoAsm(String transType) {
        if (  transType.equals(" ") || transType.equals("U") || transType.equals("Y")) return true;
        else return false;
    }

    /**
     * Aggregates every non-null record by price, then walks the summaries from the highest
     * auto-match volume down. It returns up to fifteen summaries that have auto volume, ordered by
     * price from high to low, and stores the most-active prices in the top20 fields. Each call
     * rebuilds the summaries from scratch, so the result follows the current contents of
     * allRecords.
     */
    public List<TransSummary> getTop20() {
        List<TransRecord> allRecord = getAllRecords();
        // priceMap gives each price a single summary that both branches add into, and allSummary
        // holds those same objects for sorting.
        HashMap<Integer, TransSummary> priceMap = new HashMap<Integer, TransSummary>();
        List<TransSummary> allSummary = new ArrayList<TransSummary>();
        for (int i = 0; i < allRecord.size(); ++i) {
            TransRecord rec = allRecord.get(i);
            if (rec != null) {
                Integer price = rec.getPrice();
                TransSummary summary;
                if (isAutoAsm(rec.getTransType())) {
                    if (priceMap.containsKey(price)) {
                        summary = priceMap.get(price);
                    } else {
                        summary = new TransSummary();
                        summary.setPrice(price);
                        allSummary.add(summary);
                        priceMap.put(price, summary);
                    }
                    Long volume = rec.getVolume();
                    summary.setAutoMatchVolume(summary.getAutoMatchVolume() + volume);
                    // allVolume is set to the sum of the two parts rather than incremented, so it
                    // always equals auto plus manual for that price.
                    summary.setAllVolume(summary.getAutoMatchVolume() + summary.getManualMatchVolume());
                }
                else{
                    if(priceMap.containsKey(price)){
                        summary= priceMap.get(price);
                    }else{
                        summary = new TransSummary();
                        summary.setPrice(price);
                        allSummary.add(summary);
                        priceMap.put(price, summary);
                    }
                    Long volume = rec.getVolume();
                    summary.setManualMatchVolume(summary.getManualMatchVolume()+volume);
                    summary.setAllVolume(summary.getAutoMatchVolume()+ summary.getManualMatchVolume());
                }
            }
        }
        // TransSummary.compareTo orders by auto-match volume ascending, so reading from the end
        // visits the highest auto volume first; among equal auto volumes the sort keeps insertion
        // order.
        Collections.sort(allSummary);
        List<TransSummary> currSummary = new ArrayList<TransSummary>();
        int count = 0;
        List<Integer> importantPrices = new ArrayList<Integer>();
        top20AutoMatchMostActivePrice =-1;
        top20ManualMatchMostActivePrice=-1;
        top20MostActivePrice =-1;
        Long lastAutoMatchMostActiveVolume = -1l;
        Long lastMostActiveVolume = -1l;
        Long lastManualMatchMostActiveVolume = -1l;
        boolean autoDupicated=false;
        boolean manualDupicated=false;
        // walk from the highest auto-match volume down; manual match is checked on every entry
        for (int offset=0; offset<allSummary.size(); ++offset){
            TransSummary trans = allSummary.get(allSummary.size()-1-offset);
            // The manual maximum is tracked over every summary, not just the first fifteen. An
            // equal volume marks a tie and a later, strictly larger one clears it, so the flag is
            // still set at the end exactly when the final maximum is shared. The first summary
            // always wins, since any volume exceeds the starting -1.
            if(trans.getManualMatchVolume()>lastManualMatchMostActiveVolume){
                lastManualMatchMostActiveVolume = trans.getManualMatchVolume();
                top20ManualMatchMostActivePrice = trans.getPrice();
                manualDupicated = false;
            }
            else if(trans.getManualMatchVolume().longValue()==lastManualMatchMostActiveVolume.longValue()){
                manualDupicated=true;
            }
            // Only summaries with auto volume above zero are counted, listed and considered for
            // the overall and auto maxima, and the walk stops counting after fifteen of them.
            if(count<15){
                if(trans.getAutoMatchVolume()>0) {
                    importantPrices.add(trans.getPrice());
                    // Because the test is strict, a tie in total volume keeps the summary visited
                    // first, which has the higher or equal auto volume.
                    if(trans.getAllVolume()>lastMostActiveVolume) {
                        lastMostActiveVolume = trans.getAllVolume();
                        top20MostActivePrice = trans.getPrice();
                    }
                    // The walk runs in descending auto volume, so the first counted summary always
                    // sets this maximum and later ones can only equal it; autoDupicated therefore
                    // ends true exactly when the top two auto volumes tie.
                    if(trans.getAutoMatchVolume()>lastAutoMatchMostActiveVolume) {
                        lastAutoMatchMostActiveVolume = trans.getAutoMatchVolume();
                        top20AutoMatchMostActivePrice = trans.getPrice();
                        autoDupicated = false;
                    }
                    else if(trans.getAutoMatchVolume().longValue()==lastAutoMatchMostActiveVolume.longValue()){
                        autoDupicated=true;
                    }
                    ++count;
                }

            }
        }
        // Example: auto 50 at price 100, auto 50 at 101 and manual 30 at 99. The walk visits 101,
        // 100, 99. Both auto prices tie at 50, so the auto price becomes -1. The manual maximum of
        // 0 is first tied and then beaten by 30, so the manual price is 99. The most-active price
        // is 101, and the list returned is 101 then 100.
        if(autoDupicated)
            top20AutoMatchMostActivePrice =-1;
        if(manualDupicated)
            top20ManualMatchMostActivePrice=-1;
        // Sorting ascending and reading from the end orders the returned summaries by price from
        // high to low.
        Collections.sort(importantPrices);

        for (int i = 0; i < importantPrices.size() ; ++i) {
            TransSummary trans= priceMap.get(importantPrices.get(importantPrices.size()-1-i));
            currSummary.add(trans);
        }

        return currSummary;
    }
    /**
     * This flag is only stored and returned here; nothing in this class sets or reads it
     * otherwise.
     */
    private boolean isContainAllRecord=false;
    public boolean isContainAllRecord() {
        return isContainAllRecord;
    }

    public BlockTrade getBlockTrade() {
        return blockTrade;
    }

    public Long getBlockTradeNumber() {
        return blockTradeNumber;
    }

    public BuySellBarStruct getBlockTradeRatio() {
        return blockTradeRatio;
    }

    public Integer getBlockTradeVWAP() {
        return blockTradeVWAP;
    }

    public String getCode() {
        return code;
    }

    public Integer getFilteredMostActivePrice() {
        return filteredMostActivePrice;
    }

    public List<TransRecord> getFilteredRecords() {
        return filteredRecords;
    }

    public List<TransSummary> getFilteredSummarys() {
        return filteredSummarys;
    }

    public TransSummary getFilteredTotalSummary() {
        return filteredTotalSummary;
    }

    public Long getFilteredTotalVolume() {
        return filteredTotalVolume;
    }

    public Long getFilteredTurnover() {
        return filteredTurnover;
    }

    /**
     * Recomputes the filtered VWAP from filteredTurnover and filteredTotalVolume with the same
     * double division and half-even rounding as the auto getter, but yields 0 instead of null when
     * there is no volume.
     */
    public Integer getFilteredVWAP() {
        if(filteredTurnover!=null &&filteredTotalVolume!=null && filteredTotalVolume!=0 ) {
            filteredVWAP = (int)Math.rint(this.filteredTurnover/this.filteredTotalVolume.doubleValue());
        }else
            filteredVWAP=0;
        return filteredVWAP;
    }
    /**
     * Same computation over manualTurnover and manualTotalVolume; yields 0 when the volume is null
     * or zero.
     */
    public Integer getManualFilteredVWAP() {
        if(manualTurnover!=null &&manualTotalVolume!=null && manualTotalVolume!=0 ) {
            manualFilteredVWAP = (int)Math.rint(this.manualTurnover/this.manualTotalVolume.doubleValue());
        }else
            manualFilteredVWAP=0;
        return manualFilteredVWAP;
    }

    public Long getManualTotalVolume() {
        return manualTotalVolume;
    }

    public Long getManualTurnover() {
        return manualTurnover;
    }

    public Double getManulRatio() {
        return manulRatio;
    }

    public Integer getMidTime() {
        return midTime;
    }

    public Integer[] getTopBigPrice() {
        return topBigPrice;
    }

    public TopFiveQueue getTopFiveQueue() {
        return topFiveQueue;
    }

    public TransFilter getTransFilter() {
        return transFilter;
    }

    /**
     * Whole-day VWAP from allTurnover and allVolume, which updateAllTurnover and updateAllVolume
     * feed. Yields null when the volume is null or zero, and overwrites any value stored through
     * setVWAP.
     */
    public Integer getVWAP() {
        if(allTurnover!=null && allVolume!=null && allVolume!=0){
            this.VWAP = (int)Math.rint(this.allTurnover/this.allVolume.doubleValue());
        }else
            this.VWAP =null;
        return VWAP;
    }

    public BuySellBarStruct getWholeDayRatio() {
        return wholeDayRatio;
    }

    public void setAllRecords(List<TransRecord> allRecords) {
        this.allRecords = allRecords;
    }

    public void setAutoFilteredVWAP(Integer autoFilteredVWAP) {
        this.autoFilteredVWAP = autoFilteredVWAP;
    }

    public void setAutoRatio(Double autoRatio) {
        this.autoRatio = autoRatio;
    }

    public void setAutoTotalVolume(Long autoTotalVolume) {
        this.autoTotalVolume = autoTotalVolume;
    }

    public void setAutoTurnover(Long autoTurnover) {
        this.autoTurnover = autoTurnover;
    }

    public void setBlockSummarys(List<TransSummary> blockSummarys) {
        this.blockSummarys = blockSummarys;
    }

    public void setBlockTrade(BlockTrade blockTrade) {
        this.blockTrade = blockTrade;
    }

    public void setBlockTradeNumber(Long blockTradeNumber) {
        this.blockTradeNumber = blockTradeNumber;
    }

    public void setBlockTradeRatio(BuySellBarStruct blockTradeRatio) {
        this.blockTradeRatio = blockTradeRatio;
    }

    public void setBlockTradeVWAP(Integer blockTradeVWAP) {
        this.blockTradeVWAP = blockTradeVWAP;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setFilteredAutoMatchMostActivePrice(Integer filteredAutoMatchMostActivePrice) {
        this.filteredAutoMatchMostActivePrice = filteredAutoMatchMostActivePrice;
    }

    public void setFilteredManualMatchMostActivePrice(Integer filteredManualMatchMostActivePrice) {
        this.filteredManualMatchMostActivePrice = filteredManualMatchMostActivePrice;
    }

    public void setFilteredMostActivePrice(Integer filteredMostActivePrice) {
        this.filteredMostActivePrice = filteredMostActivePrice;
    }

    public void setFilteredRecords(List<TransRecord> filteredRecords) {
        this.filteredRecords = filteredRecords;
    }

    public void setFilteredSummarys(List<TransSummary> filteredSummarys) {
        this.filteredSummarys = filteredSummarys;
    }

    public void setFilteredTotalSummary(TransSummary filteredTotalSummary) {
        this.filteredTotalSummary = filteredTotalSummary;
    }

    public void setFilteredTotalVolume(Long filteredTotalVolume) {
        this.filteredTotalVolume = filteredTotalVolume;
    }

    public void setFilteredTurnover(Long filteredTurnover) {
        this.filteredTurnover = filteredTurnover;
    }

    public void setFilteredVWAP(Integer filteredVWAP) {
        this.filteredVWAP = filteredVWAP;
    }

    public void setManualFilteredVWAP(Integer manualFilteredVWAP) {
        this.manualFilteredVWAP = manualFilteredVWAP;
    }

    public void setManualTotalVolume(Long manualTotalVolume) {
        this.manualTotalVolume = manualTotalVolume;
    }

    public void setManualTurnover(Long manualTurnover) {
        this.manualTurnover = manualTurnover;
    }

    public void setManulRatio(Double manulRatio) {
        this.manulRatio = manulRatio;
    }

    public void setMidTime(Integer midTime) {
        this.midTime = midTime;
    }

    public void setTopBigPrice(Integer[] topBigPrice) {
        this.topBigPrice = topBigPrice;
    }

    public void setTopFiveQueue(TopFiveQueue topFiveQueue) {
        this.topFiveQueue = topFiveQueue;
    }

    public void setTransFilter(TransFilter transFilter) {
        this.transFilter = transFilter;
    }

    public void setVWAP(Integer vWAP) {
        VWAP = vWAP;
    }

    public void setWholeDayRatio(BuySellBarStruct wholeDayRatio) {
        this.wholeDayRatio = wholeDayRatio;
    }

    /**
     * Appends incoming records on the assumption that they continue the existing sequence. An
     * empty queue takes the whole batch. Otherwise only records numbered above the current tail
     * are kept, and an empty or null batch leaves the queue untouched.
     */
    public void updateSSRecords(List<TransRecord> aSSTRecords) {
        if(aSSTRecords == null || aSSTRecords.size() == 0)
            return;
        if(this.allRecords.size() == 0) {
            this.allRecords.addAll(aSSTRecords);
        }
        else {
            // The tail is read once before the loop, so each incoming record is compared with the
            // tail as it stood on entry, not with records added earlier from the same batch.
            TransRecord lastRecord = allRecords.get(allRecords.size() - 1);
            for (int i = 0; i < aSSTRecords.size(); ++i) {
                // A null tail, a tail with no number or a null incoming record lets the record
                // through unchecked. An incoming record with a null number against a numbered tail
                // throws NullPointerException when unboxed.
                if (lastRecord == null || lastRecord.getTransNo() == null ||
                        aSSTRecords.get(i) == null || aSSTRecords.get(i).getTransNo() > lastRecord.getTransNo())
                    allRecords.add(aSSTRecords.get(i));
            }
        }


    }
    /**
     * Merges a batch that may overlap the held records on either side, then re-sorts the whole
     * list by trade number. Records numbered between the first and last held ones are dropped as
     * already present, which assumes the held list is sorted.
     */
    public void updateHTTPRecords(List<TransRecord> aSSTRecords) {
        if(aSSTRecords == null || aSSTRecords.size() == 0)
            return;
        if(this.allRecords != null && this.allRecords.size()!=0) {
            TransRecord first = this.allRecords.get(0);
            TransRecord last = this.allRecords.get(this.allRecords.size()-1);
            for(int i = 0; i < aSSTRecords.size(); ++i){
                // Example: if the held numbers run from 10 to 20, incoming 5 and 25 are added and
                // 15 is skipped. A null record or trade number here throws NullPointerException.
                if(aSSTRecords.get(i).getTransNo() > last.getTransNo() ||
                        aSSTRecords.get(i).getTransNo() < first.getTransNo()){
                    this.allRecords.add(aSSTRecords.get(i));
                }

            }
            // Uses TransRecord.compareTo, so the list ends in ascending trade-number order and the
            // next call's first/last bounds stay meaningful.
            Collections.sort(allRecords);
        }else
            this.allRecords.addAll(aSSTRecords);
    }

    /**
     * A null total is reset to zero before adding, and this pattern repeats in every update*
     * method below; a null argument throws NullPointerException on unboxing.
     */
    public void updateAutoTotalVolume(Long aVolume) {
        if(autoTotalVolume==null){
            this.autoTotalVolume=0L;
        }
        autoTotalVolume +=aVolume;

    }

    public void updateAutoTurnover(Long aTurnover) {
        if(this.autoTurnover==null)
            this.autoTurnover=0L;
        this.autoTurnover = this.autoTurnover+aTurnover;
    }

    /**
     * Feeds getFilteredVWAP together with updateFilteredVolume; the two totals must be updated
     * from the same trades for the average to mean anything.
     */
    public void updateFilteredTurnover(Long aTurnover) {
        if(this.filteredTurnover==null)
            this.filteredTurnover=0L;
        this.filteredTurnover = this.filteredTurnover+aTurnover;
    }

    public void updateFilteredVolume(Long aVolume) {
        if(this.filteredTotalVolume==null)
            this.filteredTotalVolume=0L;
        this.filteredTotalVolume = this.filteredTotalVolume+aVolume;
    }

    public void updateManualTotalVolume(Long aVolume) {
        if(this.manualTotalVolume==null)
            this.manualTotalVolume=0L;
        this.manualTotalVolume = this.manualTotalVolume+aVolume;
    }

    public void updateManualTurnover(Long aTurnover) {
        if(this.manualTurnover==null)
            this.manualTurnover=0L;
        this.manualTurnover = this.manualTurnover+aTurnover;
    }

    public Long getAllTurnover() {
        return allTurnover;
    }

    public void setAllTurnover(Long allTurnover) {
        this.allTurnover = allTurnover;
    }

    /**
     * Feeds getVWAP together with updateAllVolume.
     */
    public void updateAllTurnover(Long aTurnover){
        if(this.allTurnover == null)
            this.allTurnover = 0L;
        this.allTurnover = this.allTurnover+aTurnover;
    }

    public Long getAllVolume() {
        return allVolume;
    }

    public void setAllVolume(Long allVolume) {
        this.allVolume = allVolume;
    }
    public void updateAllVolume(Long volume){
        if(this.allVolume == null)
            this.allVolume = 0L;
        this.allVolume = this.allVolume +volume;
    }

    public Long getFilteredBidTurnover() {
        return filteredBidTurnover;
    }

    public void setFilteredBidTurnover(Long filteredBidTurnover) {
        this.filteredBidTurnover = filteredBidTurnover;
    }

    public void updateFilteredBidTurnover(Long aTurnover){
        if(this.filteredBidTurnover == null)
            this.filteredBidTurnover = 0L;
        this.filteredBidTurnover = this.filteredBidTurnover+aTurnover;
    }

    public Long getFilteredAskTurnover() {
        return filteredAskTurnover;
    }

    public void setFilteredAskTurnover(Long filteredAskTurnover) {
        if(this.filteredAskTurnover == null)
            this.filteredAskTurnover = 0L;
        this.filteredAskTurnover = filteredAskTurnover;
    }

    public void updateFilteredAskTurnover(Long aTurnover){
        if(this.filteredAskTurnover == null)
            this.filteredAskTurnover = 0L;
        this.filteredAskTurnover = this.filteredAskTurnover+aTurnover;
    }

    public BuySellBarStruct getFilteredBidAskRatio() {
        return filteredBidAskRatio;
    }

    public void setFilteredBidAskRatio(BuySellBarStruct filteredBidAskRatio) {
        this.filteredBidAskRatio = filteredBidAskRatio;
    }

    /**
     * TransSummary.clean sets the counters to null, which its own update methods turn back into
     * zero on the next add.
     */
    public void cleanTotalSummary() {
        this.filteredTotalSummary.clean();
    }

    public void setDoubleAutoMatchMostActivePrice(boolean doubleAutoMatchMostActivePrice) {
        this.doubleAutoMatchMostActivePrice = doubleAutoMatchMostActivePrice;
    }

    public void setAutoMatchMostActivePrice(Integer autoMatchMostActivePrice) {
        this.autoMatchMostActivePrice = autoMatchMostActivePrice;
    }

    public void setContainAllRecord(boolean containAllRecord) {
        isContainAllRecord = containAllRecord;
    }
}
