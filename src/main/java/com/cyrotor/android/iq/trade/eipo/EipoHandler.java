/*
 * Runs messages posted from background work on the adapter's chosen looper, so list refreshes and
 * dialogs happen there.
 */
package com.cyrotor.android.iq.trade.eipo;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.cyrotor.android.R;
import com.cyrotor.android.iq.trade.TradeHelper;

class EipoHandler extends Handler
{
    final EipoSubAdapter owner;

    EipoHandler(EipoSubAdapter owner, Looper looper)
    {
        super(looper);
        this.owner = owner;
    }

    public void handleMessage(Message msg)
    {
        // Codes 0 and 1 refresh the list and report the download result as false or true for the
        // item at position arg1. Code 2 opens the prospectus for the item in obj, code 3 starts
        // the next download, and code 4 shows a no-reader toast. Other codes are ignored.
        switch (msg.what)
        {
            case 0:
                this.owner.notifyDataSetChanged();
                this.owner.showDownloadResult(false, (IpoOrder)this.owner.items.get(msg.arg1));
                break;
            case 1:
                this.owner.notifyDataSetChanged();
                this.owner.showDownloadResult(true, (IpoOrder)this.owner.items.get(msg.arg1));
                break;
            case 2:
                this.owner.openProspectus((IpoOrder)msg.obj);
                break;
            case 3:
                this.owner.downloadNext();
                break;
            case 4:
                TradeHelper.showToast(this.owner.context, R.string.no_reader_found);
        }
    }
}
