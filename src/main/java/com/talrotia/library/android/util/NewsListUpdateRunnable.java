/*
 * When run, loads the list given at construction into the news content from position 0 with a
 * false flag, then shows the content.
 */
package com.talrotia.library.android.util;

import com.talrotia.library.mq.news.NewsMain;

import java.util.ArrayList;

final class NewsListUpdateRunnable implements Runnable {
    final ArrayList list;
    NewsListUpdateRunnable(ArrayList arrayList) {
        list = arrayList;
    }

    @Override
    public void run() {
        NewsMain.instance.newsContent.setData(list,0,false);
        NewsMain.instance.showNewsContent();
    }
}
