/*
 * Hosts the futures section: a spinner picks one of the quote, watch-list, depth or record child
 * fragments and swaps it into the shared content container, while the title bar, the edit and
 * refresh buttons and the index bar follow the chosen page. Edit mode shows
 * FutureWatchListEditFrag in that same container under an edit title. Reselecting the current
 * page, or calling refreshBaseAndScrollTop, returns to the child. childFM and indexbar hold the
 * fragments currently shown; data pushed through _refresh goes to both, and onDestroyView removes
 * them. The depth page is listed only when AuthenticationUtils.isFutureDepthRight() is true, which
 * moves the record page to spinner position 2.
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
import com.talrotia.library.android.util.AuthenticationUtils;
import com.talrotia.library.android.util.CommonUtils;
import com.talrotia.library.components.CustomSpinner;
import com.talrotia.library.components.IconTextView;
import com.talrotia.library.external.BaseFragment;
import com.talrotia.library.external.IndexBarSsFM;
import com.talrotia.library.external.RefreshContentFragment;
import com.talrotia.library.external.struct.DataStruct;
import com.talrotia.library.external.utils.SettingHelper;
import com.talrotia.library.mq.guide.Guide;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.List;

public class FutureSsMainFM extends BaseFragment {

    /**
     * Case values for the child page; they equal spinner positions only when the depth page is
     * listed.
     */
    private static final int FUTURE_QUOTE = 0;
    private static final int FUTURE_WATCHLIST = 1;
    private static final int FUTURE_DEPTH = 2;
    private static final int FUTURE_RECORD = 3;
    private ImageView edit;
    private RelativeLayout edit_title;
    private View indexBarView;
    private RelativeLayout normal_title;
    public IconTextView back;
    RefreshContentFragment editFrag;
    protected CustomSpinner spinner;
    /**
     * Set in onCreateView so that the next onResume reselects currentChildIndex once.
     */
    public boolean isFirstComeIn = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void _refreshUI(Message msg) {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        isFirstComeIn = true;
        // Cleared so that a recreated view builds a fresh edit fragment on its first edit click.
        editFrag = null;
        view = inflater.inflate(R.layout.com_talrotia_future_main_bmp, null);
        initViews();
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (indexbar != null) {
            CommonUtils.removeFragment(this, indexbar);
        }
        if (childFM != null) {
            CommonUtils.removeFragment(this, childFM);
        }
    }

    protected void initViews() {
        spinner = (CustomSpinner) view.findViewById(R.id.type);
        refresh = (ImageView) view.findViewById(R.id.refresh);
        search = (ImageView) view.findViewById(R.id.search);
        CommonUtils.reSizeView(search, 28, 28);
        CommonUtils.reSizeView(refresh, 28, 28);
        search.setOnClickListener(mClick);
        refresh.setOnClickListener(mClick);
        indexBarView = view.findViewById(R.id.indexbar_content);
        normal_title = (RelativeLayout) view.findViewById(R.id.normal_title);
        edit_title = (RelativeLayout) view.findViewById(R.id.edit_title);
        edit = (ImageView) view.findViewById(R.id.edit);
        back = (IconTextView) view.findViewById(R.id.back_title);
        // The refresh button shows only when updateType is 0, though changeMenu forces it visible
        // for the record page.
        refresh.setVisibility(SettingHelper.updateType == 0 ? View.VISIBLE : View.GONE);

        CommonUtils.reSizeView(edit, 28, 28);
        edit.setOnClickListener(mClick);
        initSpinner();
        // Runs once before the first draw: it passes the window position of the spinner icon's
        // horizontal center to Guide.checkGuide, removes itself, and returns false, which cancels
        // that draw pass; for example, an icon at x 300 that is 40 wide gives x 320.
        spinner.spinnerIcon.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                int[] location = new int[2];
                spinner.spinnerIcon.getLocationInWindow(location);
                location[0] += spinner.spinnerIcon.getWidth() / 2;
                Guide.checkGuide(6, location);
                spinner.spinnerIcon.getViewTreeObserver().removeOnPreDrawListener(this);
                return false;
            }
        });

    }

    public void showEditTitle(boolean isShow) {
        // The two title bars are mutually exclusive: edit mode hides the normal title.
        normal_title.setVisibility(isShow ? View.GONE : View.VISIBLE);
        edit_title.setVisibility(isShow ? View.VISIBLE : View.GONE);
    }




    View.OnClickListener mClick = new View.OnClickListener() {
        public void onClick(View v) {

            int id = v.getId();
            if (id == R.id.search) {
                showPopupBar(true);
            } else if (id == R.id.refresh) {
                refresh();
            } else if (id == R.id.edit) {
                // The edit fragment is built once per view and reused on later clicks.
                if (editFrag == null) {
                    editFrag = new FutureWatchListEditFrag();
                }
                showEditTitle(true);

                // It replaces the current child in future_content, while childFM still points to
                // the old child for the return path in changeMenu.
                CommonUtils.switchFragment(FutureSsMainFM.this, R.id.future_content, editFrag);
            }

        }
    };

    private void initSpinner() {
        String[] data;

        // With the depth right the list has four entries; without it there are three, and position
        // 2 means the record page.
        if (AuthenticationUtils.isFutureDepthRight()) {
            data = new String[]{
                    CommonUtils.getString(R.string.com_talrotia_future_quote_title),
                    CommonUtils.getString(R.string.com_talrotia_future_watchlist_title),
                    CommonUtils.getString(R.string.com_talrotia_future_depth_title),
                    CommonUtils.getString(R.string.com_talrotia_future_record),};
        } else {
            data = new String[]{
                    CommonUtils.getString(R.string.com_talrotia_future_quote_title),
                    CommonUtils.getString(R.string.com_talrotia_future_watchlist_title),
                    CommonUtils.getString(R.string.com_talrotia_future_record),};
        }

        spinner.setAdapter(new CustomSpinnerTwoAdapter(CommonUtils.curActivity, data));
        spinner.setPopupWidth(CommonUtils.screenWidth / 2);
        spinner.setOnItemClickListener(new CustomSpinner.OnItemClickedListener() {
            @Override
            public void onItemClick(int position) {
                changeMenu(position);
            }
        });
        // Shows the page for currentChildIndex right after the adapter is set.
        changeMenu(currentChildIndex);

    }

    @Override
    public void onResume() {
        super.onResume();
        // Reselects on first entry or while a widget jump is pending; jumpFutureFromWidget is not
        // reset here.
        if (isFirstComeIn || CommonUtils.jumpFutureFromWidget != -1) {
            isFirstComeIn = false;
            spinner.setSelection(currentChildIndex);
        }
    }

    @Override
    public void changeMenu(int index) {
        // A pending redirect overrides the requested index and is consumed here, so it applies
        // only once.
        if (CommonUtils.getJumpToModule() != -1 && CommonUtils.getJumpToChild() != -1 && CommonUtils.isSSRedirect()) {
            index = CommonUtils.getJumpToChild();
            CommonUtils.sSRedirect = false;
            CommonUtils.jumpToChild = -1;
            CommonUtils.jumpToModule = -1;
        }

        // Reselecting the page already shown leaves edit mode if it is open, restoring childFM,
        // and scrolls the child to the top instead of recreating it.
        if (lastChildIndex != -1 && currentChildIndex == index) {
            if (edit_title.getVisibility() == View.VISIBLE) {
                showEditTitle(false);
                childFM.prepareForReWait108();
                CommonUtils.switchFragment(this, R.id.future_content, childFM);
            }
            if (childFM != null) childFM.refreshChildAndScrollTop();
            return;
        }
        if (SettingHelper.updateType != 0) {
            refresh.setVisibility(View.GONE);
        }
        showEditTitle(false);
        // The base class receives the spinner position, before the depth adjustment below.
        super.changeMenu(index);
        spinner.setSelection(index);
        // without the depth right, the third spinner entry is the record page
        if (!AuthenticationUtils.isFutureDepthRight() && index == 2) index++;
        switch (index) {
            case FUTURE_QUOTE:
                edit.setVisibility(View.GONE);
                childFM = new FutureQuoteSsFrag();
                break;
            case FUTURE_WATCHLIST:
                edit.setVisibility(View.VISIBLE);
                childFM = new FutureWatchlistSsFrag();
                break;
            case FUTURE_DEPTH:
                edit.setVisibility(View.GONE);
                childFM = new FutureDepthSsFrag();
                break;
            case FUTURE_RECORD:
                edit.setVisibility(View.GONE);
                // The record page forces refresh visible even when a nonzero updateType hid it
                // above.
                refresh.setVisibility(View.VISIBLE);
                childFM = new FutureRecordFrag();
                break;
        }
        CommonUtils.switchFragment(this, R.id.future_content, childFM);
        // Only the watch list gets a new IndexBarSsFM; other pages hide the bar and drop the
        // reference, so _refresh stops feeding it.
        if (childFM instanceof FutureWatchlistSsFrag) {
            indexbar = new IndexBarSsFM();
            CommonUtils.switchFragment(this, R.id.indexbar_content, indexbar);
            indexBarView.setVisibility(View.VISIBLE);
        } else if (childFM instanceof FutureDepthSsFrag) {
            indexBarView.setVisibility(View.GONE);
            indexbar = null;
        } else {
            indexBarView.setVisibility(View.GONE);
            indexbar = null;
        }

    }

    public void firstTimeComeIn() {
        // Fetches the HSI market status, stores it in FutureUtil.MARKET_STATUS and then selects
        // currentChildIndex; the error listener is empty, so on failure nothing is selected.
        RequestCommand.send4ListData(new Response.Listener<List<String>>() {

                                         @Override
                                         public void onResponse(List<String> response) {

                                             FutureUtil.MARKET_STATUS = FutureUtil.handlerMarketStatus(response);
                                             spinner.setSelection(currentChildIndex);
                                         }
                                     }, new Response.ErrorListener() {
                                         @Override
                                         public void onErrorResponse(VolleyError error) {
                                         }
                                     }, CommonUtils.getString(R.string.com_talrotia_market_status) + "?code=HSI"
                , null);
    }

    @Override
    public void dismissAllLoading() {
        if (childFM != null) {
            childFM.setLoadingVisibility(false);
        }
    }

    @Override
    public void _refresh(List<DataStruct> datas) {
        // An empty batch is dropped before it reaches the child or the index bar.
        if (datas.size() != 0) {
            if (childFM != null) {
                childFM._refresh(datas);
            }
            if (indexbar != null) {
                indexbar._refresh(datas);
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        CommonUtils.getmOrientationEventListener().disable();
    }

    @Override
    public void refreshBaseAndScrollTop() {
        // In edit mode this goes through changeMenu with the current index, whose reselect branch
        // leaves edit mode; otherwise the base refresh runs.
        if (edit_title.getVisibility() == View.VISIBLE) {
            changeMenu(currentChildIndex);
        } else {
            super.refreshBaseAndScrollTop();
        }
    }
}
