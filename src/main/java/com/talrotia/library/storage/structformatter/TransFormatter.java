/*
 * Turns raw trade data for one instrument code into TransRecord objects, keeps them in one
 * TransQueue per code, and recomputes filtered views and block-trade statistics on each update. A
 * streamed string goes through formatString, which reorders each '|'-separated record into a
 * comma-separated line, and formatRecord then parses the lines into records; a plain list skips
 * the first step. formatList merges the new records into the code's queue and runs
 * constructFilterList over every stored record. The working queue, code and filter live in
 * instance fields of one shared instance, so formatList must run before any method that reads
 * transQueue.
 */
package com.talrotia.library.storage.structformatter;

import com.talrotia.library.android.util.CommonUtils;
import com.talrotia.library.storage.staticdata.DataLoadScreen;
import com.talrotia.library.storage.struct.fieldstruct.BuySellBarStruct;
import com.talrotia.library.storage.struct.fieldstruct.FieldInfoList;
import com.talrotia.library.storage.struct.fieldstruct.transstruct.BlockTrade;
import com.talrotia.library.storage.struct.fieldstruct.transstruct.TransFilter;
import com.talrotia.library.storage.struct.fieldstruct.transstruct.TransQueue;
import com.talrotia.library.storage.struct.fieldstruct.transstruct.TransRecord;
import com.talrotia.library.storage.struct.fieldstruct.transstruct.TransSummary;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.TreeMap;

public class TransFormatter extends FieldFormatter {
    /**
     * Working queue for the current code. formatList sets it from transMap, and
     * constructFilterList, constructMap, constructList and both clean methods read it, so it is
     * null until formatList or initTransQueue has run.
     */
    TransQueue transQueue;
    /**
     * Active filter. formatData hands this field back into formatList, so a filter set through
     * setTransFilter stays in force across later updates.
     */
    TransFilter transFilter = new TransFilter();
    /**
     * Current instrument code and the key into transMap. formatData sets it before parsing, and
     * formatRecord overwrites it with each parsed record's own code.
     */
    String code = "";
    /**
     * Indexed by TransFilter.getBidAskFlag(): 0 keeps any side, 1 keeps only "A" and 2 keeps only
     * "B".
     */
    String[] bidAskString = {"All","A","B"};
    /**
     * Holds one queue per code for the life of the shared instance, so each update merges into the
     * records already held for that code.
     */
    Map<String, TransQueue> transMap = new HashMap<String, TransQueue>();
    String field;
    private static TransFormatter transFormatter;

    /**
     * Creates the shared instance on the first call and returns that same instance afterwards.
     */
    public static TransFormatter getInstance() {
        if (transFormatter == null) {
            transFormatter = new TransFormatter();
        }
        return transFormatter;
    }

    private TransFormatter() {

    }

    /**
     * A streamed FieldInfoList goes through formatString before formatList, using the value string
     * of its first struct; a List is passed straight on. Both paths return the code's TransQueue,
     * and any other input type returns null. The isSS flag tells formatList which merge method and
     * which time format apply.
     */
    @Override
    public synchronized Object formatData(String code,String field, Object o) {
        this.field = field;

        if (o instanceof FieldInfoList) {
            // This must come before formatString, which writes this field into each rebuilt line
            // as its first column.
            this.code = code;
            List<String> recordList = new ArrayList<String>();
            List<String> records = formatString(((FieldInfoList) o).getStruct(0).getValue());
            if (records != null && !records.equals ( "" )) {
                recordList.addAll (records);
            }
            // Passes the current filter back in, so this call leaves the active filter unchanged.
            return formatList(recordList, transFilter,true);
        } else if (o instanceof List) {
            this.code = code;
            return formatList(o, transFilter,false);
        }
        return null;
    }

    /**
     * The one-argument form returns null; lists are handled by the three-argument formatList
     * instead.
     */
    @Override
    public Object formatList(List list) {
        return null;
    }

