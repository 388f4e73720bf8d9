/*
 * Loads the captured list into the news content and shows it. If NewsMain.instance or its
 * newsContent is null, the list is silently dropped.
 */
package com.talrotia.library.android.util;

import com.talrotia.library.mq.news.NewsMain;

import java.util.ArrayList;

final class SafeNewsListRunnable implements Runnable {
    final ArrayList list;
    SafeNewsListRunnable(ArrayList arrayList) {
        this.list = arrayList;
    }

    public void run() {
        if (NewsMain.instance != null && NewsMain.instance.newsContent != null) {
            NewsMain.instance.newsContent.setData(this.list, 0, false);
            NewsMain.instance.showNewsContent();
        }
    }
}
