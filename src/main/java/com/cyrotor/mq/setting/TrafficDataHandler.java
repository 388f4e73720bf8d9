/*
 * Handler that takes traffic totals sent as message 0, formats them as traffic units and writes
 * them into the DataUsageFragment's Wi-Fi and mobile views, along with a reset time line.
 */
package com.cyrotor.mq.setting;

import android.os.Handler;
import android.os.Message;

import com.cyrotor.android.iq.trade.TradeHelper;
import com.talrotia.library.external.utils.AuxiliaryUtil;

import java.util.HashMap;

class TrafficDataHandler extends Handler {
    final DataUsageFragment owner;

    /**
     * Uses the no-argument Handler constructor, so messages are handled on the Looper of the
     * thread that built this object.
     */
    TrafficDataHandler(DataUsageFragment fragment) {
        owner = fragment;
    }

    @Override
    public void handleMessage(Message message) {
        // Messages with any other code are ignored.
        if(message.what == 0) {
            // The map must hold Long values under all five keys read here, because each one is
            // unboxed.
            HashMap data = (HashMap)message.obj;
            long wifiSend = ((Long)data.get("wifiSendData")).longValue();
            long wifiReceived = ((Long)data.get("wifiReceivedData")).longValue();
            long mobileSend = ((Long)data.get("mobileSendData")).longValue();
            long mobileReceived = ((Long)data.get("mobileReceivedData")).longValue();
            owner.wifiSendView.setText(AuxiliaryUtil.formatToTrafficUnit(Long.valueOf(wifiSend)));
            owner.wifiReceiveView.setText(AuxiliaryUtil.formatToTrafficUnit(Long.valueOf(wifiReceived)));
            owner.gprsSendView.setText(AuxiliaryUtil.formatToTrafficUnit(Long.valueOf(mobileSend)));
            owner.gprsReceiveView.setText(AuxiliaryUtil.formatToTrafficUnit(Long.valueOf(mobileReceived)));
            // The reset line is the fragment's lastTimeText prefix followed by the resetTime
            // timestamp as formatted by TradeHelper.
            owner.resetTimeView.setText(owner.lastTimeText + TradeHelper.formatTimestampGmt8(((Long)data.get("resetTime")).longValue()));
        }

    }
}
