/*
 * Holds one process-wide pair of controllers in static fields: a TCP connection controller and a
 * message-processor controller. initController must run first; it creates both only when both are
 * null, links each to the other and then builds the processor's map. initConnection succeeds only
 * if both controllers exist and the connection opens. destory clears the connection and drops both
 * references so initController can rebuild them, while closeConnection clears it but keeps the
 * controllers.
 */
package com.talrotia.library.golbal;

import com.talrotia.library.network.tcp.TCPConnectController;
import com.talrotia.library.processor.ProcessorController;

/**
 * TCP通信管理
 */
public class TCPCommunicate {
	public static ProcessorController processorController;
	public static TCPConnectController tcpConnectController;
	/**
	 * 初始化controller
	 */
	public static void initController(){
		if(processorController == null && tcpConnectController == null){
			processorController = new ProcessorController();
			tcpConnectController = TCPConnectController.getInstance();
			tcpConnectController.setProcessController(processorController);
			processorController.setTCPConnectController(tcpConnectController);
			processorController.initMap();
		}
	}
	/**初始化整个连接**/
	public static boolean initConnection(){
		return tcpConnectController != null && processorController != null &&tcpConnectController.initConnection();
	}

	/**关闭连接并释放controller**/
	public static void destory(){
		if(tcpConnectController != null){
			tcpConnectController.clearOldConnection();
		}
		tcpConnectController = null;
		processorController = null;
	}
	public static void closeConnection(){
		if(tcpConnectController != null){
			tcpConnectController.clearOldConnection();
		}
	}
	/** 停止心跳计时 **/
	public static void stopHeartbeatTimer(){
		if (processorController != null) {
			if (processorController.getHeartBeatProcessor() != null)
				processorController.getHeartBeatProcessor().stopCounting();
		}
	}
}