    /**
     * 0=price,1=volume,2=trantype,3=bidAskFlag,4=time,5=transNo
     *
     * */
    @Override
    public List<String> formatString(String value) {
        // Splits the value on '#' into records, then splits each record on '|'. A record with
        // exactly six fields is rebuilt as code,time,transNo,trantype,bidAskFlag,volume,price.
        // Example: with code "ABC", the record "12.34|2000|U|A|93015|105" becomes
        // "ABC,93015,105,U,A,2000,12.34".
        List<String> recordList = new ArrayList<String>();
        String[] record_temp = value.split("#");
        if (record_temp.length == 0) {
            return recordList;
        }
        for (int i = 0; i < record_temp.length; i++) {

            String temp = record_temp[i];

            // The pipe is a regex metacharacter, so it is escaped.
            String[] sub_record_temp = temp.split("\\|");
            StringBuilder sub_record = new StringBuilder();

            // rebuilt as code,time,transNo,trantype,bidAskFlag,volume,price
            if(sub_record_temp.length == 6) {
                sub_record.append(code).append(",");

                // An empty field is left out together with its comma. The line then has fewer than
                // seven parts, and formatRecord sets nothing on it.
                if(sub_record_temp[4] != null && !sub_record_temp[4].equals("")) {
                    sub_record.append(sub_record_temp[4]).append(",");
                }

                if(sub_record_temp[5] != null && !sub_record_temp[5].equals("")) {
                    sub_record.append(sub_record_temp[5]).append(",");
                }

                if(sub_record_temp[2] != null && !sub_record_temp[2].equals("")) {
                    sub_record.append(sub_record_temp[2]).append(",");
                }

                if(sub_record_temp[3] != null && !sub_record_temp[3].equals("")) {
                    sub_record.append(sub_record_temp[3]).append(",");
                }

                if(sub_record_temp[1] != null && !sub_record_temp[1].equals("")) {
                    sub_record.append(sub_record_temp[1]).append(",");
                }

                if(sub_record_temp[0] != null && !sub_record_temp[0].equals("")) {
                    sub_record.append(sub_record_temp[0]);
                }
            }

            // A record without exactly six fields still adds an empty string, which formatRecord
            // turns into a record with no values set.
            recordList.add(sub_record.toString());
        }
        return recordList;
    }
    /**
     * Fetches or creates the queue for the current code and merges the parsed records into it:
     * updateSSRecords for streamed data, updateHTTPRecords otherwise. It then refilters every
     * stored record, not just the new ones, and stores the result as the filtered list. With a
     * null list the merge is skipped but the refilter still runs; with both arguments null the
     * queue is returned untouched.
     */
    public synchronized Object formatList(Object o, TransFilter transFilter,boolean isSS) {
        List list = (List)o;
        // The lookup uses the code set by the caller. formatRecord may change this.code later, but
        // the queue for this call is already fixed here.
        transQueue = transMap.get(code);
        if(transQueue == null) {
            transQueue = new TransQueue();
            transMap.put(code, transQueue);
        }

        if(o == null && transFilter == null) {
            return transQueue;
        }

        if (transQueue == null) {
            transQueue = new TransQueue();
            transMap.put(code, transQueue);
        }

        // Replaces the active filter with the argument, so the filter checks below read this one.
        this.transFilter = transFilter;
        List<TransSummary> summaryList = new ArrayList<TransSummary>();
        List<TransRecord> recordList = null;

        recordList = formatRecordList(list, isSS);
        List<TransRecord> oldTransList = transQueue.getAllRecords();
        List<TransRecord> oldFilTransList = transQueue.getFilteredRecords();

        if(recordList != null) {
            if(isSS) {
                transQueue.updateSSRecords(recordList);
            } else {
                transQueue.updateHTTPRecords(recordList);
            }
            List<TransRecord> records = transQueue.getAllRecords();
            // Filtering goes through constructFilterList, which also recomputes the queue's totals
            // and block-trade figures as a side effect.
            recordList = filterRecordsList(transQueue.getAllRecords());
            transQueue.setFilteredRecords(recordList);
        } else if(recordList == null) {
            List<TransRecord> records = transQueue.getAllRecords();
            recordList = filterRecordsList(transQueue.getAllRecords());
            transQueue.setFilteredRecords(recordList);
        }
        return transQueue;
    }
    protected List<TransRecord> formatRecordList(List<String> dataList,boolean isSS) {
        // Returns null for a null list, which formatList treats as no new records; otherwise it
        // returns one record per line, in the same order.
        List<TransRecord> list = new ArrayList<TransRecord>();
        if (dataList == null) {
            return null;
        }
        for (int i =0; i < dataList.size(); i++) {
            list.add(formatRecord(dataList.get(i), isSS));
        }
        return list;
    }
    /**
     * 0=code,1=time,2=transNo,3=trantype,4=bidAskFlag,5=volume,6=price
     *
     * */
    protected TransRecord formatRecord(String temp, boolean isSS) {
        // Fields are set only when the line splits into exactly seven comma parts. Any other line
        // gives a record on which no setter is called, and constructFilterList skips it if its
        // price or volume reads as null.
        TransRecord record = new TransRecord();

        String[] subRecordFileds = temp.split(",");

        if(subRecordFileds.length == 7) {

            if(subRecordFileds[0] != null && !subRecordFileds[0].equals("")) {
                record.setCode(subRecordFileds[0]);
                // Side effect: the formatter's current code follows the last parsed record.
                code = subRecordFileds[0];
            }

            if(subRecordFileds[1] != null && !subRecordFileds[1].equals("")) {
                // Streamed times are stored as given. Other times arrive as digits without colons
                // and are padded and split into HH:MM or HH:MM:SS.
                if(isSS) {
                    record.setTime(subRecordFileds[1]);
                } else {
                    // Example: "930" becomes "09:30", and "1405" becomes "14:05".
                    if(subRecordFileds[1].length() == 4 || subRecordFileds[1].length() == 3) {
                        record.setTime((subRecordFileds[1].length() == 3 ? "0" : "") + subRecordFileds[1].substring(0, subRecordFileds[1].length() == 3 ? 1 : 2) + ":" + (subRecordFileds[1].substring(subRecordFileds[1].length() == 3 ? 1 : 2, subRecordFileds[1].length() == 3 ? 3 : 4)));
                    } else if(subRecordFileds[1].length() == 6 || subRecordFileds[1].length() == 5){
                        // Example: "93015" becomes "09:30:15", and "143005" becomes "14:30:05".
                        record.setTime((subRecordFileds[1].length() == 5 ? "0" : "") + subRecordFileds[1].substring(0, subRecordFileds[1].length() == 5 ? 1 : 2) + ":" + (subRecordFileds[1].substring(subRecordFileds[1].length() == 5 ? 1 : 2, subRecordFileds[1].length() == 5 ? 3 : 4)) + ":" + (subRecordFileds[1].substring(subRecordFileds[1].length() == 5 ? 3 : 4, subRecordFileds[1].length() == 5 ? 5 : 6)));
                    } else {
                        // Any other length leaves the time unset and only prints a message.
                        System.err.println("format time fail in formatRecord method, need change code logic");
                    }
                }
            }

            if(subRecordFileds[2] != null && !subRecordFileds[2].equals("")) {
                record.setTransNo(Integer.parseInt(subRecordFileds[2]));
            }

            if(subRecordFileds[3] != null && !subRecordFileds[3].equals("")) {
                record.setTransType(subRecordFileds[3]);
            }

            // Only "A" and "B" are kept; anything else is stored as "-". Such a record later
            // counts in the block-trade totals but on neither side.
            if(subRecordFileds[4] != null&&(subRecordFileds[4].equals("A")||subRecordFileds[4].equals("B"))) {
                record.setBidAskFlg(subRecordFileds[4]);
            }else{
                record.setBidAskFlg("-");
            }

            if(subRecordFileds[5] != null && !subRecordFileds[5].equals("")) {
                record.setVolume(Long.parseLong(subRecordFileds[5]));
            }

            if(subRecordFileds[6] != null && !subRecordFileds[6].equals("")) {
                // Prices are stored as integers in thousandths, rounded to the nearest value:
                // "12.34" becomes 12340. Turnover computed from this price is likewise scaled by
                // 1000.
                record.setPrice((int)Math.rint(Double.parseDouble(subRecordFileds[6]) * 1000));
            }
        }
        return record;
    }




