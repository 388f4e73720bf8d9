/*
 * Tracks bid and ask order counts and volumes per spread number for one code and returns the
 * resulting order ratio. The inherited code and field select an OrderRatioStruct cached in the
 * code's storage map. The first call creates it with an empty BidAskSummaryMap, and later calls
 * add to it. Each '#'-separated record of the form "combined|type|spread" becomes a
 * BidAskSummaryStruct stored under its spread number, and the ratio is then recalculated. Only the
 * value of getOrderRatio is returned, not the struct.
 */
package com.talrotia.library.storage.structformatter.calformatter;

import com.talrotia.library.storage.struct.fieldstruct.BidAskSummaryMap;
import com.talrotia.library.storage.struct.fieldstruct.BidAskSummaryStruct;
import com.talrotia.library.storage.struct.fieldstruct.OrderRatioStruct;
import com.talrotia.library.storage.structformatter.FieldFormatter;
import com.talrotia.library.storage.tqstorage.TQStorageController;

import java.util.List;

public class OrderRatioFormatter extends FieldFormatter {

    private static OrderRatioFormatter orderRatioFormatter;
    private TQStorageController iqStorageController;

    private OrderRatioFormatter() {
        super();
    }

    public static OrderRatioFormatter getInstanc() {
        if (orderRatioFormatter == null) {
            orderRatioFormatter = new OrderRatioFormatter();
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
        // The cached struct persists between calls, so spread entries build up across updates.
        orderStruct = (OrderRatioStruct) TQStorageController.getIQStorage(code).getFieldValueMap().get(field);
        if (orderStruct == null) {
            orderStruct = new OrderRatioStruct();
			orderStruct.setBidAskSummaryMap(new BidAskSummaryMap());
            TQStorageController.getIQStorage(code).getFieldValueMap().put(field, orderStruct);
        }

        temps = value.split("#");
        for (int i = 0; i < temps.length; i++) {
            String[] tmp = temps[i].split("\\|");
            // Records with any other part count are skipped. A trailing empty spread part is
            // dropped by split, which leaves two parts.
            if (tmp.length == 3) {
                BidAskSummaryStruct bidAskSummaryStruct = new BidAskSummaryStruct();
                // A spread made only of spaces also skips the record.
                if (tmp[2] != null
                        && !tmp[2].trim().equals("")) {
                    String bidAskVolume;
                    String bidAskNumber;
                    // the last three digits hold the order count, the rest the volume
                    String combined = tmp[0];
                    bidAskNumber = "";
                    bidAskVolume = "";
                    // A blank combined part leaves both volume and count as empty strings.
                    if (combined != null
                            && !combined.trim().equals("")) {
                        // For example, "1500012" gives volume "1500" and count "012". Input of
                        // three characters or fewer gives an empty volume and is all count.
                        bidAskVolume = combined.substring(0, Math.max(0, combined.length()-3));
                        bidAskNumber = combined.substring(Math.max(0, combined.length()-3));
                    }
                    // "250007|A|1" sets ask volume "250" and ask count "007" under spread 1. A
                    // type other than B or A stores an entry with only its spread number.
                    String bidAskType = tmp[1].trim();
                    if (bidAskType.equals("B")) {
                        bidAskSummaryStruct.setBidNumber(bidAskNumber);
                        bidAskSummaryStruct.setBidVolume(bidAskVolume);
					} else if (bidAskType.equals("A")) {
                        bidAskSummaryStruct.setAskNumber(bidAskNumber);
                        bidAskSummaryStruct.setAskVolume(bidAskVolume);

					}

                    // A spread that is not a whole number after trimming makes Integer.parseInt
                    // throw NumberFormatException.
                    Integer spreadNo = Integer.parseInt(tmp[2].trim());
                    bidAskSummaryStruct.setSpreadNo(spreadNo);
					orderStruct.getBidAskSummaryMap().updateMap(spreadNo, bidAskSummaryStruct);
                }
            }
        }

        // Runs even when this call accepted no record, so the existing map state is recomputed.
        orderStruct.calculateOrderRatio();
        return orderStruct.getOrderRatio();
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
