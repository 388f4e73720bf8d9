/*
 * A thread-blocking FIFO of Objects that producers fill with enqueue and consumers drain with
 * dequeue. All methods lock on the queue itself. After destroy the queue is stopped: dequeue
 * returns null, size returns 0, and enqueue adds nothing.
 */
package com.talrotia.library.utilities;

import java.util.List;
import java.util.Vector;

public class Queue implements Cloneable {
	List m_list = new Vector();
	boolean isRunning = true;

	public Queue() {
	}

	@Override
	public synchronized Object clone() {
		try {
			return super.clone();
		} catch (CloneNotSupportedException e) {
			throw new InternalError();
		}
	}

	public synchronized Object dequeue() throws InterruptedException {
		if (!isRunning) {
			return null;
		}
		int size = m_list.size();
		if (size == 0) {
			// Waits only once, so if the queue is still empty on wake-up, for example after
			// destroy or notifyAll, this returns null.
			wait();
		}
		Object o = null;
		if (m_list!=null&&m_list.size()>0){
			o= m_list.remove(0);
		}
		return o;
	}

	public synchronized Object dequeue(long lTimeOut) throws InterruptedException {
		if (!isRunning) {
			return null;
		}
		int size = m_list.size();
		if (size == 0) {
			// Returns null if nothing arrives before lTimeOut milliseconds pass.
			wait(lTimeOut);
		}
		Object o = null;
		// check the size again after the wait
		if (m_list!=null&&m_list.size()>0){
			o= m_list.remove(0);
		}
		return o;
	}

	public synchronized void destroy() {
		isRunning = false;
		m_list.clear();
		m_list = null;
		// Wakes every waiting consumer so none stays blocked after shutdown.
		notifyAll();
	}

	public synchronized void enqueue(Object o) {
		if (isRunning) {
			m_list.add(o);
		}  else{
			if (m_list!=null){
				m_list.add(null);
			}
		}

		//just notify all 
		this.notifyAll();
	}


	
	public synchronized int size(){ 
		
		return m_list != null ? m_list.size() : 0;
	}
}