    /**
     * Delegates to constructFilterList and returns its result.
     */
    protected List<TransRecord> filterRecordsList(List<TransRecord> recordsList) {

        List<TransRecord> list = new ArrayList<TransRecord>();
        List<TransRecord> returnList = constructFilterList(recordsList);

        return returnList;

    }

    /**
     * Walks every record once and keeps those that pass the active filter. In the same pass it
     * rebuilds the queue's all-volume and all-turnover totals, each record's turnover, the
     * contain-all flag and the block-trade breakdown. It requires transQueue and transFilter to be
     * set, which formatList does first.
     */
    protected List<TransRecord> constructFilterList(List<TransRecord> allList) {
        List<TransRecord> filterList = new ArrayList<TransRecord>();
        BlockTrade blockTrade = null;

        Map<Integer,TransSummary> map = new TreeMap<Integer,TransSummary>();
        // Every pass walks all records, so the block-trade figures and the all-volume and
        // all-turnover totals are rebuilt from zero.
        blockTrade = new BlockTrade();
        transQueue.setAllVolume(0L);
        transQueue.setAllTurnover(0L);

        long turnoverFilter = transFilter.getTurnover();
        long volumeFilter = transFilter.getVolume();

        // The cutoff is parsed as an integer and compared directly with the HHMMSS-style record
        // times to split morning from afternoon. A length other than four only prints a message,
        // and processing continues.
        String cutoff = CommonUtils.STOCK_DEF_CUTOFF;
        if(cutoff.length() != 4) {
            System.err.println("cutoff format is changed, need to chang code logic");
        }

        long allRecordsCount = 0;
        long filtedRecordsCount = 0;

        for (int i = 0; i < allList.size(); i++) {
            TransRecord transRecord = allList.get(i);

            // Records with no price or volume are left out of every total and count.
            if(transRecord.getPrice() == null || transRecord.getVolume() == null) {
                continue;
            }
            int price = transRecord.getPrice();
            long volume = transRecord.getVolume();
            // Totals are updated before the time check, so a record skipped below for an
            // unreadable time still counts in all-volume and all-turnover.
            transQueue.updateAllVolume(volume);
            // Example: volume 2000 at price 12340 (12.34) gives a turnover of 24,680,000, in
            // thousandths of the currency unit.
            transRecord.setTurnover(transRecord.getVolume() * price);
            transQueue.updateAllTurnover(transRecord.getTurnover());
            int cutoffInt = Integer.parseInt(cutoff);
            String tradeTime = transRecord.getTime();
            int time;
            // Times become HHMMSS integers: "09:30:15" gives 93015, and "09:30" gives 930 * 100 =
            // 93000.
            if (tradeTime.length() == 8) {
                //format 00:00:00
                time = Integer.parseInt(tradeTime.replaceAll(":", ""));
            } else if (tradeTime.length() == 5) {
                //format 00:00
                time = Integer.parseInt(tradeTime.replaceAll(":", "")) * 100;
            } else {
                //skip records with an unknown time format
                continue;
            }
            // Counts only records that reached this point, so this count and filtedRecordsCount
            // cover the same set.
            allRecordsCount++;

            // All four conditions must hold; the bid/ask side is not part of this test.
            if(transFilter.isIsneedFilter()) {
                if(		(transRecord.getVolume() >= volumeFilter
                        && transRecord.getTurnover() >= turnoverFilter
                        && matchPeriod(time)
                        && matchTradeType(transRecord.getTransType()))

                        ) {
                    filterList.add(transRecord);
                    filtedRecordsCount++;
                }
            }else{
                filterList.add(transRecord);
                filtedRecordsCount++;
            }

            // The threshold is multiplied by 1000 to match the thousandths scale of turnover.
            // Block trades are judged on every counted record, whether or not it passed the
            // filter.
            if(transRecord.getTurnover() >= DataLoadScreen.BLOCKTRADE * 1000L) {

                TransSummary summary = map.get(price);
                if(summary == null) {
                    summary = new TransSummary ();
                    summary.setPrice(price);
                }

                summary.updateAllVolume(transRecord.getVolume());

                blockTrade.updateAllVolume(transRecord.getVolume());
                blockTrade.updateAllTurnover(transRecord.getTurnover());
                // Side and time pick one of four turnover buckets, and a time equal to the cutoff
                // counts as morning. Records flagged "-" add to the block-trade totals only.
                if(transRecord.getBidAskFlg().equals("A")) {
                    if(time <= cutoffInt)
                        blockTrade.updateAskAMTurnover(transRecord.getVolume() * price);
                    else if(time > cutoffInt)
                        blockTrade.updateAskPMTurnover(transRecord.getVolume() * price);
                } else if(transRecord.getBidAskFlg().equals("B")){
                    if(time <= cutoffInt)
                        blockTrade.updateBidAMTurnover(transRecord.getVolume() * price);
                    else if(time > cutoffInt)
                        blockTrade.updateBidPMTurnover(transRecord.getVolume() * price);
                }
                map.put(price, summary);
            }
        }

        // True when no counted record was filtered out, which includes the case where filtering is
        // off.
        if(allRecordsCount == filtedRecordsCount) {
            transQueue.setContainAllRecord(true);
        } else {
            transQueue.setContainAllRecord(false);
        }



        if(blockTrade != null) {
            long askAMTurnover = blockTrade.getAskAMTurnover();
            long bidAMTurnover = blockTrade.getBidAMTurnover();
            long askPMTurnover = blockTrade.getAskPMTurnover();
            long bidPMTurnover = blockTrade.getBidPMTurnover();

            // The four bucket turnovers are handed to BuySellFormatter, which builds the ratio bar
            // stored on the queue.
            BuySellBarStruct bar = BuySellFormatter.getInstance().formatData(askAMTurnover
                    , bidAMTurnover, askPMTurnover, bidPMTurnover);
            transQueue.setBlockTradeRatio(bar);

             // Volume-weighted average price in thousandths, or 0 when there were no block trades.
             // Example: 1000 at 12340 and 3000 at 12350 give 49,390,000 / 4000 = 12347.5, which
             // Math.rint rounds to 12348.
             int vwap = blockTrade.getAllVolume() != 0 ? (int)Math.rint((double) blockTrade.getAllTurnover() / blockTrade.getAllVolume()) : 0;
            transQueue.setBlockTradeVWAP(vwap);
            transQueue.setBlockTrade(blockTrade);
        }



        return filterList;
    }


