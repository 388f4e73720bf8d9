/*
 * Stores named values in a HashMap and can report changes through java.beans
 * PropertyChangeSupport. The support object is created on the first addListener call, using the
 * constructor's source as the event source, or this bean when source is null. Until that first
 * call, set only stores and onlyNotify does nothing. Typed getters return a default when a key is
 * absent or maps to null; otherwise they cast the stored object as is.
 */
package com.talrotia.library.mq.chart;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.HashMap;
import java.util.Map;

public class EtBean {
	private Object source;
	protected Map<String, Object> real;
	protected PropertyChangeSupport fireSupport;

	public EtBean(Object source) {
		this.source = source;
		real = new HashMap<String, Object>();
	}

	/**
	 * Stores without firing. Returns true when the new value is a different reference from the old
	 * one: replacing "a" with an equal but distinct "a" returns true, while putting the same
	 * object back, or null over null, returns false.
	 */
	public boolean setNotNotify(String key, Object value) {
		Object previous;
		previous = real.put(key, value);
		return previous != value || (value != null && !value.equals(previous));
	}
	public boolean set(String key, Object value) {
		Object previous;
		if (fireSupport != null) {
			// PropertyChangeSupport skips the event when old and new are both non-null and equal,
			// so whether an event fires can differ from the returned flag.
			fireSupport.firePropertyChange(key, previous = real.put(key, value), value);
		} else
			previous = real.put(key, value);
		return previous != value || (value != null && !value.equals(previous));
	}
	public void setAndForceNotify(String key, Object value){
		real.put(key, value);
		onlyNotify(key, value);
	}
	/**
	 * Fires without touching the map. For a null value, the EtBean class object is passed as the
	 * old value instead of null, so old and new never compare equal.
	 */
	public void onlyNotify(String key, Object value){
		if(fireSupport!=null){
			if(value!=null)
				fireSupport.firePropertyChange(key, null, value);
			else
				fireSupport.firePropertyChange(key, EtBean.class, value);
		}
	}

	public Object get(String key) {
		return real.get(key);
	}

	/**
	 * A key mapped to null returns def, just like a missing key.
	 */
	public Object get(String key, Object def) {
		Object returnValue = real.get(key);
		if (returnValue == null)
			return def;
		return returnValue;
	}
	public void remove(String key){
		real.remove(key);
	}
	public void clear(){
		real.clear();
	}

	public boolean getBoolean(String key) {
		return getBoolean(key, false);
	}
	public boolean getBoolean(String key, boolean def) {
		Object returnValue = real.get(key);
		if (returnValue == null)
			return def;
		// Casts without conversion, as every typed getter here does; for example, a key holding an
		// Integer read through getLong throws ClassCastException.
		return (Boolean) returnValue;
	}

	public byte getByte(String key) {
		return getByte(key, (byte) 0);		
	}
	public byte getByte(String key, byte def) {
		Object returnValue = real.get(key);
		if (returnValue == null)
			return def;
		return (Byte) returnValue;		
	}

	public char getChar(String key) {
		return getChar(key, (char) 0);
	}
	public char getChar(String key, char def) {
		Object returnValue = real.get(key);
		if (returnValue == null)
			return def;
		return (Character) returnValue;
	}

	public short getShort(String key) {
		return getShort(key, (short) 0);		
	}
	public short getShort(String key, short def) {
		Object returnValue = real.get(key);
		if (returnValue == null)
			return def;
		return (Short) returnValue;
	}

	public int getInt(String key) {
		return getInt(key, 0);
	}
	public int getInt(String key, int def) {
		Object returnValue = real.get(key);
		if (returnValue == null)
			return def;
		return (Integer) returnValue;
	}

	public long getLong(String key) {
		return getLong(key, 0L);
	}
	public long getLong(String key, long def) {
		Object returnValue = real.get(key);
		if (returnValue == null)
			return def;
		return (Long) returnValue;
	}
	
	public float getFloat(String key) {
		return getFloat(key, 0f);
	}
	public float getFloat(String key, float def) {
		Object returnValue = real.get(key);
		if (returnValue == null)
			return def;
		return (Float) returnValue;
	}

	public double getDouble(String key) {
		return getDouble(key, 0d);
	}
	public double getDouble(String key, double def) {
		Object returnValue = real.get(key);
		if (returnValue == null)
			return def;
		return (Double) returnValue;
	}

	public CharSequence getCharSequence(String key) {
		return (CharSequence) real.get(key);
	}

	public CharSequence getCharSequence(String key, CharSequence def) {
		Object returnValue = real.get(key);
		if (returnValue == null)
			return def;
		return (CharSequence) returnValue;
	}
	
	/**
	 * Returns null for an absent key, unlike the numeric getters, which return zero.
	 */
	public String getString(String key) {
		return (String) real.get(key);
	}
	public String getString(String key, String def) {
		Object returnValue = real.get(key);
		if (returnValue == null)
			return def;
		return (String) returnValue;
	}
	
	/**
	 * A null name registers the listener for every property.
	 */
	public void addListener(String name, PropertyChangeListener listener) {
		if(fireSupport == null){
			if(source==null) fireSupport = new PropertyChangeSupport(this);
			else fireSupport = new PropertyChangeSupport(source);
		}
		if(name == null) 
			fireSupport.addPropertyChangeListener(listener); 
		else
			fireSupport.addPropertyChangeListener(name,listener);
	}

	public void removeListener(String name, PropertyChangeListener listener) {
		// There is nothing to remove before any listener has been added.
		if(fireSupport == null) return;
		if(name == null) 
			fireSupport.removePropertyChangeListener(listener);
		else
			fireSupport.removePropertyChangeListener(name,listener);
	}

}
