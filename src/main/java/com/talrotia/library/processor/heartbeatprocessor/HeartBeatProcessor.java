/*
 * Watches incoming heartbeat messages against a fixed-rate timer to detect a silent connection, as
 * a single shared instance from getInstance. process takes the timestamp string in element 1,
 * publishes it through setTime, and for each heartbeat after the first decrements counter. The
 * timer task started by resetCounter increments counter every heartBeatP ms, so counter rises only
 * while ticks outpace heartbeats. When it reaches 3, the task stops the timer and has the TCP
 * controller clear its connection. The counter is shared between the timer thread and callers and
 * is guarded by this instance's monitor.
 */
package com.talrotia.library.processor.heartbeatprocessor;

import com.talrotia.library.mq.broker.BrokerUtil;
import com.talrotia.library.network.tcp.TCPConnectController;
import com.talrotia.library.processor.Processor;

import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.Timer;
import java.util.TimerTask;
import java.util.Vector;

public class HeartBeatProcessor extends Processor{
	int counter=-1;
	/**
	 * Period in milliseconds between timer checks; the first check runs 3000 ms after
	 * resetCounter.
	 */
	long heartBeatP=15000;
	private static HeartBeatProcessor heartBeatProcessor;
	TCPConnectController tcpConnectController;
	private Timer heartbeatTimer=null;
	private TimerTask heartbeatTask=null;
	boolean isFirstHeartbeat=true;
	String time;
	private HeartBeatTimeListener timeListener;
	
	private HeartBeatProcessor(){
		super();
	}
	
	public static HeartBeatProcessor getInstance(){
		if(heartBeatProcessor==null)
			heartBeatProcessor = new HeartBeatProcessor();
		return heartBeatProcessor;
	}

	@Override
	public synchronized void process(Vector content) {
		readHeader(content);
		setNetworkIndicator(0);
		String timestamp = null;
		if(content != null && content.size() > 1 ){
			try{
				timestamp=(String) content.get(1);
			}catch(ArrayIndexOutOfBoundsException e){
					System.out.println("heartbeat : struct.size < 1");
			}
		}
		if(timestamp!=null){
			setTime(timestamp, content);
			// The first heartbeat after a reset only sets counter back to -1, so ticks that ran
			// before it arrived are not counted against the connection.
			if(isFirstHeartbeat){
				counter=-1;
				setNetworkIndicator(0);
				isFirstHeartbeat=false;
			}else{
				receiveHeartBeat();
			}
		}
	}
	
	public synchronized void receiveHeartBeat(){
		counter--;
	}
	
	synchronized public void resetCounter(){
		counter=-1;
		isFirstHeartbeat=true;
		setNetworkIndicator(0);
		// Cancelling the old task first keeps only one task counting. A cancelled Timer cannot be
		// scheduled again, so stopCounting nulls it and a new daemon Timer is made below.
		stopCounting();
		if(heartbeatTimer == null){
			heartbeatTimer = new Timer(true);
		}
		heartbeatTask = new TimerTask() {
			
			@Override
			public void run() {
				int current;
				synchronized (HeartBeatProcessor.this) {
					counter++;	
					current = counter;
				}
				// Example: from -1 with no heartbeats, ticks give 0, 1, 2, 3; 1 and 2 raise
				// indicator 1, and 3 triggers the reconnect. A heartbeat between ticks subtracts
				// one and delays this by a tick.
				if(current<=0){
					setNetworkIndicator(0);
				}else{
					// three missed heartbeats: give up and reconnect
					if(current>=3){
						setNetworkIndicator(2);
						isFirstHeartbeat=true;
						stopCounting();
						doWhenNoData();
					}else{
						setNetworkIndicator(1);
					}
				}
			}
		};
		heartbeatTimer.scheduleAtFixedRate(heartbeatTask, 3000, heartBeatP);
	}
	
	public void doWhenNoData(){
		System.err.println("Reconnect by cant receiving heartbeat!");
		if(tcpConnectController!=null){
			tcpConnectController.clearOldConnection();
		}
	}
	/**
	 * set network indicator
	 * @param i
	 */
	public void setNetworkIndicator(int i){
		// Only value 1 has an effect here: it asks the controller to notify about the heartbeat
		// state. Values 0 and 2 change nothing in this method.
		if(i == 1 && tcpConnectController != null){
			tcpConnectController.setNeedNotifyHb(true);
		}
	}

	public void setTCPConnectController(TCPConnectController tcpConnectController) {
		this.tcpConnectController=tcpConnectController;
	}
	
	public void setHeartBeatTimeListener(HeartBeatTimeListener timeListener){
		this.timeListener=timeListener;
	} 
	
	/**
	 * Treats s as epoch milliseconds and formats it twice: as HH:mm into time and as dd/MM/yyyy
	 * HH:mm for BrokerUtil. It then passes the raw value to the listener. If s is not a number,
	 * every element of content is printed to stderr and nothing is updated.
	 */
	private void setTime(String s,@SuppressWarnings("rawtypes") Vector content){
		SimpleDateFormat sdf=new SimpleDateFormat("HH:mm");
		SimpleDateFormat confirmDateFormat=new SimpleDateFormat("dd/MM/yyyy HH:mm");
		long timestamp ;
		try{
			timestamp = Long.parseLong(s);
			Timestamp ts=new Timestamp(timestamp);
			time=sdf.format(ts);
			BrokerUtil.setTime(confirmDateFormat.format(ts));
			if(timeListener!=null)
				timeListener.timeUpdated(timestamp);
		}catch(NumberFormatException e){
			for(int i=0;i<content.size();i++){
				System.err.println(i+" : "+content.get(i));
			}
		} 
	}

	/**
	 * Resets counter and drops both task and timer, so the next resetCounter starts from a fresh
	 * Timer.
	 */
	synchronized public void stopCounting() {
		counter=-1;
		if(heartbeatTask != null){
			heartbeatTask.cancel();
		}
		if(heartbeatTimer != null){
			heartbeatTimer.cancel();
		}
		heartbeatTask = null;
		heartbeatTimer = null;
	}

	public void resetCounterNum() {
		counter=-1;
	}
	
}