    protected boolean matchBidAsk(String bidAskFlg) {

        // An index outside 0..2 throws ArrayIndexOutOfBoundsException from the array lookup.
        int bidAskFlag = transFilter.getBidAskFlag();
        String bidAsk = bidAskString[bidAskFlag];
        if(bidAsk.equals("All")) {
            return true;
        }
        if(bidAskFlg.equals(bidAsk)) {
            return true;
        } else {
            return false;
        }
    }

    protected boolean matchPeriod(int time) {
        // Period 0 matches any time. Period 1 matches times above 85959 up to and including the
        // cutoff. Period 2 matches times above the cutoff up to and including 160001. Any other
        // value matches nothing. The cutoff is parsed again on each call.
        boolean match = false;
        int tradingPeriod = transFilter.getTradingPeriod();
        int cutoff = Integer.parseInt(CommonUtils.STOCK_DEF_CUTOFF);
        switch (tradingPeriod) {
            case 0:
                match = true;
                break;
            case 1:
                if(time > 85959 && time <= cutoff) {
                    match = true;
                }
                break;
            case 2:
                if(time > cutoff && time <= 160001) {
                    match = true;
                }
                break;
            default:
                match = false;
                break;
        }
        return match;
    }

    public boolean matchTradeType(String tradeType) {
        // Index 0 accepts any type. Index 1 accepts only " ", "U" and "Y", the same set
        // constructMap counts as automatic matches. Index 2 accepts every other type, and any
        // other index rejects all.
        boolean match = false;
        int tradeTypeIndex = transFilter.getTradeType();
        if (tradeTypeIndex == 0) {
            match = true;
        }
        if (tradeTypeIndex == 1) {
            if(tradeType.equals(" ")||tradeType.equals("U")||tradeType.equals("Y")){
                return true;
            }else{
                return false;
            }
        }
        if (tradeTypeIndex == 2) {
            if(!tradeType.equals(" ")&&!tradeType.equals("U")&&!tradeType.equals("Y")){
                return true;
            }else{
                return false;
            }
        }
        return match;
    }

