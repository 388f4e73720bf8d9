/*
 * Keeps six running Long totals for block trades: turnover split by bid or ask side and by AM or
 * PM session, plus overall turnover and overall volume. Every total starts at 0L. The setters
 * replace a total outright, while the update methods add a delta to it, so callers can seed a
 * value and then accumulate onto it.
 */
package com.talrotia.library.storage.struct.fieldstruct.transstruct;

public class BlockTrade {
    private Long bidAMTurnover = 0L;
    private Long bidPMTurnover = 0L;
    private Long askAMTurnover = 0L;
    private Long askPMTurnover = 0L;
    private Long allTurnover = 0L;
    private Long allVolume = 0L;

    public Long getAllTurnover() {
        return allTurnover;
    }

    public Long getAllVolume() {
        return allVolume;
    }

    public Long getAskAMTurnover() {
        return askAMTurnover;
    }

    public Long getAskPMTurnover() {
        return askPMTurnover;
    }

    public Long getBidAMTurnover() {
        return bidAMTurnover;
    }

    public Long getBidPMTurnover() {
        return bidPMTurnover;
    }

    /**
     * Setting null is allowed here; the next update on the same total treats that null as zero.
     */
    public void setAllTurnover(Long allTurnover) {
        this.allTurnover = allTurnover;
    }

    public void setAllVolume(Long allVolume) {
        this.allVolume = allVolume;
    }

    public void setAskAMTurnover(Long askAMTurnover) {
        this.askAMTurnover = askAMTurnover;
    }

    public void setAskPMTurnover(Long askPMTurnover) {
        this.askPMTurnover = askPMTurnover;
    }

    public void setBidAMTurnover(Long bidAMTurnover) {
        this.bidAMTurnover = bidAMTurnover;
    }

    public void setBidPMTurnover(Long bidPMTurnover) {
        this.bidPMTurnover = bidPMTurnover;
    }

    /**
     * Adds the delta to the current total. A null total, which only a setter can leave behind, is
     * reset to 0 first, so setAllTurnover(null) then updateAllTurnover(5L) yields 5. A null delta
     * throws NullPointerException on unboxing. The other five update methods follow the same
     * pattern.
     */
    public void updateAllTurnover(Long allTurnover) {
        if(this.allTurnover==null){
            this.allTurnover =0L;
        }
        this.allTurnover+=allTurnover;
    }

    public void updateAllVolume(Long allVolume) {
        if(this.allVolume==null){
            this.allVolume =0L;
        }
        this.allVolume+=allVolume;
    }

    public void updateAskAMTurnover(Long askAMTurnover) {
        if(this.askAMTurnover==null){
            this.askAMTurnover =0L;
        }
        this.askAMTurnover+=askAMTurnover;
    }

    public void updateAskPMTurnover(Long askPMTurnover) {
        if(this.askPMTurnover==null){
            this.askPMTurnover =0L;
        }
        this.askPMTurnover+=askPMTurnover;
    }

    public void updateBidAMTurnover(Long bidAMTurnover) {
        if(this.bidAMTurnover==null){
            this.bidAMTurnover =0L;
        }
        this.bidAMTurnover+=bidAMTurnover;
    }

    public void updateBidPMTurnover(Long bidPMTurnover) {
        if(this.bidPMTurnover==null){
            this.bidPMTurnover=0L;
        }
        this.bidPMTurnover+=bidPMTurnover;
    }
}
