/*
 * Parses a reconnect message's header, then logs to standard error when the first character of the
 * second line equals RECONNECT_END.
 */
package com.talrotia.library.processor.reconnectprocessor;

import com.talrotia.library.network.tcp.TCPConnectController;
import com.talrotia.library.processor.Processor;

import java.util.Vector;

public class ReconnectProcessor extends Processor {
	TCPConnectController tcpConnectController;
	
	
	@Override
	public void process(Vector<String> allLine) {
		readHeader(allLine);
		// Throws if allLine has fewer than two lines or the second line is empty.
		String statusCode = allLine.get(1).substring(0, 1);
		if(statusCode.equals(RECONNECT_END)){
			System.err.println("EveryDay Reconnect...");
		}
	}
	
	public void setTCPConnectController(TCPConnectController tcpConnectController) {
		this.tcpConnectController = tcpConnectController;
	}
}