    /**
     * Builds per-price summaries for a list, setting the queue's filtered, automatic and manual
     * totals along the way, and returns the summaries from highest to lowest price.
     */
    protected List<TransSummary> formatSummarys(List<TransRecord> allList) {
        List<TransSummary> transSummaryList = new ArrayList<TransSummary>();

        Map<Integer,TransSummary> map = constructMap(allList);

        return constructList(map);

    }


    protected Map<Integer,TransSummary> constructMap(List<TransRecord> allList) {
        // The TreeMap keeps one summary per price in ascending price order, which constructList
        // reverses into descending order.
        Map<Integer,TransSummary> map = new TreeMap<Integer,TransSummary>();

        // Clears the queue's filtered, automatic and manual totals before this pass accumulates
        // them again.
        transQueue.setFilteredTotalVolume(null);
        transQueue.setFilteredTurnover(null);
        transQueue.setFilteredBidTurnover(null);
        transQueue.setFilteredAskTurnover(null);
        transQueue.setAutoTotalVolume(null);
        transQueue.setAutoTurnover(null);
        transQueue.setManualTotalVolume(null);
        transQueue.setManualTurnover(null);

        for (int i = 0; i < allList.size(); i++) {

            TransRecord transRecord = allList.get(i);

            int price = allList.get(i).getPrice();
            TransSummary summary = map.get(price);
            if(summary == null) {
                summary = new TransSummary();
                summary.setPrice(price);
            }

            summary.updateAllVolume(transRecord.getVolume());

            transQueue.updateFilteredVolume(transRecord.getVolume());
            transQueue.updateFilteredTurnover(transRecord.getVolume() * price);

            // Types " ", "U" and "Y" count as automatic matches and are the only types whose
            // turnover is split into bid and ask. Every other type counts as manual.
            if(transRecord.getTransType().equals(" ")||transRecord.getTransType().equals("U")||transRecord.getTransType().equals("Y")){
                if(transRecord.getBidAskFlg().equals("A")) {
                    transQueue.updateFilteredAskTurnover(transRecord.getVolume() * price);
                } else if(transRecord.getBidAskFlg().equals("B")){
                    transQueue.updateFilteredBidTurnover(transRecord.getVolume() * price);
                }
                summary.updateAutoMatchVolume(transRecord.getVolume());

                transQueue.updateAutoTotalVolume(transRecord.getVolume());
                transQueue.updateAutoTurnover(transRecord.getVolume() * price);
            }else{

                summary.updateManualMatchVolume(transRecord.getVolume());

                transQueue.updateManualTotalVolume(transRecord.getVolume());
                transQueue.updateManualTurnover(transRecord.getVolume() * price);
            }
            map.put(price, summary);
        }
        return map;
    }

