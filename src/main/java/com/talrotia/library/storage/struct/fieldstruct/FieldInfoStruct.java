package com.talrotia.library.storage.struct.fieldstruct;

/**
 * One field value of a quote message: the field id, its text and whether it came in a snapshot.
 */
public class FieldInfoStruct {

	private String field;
	private String value;
	private boolean snapshot;

	public String getField() {
		return field;
	}

	public void setField(String field) {
		this.field = field;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public boolean isSnapshot() {
		return snapshot;
	}

	public void setSnapshot(boolean snapshot) {
		this.snapshot = snapshot;
	}

	public FieldInfoStruct(String field) {
		this.field = field;
	}
}
