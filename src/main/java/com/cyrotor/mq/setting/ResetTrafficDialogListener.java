/*
 * Dialog button handler that clears the stored traffic counters, reads them back from file and
 * posts them as message 0 to the fragment's updateHandler for display.
 */
package com.cyrotor.mq.setting;

import android.content.DialogInterface;
import android.os.Message;

import com.talrotia.library.external.TrafficStatsService;

class ResetTrafficDialogListener implements DialogInterface.OnClickListener {
    final DataUsageFragment owner;

    ResetTrafficDialogListener(DataUsageFragment fragment) {
        this.owner = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        TrafficStatsService.resetTrafficData();
        this.owner.updateHandler.sendMessage(Message.obtain(this.owner.updateHandler, 0, TrafficStatsService.getTrafficDataFromFile()));
    }
}
