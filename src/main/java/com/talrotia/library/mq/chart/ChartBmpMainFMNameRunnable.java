/*
 * Sets the fragment's name label to the fetched name through the handler, showing an empty label
 * when the name is null.
 */
package com.talrotia.library.mq.chart;

class ChartBmpMainFMNameRunnable implements Runnable {
    final ChartBmpMainFMNameListener nameListener;
    final String name;

    ChartBmpMainFMNameRunnable(ChartBmpMainFMNameListener nameListener, String name) {
        this.nameListener = nameListener;
        this.name = name;
    }

    @Override
    public void run() {
        nameListener.fm.nameTv.setText(name==null?"":name);
    }
}
