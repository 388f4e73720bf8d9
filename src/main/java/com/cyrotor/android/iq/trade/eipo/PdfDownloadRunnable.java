/*
 * Opens an already downloaded PDF at the given local path on a worker thread; any exception posts
 * message 4 so the handler shows the no-reader toast.
 */
package com.cyrotor.android.iq.trade.eipo;

class PdfDownloadRunnable implements Runnable
{
    final PdfClickListener clickListener;
    final String pdfUrl;

    PdfDownloadRunnable(PdfClickListener clickListener, String pdfUrl)
    {
        this.clickListener = clickListener;
        this.pdfUrl = pdfUrl;
    }

    public void run()
    {
        try
        {
            this.clickListener.owner.openPdf(this.pdfUrl);
        }
        catch (Exception e)
        {
            e.printStackTrace();
            this.clickListener.owner.handler.sendEmptyMessage(4);
        }
    }
}
