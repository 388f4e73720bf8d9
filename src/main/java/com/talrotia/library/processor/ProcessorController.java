/*
 * Routes incoming records to processors by request ID. initMap registers one heartbeat, quote,
 * sort, login and reconnect processor, with every sort request ID sharing the same SortProcessor.
 * processData reads the request ID from the header line, looks up the matching processor and calls
 * its process method. setTCPConnectController should run before initMap, which hands the
 * controller to the heartbeat processor. processorNetError is the static hook that TCPSender calls
 * on write failures to start a TCP reconnect.
 */
package com.talrotia.library.processor;

import android.app.Activity;

import com.talrotia.library.android.util.CommonUtils;
import com.talrotia.library.android.util.ConnectionUtils;
import com.talrotia.library.network.Sender;
import com.talrotia.library.network.tcp.TCPConnectController;
import com.talrotia.library.processor.heartbeatprocessor.HeartBeatProcessor;
import com.talrotia.library.processor.loginprocessor.LoginProcessor;
import com.talrotia.library.processor.quoteprocessor.QuoteProcessor;
import com.talrotia.library.processor.reconnectprocessor.ReconnectProcessor;
import com.talrotia.library.processor.sortprocessor.SortProcessor;
import com.talrotia.library.utilities.BrokerNameSender;

import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

public class ProcessorController{
	
	public static Activity activity;
	
	TCPConnectController tcpConnectController;
	HeartBeatProcessor hbProcessor = HeartBeatProcessor.getInstance();
	QuoteProcessor quotProcessor = new QuoteProcessor();
	SortProcessor sortProcessor = new SortProcessor();
	LoginProcessor loginProcessor = new LoginProcessor();
	ReconnectProcessor reconnectProcessor = new ReconnectProcessor();

	Processor processor;
	String reqID;
	Map<String, Processor> reqProcessorMap;
	
	public HeartBeatProcessor getHeartBeatProcessor(){
	    return hbProcessor;
	}
	/**
	 * Must run before processData, whose map lookup sits outside the try and would throw on a null
	 * map. The controller is read at call time, so setting it later leaves the heartbeat processor
	 * with the old value.
	 */
	public void initMap() {
	    reqProcessorMap = new HashMap<String, Processor>();
		reqProcessorMap.put(Sender.REQID_HEARTBEAT, hbProcessor);
		hbProcessor.setTCPConnectController(tcpConnectController);
		reqProcessorMap.put(Sender.REQID_QUOTE, quotProcessor);
		reqProcessorMap.put(Sender.REQID_SORTING_INDUSTRY, sortProcessor);
		reqProcessorMap.put(Sender.REQID_SORTING_INDEX, sortProcessor);
		reqProcessorMap.put(Sender.REQID_SORTING_WARRANT, sortProcessor);
		reqProcessorMap.put(Sender.REQID_SORTING_CBBC, sortProcessor);
		reqProcessorMap.put(Sender.REQID_SORTING_STOCK, sortProcessor);
		
		reqProcessorMap.put(Sender.REQID_SORT_A_SH_INDEX, sortProcessor);
		reqProcessorMap.put(Sender.REQID_SORT_A_SH_INDUSTRY, sortProcessor);
		reqProcessorMap.put(Sender.REQID_SORT_A_SZ_INDEX, sortProcessor);
		reqProcessorMap.put(Sender.REQID_SORT_A_SZ_INDUSTRY, sortProcessor);
		reqProcessorMap.put(Sender.REQID_SORT_A_INDUSTRY, sortProcessor);
		reqProcessorMap.put(Sender.REQID_LOGIN, loginProcessor);
		reqProcessorMap.put(Sender.REQID_RECONNECT, reconnectProcessor);
		
	}

	public void processData(Vector data) {
		// If data is empty, reqID keeps its value from the previous record, so that record's
		// processor is used again.
		readHeader(data);
		processor = reqProcessorMap.get(reqID);
		try {
		    // An unknown reqID yields a null processor, and the resulting exception is caught and
		    // printed. A NullPointerException thrown inside process is swallowed the same way.
		    processor.process(data);
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
	}

	public Processor getProcessor() {
	    return processor;
	}
	
	public void setProcessor(Processor processor) {
        this.processor = processor;
    }
	
	public void readHeader(Vector data) {
		// if data is null or data has nothing, return;
		if (data == null || data.size() == 0) {
			return;
		}
		String h = (String) data.get(0);
		String[] headers = h.split(",");
		// A second header field containing '|' leaves reqID unchanged from the previous record; a
		// header with no comma throws.
		if (!headers[1].contains("|")){
			reqID = headers[1];
		}
	}

	public void setTCPConnectController(
			TCPConnectController tcpConnectController) {
		this.tcpConnectController = tcpConnectController;
		loginProcessor.setTCPConnectController(tcpConnectController);
		reconnectProcessor.setTCPConnectController(tcpConnectController);
		// tcpConnectController must be non-null here, because getBns is called on it directly.
		quotProcessor.setBrokerNameSender(tcpConnectController.getBns());
	}
	
	public void setBrokerNameSender(BrokerNameSender brokerNameSender){
	    quotProcessor.setBrokerNameSender(brokerNameSender);
	}
	
	public static void processorNetError(int i) {
        // While a logout is in progress no reconnect is requested; otherwise RECONNECT_TCP is
        // posted to LoginProcessor's static handler.
        if (CommonUtils.goToLogout)
            return;
        LoginProcessor.mHandler.sendEmptyMessage(ConnectionUtils.RECONNECT_TCP);
    }

}
