package com.talrotia.library.android.interfaces;

/**
 * Result of a push (GCM) register or unregister request.
 */
public interface GCMRegistOrUnRegistInterface {
	void registOrUnRegistResult(boolean success);
}
