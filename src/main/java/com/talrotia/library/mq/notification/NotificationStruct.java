/*
 * Holder for one push notification row: date, type id, message text, reference id and language,
 * each kept as a string with no parsing; unset fields read back as null.
 */
package com.talrotia.library.mq.notification;

/**
 * One row of the push notification list.
 */
public class NotificationStruct {
	private String date;
	private String typeId;
	private String msg;
	private String refid;
	private String lang;

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public String getTypeId() {
		return typeId;
	}

	public void setTypeId(String typeId) {
		this.typeId = typeId;
	}

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	public String getRefid() {
		return refid;
	}

	public void setRefid(String refid) {
		this.refid = refid;
	}

	public String getLang() {
		return lang;
	}

	public void setLang(String lang) {
		this.lang = lang;
	}
}
