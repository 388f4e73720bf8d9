/*
 * Shows a blocking reconnect screen that tears down the old TCP connection and then asks a server
 * for an address until a new connection opens. onCreate closes the connection and stops the
 * heartbeat, and onStart starts a Timer that calls reconnect every 5 seconds. The first valid
 * "ip:port" reply stores the address, cancels the Timer and starts a thread that retries
 * buildTcpConnection every 5 seconds; that thread then sends message 1, which finishes the screen.
 * onStop, the back-key logout dialog and the failure dialog stop this work through
 * interruptReconnect.
 */
package com.talrotia.library.android.mq;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.widget.LinearLayout;

import com.talrotia.library.android.request.RequestCommand;
import com.talrotia.library.android.util.AuthenticationUtils;
import com.talrotia.library.android.util.CommonUtils;
import com.talrotia.library.android.util.ConnectionUtils;
import com.talrotia.library.golbal.TCPCommunicate;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.Timer;
import java.util.TimerTask;

public class Reconnect extends Activity {

    LinearLayout reconnect;

    /**
     * mTimer drives the address polling; timerHasCancel records that an accepted reply already
     * cancelled it, so later replies start no second connect thread.
     */
    Timer mTimer;
    boolean timerHasCancel = false;

    /**
     * Built with the no-argument constructor, so it is bound to the looper of the thread that
     * creates the activity, the main thread; message 1 lets the connect thread finish the screen
     * there and clear the reconnecting flag.
     */
    Handler mHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {

                case 0:
                    showDialog();
                    break;
                case 1:
                    finish();
                    CommonUtils.isReconneting = false;
                    break;
                default:
                    break;
            }
        };
    };



    Thread reconnectThread;
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.com_talrotia_reconnect);
        setFinishOnTouchOutside(false);
        intent = getIntent();
        // join blocks until closeConnection returns, so the old connection is torn down before the
        // heartbeat timer stops and before onStart schedules the first request.
        Thread t1 = new Thread(){
            @Override
            public void run() {
                TCPCommunicate.closeConnection();
            }
        };
        t1.start();
        try {
            t1.join();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        ConnectionUtils.stopHearBeatTimer();
    
        if(mTimer != null){
        	mTimer.cancel();
        	mTimer = null;
        }
    }

    Intent intent;
    /**
     * Runs on the Timer thread, once at once and then every 5 seconds, so several requests can be
     * pending before one answers. A pending logout stops everything instead. With uid "42" and
     * token "abc" the body is "uid=42&token=abc"; CommonUtils.isMQ picks which string resource is
     * the URL.
     */
    final void reconnect() {
        if(CommonUtils.goToLogout) {
            interruptReconnect();
            finish();
            return;
        }
        String uid = CommonUtils.uid;
        String token = CommonUtils.getToken();
        String sendStr = "uid=" + uid + "&token=" + token;
        String url;
        if (CommonUtils.isMQ()) {
            url = CommonUtils.getString(R.string.com_talrotia_ssip);
        } else {
            url = CommonUtils.getString(R.string.com_talrotia_ssip_url);
        }
        Response.Listener<String> listener = new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // expected response is "ip:port"
                if (!(response.length() < 100 && response.indexOf(":") >= 0)) {
                    return;
                }
                AuthenticationUtils.setSsip(response.substring(0, response.indexOf(":")));
                AuthenticationUtils
                        .setSsport(response.substring(response.indexOf(":") + 1, response.length()));

                if (timerHasCancel) {
                    return;
                }
                mTimer.cancel();
                timerHasCancel = true;
                reconnectThread = new Thread() {
                    public void run() {
                        // Stops on success, logout or interrupt; an interrupt during sleep ends in
                        // the catch and returns without finishing the screen, while the other
                        // exits fall through to message 1.
                        while (!CommonUtils.goToLogout && !isInterrupted() &&!ConnectionUtils.buildTcpConnection()) {
                            try {
                                Thread.sleep(5 * 1000);
                            } catch (Exception e) {
                                e.printStackTrace();
                                return;
                            }
                        }
                        mHandler.sendEmptyMessage(1);
                    };
                };
                reconnectThread.start();
            }
        };
        Response.ErrorListener errorRepLstener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                error.printStackTrace();
            }
        };
        RequestCommand.send4StringCommon(listener, errorRepLstener, url, sendStr);
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            openLogoutDialogForBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
    /**
     * Stops both stages, the polling Timer and the connect thread. Cancelling an already cancelled
     * Timer has no effect, so several exit paths can call this.
     */
    final void interruptReconnect() {
        if(mTimer != null){
        	mTimer.cancel();
        }
        if (reconnectThread != null) {
            reconnectThread.interrupt();
        }
        CommonUtils.isReconneting =false;
    }
    public void openLogoutDialogForBack() {
        AlertDialog.Builder dialog = new AlertDialog.Builder(Reconnect.this);
        dialog.setTitle(getResources().getText(R.string.com_talrotia_message)).setMessage(getResources().getText(R.string.com_talrotia_logout_req)).setCancelable(false).setPositiveButton(getResources().getText(R.string.com_talrotia_confirm),
                new AlertDialog.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        interruptReconnect();
                        finish();
                        AuthenticationUtils.goToLogout();
                    }
                }).setNegativeButton(getResources().getText(R.string.com_talrotia_cancel), new AlertDialog.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                return;
            }
        });
        dialog.create().show();
    }
    protected void onResume() {
        super.onResume();
    }
  
    public AlertDialog alert;
    /**
     * The dialog is kept in alert so its button handler can hide it; confirming stops the
     * reconnect work and returns RESULT_CANCELED with the launching intent.
     */
    public void showDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(Reconnect.this);
        builder.setTitle(getResources().getString(R.string.com_talrotia_reconnect_fail))
                .setCancelable(false)
                .setNegativeButton(getResources().getString(R.string.com_talrotia_confirm_border),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                alert.hide();
                                interruptReconnect();
                                setResult(RESULT_CANCELED, intent);
                                finish();
                            }
                        });

        alert = builder.create();
        alert.show();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onStart() {
        // A cancelled Timer cannot be rescheduled, so a fresh one and a reset flag let polling
        // start again after onStop stopped it.
        super.onStart();
        timerHasCancel = false;
        mTimer = new Timer();
        mTimer.scheduleAtFixedRate(new TimerTask() {
            @Override
            public void run() {
                reconnect(); 
            }
        }, 0, 5000);
    }
    @Override
    protected void onStop() {

        super.onStop();
        interruptReconnect();
    }
}
