/*
 * Shows price alerts read-only in monitor mode, with each alert's time, using the formats
 * initTimeFormats sets up before the adapter is built. Refreshed data arrives through setData,
 * which hides the loading indicator and replaces the adapter's list. Tapping a row switches the
 * main fragment into edit mode and opens the edit popup at the same position on its edit fragment.
 * When the page becomes visible it records a screen name and shows the main fragment's edit
 * control.
 */
package com.talrotia.library.mq.pricealert;

import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.talrotia.library.android.mq.R;
import com.talrotia.library.android.util.CommonUtils;
import com.talrotia.library.components.MyListViewItemNoMove;
import com.talrotia.library.storage.struct.pricealertstruct.PriceAlertStruct;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class PriceMonitorFrag extends PriceRefreshFrag {

    private MyListViewItemNoMove mListView;
    public PriceMonitorAdapter mAdapter;
    private View view;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.com_talrotia_price_monitor, null, false);
        initViews();
        return createView(view);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            CommonUtils.setGAscreen("AF_LimitAlarm_Monitoring");
            PriceAlertSsMainFM parentFM = (PriceAlertSsMainFM) CommonUtils.currentMainFragment;
            // edit is a static view on PriceAlertSsMainFM, shown whenever this page becomes
            // visible.
            PriceAlertSsMainFM.edit.setVisibility(View.VISIBLE);
        }
    }

    private void initViews() {
        if (view == null) {
            return;
        }
        pageIndex = 1;
        initTypeNames();
        // Must run before the adapter is created, because the adapter takes mTimeFormat and
        // mDateFormat when constructed.
        initTimeFormats();

        mListView = (MyListViewItemNoMove) view.findViewById(R.id.listView1);
        mAdapter = new PriceMonitorAdapter(new ArrayList<PriceAlertStruct>(), typenames, mTimeFormat, mDateFormat);
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                PriceAlertSsMainFM parentFM = (PriceAlertSsMainFM) CommonUtils.currentMainFragment;
                // The tapped position is reused as an index into the edit fragment's adapter, so
                // it picks the same alert only while both lists hold the same order.
                parentFM.changeEditMode();
                parentFM.editFrag.showEditPop(position);
            }
        });
    }

    @Override
    protected void setNameMap(Map<String, String> names) {
        if (mAdapter != null) {
            mAdapter.setNameMap(names);
        }
    }

    @Override
    protected void setData(final Map<String, Object> result) {
        setLoadingVisibility(false);
        if (mAdapter == null) {
            return;
        }

        if (result != null) {
            // A null result empties the list; otherwise the "data" entry must be a List of
            // PriceAlertStruct.
            List<PriceAlertStruct> list = (List<PriceAlertStruct>) result.get("data");
            mAdapter.setList(list);
        } else {
            mAdapter.setList(new ArrayList<PriceAlertStruct>());
        }
    }

    @Override
    public void _refreshUI(Message msg) {
    }

    @Override
    public boolean refreshChildAndScrollTop() {
        //ListView还没到顶部,就滚上去并刷新
        if (mListView != null && mListView.isTop() == false) {
            mListView.setSelection(0);
            // Returns true only when it scrolled and requested again; at the top it returns false
            // and leaves the list as it is.
            performRequest();
            return true;
        } else {
            return false;
        }
    }


}
