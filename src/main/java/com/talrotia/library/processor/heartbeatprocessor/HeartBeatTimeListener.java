/*
 * Callback that receives each heartbeat's timestamp, in epoch milliseconds.
 */
package com.talrotia.library.processor.heartbeatprocessor;

public interface HeartBeatTimeListener {
	void timeUpdated(long timeInOfficeMilli);
}
