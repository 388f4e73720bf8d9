package com.talrotia.library.aoschart;

import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;

/**
 * Read-only list whose item at each index is the index itself, sized by setSize. Mutation, search
 * and iterator methods throw UnsupportedOperationException, so loop with get and size() rather
 * than for-each.
 */
public class ChartTool$DummyIndexList implements List<Integer>{
	private int size = 0; 
	public void setSize(int size){
		if(size<0) throw new IllegalArgumentException("Size cannot be negative");
		this.size = size;
	}
	@Override
	public boolean add(Integer element) {
		throw new java.lang.UnsupportedOperationException("Not support.");
	}

	@Override
	public void add(int index, Integer element) {
		throw new java.lang.UnsupportedOperationException("Not support.");
	}

	@Override
	public boolean addAll(Collection<? extends Integer> collection) {
		throw new java.lang.UnsupportedOperationException("Not support.");
	}

	@Override
	public boolean addAll(int index, Collection<? extends Integer> collection) {
		throw new java.lang.UnsupportedOperationException("Not support.");
	}

	@Override
	public void clear() {
		throw new java.lang.UnsupportedOperationException("Not support.");
	}

	@Override
	public boolean contains(Object object) {
		throw new java.lang.UnsupportedOperationException("Not support.");
	}

	@Override
	public boolean containsAll(Collection<?> collection) {
		throw new java.lang.UnsupportedOperationException("Not support.");
	}

	@Override
	public Integer get(int location) {
		// location is not checked against size; any int comes back unchanged.
		return location;
	}

	@Override
	public int indexOf(Object object) {
		throw new java.lang.UnsupportedOperationException("Not support.");
	}

	@Override
	public boolean isEmpty() {
		return size()==0;
	}

	@Override
	public Iterator<Integer> iterator() {
		throw new java.lang.UnsupportedOperationException("Not support.");
	}

	@Override
	public int lastIndexOf(Object object) {
		throw new java.lang.UnsupportedOperationException("Not support.");
	}

	@Override
	public ListIterator<Integer> listIterator() {
		throw new java.lang.UnsupportedOperationException("Not support.");
	}

	@Override
	public ListIterator<Integer> listIterator(int index) {
		throw new java.lang.UnsupportedOperationException("Not support.");
	}

	@Override
	public Integer remove(int index) {
		throw new java.lang.UnsupportedOperationException("Not support.");
	}

	@Override
	public boolean remove(Object object) {
		throw new java.lang.UnsupportedOperationException("Not support.");
	}

	@Override
	public boolean removeAll(Collection<?> collection) {
		throw new java.lang.UnsupportedOperationException("Not support.");
	}

	@Override
	public boolean retainAll(Collection<?> collection) {
		throw new java.lang.UnsupportedOperationException("Not support.");
	}

	@Override
	public Integer set(int index, Integer element) {
		throw new java.lang.UnsupportedOperationException("Not support.");
	}

	@Override
	public int size() {
		return size ;
	}

	@Override
	public List<Integer> subList(int fromIndex, int toIndex) {
		return null;
	}

	@Override
	public Object[] toArray() {
		// Yields 0..size-1 as boxed Integers; an empty list gives an empty array.
		Object[] values = new Object[size()];
		for(int i=0;i<values.length;i++){
			values[i] = i;
		}
		return values;
	}

	@SuppressWarnings("hiding")
	@Override
	public <T> T[] toArray(T[] array) {
		return (T[]) toArray();
	}

}
