/*
 * On a dialog click, rebuilds the item's local PDF path the same way PdfClickListener does: the
 * storage directory, then /core/pdf/, then the link's last segment. It then opens that file on a
 * new thread through PdfOpenRunnable.
 */
package com.cyrotor.android.iq.trade.eipo;

import android.content.DialogInterface;

import com.cyrotor.android.iq.trade.TradeHelper;

class PdfOpenDialogListener implements DialogInterface.OnClickListener
{
    final EipoSubAdapter owner;
    final IpoOrder item;

    PdfOpenDialogListener(EipoSubAdapter owner, IpoOrder item)
    {
        this.owner = owner;
        this.item = item;
    }

    public void onClick(DialogInterface dialog, int which)
    {
        String[] pdfFilePaths = this.item.getIpoType().split("/");
        String pdfFileName = pdfFilePaths[(pdfFilePaths.length - 1)];
        String pdfDirPath = TradeHelper.getStorageDirectory(1, this.owner.context) + "/core/pdf/";
        String pdfFilePath = pdfDirPath + pdfFileName;
        new Thread(new PdfOpenRunnable(this, pdfFilePath)).start();
    }
}
