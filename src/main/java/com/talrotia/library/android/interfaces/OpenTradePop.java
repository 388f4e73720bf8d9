/*
 * Callback for opening a trade pop-up from an Intent and refreshing it with data.
 */
package com.talrotia.library.android.interfaces;

import android.content.Intent;

import com.talrotia.library.external.struct.DataStruct;

import java.util.List;

public interface OpenTradePop {

	void opendTradePop(Intent intent);

	void refreshPop(List<DataStruct> list);
}
