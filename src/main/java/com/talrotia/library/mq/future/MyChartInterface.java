/*
 * Declares the callback for passing a selected futures struct to chart loading.
 */
package com.talrotia.library.mq.future;

public interface MyChartInterface {
	void sendChartData(FutureDataStruct fds);
}