    protected List<TransSummary> constructList(Map<Integer,TransSummary> content_map) {
        // Fills in each price's share ratios, finds the most active prices and builds a total row.
        // Each ratio is set only when both its numerator and its denominator are non-null and
        // non-zero. For example, 3000 at one price out of a filtered total of 12000 gives a
        // ratioInAll of 0.25.
        List<TransSummary> list = new ArrayList<TransSummary>();
        List<TransSummary> return_list = new ArrayList<TransSummary>();

        Set<Integer> set = content_map.keySet();
        Iterator<Integer> iterator = set.iterator();



        TransSummary maxAllVolumeRecord = new TransSummary();
        TransSummary maxAutoVolumeRecord = new TransSummary();
        TransSummary maxManualVolumeRecord = new TransSummary();

        boolean isMaxAutoEqual = false;
        boolean isMaxManualEqual = false;

        while(iterator.hasNext()) {
            Integer price = iterator.next();
            TransSummary summary = content_map.get(price.intValue());

            if (transQueue.getFilteredTotalVolume() != null && transQueue.getFilteredTotalVolume() != 0
                    && summary.getAllVolume() != null && summary.getAllVolume() != 0) {
                summary.setRatioInAll((double)summary.getAllVolume() / transQueue.getFilteredTotalVolume());
            }

            if (transQueue.getAutoTotalVolume() != null && transQueue.getAutoTotalVolume() != 0
                    && summary.getAutoMatchVolume() != null && summary.getAutoMatchVolume() != 0) {
                summary.setAutoMatchRadio((double)summary.getAutoMatchVolume() / transQueue.getAutoTotalVolume());
            }

            if (transQueue.getFilteredTotalVolume() != null && transQueue.getFilteredTotalVolume() != 0
                    && summary.getAutoMatchVolume() != null && summary.getAutoMatchVolume() != 0) {
                summary.setAutoMatchRatioInAll((double)summary.getAutoMatchVolume() / transQueue.getFilteredTotalVolume());
            }

            if (transQueue.getManualTotalVolume() != null && transQueue.getManualTotalVolume() != 0
                    && summary.getManualMatchVolume() != null && summary.getManualMatchVolume() != 0) {
                summary.setManualMatchRatio((double)summary.getManualMatchVolume() / transQueue.getManualTotalVolume());
            }

            if (transQueue.getFilteredTotalVolume() != null && transQueue.getFilteredTotalVolume() != 0
                    && summary.getManualMatchVolume() != null && summary.getManualMatchVolume() != 0) {
                summary.setManualMatchRatioInAll((double)summary.getManualMatchVolume() / transQueue.getFilteredTotalVolume());
            }





            // Using <= means a tie moves the pick to the later, higher price.
            if(maxAllVolumeRecord.getAllVolume() == null
                    || maxAllVolumeRecord.getAllVolume() <= summary.getAllVolume()) {
                maxAllVolumeRecord = summary;
            }

            // isMaxAutoEqual records whether the newest pick only tied the previous maximum, and a
            // later, strictly larger volume clears it again. Example: automatic volumes of 500,
            // 800 and 800 at rising prices leave the flag true, so no automatic most-active price
            // is reported.
            if(maxAutoVolumeRecord.getAutoMatchVolume() == null
                    ||(summary.getAutoMatchVolume() != null
                    && maxAutoVolumeRecord.getAutoMatchVolume() <= summary.getAutoMatchVolume())) {
                isMaxAutoEqual = Objects.equals(maxAutoVolumeRecord.getAutoMatchVolume(), summary.getAutoMatchVolume());
                maxAutoVolumeRecord = summary;
            }

            if(maxManualVolumeRecord.getManualMatchRatio() == null
                    ||(summary.getManualMatchVolume() != null
                    && maxManualVolumeRecord.getManualMatchVolume() <= summary.getManualMatchVolume())) {
                isMaxManualEqual = Objects.equals(maxManualVolumeRecord.getManualMatchVolume(), summary.getManualMatchVolume());
                maxManualVolumeRecord = summary;
            }
            list.add(summary);

        }

        // reverse the ascending price order
        for (int i = 0; i < list.size(); i++) {
            return_list.add(list.get(list.size()-1-i));
        }

        // The total row mirrors the queue totals. Its within-type ratios are fixed at 1.0, and its
        // in-all ratios give each type's share; for example, 9000 automatic out of 12000 gives
        // 0.75. The row is stored on the queue only when the filtered total is non-zero.
        TransSummary totalSummary = new TransSummary();
        totalSummary.setAllVolume(transQueue.getFilteredTotalVolume());
        totalSummary.setAutoMatchVolume(transQueue.getAutoTotalVolume());
        totalSummary.setManualMatchVolume(transQueue.getManualTotalVolume());
        if (transQueue.getFilteredTotalVolume() != null && transQueue.getFilteredTotalVolume() != 0) {
            totalSummary.setRatioInAll(1.0);
            double autoRatio = 0;
            if(transQueue.getAutoTotalVolume() != null && transQueue.getFilteredTotalVolume() != null && transQueue.getFilteredTotalVolume() != 0){
                autoRatio = (double) transQueue.getAutoTotalVolume() / transQueue.getFilteredTotalVolume();
            }
            totalSummary.setAutoMatchRadio(1.0);
            totalSummary.setAutoMatchRatioInAll(autoRatio);


            double manualRatio = 0;
            if(transQueue.getManualTotalVolume() != null && transQueue.getFilteredTotalVolume() != null && transQueue.getFilteredTotalVolume() != 0){
                manualRatio = (double) transQueue.getManualTotalVolume() / transQueue.getFilteredTotalVolume();
            }



            totalSummary.setManualMatchRatioInAll(manualRatio);
            totalSummary.setManualMatchRatio(1.0);

            transQueue.setFilteredTotalSummary(totalSummary);

        }
        transQueue.setFilteredMostActivePrice(maxAllVolumeRecord.getPrice());
        // A tie for the highest automatic volume reports no price instead of picking one.
        if(!isMaxAutoEqual) {
            transQueue.setFilteredAutoMatchMostActivePrice(maxAutoVolumeRecord.getPrice());
        } else {
            transQueue.setFilteredAutoMatchMostActivePrice(null);
        }

        // The manual most-active price is cleared to null on a tie in the same way.
        if(!isMaxManualEqual) {
            transQueue.setFilteredManualMatchMostActivePrice(maxManualVolumeRecord.getPrice());
        } else {
            transQueue.setFilteredManualMatchMostActivePrice(null);
        }


        return return_list;
    }

