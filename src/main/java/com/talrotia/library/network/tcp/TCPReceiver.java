/*
 * Reads framed text messages from the server socket on its own thread and passes them to a
 * ProcessThread started in the constructor. Each message is a header line ending in '\n' whose
 * first comma-separated field is the body length in bytes, followed by that many UTF-8 bytes.
 * readData stores the header and then each body line into a Vector taken from storageQueue, and
 * receive enqueues that Vector on receiveQueue for processing. The isRunning flag, which destroy()
 * and any read failure clear, stops both threads.
 */
package com.talrotia.library.network.tcp;

import com.talrotia.library.processor.ProcessorController;
import com.talrotia.library.utilities.Queue;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.Socket;
import java.util.Date;
import java.util.Vector;

public class TCPReceiver extends Thread {

    /**
     * Number of vectors pre-allocated in the storage queue
     */
    public static final int STRUCTCOUNT = 30;
    ProcessorController processorController;
    DataInputStream is;
    Socket tcpSocket = new Socket();
    TCPConnectController tcpConnectController;
    /**
     * Volatile because ProcessThread polls it from another thread. Clearing it stops both loops.
     */
    volatile boolean isRunning = false;
    /**
     * Read and cleared by ProcessThread, which resets the heartbeat counter once after the next
     * processed message.
     */
    boolean needNotifyHb = false;
    Queue receiveQueue;
    Queue storageQueue;

    /**
     * Starts the processing thread at once, before this thread is started. That thread sees the
     * queues because they are set on it before thread.start().
     */
    public TCPReceiver(Socket socket) {
        ProcessThread process = new ProcessThread(this);
        Thread thread = new Thread(process);
        this.storageQueue = new Queue();
        this.tcpSocket = socket;
        isRunning = true;

        /**
         * initialize data space
         */
        int i = 0;
        // Fills the pool with STRUCTCOUNT (30) empty vectors. These buffers, and the fresh ones
        // ProcessThread returns, circulate between the two threads.
        while (i < STRUCTCOUNT) {
            Vector vc = new Vector();
            storageQueue.enqueue(vc);
            i++;
        }
        receiveQueue = new Queue();
        process.setReceiveQueue(receiveQueue);
        process.setStorageQueue(storageQueue);
        thread.start();
    }

    /*
     * (non-Javadoc)
     *
     * @see java.lang.Thread#run()
     */
    public void run() {
        try {
            // The stream may already have been opened by receiveProxyResponse, in which case it is
            // reused.
            if (is == null) {
                is = new DataInputStream(tcpSocket.getInputStream());
            }
            // Read failures are caught inside readHeader and readData, which only clear isRunning.
            // So notifyDisconnect below runs only if getInputStream itself throws.
            while (isRunning) {
                receive();
            }
        } catch (IOException e) {
            if (tcpConnectController != null) {
                System.err.println("IQ Client receives network exception");
                e.printStackTrace();
                tcpConnectController.notifyDisconnect(System.currentTimeMillis());
            }
        }
    }

    public void receive() {
        try {
            Vector vc = (Vector) storageQueue.dequeue();
            readData(vc); // read one struct data
            // An empty vector means no usable header was read, so the buffer goes back to the pool
            // instead of to the processor.
            if (vc.size() == 0) {
                // nothing was read
                storageQueue.enqueue(vc);
            } else {
                receiveQueue.enqueue(vc);
            }
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    /**
     * @param vc:
     *            a struct data
     * @return true if read successed, otherwise false
     */
    public boolean readData(Vector vc) {
        /**
         * header
         */
        String header = readHeader();
        // A blank header, such as a lone "\n", yields false and leaves vc empty.
        if (header == null || header.trim().equals("")) {
            return false;
        } else {
            /**
             *  add struct header to vector
             */
            vc.add(header);
        }

        /**
         * body
         */
        String len = header.split(",")[0];
        try {
            int length = Integer.valueOf(len).intValue();
        	byte[] bytes = new byte[length];
        	// Blocks until every byte arrives. If the stream ends first, it throws EOFException,
        	// handled below.
        	is.readFully(bytes);
            String body = null;
            try {
                body = new String(bytes, "UTF-8");
            } catch (UnsupportedEncodingException e1) {
                e1.printStackTrace();
                return false;
            }

            // split drops trailing empty strings, so the body "a\nb\n" adds just "a" and "b".
            String arrLineBody[] = body.split("\n");
            for (int i = 0; i < arrLineBody.length; i++) {
            	vc.add(arrLineBody[i]);
            }
        } catch (IOException e) {
            e.printStackTrace();
            // On an I/O error the vector is emptied so receive() returns it to the pool, and the
            // receiver stops.
            vc.removeAllElements();
            isRunning = false;
            return false;
        } catch (Exception e) {
        	// Any other error, such as a non-numeric or negative length, is only logged. vc keeps
        	// the header alone and the method returns true, so that partial vector still reaches
        	// the processor.
        	e.printStackTrace();
        }
        return true;
    }

    /**
     * @return return header
     */
    public String readHeader() {
        // Reads one byte at a time up to and including '\n', then decodes the bytes as UTF-8. The
        // returned header ends with that newline.
        String header = null;
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        byte[] headerBuffer;
        try {
            byte c;
            do {
                c = (byte) is.read();
                // The int from read() is narrowed to a byte before this test, so both end of
                // stream and a data byte 0xFF stop the receiver.
                if (c == -1) {
                    isRunning = false;
                    return null;
                }
                baos.write(c);
            } while (c != '\n');
            headerBuffer = baos.toByteArray();
            header = new String(headerBuffer, "UTF-8");
            baos.flush();
            baos.close();
        } catch (Throwable e) {
            e.printStackTrace();
            // Any Throwable here, including one from decoding, stops the receiver and yields null.
            isRunning = false;
            return null;
        }
        return header;
    }

    /**
     * @param processorController
     *            the processorController to set
     */
    public void setProcessorController(ProcessorController processorController) {
        this.processorController = processorController;
    }

    public void setTCPConnectController(TCPConnectController tcpConnectController) {
        this.tcpConnectController = tcpConnectController;
    }

    /**
     * @param tcpSocket
     *            the tcpSocket to set
     */
    public void setTCPSocket(Socket tcpSocket) {
        this.tcpSocket = tcpSocket;
    }

    /**
     * Reads a single chunk of at most 500 bytes and fails if it contains "Unauthorized". It then
     * installs the stream as is, so run() reuses it. The whole 1024-byte buffer is decoded with
     * the default charset, and the returned count is ignored.
     */
    public boolean receiveProxyResponse() {
        boolean isSuccess = true;
        try {
            InputStream is = tcpSocket.getInputStream();
            byte[] buffer = new byte[1024];
            int length = is.read(buffer, 0, 500);
            String responseStr = new String(buffer);
            if (responseStr.indexOf("Unauthorized") >= 0) {
                isSuccess = false;
            }
            this.is = new DataInputStream(is);
        } catch (IOException e) {
            System.err.print(new Date());
            e.printStackTrace();
            isSuccess = false;
        }
        return isSuccess;
    }

    /**
     * Only clears the flag. A thread blocked in a socket read stops after that read returns or
     * fails, for example when the socket is closed.
     */
    public void destroy() {
        isRunning = false;
    }

    /**
     * @param needNotifyHb
     *            ignored; the flag is always set
     */
    public void setNeedNotifyHb(boolean needNotifyHb) {
        // Because ProcessThread clears the flag after processing, each call causes at most one
        // heartbeat counter reset.
        this.needNotifyHb = true;
    }
}
