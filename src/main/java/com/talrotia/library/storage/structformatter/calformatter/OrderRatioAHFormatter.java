/*
 * Builds an order ratio from bid and ask summary records for one code and keeps state between
 * calls. The inherited code and field pick an OrderRatioStruct cached in the code's storage map,
 * created on first use with an empty BidAskSummaryMap. Each call splits value into '#'-separated
 * records. Each valid record becomes a BidAskSummaryStruct keyed by spread number in that map, and
 * the ratio is then recalculated and the whole struct returned. Because the struct is cached,
 * entries from earlier calls stay in the map.
 */
package com.talrotia.library.storage.structformatter.calformatter;

import com.talrotia.library.storage.struct.fieldstruct.BidAskSummaryMap;
import com.talrotia.library.storage.struct.fieldstruct.BidAskSummaryStruct;
import com.talrotia.library.storage.struct.fieldstruct.OrderRatioStruct;
import com.talrotia.library.storage.structformatter.FieldFormatter;
import com.talrotia.library.storage.tqstorage.TQStorageController;

import java.util.List;

public class OrderRatioAHFormatter extends FieldFormatter {

    private static OrderRatioAHFormatter orderRatioFormatter;
    private TQStorageController iqStorageController;

    private OrderRatioAHFormatter() {
        super();
    }

    public static OrderRatioAHFormatter getInstanc() {
        if (orderRatioFormatter == null) {
            orderRatioFormatter = new OrderRatioAHFormatter();
        }
        return orderRatioFormatter;
    }

    public void setIQStorageController(TQStorageController iqStorageController) {
        this.iqStorageController = iqStorageController;
    }

    @Override
    public Object formatString(String value) {
        String[] temps = null;

        OrderRatioStruct orderStruct = null;
        orderStruct = (OrderRatioStruct) TQStorageController.getIQStorage(code).getFieldValueMap().get(field);
        if (orderStruct == null) {
            // Built with 5 as its constructor argument.
            orderStruct = new OrderRatioStruct(5);
            orderStruct.setBidAskSummaryMap(new BidAskSummaryMap());
            TQStorageController.getIQStorage(code).getFieldValueMap().put(field, orderStruct);
        }

        temps = value.split("#");
        for (int i = 0; i < temps.length; i++) {
            String[] tmp = temps[i].split("\\|");
            // Only records with exactly five parts are used. split drops trailing empty parts, so
            // a record ending in an empty price has four parts and is skipped.
            if (tmp.length == 5) {
                BidAskSummaryStruct bidAskSummaryStruct = new BidAskSummaryStruct();
                // A blank spread number skips the record. The first part is never read.
                if (tmp[3] != null
                        && !tmp[3].trim().equals("")) {
                    String bidAskVolume = tmp[1];
                    String bidAskType = tmp[2].trim();
                    String bidAskPrice = tmp[4];
                    // For "x|1200|B|3|10.5", the bid volume is "1200", the bid price "10.5" and
                    // the spread 3. A type other than B or A still stores an entry holding only
                    // the spread number.
                    if (bidAskType.equals("B")) {
                        bidAskSummaryStruct.setBidVolume(bidAskVolume);
                        bidAskSummaryStruct.setBidPrice(bidAskPrice);
                    } else if (bidAskType.equals("A")) {
                        bidAskSummaryStruct.setAskVolume(bidAskVolume);
                        bidAskSummaryStruct.setAskPrice(bidAskPrice);
                    }

                    // Integer.parseInt throws NumberFormatException if the trimmed spread is not a
                    // whole number.
                    Integer spreadNo = Integer.parseInt(tmp[3].trim());
                    bidAskSummaryStruct.setSpreadNo(spreadNo);
                    orderStruct.getBidAskSummaryMap().updateMap(spreadNo, bidAskSummaryStruct);
                }
            }
        }

        // Recalculated on every call, even when no record was accepted.
        orderStruct.calculateOrderRatio();
        return orderStruct;
    }

    @Override
    public Object formatList(List<String> list) {
        return null;
    }

    @Override
    public String getField() {
        return null;
    }
}
