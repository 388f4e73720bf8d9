/*
 * Shows the user's price alerts in an editable list where each row can be deleted or tapped to
 * open a keyboard popup that edits that alert, while a full-screen overlay blocks touches during
 * requests. The fragment builds an edit-mode adapter and a popup and gives both the same
 * PriceEditInterface callback, mCall. Through mCall they push new data, remove a row by position,
 * toggle the overlay and re-sort the list after a successful edit. The popup is only created in
 * initViews, so showEditPop does nothing until the view has been inflated.
 */
package com.talrotia.library.mq.pricealert;

import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.talrotia.library.android.mq.R;
import com.talrotia.library.android.util.CommonUtils;
import com.talrotia.library.components.TransTextView;
import com.talrotia.library.storage.struct.pricealertstruct.PriceAlertStruct;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class PriceEditFrag extends PriceRefreshFrag {

    private ListView mListView;
    public PriceMonitorAdapter mAdapter;
    private View view;
    private View loadingView;
    PriceEditKeyboardPop editPop;
    private TransTextView addAlertTrans;
    /**
     * Single callback shared by the adapter and the popup; each method routes their results back
     * onto this fragment's adapter and overlay.
     */
    PriceEditInterface mCall = new PriceEditInterface() {
        @Override
        public void showLoading(final boolean visible) {
            // Forwards only once editPop exists, and editPop is set in initViews, so calls
            // arriving before the view is built are dropped.
            if (editPop != null) {
                PriceEditFrag.this.showLoading(visible);
            }

        }

        @Override
        public void delPasAtPosition(int pos) {
            if (mAdapter != null) {
                mAdapter.deleteItem(pos);
                // The row is removed at once, but hiding the overlay is posted to mHandler so it
                // runs in a later message rather than inside the delete callback.
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        showLoading(false);
                    }
                });
            }
        }

        @Override
        public void setData(final Map<String, Object> result, List<String> codes) {
            // The codes are stored before the adapter check, so they are kept even when no adapter
            // exists yet.
            PriceEditFrag.this.codes = codes;
            if (mAdapter == null) {
                return;
            }

            if (result != null) {
                // The "data" entry must hold a List of PriceAlertStruct; a null result clears the
                // list to empty rather than leaving old rows.
                List<PriceAlertStruct> list = (List<PriceAlertStruct>) result.get("data");
                mAdapter.setList(list);
            } else {
                mAdapter.setList(new ArrayList<PriceAlertStruct>());
            }
        }

        @Override
        public void editSuccess() {
            if (mAdapter != null) {
                // getmList returns the adapter's own backing list, so this sorts the shown rows in
                // place and the notify redraws them in the new order.
                Collections.sort(mAdapter.getmList(), new PriceUtil.MyCompare(1));
                mAdapter.notifyDataSetChanged();
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.com_talrotia_price_edit, null, false);
        initViews();
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Closes the popup so it is not left showing over a view that no longer exists.
        if (editPop != null && editPop.isShowing()) {
            editPop.dismiss();
        }
    }

    private void initViews() {
        if (view == null) {
            return;
        }
        // Paging starts again from page 1 each time the views are built.
        pageIndex = 1;
        initTypeNames();
        loadingView = view.findViewById(R.id.fullscreen_linearlayout);
        // swallow touches while the loading overlay is shown
        loadingView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });

        addAlertTrans = (TransTextView) view.findViewById(R.id.add_alert);
        addAlertTrans.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Opens the popup in mode 0 with no row loaded, whereas showEditPop loads a tapped
                // row and opens mode 1.
                if (editPop == null) {
                    editPop = new PriceEditKeyboardPop(mCall);
                }
                if (!editPop.isShowing()) {
                    editPop.show(v, 0);
                }
            }
        });

        mListView = (ListView) view.findViewById(R.id.listView1);
        // Built with isEditMode true, so every row shows a delete button and hides its time.
        mAdapter = new PriceMonitorAdapter(new ArrayList<PriceAlertStruct>(), typenames, true, mCall);
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                showEditPop(position);
            }
        });
        // The popup gets the same typenames map as the adapter so both show alert types the same
        // way.
        editPop = new PriceEditKeyboardPop(mCall);
        editPop.setTypenames(typenames);

    }

    public void showEditPop(int position) {
        if (editPop == null) {
            return;
        }
        // A tap while the popup is open only closes it; the tapped row opens on the next tap.
        if (editPop.isShowing()) {
            if (editPop.curMode == 0) {
                editPop.dismiss();
            } else {
                editPop.dismiss();
            }
            return;
        }
        PriceAlertStruct struct = (PriceAlertStruct) mAdapter.getItem(position);
        if (struct != null) {
            editPop.setEditPas(struct);
            // The fragment's root view serves as the popup's anchor.
            editPop.show(getView(), 1);
        }
    }

    public void showLoading(boolean visible) {
        if (visible) {
            // Only switches between GONE and VISIBLE; an overlay left INVISIBLE is not changed
            // either way.
            if (loadingView != null && loadingView.getVisibility() == View.GONE) {
                loadingView.setVisibility(View.VISIBLE);
            }
        } else {
            if (loadingView != null && loadingView.getVisibility() == View.VISIBLE) {
                loadingView.setVisibility(View.GONE);
            }
        }
    }

    @Override
    protected void setNameMap(Map<String, String> names) {
        if (mAdapter != null) {
            mAdapter.setNameMap(names);
        }
    }

    @Override
    protected void setData(final Map<String, Object> result) {
        // The base loading indicator is hidden before the adapter check, so it goes away even when
        // no adapter exists.
        setLoadingVisibility(false);
        if (mAdapter == null) {
            return;
        }

        if (result != null) {
            List<PriceAlertStruct> list = (List<PriceAlertStruct>) result.get("data");
            mAdapter.setList(list);
        } else {
            mAdapter.setList(new ArrayList<PriceAlertStruct>());
        }
    }

    @Override
    public void _refreshUI(Message msg) {

    }

    public void dismissKeyboard() {
        if (editPop != null && editPop.isShowing()) {
            editPop.dismiss();
        }
    }

    @Override
    public boolean onBackPressed() {
        // When the current main fragment is a PriceAlertSsMainFM, it handles back itself and the
        // press is reported as consumed.
        if((CommonUtils.currentMainFragment instanceof PriceAlertSsMainFM)){
            ((PriceAlertSsMainFM) CommonUtils.currentMainFragment).onkeyBack();
            return true;
        }else{
            return super.onBackPressed();
        }
    }
}
