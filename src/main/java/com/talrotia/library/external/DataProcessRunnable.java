/*
 * Scans a copied batch of quote queues and, for each quote whose non-empty code the index bar
 * watches, folds its fields into one per-code map through setReturnCodeData. If any code matched,
 * it posts that map to the bar's handler as message 100, which _refreshUI routes to setValue.
 */
package com.talrotia.library.external;

import android.os.Message;
import android.text.TextUtils;

import com.talrotia.library.external.struct.DataStruct;
import com.talrotia.library.storage.struct.QuoteQueue;
import com.talrotia.library.storage.struct.QuoteStruct;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

class DataProcessRunnable implements Runnable{
	final IndexBarBmpFM indexBar;
	private List<DataStruct> dataStructList;
	DataProcessRunnable(IndexBarBmpFM indexBar) {
		this.indexBar = indexBar;
	}

	final void setDataStruct(List<DataStruct> list) {
		// The list is copied, so later changes by the caller don't affect a scan already queued.
		this.dataStructList = new ArrayList<DataStruct>(list);
	}

	@Override
	public void run() {
		Map<String, Object> structMap = new HashMap<String, Object>();
		for (DataStruct data : dataStructList) {
			if (data instanceof QuoteQueue) {
				QuoteQueue queue = (QuoteQueue) data;
				if (queue.size() > 0) {
					for (QuoteStruct struct : queue.getQueue()) {
						String code = struct.getCode();
						if(!TextUtils.isEmpty(code) && indexBar.codes.contains(code)){
							Map<String, Object> fieldMap = struct.getFieldValueMap();
							// The flag is shared with the fragment: set on any match and cleared
							// only after the map is posted.
							indexBar.isNeedRefresh=true;
							indexBar.setReturnCodeData(code, structMap, fieldMap);
						}
					}
				}
			}
		}
		if(indexBar.isNeedRefresh){
			Message msg = Message.obtain();
			msg.what = 100;
			msg.obj = structMap;
			indexBar.mHandler.sendMessage(msg);
			indexBar.isNeedRefresh=false;
		}
	}
}
