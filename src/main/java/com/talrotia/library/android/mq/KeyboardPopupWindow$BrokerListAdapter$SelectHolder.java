package com.talrotia.library.android.mq;

import com.talrotia.library.components.TransTextView;

/**
 * Holds one broker row's text view, kept with that row.
 */
class KeyboardPopupWindow$BrokerListAdapter$SelectHolder {
	final KeyboardPopupWindow$BrokerListAdapter adapter;

	KeyboardPopupWindow$BrokerListAdapter$SelectHolder(
			KeyboardPopupWindow$BrokerListAdapter paramBrokerListAdapter) {
		adapter = paramBrokerListAdapter;
	}

	TransTextView tv;
}
