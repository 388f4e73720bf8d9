/*
 * Background thread that updates stored data usage, reads the totals back from file and posts them
 * as message 0, so updateHandler writes the views on its own thread.
 */
package com.cyrotor.mq.setting;

import android.os.Message;

import com.talrotia.library.external.TrafficStatsService;

class TrafficDataThread extends Thread {
    final DataUsageFragment owner;

    TrafficDataThread(DataUsageFragment fragment) {
        owner = fragment;
    }

    @Override
    public void run() {
        TrafficStatsService.handleDataUsage();
        owner.updateHandler.sendMessage(Message.obtain(owner.updateHandler, 0, TrafficStatsService.getTrafficDataFromFile()));
    }
}
