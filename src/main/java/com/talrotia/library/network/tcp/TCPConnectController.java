/*
 * Manages the single TCP session to the server whose host and port come from AuthenticationUtils.
 * initConnection opens and tunes the socket, sends the login command through a new TCPSender, and
 * starts a TCPReceiver thread. It then waits on this object for up to 10 s and reports success
 * only if the static login flag has been set by then. When the receiver hits a network error it
 * calls notifyDisconnect, which stops the heartbeat and runs reconnect: up to MAX_COUNT rounds of
 * clearOldConnection plus initConnection. setProcessController must be called before any of these,
 * because every path reads the heartbeat processor from it.
 */
package com.talrotia.library.network.tcp;

import com.talrotia.library.android.util.AuthenticationUtils;
import com.talrotia.library.android.util.CommonUtils;
import com.talrotia.library.android.util.ConnectionUtils;
import com.talrotia.library.android.util.InitUtil;
import com.talrotia.library.external.utils.LogUtil;
import com.talrotia.library.processor.ProcessorController;
import com.talrotia.library.processor.heartbeatprocessor.HeartBeatProcessor;
import com.talrotia.library.utilities.BrokerNameSender;

import java.io.IOException;
import java.net.ConnectException;
import java.net.InetSocketAddress;
import java.net.NoRouteToHostException;
import java.net.Socket;
import java.net.UnknownHostException;
import java.util.Map;

public class TCPConnectController {

    public static boolean needReconnect = true;
    public static final int LOGOUT_OTHER_USER = 1;
    public static final int LOGOUT_BY_SERVER = 2;
    public static final int LOGOUT_BY_MENU = 3;
    public static final int LOGIN_FAIL = 4;
    /**
     * The number of connect attempts in one reconnect() call.
     */
    static int MAX_COUNT = 3;

    /**
     * Created on the first getInstance call and set back to null by clearOldConnection. A later
     * getInstance therefore builds a new controller whose processorController is unset until
     * setProcessController is called again.
     */
    private static TCPConnectController tcpConnectController;
    String postString = "&uid=demo_user&pwd=PASSWORD_PLACEHOLDER";

    Socket tcpSocket = null;
    TCPSender tcpSender;
    TCPReceiver tcpReceiver;

    HeartBeatProcessor hbProcessor;
    ProcessorController processorController;

    /**
     * Records whether the last socket connect and setup in initNorConnection succeeded.
     */
    boolean isTobeConnected = true;

    /**
     * Static and shared by every instance. It is cleared before each connect and on cleanup, and
     * after the login wait it decides whether initNorConnection returns true.
     */
    public static boolean login;

    BrokerNameSender bns = new BrokerNameSender();

	public BrokerNameSender getBns() {
		return bns;
	}

	public void setBns(BrokerNameSender bns) {
		this.bns = bns;
	}

	private TCPConnectController() {

    }

