/*
 * Downloads one url to filePath on a background thread and reports the outcome to a Handler,
 * tagging each message with the list position it was given. While running, the task sits in
 * TradeHelper.eipoMap under its url. A finished run posts what 1 on success or 0 on failure with
 * arg1 set to the position. cancelDownload posts 3 itself, and the finish step then stays silent,
 * so no second message follows.
 */
package com.cyrotor.android.iq.trade.eipo;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

import com.cyrotor.android.iq.trade.TradeHelper;

import java.io.BufferedInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class FileDownloadTask extends AsyncTask<Void, Integer, Void> {
    Context context;
    String url;
    String filePath;
    /**
     * Set by cancelDownload; read by the copy loop and by finishDownload.
     */
    boolean cancelled = false;
    Handler handler;
    int position;
    /**
     * Set when any exception escapes the copy; finishDownload uses it to choose message 0 over 1.
     */
    Boolean failed;

    public FileDownloadTask(Context context, String url, String filePath, Handler handler, int pos) {
        super();
        this.context = context;
        this.url = url;
        this.filePath = filePath;
        this.handler = handler;
        this.position = pos;
        failed = false;
        // The task registers itself in TradeHelper.eipoMap under its url. finishDownload removes the
        // entry.
        TradeHelper.eipoMap.put(url, this);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected Void doInBackground(Void... params) {
        int count = 0;
        HttpStreamOpener httpOpener;
        InputStream httpStream = null;
        OutputStream outputStream = null;
        byte data[] = new byte[1024];
        try {
            httpOpener = new HttpStreamOpener();
            // Type 1 makes a GET with no parameters. If openStream returns null, the first read
            // throws and the catch below marks the download failed.
            httpStream = new BufferedInputStream(httpOpener.openStream(url, 1));
            count = httpStream.read(data);
            // An empty body creates no file yet leaves failed false, so it is reported as success.
            if (count != -1) {
                outputStream = new FileOutputStream(filePath);
                outputStream.write(data, 0, count);
                while ((count = httpStream.read(data)) != -1) {
                    // Cancellation is checked once per 1024-byte chunk. The partial file is
                    // deleted once the streams are closed.
                    if (cancelled) {
                        break;
                    }
                    outputStream.write(data, 0, count);
                }
                outputStream.flush();
                outputStream.close();
            }
            httpStream.close();
        } catch (Exception ex) {
            failed = true;
        } finally {
            try {
                if (outputStream != null) {
                    outputStream.close();
                }
                if (httpStream != null) {
                    httpStream.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            if (isCancelled()) {
                TradeHelper.deleteFile(filePath);
            }
        }
        return null;
    }

    @Override
    protected void onCancelled() {
        finishDownload(null);
    }

    @Override
    protected void onPostExecute(Void result) {
        finishDownload(result);
    }

    protected void finishDownload(Void result) {
        super.onPostExecute(result);
        // The entry is removed on both the normal and the cancelled path, since onPostExecute and
        // onCancelled both end here.
        if (TradeHelper.eipoMap.containsKey(url)) {
            TradeHelper.eipoMap.remove(url);
        }
        // After cancelDownload the handler already has message 3, so no result message is sent.
        if (cancelled) return;
        if (!failed) {
            Message m = handler.obtainMessage();
            m.what = 1;
            m.arg1 = position;
            handler.sendMessage(m);
        } else {
            Message m = handler.obtainMessage();
            m.what = 0;
            m.arg1 = position;
            handler.sendMessage(m);
        }
    }

    public void cancelDownload() {
        cancel(true);
        // The file is deleted here at once instead of waiting for the background thread's finally
        // block.
        cancelled = true;
        // delete temp file
        TradeHelper.deleteFile(filePath);
        handler.sendEmptyMessage(3);
    }
}
