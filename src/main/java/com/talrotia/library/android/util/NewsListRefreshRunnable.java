/*
 * Stores a list at construction and, when run, loads it into the news content from position 0 with
 * a false flag, then shows that content.
 */
package com.talrotia.library.android.util;

import com.talrotia.library.mq.news.NewsMain;

import java.util.ArrayList;

final class NewsListRefreshRunnable implements Runnable {
    final ArrayList list;
    NewsListRefreshRunnable(ArrayList arrayList) {
        this.list = arrayList;
    }

    public void run() {
        NewsMain.instance.newsContent.setData(this.list, 0, false);
        NewsMain.instance.showNewsContent();
    }
}
