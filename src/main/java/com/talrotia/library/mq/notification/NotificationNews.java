/*
 * Shows the notification news list as sectioned rows and turns a row tap into an action on the
 * host screen. initViews binds the list to a NotificationNewsAdapter, picks the language used in
 * the query and the message field read from the response, and builds the query string. sendRequest
 * fetches the list, parses it on a worker thread and hands the result to the adapter through the
 * handler. Opening an article expects CommonUtils.currentMainFragment to be a NotificationMainFM.
 */
package com.talrotia.library.mq.notification;

import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.talrotia.library.android.formatter.NewsFormatter;
import com.talrotia.library.android.mq.ModuleManager;
import com.talrotia.library.android.mq.R;
import com.talrotia.library.android.request.RequestCommand;
import com.talrotia.library.android.util.CommonUtils;
import com.talrotia.library.android.util.NotificationUtils;
import com.talrotia.library.components.pinnedheader.PinnedHeaderListView;
import com.talrotia.library.external.RefreshContentFragment;
import com.talrotia.library.external.utils.SettingHelper;
import com.talrotia.library.mq.news.NewsListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Render notification news to UI.
 *
 */
public class NotificationNews extends RefreshContentFragment {
    private View view;
    NotificationNewsAdapter mAdapter;
    PinnedHeaderListView listview;
    private String params;
    String MSG_LANG;
    /**
     * Captured by each request listener; a response is applied only if this value still matches,
     * so changing it discards replies that are still on the way.
     */
    int position = -1;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.com_talrotia_notification_news, null);
        initViews();
        return createView(view);
    }

    private void initViews() {
        if (view != null) {
            listview = (PinnedHeaderListView) view.findViewById(R.id.notification_news);
            mAdapter = new NotificationNewsAdapter();
            listview.setAdapter(mAdapter);
            listview.setOnItemClickListener(new PinnedHeaderListView.OnItemClickListener() {

                // what happens regarding children being clicked
                @Override
                public void onItemClick(AdapterView<?> adapter, View parentView, int parentPos, int childPos, long id) {
                    // parentPos is the section index and childPos is the row within that section.
                    NotificationStruct data = (NotificationStruct) mAdapter.getItem(parentPos, childPos);
                    if (data != null) {
                        String typeId = data.getTypeId();
                        // Type 105 opens the message as an article list with one item at index 0.
                        // It uses the refid and language keys that the host's bookmark button
                        // reads later. Types 001 and 002 switch menus, and any other type does
                        // nothing.
                        if (typeId.equals("105")) {
                            HashMap<String, Object> destMap = new HashMap<String, Object>();
                            destMap.put("headline", data.getMsg());
                            destMap.put("newsdate", data.getDate());
                            destMap.put("refid", data.getRefid());
                            destMap.put("language", data.getLang());
                            ArrayList<HashMap<String, Object>> list = new ArrayList<HashMap<String, Object>>();
                            list.add(destMap);
                            // The cast assumes the notification centre is the current main
                            // fragment; its newsContent must get the data before showNewsContent
                            // puts it on screen.
                            NotificationMainFM f = (NotificationMainFM) CommonUtils.currentMainFragment;
                            f.newsContent.setData(list, 0, false);
                            f.showNewsContent();
                        } else if (typeId.equals("001")) {
                            ModuleManager.changeMainMenuByChild(80, 0);
                        } else if (typeId.equals("002")) {
                            ModuleManager.changeMainMenuByChild(90, 0);
                        }
                    }
                }

                @Override
                public void onSectionClick(AdapterView<?> adapter, View view, int section, long id) {

                }
            });
            // checkLan(SettingHelper.SC) gives simplified Chinese, checkLan(SettingHelper.ENG) gives English, and anything else
            // falls back to traditional Chinese. lang goes into the query and MSG_LANG picks the
            // message field.
            String lang = null;
            if (SettingHelper.checkLan(SettingHelper.SC)) {
                lang = "sc";
                MSG_LANG = "msgSC";
            } else if (SettingHelper.checkLan(SettingHelper.ENG)) {
                lang = "en";
                MSG_LANG = "msgEng";
            } else {
                lang = "tc";
                MSG_LANG = "msgTC";
            }
            String product = NotificationUtils.getGcm_pid();
            // For example, product p1 in English gives ?product=p1&lang=en, which sendRequest
            // appends to the request URL.
            params = "?product=" + product + "&lang=" + lang;
        }
    }

    @Override
    public void sendRequest() {
        String url = CommonUtils.getString(R.string.com_talrotia_notification_news_url);
        NewsListener listener = new NewsListener(position) {
            @Override
            public void onResponse(final String s) {
                // mPosition is the value that was passed when this listener was created.
                if (NotificationNews.this.position == mPosition) {
                    new Thread() {
                        @Override
                        public void run() {
                            super.run();
                            final HashMap<String, List<NotificationStruct>> dataInfo = new HashMap<String, List<NotificationStruct>>();
                            final ArrayList<String> sectionInfo = new ArrayList<String>();
                            // Parsing runs off the main thread; the two collections are filled
                            // here and read only in the posted runnable below.
                            NewsFormatter.formatNotification(s, MSG_LANG, sectionInfo, dataInfo);
                            // Adapter and list changes are posted through mHandler rather than
                            // made on the worker thread.
                            mHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    mAdapter.setData(sectionInfo, dataInfo);
                                    setLoadingVisibility(false);
                                    // The adapter is set on the list again before the change
                                    // notice, with the new section and row collections already in
                                    // place.
                                    listview.setAdapter(mAdapter);
                                    mAdapter.notifyDataSetChanged();
                                }
                            });
                        }
                    }.start();
                }
            }
        };
        CommonUtils.RequestErrorListener errorListener = new CommonUtils.RequestErrorListener();
        // The query string built in initViews is appended to the resource URL, so initViews must
        // run before any request.
        RequestCommand.send4StringData(listener, errorListener, url + params, "");
    }

    @Override
    public void _refreshUI(Message msg) {
    }
}
