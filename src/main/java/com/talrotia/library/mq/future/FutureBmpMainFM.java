/*
 * Hosts the futures screen: a spinner switches among quote, watchlist and record child fragments
 * inside future_content, and an index bar fragment is shown only beside the watchlist. Creating
 * the view resets first-entry state and wires the title buttons. changeMenu builds the chosen
 * child, swaps it in and syncs the spinner, while the edit button swaps in a separate edit
 * fragment under an edit title. Incoming quote lists pass through _refresh to the current child
 * and index bar. Pending jump targets in CommonUtils override the selected index once and are then
 * cleared, and firstTimeComeIn stores the market status that FutureDataStruct.updatePrem reads.
 */
package com.talrotia.library.mq.future;

import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.talrotia.library.android.adapter.CustomSpinnerTwoAdapter;
import com.talrotia.library.android.mq.R;
import com.talrotia.library.android.request.RequestCommand;
import com.talrotia.library.android.util.CommonUtils;
import com.talrotia.library.components.CustomSpinner;
import com.talrotia.library.components.IconTextView;
import com.talrotia.library.external.BaseFragment;
import com.talrotia.library.external.IndexBarBmpFM;
import com.talrotia.library.external.RefreshContentFragment;
import com.talrotia.library.external.struct.DataStruct;
import com.talrotia.library.mq.guide.Guide;
import com.android.volley.Response;

import java.util.List;

public class FutureBmpMainFM extends BaseFragment {

    /**
     * Spinner positions; initSpinner lists its labels in this same order, so each value is both
     * the adapter position and the changeMenu id.
     */
    private static final int FUTURE_QUOTE = 0, FUTURE_WATCHLIST = 1, FUTURE_RECORD = 2;

