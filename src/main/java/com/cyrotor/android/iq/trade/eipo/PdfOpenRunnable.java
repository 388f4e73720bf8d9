/*
 * Runs openPdf for a local file path on a worker thread; if it throws, message 4 goes to the
 * adapter's handler, which shows the no-reader toast.
 */
package com.cyrotor.android.iq.trade.eipo;

class PdfOpenRunnable implements Runnable
{
    final PdfOpenDialogListener openListener;
    final String localPath;

    PdfOpenRunnable(PdfOpenDialogListener openListener, String localPath)
    {
        this.openListener = openListener;
        this.localPath = localPath;
    }

    public void run()
    {
        try
        {
            this.openListener.owner.openPdf(this.localPath);
        }
        catch (Exception e)
        {
            e.printStackTrace();
            this.openListener.owner.handler.sendEmptyMessage(4);
        }
    }
}
