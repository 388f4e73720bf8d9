package com.talrotia.library.aoschart;

/**
 * Fixed-size holder of one value per series at a single index. Slots start null.
 */
public class ChartTool$MultiValue<T>{
	ChartTool$MultiValue(int valuesLenth){
		container = new Object[valuesLenth];
	}
	private Object[] container;
	public int length(){
		return container.length;
	}
	@SuppressWarnings("unchecked")
	public T v(int index){
		return (T)container[index];
	}
	public void v(int index,T value){
		container[index] = value;
	}
}