    @Override
    public String getField() {
        // Returns the field passed to the most recent formatData call.
        return field;
    }

    /**
     * Replaces the working queue with a fresh one that is not put in transMap, so the next
     * formatList call switches back to the stored queue for its code.
     */
    public void initTransQueue() {
        transQueue = new TransQueue ();
    }

    public TransFilter getTransFilter() {
        return transFilter;
    }

    public void setTransFilter(TransFilter filter) {
        transFilter = filter;
    }

    /**
     * After parsing, this may be the last record's code rather than the code passed to formatData.
     */
    public String getCode() {
        return code;
    }

    /**
     * Sets the all, automatic, manual and filtered totals to null on the current working queue,
     * which must already be set.
     */
    public void cleanAllSummary() {

        transQueue.setAllTurnover(null);
        transQueue.setAllVolume(null);

        transQueue.setAutoTotalVolume(null);
        transQueue.setAutoTurnover(null);
        transQueue.setManualTotalVolume(null);
        transQueue.setManualTurnover(null);

        transQueue.setFilteredAskTurnover(null);
        transQueue.setFilteredBidTurnover(null);
        transQueue.setFilteredTotalVolume(null);
        transQueue.setFilteredTurnover(null);
    }


    /**
     * Clears the same totals as cleanAllSummary and also calls cleanTotalSummary on the queue.
     */
    public void cleanFilteredSummary() {
        transQueue.setAllTurnover(null);
        transQueue.setAllVolume(null);

        transQueue.setAutoTotalVolume(null);
        transQueue.setAutoTurnover(null);
        transQueue.setManualTotalVolume(null);
        transQueue.setManualTurnover(null);

        transQueue.setFilteredAskTurnover(null);
        transQueue.setFilteredBidTurnover(null);
        transQueue.setFilteredTotalVolume(null);
        transQueue.setFilteredTurnover(null);

        transQueue.cleanTotalSummary();
    }

    /**
     * Only creates the shared instance.
     */
    public static void main(String[] args) {
        getInstance();
    }








}
