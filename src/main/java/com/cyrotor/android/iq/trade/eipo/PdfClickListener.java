package com.cyrotor.android.iq.trade.eipo;

import android.view.View;

import com.cyrotor.android.iq.trade.TradeHelper;

class PdfClickListener implements View.OnClickListener
{
    final EipoSubAdapter owner;
    final IpoOrder item;
    final ItemViews holder;
    final int position;

    PdfClickListener(EipoSubAdapter owner, IpoOrder item, ItemViews holder, int position)
    {
        this.owner = owner;
        this.item = item;
        this.holder = holder;
        this.position = position;
    }

    public void onClick(View view)
    {
        String url;
        // A null or empty link makes the tap do nothing.
        if (this.item.getIpoType() != null) {
            if (!this.item.getIpoType().equals("")) {
                if (!(url = this.item.getIpoType()).startsWith("http://") && !url.startsWith("https://")) {
                    // The prefix is written back into the item, so later taps and the map keys
                    // below all use the prefixed link.
                    this.item.setIpoType("http://" + url);
                }
                if (this.item.getIpoType().endsWith(".pdf")) {
                    String[] pdfFilePaths = this.item.getIpoType().split("/");
                    // The local file name is the last path segment, so two links ending in the
                    // same file name share one local file.
                    String pdfFileName = pdfFilePaths[(pdfFilePaths.length - 1)];
                    String pdfDirPath = TradeHelper.getStorageDirectory(1, owner.context) + "/core/pdf/";
                    String pdfFilePath = pdfDirPath + pdfFileName;
                    // eipoMap is keyed by link, so finding the link there makes this tap a cancel.
                    if (TradeHelper.eipoMap.containsKey(this.item.getIpoType())) {
                        TradeHelper.eipoMap.get(this.item.getIpoType()).cancelDownload();
                        TradeHelper.eipoMap.remove(this.item.getIpoType());
                        this.holder.progressBar.setVisibility(View.GONE);
                    } else if (TradeHelper.queuedDownloads.containsKey(this.item.getIpoType())) {
                        TradeHelper.queuedDownloads.remove(this.item.getIpoType());
                        this.holder.progressBar.setVisibility(View.GONE);
                        for (int i = 0; i < TradeHelper.eipoList.size(); i++) {
                            // The queued entry is matched by link, and only the first match is
                            // removed.
                            if (this.item.getIpoType().equals(TradeHelper.eipoList.get(i).getIpoType())) {
                                TradeHelper.eipoList.remove(i);
                                break;
                            }
                        }
                    } else if (TradeHelper.fileExists(pdfFilePath)) {
                        new Thread(new PdfDownloadRunnable(this, pdfFilePath)).start();
                    } else if (TradeHelper.eipoMap.size() < 3) {
                        TradeHelper.ensureDirectory(pdfDirPath, this.owner.context);
                        this.owner.downloadFile(this.item.getIpoType(), pdfFilePath, this.position);
                        this.holder.progressBar.setVisibility(View.VISIBLE);
                    } else {
                        // queuedDownloads marks queued links so a later tap can unqueue them.
                        TradeHelper.eipoList.add(this.item);
                        TradeHelper.queuedDownloads.put(this.item.getIpoType(), this.item.getIpoType());
                        this.holder.progressBar.setVisibility(View.VISIBLE);
                    }
                } else {
                    this.owner.startDownload(this.item);
                }
            }
        }
    }
}