    public static TCPConnectController getInstance() {
        if (tcpConnectController == null) {
            tcpConnectController = new TCPConnectController();
        }
        return tcpConnectController;
    }
    /**
     * Tears down in this order: interrupt the receiver, close the socket, stop the heartbeat, flag
     * the receiver to stop, and drop every reference. Interrupting a thread does not wake a
     * blocking socket read, so closing the socket in the finally block is what makes a receiver
     * blocked in read() fail and exit.
     */
    public synchronized void clearOldConnection() {
        // clear the old connection
    	login = false;

        try {
            if(tcpReceiver!=null) {
                tcpReceiver.interrupt();
                // let the receiver thread run so it can stop
                Thread.currentThread().yield();
                try {
                	Thread.currentThread();
                }catch(Exception e){
                	
                }
            }
        } catch (Exception e) {
            System.err.println("cleaning...");
            e.printStackTrace();
        } finally {
            if (tcpSocket != null) {
                try {
                    tcpSocket.close();
                    System.err.println("clearOldConection");
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            // Requires processorController to be non-null, otherwise this throws. This line runs
            // even if the steps above threw.
            hbProcessor = processorController.getHeartBeatProcessor();
            if (hbProcessor != null) {
                hbProcessor.stopCounting();
                hbProcessor.setNetworkIndicator(2);
            }
            if (tcpReceiver != null) {
                tcpReceiver.destroy();
            }

            seqScreenMap = null;
            tcpSocket = null;
            tcpReceiver = null;
            tcpSender = null;
            // Drops only the static singleton reference. The running instance, including a
            // reconnect loop inside it, keeps using its own fields.
            tcpConnectController = null;

            System.gc();
        }
    }

    /**
     * @return the tcpSender
     */
    public TCPSender getTCPSender() {
        return tcpSender;
    }

    /**
     * Must be synchronized because initNorConnection calls this.wait, which needs the monitor. It
     * also keeps a connect attempt from overlapping clearOldConnection on the same instance.
     */
    public synchronized boolean initConnection() {
    	return initNorConnection();
    }

    /**
     * Returns true only if the socket connects and login becomes true within the 10 s wait. Every
     * socket or parse failure returns false before any sender or receiver is created.
     */
    private boolean initNorConnection () {

    	LogUtil.d("Casey","initNorConnection()");
        try {
            login = false;

            System.currentTimeMillis();
            tcpSocket = new Socket();
            // The port is parsed from a string, so a malformed value lands in the
            // NumberFormatException branch below.
            InetSocketAddress socketaddress = new InetSocketAddress(AuthenticationUtils.getSsip(), Integer.valueOf(AuthenticationUtils.getSsport()));
            // A timeout of 0 makes connect wait with no limit, so a host that never answers can
            // block this call indefinitely.
            tcpSocket.connect(socketaddress,0);
            System.currentTimeMillis();

            tcpSocket.setTcpNoDelay(true);
            tcpSocket.setSoLinger(true, 1);
            // With no read timeout the receiver's reads block until data arrives, the socket is
            // closed, or the stream fails. Nothing here times out a silent connection.
            tcpSocket.setSoTimeout(0); // NO TIMEOUT setting
            tcpSocket.setKeepAlive(false);
            tcpSocket.setReceiveBufferSize(10240);
            isTobeConnected = true;
            processorController.getHeartBeatProcessor().resetCounter();
        } catch (NumberFormatException e1) {
            e1.printStackTrace();
            isTobeConnected = false;
        } catch (UnknownHostException e1) {
            e1.printStackTrace();
            isTobeConnected = false;
        } catch (NoRouteToHostException e) {

            isTobeConnected = false;
        } catch (ConnectException e) {

            isTobeConnected = false;
        } catch (IOException e) {
            isTobeConnected = false;
        }

        if (!isTobeConnected) {
            return false;
        }

        System.currentTimeMillis();
        tcpSender = new TCPSender(tcpSocket);
        tcpSender.setTCPSocket(tcpSocket);
        // The login command goes out before the receiver starts. Any reply waits in the socket
        // buffer until the receiver thread begins reading.
        tcpSender.sendLoginCommand(CommonUtils.getToken());
        ConnectionUtils.setTcpSender( tcpSender);

        processorController.getHeartBeatProcessor().resetCounter();

        tcpReceiver = new TCPReceiver(tcpSocket);
        tcpReceiver.setProcessorController(processorController);
        tcpReceiver.setTCPSocket(tcpSocket);
        tcpReceiver.setName("TCP Receive Thread");
        tcpReceiver.setTCPConnectController(this);
        tcpReceiver.start();
        System.currentTimeMillis();

        // wait releases the monitor, so the notifier must lock the same controller. A timeout and
        // a rejected login look the same here: both leave login false after up to 10 s.
        synchronized (this) {
            try {
                this.wait(10 * 1000);
            } catch (InterruptedException e) {

                e.printStackTrace();
            }
        }
		if (!login) {
			return false;
		}

		if (login) {
			try {
				// Once logged in, this starts InitUtil's data initialisation with its broker
				// sender. A failure there is only logged and does not change the returned true.
				InitUtil.initSs108DataInThread(InitUtil.getBmpBrokerSender());
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
        return true;
    }

    /**
     * when it has network tcpexception, the function will be called by
     * TCPReceiver
     */
    public void notifyDisconnect(long timestamp) {
        // Runs on the TCPReceiver thread, so the whole reconnect sequence, sleeps included, blocks
        // that thread. The timestamp argument is not used.
        hbProcessor = processorController.getHeartBeatProcessor();

        if (hbProcessor != null) {
            hbProcessor.stopCounting();
            hbProcessor.setNetworkIndicator(2);
        }

        reconnect();
    }

    int reconnectCount = 0;
    Map seqScreenMap;

    public int getReconnectCount() {
        return reconnectCount;
    }

    /**
     * Trace: if attempt 1 fails, count becomes 1 and the loop sleeps 15 s. If attempt 2 then
     * succeeds, the loop breaks with count 1 and returns true. If all 3 attempts fail, the loop
     * also sleeps after the last one, so about 45 s of sleep pass plus up to 10 s of login wait
     * per attempt. It then cleans up once more and returns false.
     */
    public boolean reconnect() {
        boolean isConnected = false;
        int count = 0;
        while (count < MAX_COUNT) {
            clearOldConnection();
            if ((isConnected = initConnection()))
                break;
            count++;
            try {
                Thread.sleep(15 * 1000);
            } catch (InterruptedException e) {

                e.printStackTrace();
            }
        }
        if (count == MAX_COUNT) {
            clearOldConnection();
            System.err.println("It has reconnected 3 times.");
        }
        return isConnected;
    }

    /**
     * @param processController
     *            the processController to set
     */
    public void setProcessController(ProcessorController processController) {
        // Must be called before initConnection, clearOldConnection or notifyDisconnect, since each
        // of them reads the heartbeat processor from this controller.
        this.processorController = processController;
    }

    public static boolean isLogin() {
        return login;
    }

    /**
     * Needs a live receiver, because tcpReceiver is null after clearOldConnection or a failed
     * connect. The receiver sets the flag to true whatever value is passed.
     */
    public void setNeedNotifyHb(boolean needNotifyHb) {
        tcpReceiver.setNeedNotifyHb(needNotifyHb);
    }
}
