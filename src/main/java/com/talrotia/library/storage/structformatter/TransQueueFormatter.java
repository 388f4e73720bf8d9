/*
 * Parses a '#'-separated string of '|'-separated trade records and appends them to the
 * TransQueueStruct stored under the current field in the storage for the current code, creating
 * that struct on first use. Six-field records carry a transaction number and are appended only
 * when newer than the queue's last item; five-field records are always appended. A
 * TQStorageController must be set through setTQStorageController before formatString runs. The
 * method returns the stored struct itself, so callers see the whole accumulated queue.
 */
package com.talrotia.library.storage.structformatter;

import com.talrotia.library.external.utils.LogUtil;
import com.talrotia.library.storage.struct.fieldstruct.TransQueueStruct;
import com.talrotia.library.storage.struct.fieldstruct.TransStruct;
import com.talrotia.library.storage.tqstorage.TQStorageController;

import java.util.List;

public class TransQueueFormatter extends FieldFormatter {
    /**
     * The storage source. It is null until setTQStorageController is called, and formatString
     * dereferences it directly.
     */
    TQStorageController iqStorageController;
    private static TransQueueFormatter transQueueFormatter;

    public static TransQueueFormatter getInstance() {
        if (transQueueFormatter == null) {
            transQueueFormatter = new TransQueueFormatter();
        }
        return transQueueFormatter;
    }

    private TransQueueFormatter() {
    }

    @Override
    public String getField() {
        return field;
    }

    public void setTQStorageController(TQStorageController iqStorageController) {
        this.iqStorageController = iqStorageController;
    }

    @Override
    public Object formatString(String value) {
        LogUtil.e("TransQueue", value);
        String[] record_temp = value.split("#");
        TransQueueStruct queueStruct = (TransQueueStruct) iqStorageController.getIQStorage(code).getFieldValueMap().get(field);
        if (queueStruct == null) {
            queueStruct = new TransQueueStruct();
            iqStorageController.getIQStorage(code).getFieldValueMap().put(field, queueStruct);
        }
        // Captured once before the loop, so every record in this batch is compared with the item
        // that was last before the batch, not with records added during it.
        TransStruct lastStruct = queueStruct.getLastQueueItem();
        for (int i = 0; i < record_temp.length; i++) {
            String temp = record_temp[i];
            String[] sub_record_temp = temp.split("\\|");
            // Field order is price, volume, trade type, bid/ask flag, time and transaction number;
            // an empty field leaves that value unset on the struct.
            if (sub_record_temp.length == 6) {
                TransStruct struct = new TransStruct();
                if (sub_record_temp[0] != null && !sub_record_temp[0].equals("")) {
                    struct.setPrice(Double.parseDouble(sub_record_temp[0]));
                }

                if (sub_record_temp[1] != null && !sub_record_temp[1].equals("")) {
                    struct.setVolume(Long.parseLong(sub_record_temp[1]));
                }

                if (sub_record_temp[2] != null && !sub_record_temp[2].equals("")) {
                    struct.setTransType(sub_record_temp[2]);
                }

                if (sub_record_temp[3] != null && !sub_record_temp[3].equals("")) {
                    struct.setBidAskFlag(sub_record_temp[3]);
                }

                if (sub_record_temp[4] != null && !sub_record_temp[4].equals("")) {
                    struct.setTime(sub_record_temp[4]);
                }

                if (sub_record_temp[5] != null && !sub_record_temp[5].equals("")) {
                    struct.setTransNo(sub_record_temp[5]);
                }
                // only append records newer than the last queued one
                if (lastStruct == null || lastStruct.getTransNo() == null ||
                        (Integer.parseInt(lastStruct.getTransNo()) < Integer.parseInt(sub_record_temp[5]))
                        ) {
                    // Example: if the last queued number is 105, a record numbered 104 is dropped
                    // and one numbered 106 is appended. The numbers are compared as integers, not
                    // as text.
                    queueStruct.add(struct);
                }

            } else if(sub_record_temp.length == 5) {

                // Five-field records use the same field order, without the transaction number.
                TransStruct struct = new TransStruct();
                if (sub_record_temp[0] != null && !sub_record_temp[0].equals("")) {
                    struct.setPrice(Double.parseDouble(sub_record_temp[0]));
                }

                if (sub_record_temp[1] != null && !sub_record_temp[1].equals("")) {
                    struct.setVolume(Long.parseLong(sub_record_temp[1]));
                }

                if (sub_record_temp[2] != null && !sub_record_temp[2].equals("")) {
                    struct.setTransType(sub_record_temp[2]);
                }

                if (sub_record_temp[3] != null && !sub_record_temp[3].equals("")) {
                    struct.setBidAskFlag(sub_record_temp[3]);
                }

                if (sub_record_temp[4] != null && !sub_record_temp[4].equals("")) {
                    struct.setTime(sub_record_temp[4]);
                }

                // five-field records carry no transaction number, so they cannot be compared
                queueStruct.add(struct);

            }


        }



        // Records with neither five nor six fields are dropped. The returned struct is the same
        // instance held in storage.
        return queueStruct;
    }

    @Override
    public Object formatList(List list) {
        return null;
    }

}
