/*
 * Background thread that connects to the item's link, which is read from getIpoType, and scans the
 * response headers for a PDF content type. It sets the adapter's downloading flag when one is
 * found. Whatever the outcome, the finally block disconnects, clears the shared connection,
 * dismisses the loading dialog and posts message 2 with the item, so the handler opens the
 * prospectus on its looper.
 */
package com.cyrotor.android.iq.trade.eipo;

import android.os.Message;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.List;
import java.util.Map;

class PdfCheckThread extends Thread
{
    final EipoSubAdapter owner;
    final IpoOrder item;

    PdfCheckThread(EipoSubAdapter owner, IpoOrder item)
    {
        this.owner = owner;
        this.item = item;
    }

    public void run()
    {
        try
        {
            URL url = new URL(this.item.getIpoType());
            // Held on the adapter, so it is shared with any other adapter code; finally resets it
            // to null.
            this.owner.connection = ((HttpURLConnection)url.openConnection());
            this.owner.connection.setRequestProperty("Accept-Encoding", "gzip,deflate");
            this.owner.connection.connect();
            Map<String, List<String>> map = this.owner.connection.getHeaderFields();
            for (String key : map.keySet())
            {
                // Values are lowercased and the key is compared to "Content-Type" ignoring case. A null
                // key is skipped.
                String value = map.get(key).toString().toLowerCase();
                if ((key != null) && (key.equalsIgnoreCase("Content-Type")) && (value.contains("application/pdf"))) {
                    // downloading is only ever set true here, so a non-PDF reply keeps its earlier
                    // value.
                    this.owner.downloading = true;
                }
            }
        }
        catch (MalformedURLException e)
        {
            e.printStackTrace();
            // A bad URL or an I/O error clears the flag; the return still runs the finally block,
            // so message 2 is posted on failure too.
            this.owner.downloading = false;
            return;
        }
        catch (IOException e)
        {
            e.printStackTrace();
            this.owner.downloading = false;
            return;
        }
        finally
        {
            if (this.owner.connection != null)
            {
                this.owner.connection.disconnect();
            }
            this.owner.connection = null;
            // Cleared after dismissal, so other adapter code sees no pending dialog.
            if (this.owner.loadingDialog != null)
            {
                this.owner.loadingDialog.dismiss();
                this.owner.loadingDialog = null;
            }
            Message message = this.owner.handler.obtainMessage();
            message.what = 2;
            message.obj = this.item;
            this.owner.handler.sendMessage(message);
        }
    }
}
