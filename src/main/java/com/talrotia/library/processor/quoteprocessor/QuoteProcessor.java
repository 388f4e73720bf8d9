/*
 * Parses quote push messages. Element 1 is a line of field codes, and each later element is a CSV
 * row of values in the same order. Each row becomes a QuoteStruct through construct, is formatted
 * by StructFormatter and is added to one QuoteQueue. When the second field code is "108", the
 * row's code and second value go to brokerNameSender instead. Each queue is appended to the static
 * cacheList under CommonUtils.lockObject. The whole cache goes to the current fragment's handler
 * as message -1 unless pushing is paused. refreshScreen later flushes what paused calls left
 * behind, and clearCacheMap drops it.
 */
package com.talrotia.library.processor.quoteprocessor;

import com.talrotia.library.android.util.CommonUtils;
import com.talrotia.library.android.util.ConfigurationUtils;
import com.talrotia.library.android.util.StringUtil;
import com.talrotia.library.external.BaseFragment;
import com.talrotia.library.external.RefreshContentFragment;
import com.talrotia.library.mq.pricealert.PriceAlertSsMainFM;
import com.talrotia.library.processor.Processor;
import com.talrotia.library.storage.StructFormatter;
import com.talrotia.library.storage.struct.QuoteQueue;
import com.talrotia.library.storage.struct.QuoteStruct;
import com.talrotia.library.storage.struct.fieldstruct.FieldInfoList;
import com.talrotia.library.storage.struct.fieldstruct.FieldInfoStruct;
import com.talrotia.library.utilities.BrokerNameSender;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Vector;

public class QuoteProcessor extends Processor {
	BrokerNameSender brokerNameSender;
	Map<String,List<String>> fieldMapping;
	public static List<Object> cacheList = new ArrayList<Object>();
	public String[]  getTempresult() {
		return tempresult;
	}
	String[] tempresult;
	Date dateFirst;
	boolean isSendTheMessage = false;
	boolean isTheFirstTime = true;
	double timeCurrent = 0;
	double currentTimeOnDraw;
	int refreshCountOne = 0;
	int refreshCountTwo = 0;
	double DelayTime = 600;
	DecimalFormat decimalFormat = new DecimalFormat("####0.0##");
	Double openTemp	;
	Double highTemp ;
	Double lowTemp	;
	Double closeTemp	; 
	Long volumeTemp ;
	@Override
	@SuppressWarnings("unchecked")
	public void process(Vector<String> content) {
		readHeader(content);
		if (content.size() <= 1) {
			return;
		}

		Vector<String> fieldCodeVector = readLine(content.get(1));
		QuoteQueue quoteQueue = new QuoteQueue();
		// Data rows start at index 2. Each row has its own try, so a malformed row is printed and
		// skipped while the rest of the message is still processed.
		for (int i = 2; i < content.size(); i++) {
			String s = content.get(i);
			String code;
			try {
				String values[]=StringUtil.buildCsvArray(s);
				code = values[codeTarget];
				//sending broker names
				if(fieldCodeVector.size() > 1 && fieldCodeVector.get(1).equals("108") && values.length> 1){
					brokerNameSender.finishInitBrokerNames(code, values[1],true);
				} else{
					// Values count as a snapshot when the header supplied a non-empty seqNo.
					QuoteStruct quoteStruct = construct(code, fieldCodeVector, values,seqNo!=null&&!seqNo.equals(""));
					StructFormatter.getInstance().formatStruct(code, quoteStruct);
					quoteQueue.addStruct(quoteStruct);
				}
				} catch (Exception e) {
					e.printStackTrace();
				}
			
		}
		synchronized (CommonUtils.lockObject) {
			cacheList.add(quoteQueue);
			// Delivery is held back only when the quote type is Ss and one of the pause flags is
			// set (not logged in, either stop condition, or isRefresh), and the current fragment
			// is not PriceAlertSsMainFM. Example: with Ss and isRefresh true, the queue stays
			// cached on most screens but is sent at once on PriceAlertSsMainFM.
			if(!(ConfigurationUtils.isHkQuoteTypeSs() && (!CommonUtils.isLoginOn||CommonUtils.isNeedStopPushDataConditionsOne||CommonUtils.isNeedStopPushDataConditionsTwo|| CommonUtils.isRefresh) && !(CommonUtils.currentMainFragment instanceof PriceAlertSsMainFM))) {
				// The handler gets a copy, so later adds to cacheList under the lock do not touch
				// the batch being handled. If there is no current fragment, the copied batch is
				// not sent, but the cache is still cleared.
				List<Object> cacheListCopy = new ArrayList<Object>(cacheList);
				cacheList.clear();
				if(CommonUtils.currentMainFragment != null)
					((BaseFragment)CommonUtils.currentMainFragment).mHandler.sendMessage(((BaseFragment)CommonUtils.currentMainFragment).mHandler.obtainMessage(-1, cacheListCopy));
			}
		}

	}

