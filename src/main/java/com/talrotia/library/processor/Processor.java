/*
 * Base class for handlers of incoming server records, where process receives the lines as a Vector
 * whose first element is the header. readHeader splits that header into the len, reqID, seqNo and
 * listSize fields for subclasses to use, and readLine splits a data line into fields.
 */
package com.talrotia.library.processor;

import android.app.Activity;

import java.util.Vector;

public abstract class Processor {
	protected String len;
	protected String reqID;
	protected String seqNo;
	protected String listSize;
	protected Activity activity;
	public static String RECONNECT_START = "0";
	public static String RECONNECT_END = "1";
	public static String LOGIN_DUPLICATE = "2";
	public static String LOGIN_FAIL = "1";
	public static String LOGIN_SUCESS = "0";
	protected int codeTarget = -1;
	public abstract void process(Vector<String> data);

	public void readHeader(Vector<String> data) {
		// if data is null or data has nothing, return;
		if (data == null || data.size() == 0) {

			return;
		}
		StringBuilder sBuilder = new StringBuilder(data.get(0));
		// Replacing the last character with a space and then trimming removes the trailing
		// character. For example, "12,3,7,20," gives len 12, reqID 3, seqNo 7 and listSize 20. A
		// header with fewer than two fields throws.
		sBuilder.setCharAt(data.get(0).length() - 1, ' ');
		String[] d = sBuilder.toString().trim().split(",");
		len = d[0];
		reqID = d[1];
		if (d.length>2) {
			seqNo = d[2];
		}else{
			seqNo= "";
		}
		if (d.length>3) {
			listSize = d[3];
		}else{
			listSize= "";
		}
	}

	public void setActivity(Activity activity) {
		this.activity = activity;
	}

	public Vector<String> readLine(String line) {
		String[] record = line.split(",");
		Vector<String> list = new Vector<String>(record.length);
		for (int i = 0; i < record.length; i++) {
			// codeTarget ends up holding the index of the last field equal to "1"; if no field
			// matches, it keeps its earlier value.
			if(record[i].equals("1")){
				this.codeTarget = i;
			}
			list.add(record[i]);
		}
		return list;
	}

}
