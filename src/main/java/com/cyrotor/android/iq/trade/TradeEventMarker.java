package com.cyrotor.android.iq.trade;

/** Marker interface without members. */
public interface TradeEventMarker {
}
