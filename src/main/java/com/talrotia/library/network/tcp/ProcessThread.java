/*
 * Worker side of a two-thread receive pipeline. TCPReceiver reads messages into Vectors and
 * enqueues them on receiveQueue. This runnable dequeues each one, hands it to the receiver's
 * ProcessorController, and then puts a fresh empty Vector into storageQueue so the receiver has a
 * buffer to read the next message into. Both queues must be injected through the setters before
 * the thread starts, and the loop runs only while the receiver's isRunning flag stays true.
 */
package com.talrotia.library.network.tcp;

import com.talrotia.library.processor.heartbeatprocessor.HeartBeatProcessor;
import com.talrotia.library.utilities.Queue;

import java.util.Vector;

class ProcessThread implements Runnable {
    /**
     * The owning receiver. Its isRunning, processorController and needNotifyHb fields are read on
     * every pass of the loop.
     */
    final TCPReceiver receiver;
    /**
     * Set by TCPReceiver's constructor before the thread starts. Full Vectors arrive here.
     */
    Queue receiveQueue;
    /**
     * Empty Vectors are returned here for the receiver to reuse.
     */
    Queue storageQueue;

    /**
     * @param r TCPReceiver
     */
    ProcessThread(TCPReceiver r) {
        this.receiver = r;
    }

    /*
     * (non-Javadoc)
     * @see java.lang.Runnable#run()
     */
    public void run() {
        // isRunning is volatile in TCPReceiver, so a destroy() or a read failure on the receiver
        // thread ends this loop after the current item.
        while (this.receiver.isRunning) {
            try {
                Vector vc = (Vector) receiveQueue.dequeue();
                if (vc == null) {
                    // A fresh Vector is enqueued even when the dequeue yielded null, so the
                    // receiver is not left waiting on an empty storage pool.
                    storageQueue.enqueue(new Vector());
                    continue;
                }
                this.receiver.processorController.processData(vc);
                // A new Vector is returned rather than vc, because the processed vector may still
                // be referenced by the processor.
                storageQueue.enqueue(new Vector());
                // The flag is set through TCPConnectController.setNeedNotifyHb. The first message
                // processed after that resets the heartbeat counter once, and clearing the flag
                // stops later messages from resetting it again.
                if (receiver.needNotifyHb) {
                    HeartBeatProcessor.getInstance().resetCounterNum();
                    receiver.needNotifyHb = false;
                }
            } catch (InterruptedException e) {
                // An interrupt is only logged. The loop keeps going until isRunning turns false.
                e.printStackTrace();
            }
        }
    }

    /**
     * @param receiveQueue the receiveQueue to set
     */
    public void setReceiveQueue(Queue receiveQueue) {
        this.receiveQueue = receiveQueue;
    }

    /**
     * @param storageQueue the storageQueue to set
     */
    public void setStorageQueue(Queue storageQueue) {
        this.storageQueue = storageQueue;
    }
}