    public IconTextView back;
    /**
     * Set on each view creation so the first onResume reapplies the selection; onResume clears it.
     */
    public boolean isFirstComeIn = false;
    private ImageView edit;
    /**
     * Created lazily on the first edit click and reused until the view is recreated, when
     * onCreateView sets it back to null.
     */
    RefreshContentFragment editFrag;
    private RelativeLayout normal_title, edit_title;
    protected CustomSpinner spinner;
    private View indexBarView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Reset together with the edit fragment so each new view starts in normal mode and builds
        // a fresh edit fragment on demand.
        isFirstComeIn = true;
        editFrag = null;
        view = inflater.inflate(R.layout.com_talrotia_future_main_bmp, null);
        super.addAd(view);
        initViews();
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // indexbar is null whenever the current child is not the watchlist, so only the fragments
        // that exist are removed.
        if (null != indexbar) {
            CommonUtils.removeFragment(this, indexbar);
        }
        if (null != childFM) {
            CommonUtils.removeFragment(this, childFM);
        }
    }

    protected void initViews() {
        indexBarView = view.findViewById(R.id.indexbar_content);
        normal_title = (RelativeLayout) view.findViewById(R.id.normal_title);
        edit_title = (RelativeLayout) view.findViewById(R.id.edit_title);
        edit = (ImageView) view.findViewById(R.id.edit);
        back = (IconTextView) view.findViewById(R.id.back_title);
        spinner = (CustomSpinner) view.findViewById(R.id.type);
        refresh = (ImageView) view.findViewById(R.id.refresh);
        search = (ImageView) view.findViewById(R.id.search);
        CommonUtils.reSizeView(search, 28, 28);
        CommonUtils.reSizeView(refresh, 28, 28);
        search.setOnClickListener(mClick);
        refresh.setOnClickListener(mClick);
        CommonUtils.reSizeView(edit, 28, 28);
        edit.setOnClickListener(mClick);
        // initSpinner already runs the first changeMenu, so edit, indexBarView and both title
        // layouts must be found before this call.
        initSpinner();
        // Runs once, on the first pre-draw after layout, when the spinner icon has a real position
        // and width.
        spinner.spinnerIcon.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                int[] location = new int[2];
                spinner.spinnerIcon.getLocationInWindow(location);
                // Moves the x coordinate from the icon's left edge to its horizontal centre; e.g.
                // left 300 and width 40 give 320.
                location[0] += spinner.spinnerIcon.getWidth() / 2;
                Guide.checkGuide(6, location);
                spinner.spinnerIcon.getViewTreeObserver().removeOnPreDrawListener(this);
                // Returning false cancels this one drawing pass; the listener is already removed,
                // so later frames draw normally.
                return false;
            }
        });
    }

    View.OnClickListener mClick = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            int id = v.getId();
            if (id == R.id.search) {
                showPopupBar(true);
            } else if (id == R.id.refresh) {
                refresh();
            } else if (id == R.id.edit) {
                // The edit fragment replaces the current child in future_content while the edit
                // title hides the normal one; changeMenu or refreshBaseAndScrollTop brings the
                // child back.
                if (null == editFrag) editFrag = new FutureWatchListEditFrag();
                showEditTitle(true);
                CommonUtils.switchFragment(FutureBmpMainFM.this, R.id.future_content, editFrag);
            }
        }
    };

    public void showEditTitle(boolean isshow) {
        normal_title.setVisibility(isshow ? View.GONE : View.VISIBLE);
        edit_title.setVisibility(isshow ? View.VISIBLE : View.GONE);
    }

    private void initSpinner() {
        String[] data = new String[]{
                CommonUtils.getString(R.string.com_talrotia_future_quote_title),
                CommonUtils.getString(R.string.com_talrotia_future_watchlist_title),
                CommonUtils.getString(R.string.com_talrotia_future_record)};
        spinner.setAdapter(new CustomSpinnerTwoAdapter(CommonUtils.curActivity, data));
        spinner.setPopupWidth(CommonUtils.screenWidth / 2);
        spinner.setOnItemClickListener(new CustomSpinner.OnItemClickedListener() {
            @Override
            public void onItemClick(int position) {
                changeMenu(position);
            }
        });
        // Shows whichever child currentChildIndex names as soon as the spinner exists.
        changeMenu(currentChildIndex);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reselects the current child on first entry, or whenever a widget jump is pending
        // (jumpFutureFromWidget not -1).
        if(isFirstComeIn || CommonUtils.jumpFutureFromWidget != -1){
            isFirstComeIn = false;
            spinner.setSelection(currentChildIndex);
        }
    }

    @Override
    public void changeMenu(int id) {
        // A pending jump takes effect only when both module and child are set; its child index
        // replaces the requested id, and all jump state is cleared so it is used once.
        if(CommonUtils.getJumpToModule() != - 1 && CommonUtils.getJumpToChild() != - 1){
            id = CommonUtils.getJumpToChild();
            CommonUtils.sSRedirect = false;
            CommonUtils.jumpToModule = - 1;
            CommonUtils.jumpToChild = - 1;
        }
        // Choosing the child already shown does not rebuild it: a visible edit fragment is swapped
        // back out for the existing child, and the child is refreshed and scrolled to the top.
        if(lastChildIndex != -1 && currentChildIndex == id){
            if(edit_title.getVisibility() == View.VISIBLE){
                showEditTitle(false);
                childFM.prepareForReWait108();
                CommonUtils.switchFragment(this, R.id.future_content, childFM);
            }
            if(null != childFM) childFM.refreshChildAndScrollTop();
            return;
        }
        showEditTitle(false);
        super.changeMenu(id);
        // An id outside 0 to 2 matches no case and leaves childFM as the previous fragment; the
        // edit button is offered only for the watchlist.
        switch (id) {
            case FUTURE_QUOTE:
                childFM = new FutureQuoteBmpFrag();
                edit.setVisibility(View.GONE);
                break;
            case FUTURE_WATCHLIST:
                childFM = new FutureWatchlistBmpFrag();
                edit.setVisibility(View.VISIBLE);
                break;
            case FUTURE_RECORD:
                childFM = new FutureRecordFrag();
                edit.setVisibility(View.GONE);
                break;
        }
        // A new index bar fragment is created on each switch to the watchlist; for other children
        // the reference is dropped so _refresh and onDestroyView skip it.
        if (childFM instanceof FutureWatchlistBmpFrag) {
            indexbar = new IndexBarBmpFM();
            CommonUtils.switchFragment(this, R.id.indexbar_content, indexbar);
            indexBarView.setVisibility(View.VISIBLE);
        } else {
            indexbar = null;
            indexBarView.setVisibility(View.GONE);
        }
        CommonUtils.switchFragment(this, R.id.future_content, childFM);
        // Keeps the spinner's displayed item in line with an id that came from a jump or from code
        // rather than a tap.
        spinner.setSelection(id);
    }

    /**
     * Requests the market status list with "HSI"; the response is parsed into the shared
     * FutureUtil.MARKET_STATUS, which FutureDataStruct.updatePrem reads, and the current child is
     * then reselected.
     */
    public void firstTimeComeIn() {
        RequestCommand.send4ListData(new Response.Listener<List<String>>() {

            @Override
            public void onResponse(List<String> datas) {
                FutureUtil.MARKET_STATUS = FutureUtil.handlerMarketStatus(datas);
                spinner.setSelection(currentChildIndex);
            }
        }, new CommonUtils.RequestErrorListener(), CommonUtils.getString(R.string.com_talrotia_market_status), "HSI");
    }

    @Override
    public void _refreshUI(Message msg) {

    }

    @Override
    public void dismissAllLoading() {
        if (null != childFM) childFM.setLoadingVisibility(false);
    }

    @Override
    public void _refresh(List<DataStruct> datas) {
        // An empty list reaches no child; the index bar is updated only while the watchlist is
        // showing.
        if (datas.size() == 0) return;
        if(null != childFM) childFM._refresh(datas);
        if(null != indexbar) indexbar._refresh(datas);
    }

    @Override
    public void onPause() {
        super.onPause();
        CommonUtils.getmOrientationEventListener().disable();
    }

    @Override
    public void refreshBaseAndScrollTop() {
        //edit title
        if (edit_title.getVisibility() == View.VISIBLE) {
            // changeMenu with the current index restores the normal title and the child before
            // refreshing, instead of refreshing the edit fragment.
            changeMenu(currentChildIndex);
        } else {
            super.refreshBaseAndScrollTop();
        }
    }
}
