package com.talrotia.library.storage.struct.pricealertstruct;

/**
 * One price alert of the alert server: its id (aid), alert type, stock code, the pid it was
 * registered under, status, creation time, trigger time and value, and the alert value; all as
 * the server sends them, in strings.
 */
public class PriceAlertStruct {
    private String id;
    private String alerttype;
    private String code;
    private String time;
    private String triggerTime;
    private String triggerValue;
    private String value;
    private String pid;
    private String status;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getAlerttype() {
        return alerttype;
    }

    public void setAlerttype(String alerttype) {
        this.alerttype = alerttype;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getTriggerTime() {
        return triggerTime;
    }

    public void setTriggerTime(String triggerTime) {
        this.triggerTime = triggerTime;
    }

    public String getTriggerValue() {
        return triggerValue;
    }

    public void setTriggerValue(String triggerValue) {
        this.triggerValue = triggerValue;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public void setPid(String pid) {
        this.pid = pid;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
