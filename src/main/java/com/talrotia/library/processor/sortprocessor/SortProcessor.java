/*
 * Builds one SortStruct per sort message and appends it to the cache shared with QuoteProcessor,
 * all under CommonUtils.lockObject. Structs added while pushing is blocked stay queued. They go
 * out together in the next list sent once all flags are clear.
 */
package com.talrotia.library.processor.sortprocessor;

import android.os.Message;

import com.talrotia.library.android.util.CommonUtils;
import com.talrotia.library.external.BaseFragment;
import com.talrotia.library.processor.Processor;
import com.talrotia.library.processor.quoteprocessor.QuoteProcessor;
import com.talrotia.library.storage.struct.SortStruct;

import java.util.ArrayList;
import java.util.Vector;

/**
 * Processor for sort data: caches each {@link SortStruct} and hands the cached
 * list to the current main fragment's handler when pushing is allowed.
 */
public class SortProcessor extends Processor{

	@Override
	public void process(Vector<String> allLine) {			
		readHeader(allLine);
		Vector<String> quoteList = new Vector<String>();
		// A message of only the header line keeps an empty code list rather than null.
		if(allLine.size() != 1)
			quoteList = readLine(allLine.get(1));
		SortStruct sortStruct = new SortStruct();
		sortStruct.setCodeList(quoteList);
		// parseInt throws NumberFormatException if seqNo or listSize is not a decimal integer, and
		// then nothing is cached.
		sortStruct.setSeqNo(Integer.parseInt(seqNo));
		sortStruct.setListSize(Integer.parseInt(listSize));
		
		synchronized (CommonUtils.lockObject) {
			QuoteProcessor.cacheList.add(sortStruct);
			if (!CommonUtils.isNeedStopPushDataConditionsOne && !CommonUtils.isNeedStopPushDataConditionsTwo && !CommonUtils.isRefresh
					&& CommonUtils.currentMainFragment != null) {
				// The handler gets a copy while the shared list is emptied under the lock, so
				// later additions by other threads never touch the list it was sent.
				ArrayList copyCacheList = new ArrayList(QuoteProcessor.cacheList);
				QuoteProcessor.cacheList.clear();
				// The message uses what = -1, with the copied list as obj.
				Message message = ((BaseFragment)CommonUtils.currentMainFragment).mHandler.obtainMessage(-1, copyCacheList);
				((BaseFragment)CommonUtils.currentMainFragment).mHandler.sendMessage(message);
			}
		}		
	}

	
}