	/**
	 * For each field code i, values[i] is wrapped in a FieldInfoStruct and stored as a one-element
	 * list under its own code. It is also appended to the list of each target field that
	 * codeFieldMapping gives for this code. Example: codes [0, 31, 32] with mapping {31:[X],
	 * 32:[X]} leave X holding [f31, f32] and 31 holding [f31]. A row shorter than the code line
	 * throws ArrayIndexOutOfBoundsException, which the row loop in process catches.
	 */
	public synchronized QuoteStruct construct(String code, Vector<String> fieldCodeVector, String[] values, boolean isSnapshot) {
		Map<String,List<String>> fieldMapping = RefreshContentFragment.codeFieldMapping.get(code);
		QuoteStruct quoteStruct = new QuoteStruct(code);

		Map<String, Object> fieldValueMap = quoteStruct.getFieldValueMap();
		for (int i = 0; i < fieldCodeVector.size(); i++) {
			String fieldCode = fieldCodeVector.get(i);
			FieldInfoStruct fieldInfoStruct = new FieldInfoStruct(fieldCode);
			fieldInfoStruct.setValue(values[i]);
			fieldInfoStruct.setSnapshot(isSnapshot);
		if (fieldMapping != null && fieldMapping.containsKey(fieldCode)) {
				List<String> targetFields = fieldMapping.get(fieldCode);
				if (targetFields != null && targetFields.size() != 0) {
					for (int j = 0; j < targetFields.size(); j++) {
						FieldInfoList fieldInfoList = (FieldInfoList) fieldValueMap.get(targetFields.get(j));
						// A target's list is created on first use and then shared by every field
						// code mapped to that target.
						if (fieldInfoList == null) {
							fieldInfoList = new FieldInfoList();
						}
						fieldInfoList.add(fieldInfoStruct);
						try {
							fieldValueMap.put(targetFields.get(j), fieldInfoList);
						} catch (Exception ex) {
							ex.printStackTrace();
							System.err.println("QuoteProcessor exception");
						}
					}
				}
			}
			// This put comes after the mapping step, so a target equal to the field code itself is
			// replaced by the single-element list.
			FieldInfoList fieldInfoList = new FieldInfoList();
			fieldInfoList.add(fieldInfoStruct);
			fieldValueMap.put(fieldCodeVector.get(i), fieldInfoList);
		}
		return quoteStruct;
	}

	public void setBrokerNameSender(BrokerNameSender brokerNameSender) {
		this.brokerNameSender = brokerNameSender;
	}

	public static void refreshScreen() {
		synchronized (CommonUtils.lockObject) {
			// Uses the same pause test as process. Returning leaves the cache intact, so the
			// queues are delivered by a later call once pushing resumes.
			if((ConfigurationUtils.isHkQuoteTypeSs() && (!CommonUtils.isLoginOn||CommonUtils.isNeedStopPushDataConditionsOne||CommonUtils.isNeedStopPushDataConditionsTwo|| CommonUtils.isRefresh) && !(CommonUtils.currentMainFragment instanceof PriceAlertSsMainFM))){
				return;
			}
			if(cacheList.size() == 0 || CommonUtils.currentMainFragment == null){
				return;
			}
			List<Object> cacheListCopy = new ArrayList<Object>(cacheList);
			cacheList.clear();
			((BaseFragment)CommonUtils.currentMainFragment).mHandler.sendMessage(((BaseFragment)CommonUtils.currentMainFragment).mHandler.obtainMessage(-1, cacheListCopy));
		}
	}

	/**
	 * Also clears isRefresh, which removes one of the conditions that pause delivery.
	 */
	public static void clearCacheMap() {
		synchronized (CommonUtils.lockObject) {
			cacheList.clear();
			CommonUtils.isRefresh = false;
		}
	}

}
