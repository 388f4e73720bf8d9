package com.talrotia.library.android.interfaces;

/**
 * Receives the start-up progress masks that InitUtil reports.
 */
public interface HandlerInterface {
	void handleMessage(int mask);
}
