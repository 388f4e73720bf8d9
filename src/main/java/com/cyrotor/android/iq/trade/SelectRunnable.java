/*
 * Scrolls the portfolio list to the host's position, which is read when the runnable runs, not
 * when it is built.
 */
package com.cyrotor.android.iq.trade;

class SelectRunnable implements Runnable {
  final PortfolioItemClickListener host;

  SelectRunnable(PortfolioItemClickListener host) {
    this.host = host;
  }

  public void run() {
    host.adapter.listView.setSelection(host.position);
  }
}
