/*
 * Lets the user edit one of three code lists: recent searches, a watch list, or a numbered
 * portfolio. The choice comes from type, and for the first two also from the static codeType.
 * initData loads codes from WatchListUtil into one flat list or into two titled SH and SZ
 * sections, and SectionAdapter renders them. Drag-and-drop goes through SectionAdapter.drop and
 * pastList, which write the new order back into the fragment's lists; onPause saves that order
 * when the adapter has changed. Removals are saved at once. Adds come through the PorfolioKeyboard
 * listeners, and names are fetched asynchronously into resultMap. When myOrderSortOrder is "A" the
 * lists are held reversed, so every save reverses a copy back first.
 */
package com.talrotia.library.mq.watchlist;

import android.graphics.Point;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.talrotia.library.android.interfaces.PortfolioCallback;
import com.talrotia.library.android.mq.R;
import com.talrotia.library.android.request.RequestCommand;
import com.talrotia.library.android.util.CommonUtils;
import com.talrotia.library.android.util.QuoteUtils;
import com.talrotia.library.android.util.StringUtil;
import com.talrotia.library.components.DragListView;
import com.talrotia.library.components.PorfolioKeyboard;
import com.talrotia.library.components.PorfolioKeyboard.onAddListener;
import com.talrotia.library.components.PorfolioKeyboard.onCloseListener;
import com.talrotia.library.components.ToastPopup;
import com.talrotia.library.components.TransTextView;
import com.talrotia.library.components.dragsortlistview.DragListAdapter;
import com.talrotia.library.components.dragsortlistview.DragSortController;
import com.talrotia.library.components.dragsortlistview.DragSortListView;
import com.talrotia.library.components.dragsortlistview.DragSortListView.DropListener;
import com.talrotia.library.external.RefreshContentFragment;
import com.talrotia.library.external.struct.DataStruct;
import com.talrotia.library.external.struct.PorDataStruct;
import com.android.volley.Response;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class WatchListEditFrag extends RefreshContentFragment {

    /**
     * Same text as the section title markers the adapter puts into its data, though the adapter
     * compares against the literals "SH." and "SZ." directly.
     */
    private final String SHTAG = "SH.";
    private final String SZTAG = "SZ.";
    LayoutInflater mInflater;
    /**
     * Static, so one value is shared by every instance. 0 selects the single flat list; any other
     * value selects the two-section SH/SZ layout for research and watch lists.
     */
    public static int codeType;
    public static final int RESEARCH = 1;
    public static final int WATCHLIST = 2;
    public static final int PORTFOLIO = 3;
    /**
     * Must be set before onCreateView, because initViews reads it to build the keyboard and to
     * choose which listeners to install.
     */
    public int type;
    TransTextView new_code;
    /**
     * codes backs the flat list and the portfolio; codesabove backs the SH section and codesbelow
     * the SZ section. All three are kept in displayed order.
     */
    ArrayList<String> codes = new ArrayList<String>();
    ArrayList<String> codesabove = new ArrayList<String>();
    ArrayList<String> codesbelow = new ArrayList<String>();
    /**
     * Snapshot of codes taken before a portfolio add or delete, so the failure callbacks can
     * restore the list exactly.
     */
    ArrayList<String> tmpPorCodes = new ArrayList<String>();

    PorfolioKeyboard porfolioKeyboard;
    DragListView draglist;
    SectionAdapter adapter;
    /**
     * True only between onCreateView and onDestroyView.
     */
    public boolean isEditNowa = false;
    /**
     * Portfolio index passed to every WatchListUtil portfolio call and to the keyboard.
     */
    public int whichPorSelect;
    /**
     * 1 makes update render codes as one list; 2 makes it render codesabove and codesbelow as two
     * titled sections.
     */
    int listSize = 1;
    /**
     * url_userInfo is built only for portfolios and is reused by the delete request; deleteCode
     * holds the last removed code so the failure callback can put it back.
     */
    String url_userInfo,deleteCode;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Kept for SectionAdapter.getView, which inflates its rows with it.
        mInflater = inflater;
        // view must be assigned before initViews, which looks up every child through it.
        view = inflater.inflate(R.layout.com_talrotia_watchlist_edit, null, false);
        initViews();
        isEditNowa = true;
        return createView(view);
    }


    private LinearLayout top_ll;
    private View view;

    @Override
    public boolean onBackPressed() {
        // While the keyboard is open, Back only closes it and unlocks the list; the fragment
        // stays.
        if (porfolioKeyboard != null && porfolioKeyboard.isShowing()) {
            ShowEditMode();
            return true;
        } else {
            // Otherwise it returns to the host's menu fragment and swaps the edit title for the
            // normal one. Both host types take the same steps, and true is returned on every path,
            // so Back is always consumed here.
            if (CommonUtils.currentMainFragment instanceof WatchListBmpMainFM) {
                WatchListBmpMainFM main = (WatchListBmpMainFM) CommonUtils.currentMainFragment;
                CommonUtils.switchFragment(main, R.id.main_content, main.menuFrag);
                main.normal_title.setVisibility(View.VISIBLE);
                main.edit_title.setVisibility(View.GONE);
            } else if (CommonUtils.currentMainFragment instanceof WatchListMainFM) {
                WatchListMainFM main = (WatchListMainFM) CommonUtils.currentMainFragment;
                CommonUtils.switchFragment(main, R.id.main_content, main.menuFrag);
                main.normal_title.setVisibility(View.VISIBLE);
                main.edit_title.setVisibility(View.GONE);
            }
            return true;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // update() sets isChanged, and initData calls update once data is loaded, so after a
        // successful load this is true even if nothing was moved.
        if (adapter.isChanged) {
            if (type == PORTFOLIO) {
                // Copy of the stored order before saving, used to restore the list if the server
                // rejects the new order.
                final List<String> list = new ArrayList<>(WatchListUtil.getPorCodes(whichPorSelect));
                final ArrayList<String> ordered = new ArrayList<String>(codes);
                int porSize = ordered.size();
                // The list is shown reversed when the sort order is "A". A copy is reversed back
                // here so the stored order is saved, not the displayed one.
                if ("A".equals(WatchListUtil.myOrderSortOrder)) {
                    Collections.reverse(ordered);
                }
                // Each code gets corder number porSize-1-i in stored order. For example, [X,Y,Z]
                // gets 2, 1 and 0, so the first stored code carries the highest number.
                for (int i = 0; i < porSize; i++) {
                    PorDataStruct porfolioData = (PorDataStruct) WatchListUtil.getPorMap(whichPorSelect).get(ordered.get(i));
                    if (porfolioData != null)
                        porfolioData.setCorderNO((porSize - 1 - i) + "");
                }
                // The stored codes are replaced before the server replies, so the new order is in
                // effect at once and is only undone by the -1 callback.
                WatchListUtil.getPorCodes(whichPorSelect).clear();
                WatchListUtil.getPorCodes(whichPorSelect).addAll(ordered);
                WatchListUtil.updatePorfolioOrder(whichPorSelect, ordered, new PortfolioCallback() {
                    @Override
                    public void showMessage(int which) {
                        // -1: saving the new order failed, restore the previous one
                        if (which == -1) {
                            codes.clear();
                            codes.addAll(list);
                            // On failure, codes is renumbered downwards, as on save, from the restored
                            // copy. It is reversed again only afterwards, so the display matches
                            // the "A" order once more.
                            for (int i = 0; i < codes.size(); i++) {
                                PorDataStruct porfolioData = (PorDataStruct) WatchListUtil.getPorMap(whichPorSelect).get(codes.get(i));
                                if (porfolioData != null)
                                    porfolioData.setCorderNO((codes.size() - 1 - i) + "");
                            }
                            WatchListUtil.getPorCodes(whichPorSelect).clear();
                            WatchListUtil.getPorCodes(whichPorSelect).addAll(list);
                            if ("A".equals(WatchListUtil.myOrderSortOrder)) {
                                Collections.reverse(codes);
                            }
                            adapter.update();
                        }
                    }
                });
            } else if (type == WATCHLIST) {
                // A flat list is saved under codeType itself; the SH section is saved as kind 1
                // and the SZ section as kind 2, each reversed back to stored order by storedOrder.
                if (codeType == 0) {
                    WatchListUtil.editWatchList(storedOrder(codes), codeType);
                } else {
                    WatchListUtil.editWatchList(storedOrder(codesabove), 1);
                    WatchListUtil.editWatchList(storedOrder(codesbelow), 2);
                }
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Closes the keyboard and unlocks dragging so no popup outlives the view.
        ShowEditMode();
        isEditNowa = false;
    }

    private void initData() {
        // Research lists cannot be reordered; the adapter flag also hides each row's drag handle.
        draglist.setDragEnabled(type != RESEARCH);
        adapter = new SectionAdapter(type == RESEARCH);
        // The adapter receives drops, and the controller both draws the floating row and handles
        // touches, so all three share one adapter instance.
        draglist.setDropListener(adapter);
        draglist.setAdapter(adapter);
        SectionController drag = new SectionController(draglist, adapter);
        draglist.setFloatViewManager(drag);
        draglist.setOnTouchListener(drag);
        // Cleared first so that calling initData again reloads the lists instead of appending
        // duplicates.
        codes.clear();
        codesabove.clear();
        codesbelow.clear();
        // Portfolio codes arrive asynchronously. The list stays empty until the callback reports
        // 0, and any other result leaves it empty.
        if (type == PORTFOLIO) {
            url_userInfo = "&uid=" + CommonUtils.uid + "&token=" + CommonUtils.getToken();
            WatchListUtil.getSyncPorfolio(url_userInfo,whichPorSelect, new PortfolioCallback() {
                @Override
                public void showMessage(int which) {
                    if (which == 0) {
                        codes.addAll(WatchListUtil.getPorCodes(whichPorSelect));
                        if ("A".equals(WatchListUtil.myOrderSortOrder)) {
                            Collections.reverse(codes);
                        }
                        getNameForList(codes);
                        listSize = 1;
                        adapter.update();
                    }
                }
            });
        }else {
            // Recent searches have no add row, so top_ll is hidden.
            if (type == RESEARCH) {
                top_ll.setVisibility(View.GONE);
                if (codeType == 0) {
                    listSize = 1;
                    codes.addAll(WatchListUtil.getHKCodeHistory());
                }else {
                    listSize = 2;
                    codesabove.addAll(WatchListUtil.getSHCodeHistory());
                    codesbelow.addAll(WatchListUtil.getSZCodeHistory());
                }
            } else if (type == WATCHLIST) {
                if (codeType == 0) {
                    listSize = 1;
                    codes.addAll(WatchListUtil.getHKWatchListCode());
                }else {
                    listSize = 2;
                    codesabove.addAll(WatchListUtil.getSHWatchListCode());
                    codesbelow.addAll(WatchListUtil.getSZWatchListCode());
                }
            }
            // The lists are reversed into displayed order, then names are requested for codes that
            // have none yet.
            if(listSize ==1){
                if ("A".equals(WatchListUtil.myOrderSortOrder)) {
                    Collections.reverse(codes);
                }
                getNameForList(codes);
            }else{
                if ("A".equals(WatchListUtil.myOrderSortOrder)) {
                    Collections.reverse(codesabove);
                    Collections.reverse(codesbelow);
                }
                getNameForList(codesabove);
                getNameForList(codesbelow);
            }
            adapter.update();
        }
    }

    private void initViews() {
        top_ll = (LinearLayout) view.findViewById(R.id.top_ll);
        // Gives the add row a height of 40 through the shared resize helper.
        CommonUtils.reSizeView(top_ll, LayoutParams.MATCH_PARENT, 40);
        new_code = (TransTextView) view.findViewById(R.id.add_stock);
        draglist = (DragListView) view.findViewById(R.id.draglist);
        // The close listener runs after a portfolio edit. If the keyboard holds a name, that name
        // is stored in resultMap under the keyboard's code, creating the entry when absent, and
        // the list is redrawn to show it.
        porfolioKeyboard = new PorfolioKeyboard(this, type == PORTFOLIO, new onCloseListener() {
            @Override
            public void close() {
                ShowEditMode();
                if(type==PORTFOLIO) {
                    if(!TextUtils.isEmpty(porfolioKeyboard.nameStr)){
                        PorDataStruct _innder = (PorDataStruct) resultMap.get(porfolioKeyboard.codeStr);
                        if (_innder == null) {
                            _innder = new PorDataStruct(porfolioKeyboard.codeStr);
                            resultMap.put(porfolioKeyboard.codeStr, _innder);
                        }
                        _innder.setName(porfolioKeyboard.nameStr);
                        adapter.update();
                    }
                }
            }
        });
        // Tapping the add row opens an empty keyboard with the code field editable and locks the
        // list while it is shown.
        top_ll.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!porfolioKeyboard.isShowing()) {
                    draglist.setLock(true);
                    porfolioKeyboard.setEnableEditText(porfolioKeyboard.code, true);
                    porfolioKeyboard.show(getView());
                }
            }
        });
        if (type == PORTFOLIO) {
            // For a portfolio, tapping a row opens the keyboard filled with that holding's code,
            // name, shares, average price, fee and date, with the code field read-only.
            draglist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    String code = (String) adapter.getItem(position);
                    PorDataStruct portfolioData = (PorDataStruct) WatchListUtil.getPorMap(whichPorSelect).get(code);
                    PorDataStruct porfolioName = (PorDataStruct) resultMap.get(code);
                    // Only codes that still exist in the portfolio map open the editor.
                    if (portfolioData != null) {
                        draglist.setLock(true);
                        porfolioKeyboard.setEnableEditText(porfolioKeyboard.code, false);
                        porfolioKeyboard.setPorSelected(whichPorSelect, false);
                        porfolioKeyboard.setCodeName(portfolioData.getCode(), porfolioName.getName());
                        porfolioKeyboard.code.setText(QuoteUtils.formatCodeByRealCode(portfolioData.getCode()));
                        porfolioKeyboard.setNameOrError(false, porfolioName.getName());
                        porfolioKeyboard.setPorfolioData(portfolioData.getShrHld(), portfolioData.getPriceAvg(), portfolioData.getHandingfee(), portfolioData.getDate());
                        if (!porfolioKeyboard.isShowing()) porfolioKeyboard.show(getView());
                    }
                }
            });
            porfolioKeyboard.setPorSelected(whichPorSelect, false);
            // The pre callbacks run before the server answers and are posted to mHandler so list
            // changes happen there. preAddPortfolio snapshots codes into tmpPorCodes before
            // adding, and failedSave restores that snapshot.
            porfolioKeyboard.setOnAddListener(null, new WatchListUtil.OnAddPortfolioListener() {
                @Override
                public void preAddPortfolio(String codes, int which) {
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            tmpPorCodes.clear();
                            tmpPorCodes.addAll(WatchListEditFrag.this.codes);
                            WatchListUtil.addToList(WatchListEditFrag.this.codes, codes);
                            adapter.update();
                        }
                    });
                }

                @Override
                public void preUpdatePortfolio(String codes, int which) {
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            adapter.update();
                        }
                    });
                }

                @Override
                public void updatePortfolio(String codes, int which) {
                    // which below 6 selects the numbered HK portfolio label formatted with which,
                    // e.g. 3 gives the third HK portfolio; 6 or more selects the A-share portfolio
                    // label.
                    String message = (which < 6 ? CommonUtils.getString(R.string.com_talrotia_suc2,CommonUtils.getString(R.string.com_talrotia_por_hk,which)):CommonUtils.getString(R.string.com_talrotia_suc2,CommonUtils.getString(R.string.com_talrotia_ashare_portfolio)));
                    new ToastPopup(message, CommonUtils.getDrawable(R.drawable.com_talrotia_success_sign)).show();
                }

                @Override
                public void addPortfolio(String codes, int which) {
                    String message = (which < 6 ? CommonUtils.getString(R.string.com_talrotia_suc2,CommonUtils.getString(R.string.com_talrotia_por_hk,which)):CommonUtils.getString(R.string.com_talrotia_suc2,CommonUtils.getString(R.string.com_talrotia_ashare_portfolio)));
                    new ToastPopup(message, CommonUtils.getDrawable(R.drawable.com_talrotia_success_sign)).show();
                }

                @Override
                public void failedSave(String codes) {
                    new ToastPopup(CommonUtils.getString(R.string.com_talrotia_save_failed), CommonUtils.getDrawable(R.drawable.com_talrotia_error_sign)).show();
                    WatchListEditFrag.this.codes.clear();
                    WatchListEditFrag.this.codes.addAll(tmpPorCodes);
                    adapter.update();
                }
            });
        } else {
            // Validation runs in two stages: the keyboard's own check, then
            // WatchListUtil.checkCode. A null result means valid, and the first non-null message
            // is shown as the error instead of adding.
            porfolioKeyboard.setOnAddListener(new onAddListener() {
                @Override
                public void add2WatchList() {
                    String msg = porfolioKeyboard.checkValidCode(type);
                    if (msg == null)
                        msg = WatchListUtil.checkCode(porfolioKeyboard.codeStr, porfolioKeyboard.addCodeType);
                    if (msg == null) {
                        porfolioKeyboard.code.setText("");
                        porfolioKeyboard.setNameOrError(false, "");
                        String tmp = "";
                        // addCodeType 0 goes to the flat list, 1 to the SH section and any other
                        // value to the SZ section. The code is then saved to the watch list,
                        // confirmed by a toast, and its name is requested.
                        if (porfolioKeyboard.addCodeType == 0) {
                            WatchListUtil.addToList(codes, porfolioKeyboard.codeStr);
                            tmp = CommonUtils.getString(R.string.com_talrotia_hk_watchlist);
                        }else {
                            if (porfolioKeyboard.addCodeType == 1) {
                                WatchListUtil.addToList(codesabove, porfolioKeyboard.codeStr);
                            }else {
                                WatchListUtil.addToList(codesbelow, porfolioKeyboard.codeStr);
                            }
                            tmp = CommonUtils.getString(R.string.com_talrotia_menu_watchlist_a);
                        }
                        WatchListUtil.addWatchList(porfolioKeyboard.codeStr);
                        new ToastPopup(CommonUtils.getString(R.string.com_talrotia_suc2,tmp), CommonUtils.getDrawable(R.drawable.com_talrotia_success_sign)).show();
                        getName(porfolioKeyboard.codeStr);
                        adapter.update();
                    } else {
                        porfolioKeyboard.setNameOrError(true, msg);
                    }
                }
            }, null);
        }
        // Tells the keyboard it is in edit mode, gives it the list it locks, and passes the list
        // type.
        porfolioKeyboard.setCodeEdit(true, draglist,type);
        // Starts with the keyboard closed and the list unlocked.
        ShowEditMode();
        // initData creates the adapter. The listeners above reference adapter but only run after
        // this call has set it.
        initData();
        // When the list reports it is unlocked, the keyboard is closed too, keeping the two states
        // in step.
        draglist.setUnlockListener(new DragListView.UnlockListener() {
            @Override
            public void unlock() {
                ShowEditMode();
            }
        });
    }

    /**
     * Returns a reversed copy when the sort order is "A" and an unchanged copy otherwise, so saves
     * use stored order while the displayed list is untouched. For example, displayed [P,Q,R] is
     * saved as [R,Q,P].
     */
    private ArrayList<String> storedOrder(ArrayList<String> list) {
        ArrayList<String> ordered = new ArrayList<String>(list);
        if ("A".equals(WatchListUtil.myOrderSortOrder)) {
            Collections.reverse(ordered);
        }
        return ordered;
    }

    /**
     * Asks for the name of one code. The answer must split on "|" into exactly two parts; anything
     * else is ignored, and an answer for another code still lands under that code's key.
     */
    final void getName(String code) {
        RequestCommand.getNameData(new Response.Listener<List<String>>() {
            @Override
            public void onResponse(List<String> response) {
                String _ret = RequestCommand.retrieveName(response);
                if (!TextUtils.isEmpty(_ret)) {
                    // response is "code|name"
                    String[] _innder = _ret.split("\\|");
                    if (_innder.length == 2) {
                        PorDataStruct _inderObj = (PorDataStruct) resultMap.get(_innder[0]);
                        if (_inderObj == null) {
                            _inderObj = new PorDataStruct(_innder[0]);
                            resultMap.put(_innder[0], _inderObj);
                        }
                        _inderObj.setName(_innder[1]);
                        adapter.update();
                    }
                }
            }
        },code);
    }
    /**
     * Makes sure every code has a resultMap entry, so getView can find it, and requests names only
     * for entries whose name is still empty.
     */
    final void getNameForList(ArrayList<String> codes){
        for(String code:codes){
            PorDataStruct result = (PorDataStruct) resultMap.get(code);
            if (result == null) {
                result = new PorDataStruct(code);
                resultMap.put(code, result);
            }
            if(TextUtils.isEmpty(result.getName())) {
                getName(code);
            }
        }
    }
    /**
     * Closes the keyboard if it is open and always unlocks dragging; the close, back, unlock and
     * destroy paths all use it.
     */
    public void ShowEditMode() {
        if(porfolioKeyboard.isShowing()) {
            porfolioKeyboard.dismiss();
        }
        draglist.setLock(false);
    }
    @Override
    public void sendRequest() {
    }

    @Override
    public void performRequest(){
        // Nothing is loaded here; only a pending retry, if one exists, is told to finish.
        if (CommonUtils.getmRetry() != null) {
            CommonUtils.getmRetry().retryFinish();
        }
    }
    @Override
    public void _refresh(List<DataStruct> response){

    }

    @Override
    public void _refreshUI(Message msg) {

    }

    /**
     * mData holds codes plus, in two-section mode, the markers "SH." and "SZ." as title rows.
     * t1Pos and t2Pos are the marker positions, or -1 when a section is absent.
     */
    class SectionAdapter extends DragListAdapter implements  DropListener {

        int t1Pos = -1;
        int t2Pos = -1;
        private final int TYPE_TITLE = 0;
        private final int TYPE_ITEM = 1;

        public SectionAdapter(boolean disabledrag) {
            super();
            this.disabledrag = disabledrag;
        }

        // builds a sectioned list: "SH." title + SH codes, then "SZ." title + SZ codes
        private void setList(List<String> shList, List<String> szList) {
            // Titles are added only for non-empty sections. For example, SH [a,b] and SZ [c] give
            // [SH.,a,b,SZ.,c] with t1Pos 0 and t2Pos 3; with SH empty the result is [SZ.,c] with
            // t1Pos -1 and t2Pos 0.
            mData.clear();
            t1Pos = -1;
            t2Pos = -1;
            if (shList != null && shList.size() > 0) {
                t1Pos = 0;
                mData.add("SH.");
                mData.addAll(shList);
            }
            if (szList != null && szList.size() > 0) {
                t2Pos = mData.size();
                mData.add("SZ.");
                mData.addAll(szList);
            }
            notifyDataSetChanged();
        }
        /**
         * Rebuilds mData from the fragment's lists and marks the adapter changed, which makes
         * onPause save. In flat mode it also refreshes the add-row counter as "(count/50)".
         */
        public void update(){
            isChanged = true;
            if(WatchListEditFrag.this.listSize ==1){
                setList(WatchListEditFrag.this.codes);
                WatchListEditFrag.this.new_code.setText(CommonUtils.getString(R.string.com_talrotia_new_code)+"("+WatchListEditFrag.this.codes.size()+"/50)");
            }else if(WatchListEditFrag.this.listSize ==2){
                setList(WatchListEditFrag.this.codesabove,WatchListEditFrag.this.codesbelow);
            }
        }

        @Override
        public int getViewTypeCount() {
            return 2;
        }

        @Override
        public int getItemViewType(int position) {
            // Marker positions are titles and everything else is an item; with no sections both
            // positions are -1, so every row is an item.
            return (position == t1Pos || position == t2Pos) ? TYPE_TITLE : TYPE_ITEM;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            int type = getItemViewType(position);
            TitleHolder titleHolder = null;
            ViewHolder sectionHolder = null;
            // Each row type has its own layout and holder. Heights are scaled by density and the
            // resize factor, e.g. 30 units for titles and 50 for items. With two view types a
            // recycled view always matches the type, so its tag can be cast directly.
            if (convertView == null) {
                switch (type) {
                    case TYPE_TITLE:
                        convertView = WatchListEditFrag.this.mInflater.inflate(R.layout.com_talrotia_drag_listtitle, parent, false);
                        convertView.getLayoutParams().height = (int) (CommonUtils.density * 30 * CommonUtils.getResize());
                        titleHolder = new TitleHolder();
                        titleHolder.title = (TransTextView) convertView.findViewById(R.id.draglist_title);
                        convertView.setTag(titleHolder);
                        break;
                    case TYPE_ITEM:
                        convertView = WatchListEditFrag.this.mInflater.inflate(R.layout.com_talrotia_drag_listitem, parent, false);
                        convertView.getLayoutParams().height = (int) (CommonUtils.density * 50 * CommonUtils.getResize());
                        sectionHolder = new ViewHolder();
                        sectionHolder.check_del = (ImageView) convertView.findViewById(R.id.check_del);
                        CommonUtils.reSizeView(sectionHolder.check_del, 30, 30);
                        int i = (int) (CommonUtils.getResize() * 5 * CommonUtils.density);
                        sectionHolder.check_del.setPadding(i, i, i, i);
                        sectionHolder.codename_ll = (LinearLayout) convertView.findViewById(R.id.codename_ll);
                        sectionHolder.porfolio_ll = (LinearLayout) convertView.findViewById(R.id.porfolio_ll);
                        sectionHolder.tv = (TransTextView) convertView.findViewById(R.id.drag_list_item_text);
                        sectionHolder.tv1 = (TransTextView) convertView.findViewById(R.id.drag_list_item_text1);
                        sectionHolder.avg_txt = (TransTextView) convertView.findViewById(R.id.avg_txt);
                        sectionHolder.shares_txt = (TransTextView) convertView.findViewById(R.id.shares_txt);
                        sectionHolder.avg = (TransTextView) convertView.findViewById(R.id.avg);
                        sectionHolder.shares = (TransTextView) convertView.findViewById(R.id.shares);
                        sectionHolder.drag = (ImageView) convertView.findViewById(R.id.drag_handle);
                        CommonUtils.reSizeView(sectionHolder.drag, 40, 30);
                        sectionHolder.del = (TransTextView) convertView.findViewById(R.id.click_remove);
                        convertView.setTag(sectionHolder);
                        break;
                }
            } else {
                switch (type) {
                    case TYPE_ITEM:
                        sectionHolder = (ViewHolder) convertView.getTag();
                        break;
                    case TYPE_TITLE:
                        titleHolder = (TitleHolder) convertView.getTag();
                        break;
                }
            }
            // For title rows this value is the "SH." or "SZ." marker, not a code.
            String code = (String) mData.get(position);
            switch (type) {
                case TYPE_ITEM:
                    PorDataStruct name = (PorDataStruct) WatchListEditFrag.this.resultMap.get(code);
                    sectionHolder.tv.setText(QuoteUtils.formatCodeByRealCode(code));
                    if (name != null) {
                        sectionHolder.tv1.setText(name.getName());
                    }else {
                        sectionHolder.tv1.setText("");
                    }
                    // New listeners are set on every bind because rows are recycled, so each
                    // listener carries the row's current position.
                    sectionHolder.check_del.setOnClickListener(new onClickListener(sectionHolder, position));
                    sectionHolder.del.setOnClickListener(new onClickListener(sectionHolder, position));
                    // Only the row marked for deletion, while isHidden is set, shows the delete
                    // button in place of the check icon.
                    if (position == deletePos && isHidden) {
                        sectionHolder.check_del.setVisibility(View.INVISIBLE);
                        sectionHolder.del.setVisibility(View.VISIBLE);
                    } else {
                        sectionHolder.check_del.setVisibility(View.VISIBLE);
                        sectionHolder.del.setVisibility(View.INVISIBLE);
                    }
                    sectionHolder.codename_ll.setVisibility(View.VISIBLE);
                    // Portfolio rows show the average price rounded to 3 places and the shares
                    // held, but only when shares is non-empty. INVISIBLE keeps the row height
                    // fixed, and any error here is only printed.
                    if (WatchListEditFrag.this.type ==WatchListEditFrag.PORTFOLIO) {
                        try {
                            PorDataStruct _obj = (PorDataStruct) WatchListUtil.getPorMap(WatchListEditFrag.this.whichPorSelect).get(code);
                            if (_obj != null && !TextUtils.isEmpty(_obj.getShrHld())) {
                                sectionHolder.avg_txt.setText(CommonUtils.getString(R.string.com_talrotia_avg_price) + ":");
                                sectionHolder.shares_txt.setText(CommonUtils.getString(R.string.com_talrotia_hld_shares) + ":");
                                sectionHolder.avg.setText(StringUtil.formatRoundNumber(_obj.getPriceAvg(),3));
                                sectionHolder.shares.setText(_obj.getShrHld());
                                sectionHolder.porfolio_ll.setVisibility(View.VISIBLE);
                            }else sectionHolder.porfolio_ll.setVisibility(View.INVISIBLE);
                        }catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }else {
                        sectionHolder.porfolio_ll.setVisibility(View.INVISIBLE);
                    }
                    sectionHolder.drag.setVisibility(disabledrag ?View.INVISIBLE:View.VISIBLE);
                    break;
                case TYPE_TITLE:
                    if ("SH.".equals(code)) {
                        String format = CommonUtils.getString(R.string.com_talrotia_sh);
                        // Section titles show their count against a limit of 20, except for
                        // research lists, which show no count.
                        if(WatchListEditFrag.this.type!=WatchListEditFrag.RESEARCH) format += "("+WatchListEditFrag.this.codesabove.size()+"/20)";
                        titleHolder.title.setText(format);
                    } else if ("SZ.".equals(code)) {
                        String format = CommonUtils.getString(R.string.com_talrotia_sz);
                        if(WatchListEditFrag.this.type!=WatchListEditFrag.RESEARCH) format += "("+WatchListEditFrag.this.codesbelow.size()+"/20)";
                        titleHolder.title.setText(format);
                    }
                    break;
            }
            return convertView;
        }
        // rebuilds the code lists from the (reordered) adapter data, skipping the section titles
        public void pastList(){
            WatchListEditFrag.this.codes.clear();
            WatchListEditFrag.this.codesabove.clear();
            WatchListEditFrag.this.codesbelow.clear();
            for (int i = 0; i < mData.size(); i++) {
                String item = (String) mData.get(i);
                if(t1Pos != -1 && t2Pos != -1){
                    if(i>0 && i< t2Pos) WatchListEditFrag.this.codesabove.add(item);
                    else if(i> t2Pos) WatchListEditFrag.this.codesbelow.add(item);
                }else if( t1Pos == -1 && t2Pos != -1){
                    if(i>0) WatchListEditFrag.this.codesbelow.add(item);
                }else if( t1Pos != -1 && t2Pos == -1){
                    if(i>0) WatchListEditFrag.this.codesabove.add(item);
                }else WatchListEditFrag.this.codes.add(item);
            }
        }

        // keeps a dragged item inside its own section
        @Override
        public void drop(int from, int to) {
            // The target is clamped to the item's own section. With t2Pos 3, a drag from 1 to 4
            // lands at 2, the last SH slot, and a drag from 4 to 2 lands at 4, the first SZ slot.
            // A flat list moves freely, and otherwise a target of 0 or less becomes 1 so nothing
            // goes above the first title.
            if (from < t2Pos && to >= t2Pos) {
                exChange(from, t2Pos - 1);
            }else if (from > t2Pos && to <= t2Pos) {
                exChange(from, t2Pos + 1);
            }else if (t1Pos == -1 && t2Pos== -1){
                exChange(from, to);
            }else {
                if (to <= 0)
                    exChange(from, 1);
                else
                    exChange(from, to);
            }
            // The lists are rebuilt from the new mData order before redrawing, so onPause saves
            // what the user sees.
            pastList();
            notifyDataSetChanged();
        }

        @Override
        public void remove(final int position) {
            // -1 means no row was selected, so nothing happens.
            if (position == -1) return;
            WatchListEditFrag.this.deleteCode = (String) mData.get(position);
            // Portfolio deletes are applied before the server replies: a snapshot of codes is
            // taken, then the code is removed from codes, the portfolio map and the stored code
            // list.
            if (WatchListEditFrag.this.type == PORTFOLIO) {
                isHidden = false;
                if (WatchListEditFrag.this.deleteCode == null) return;
                WatchListEditFrag.this.tmpPorCodes.clear();
                WatchListEditFrag.this.tmpPorCodes.addAll(WatchListEditFrag.this.codes);
                WatchListEditFrag.this.codes.remove(WatchListEditFrag.this.deleteCode);
                final PorDataStruct data = (PorDataStruct) WatchListUtil.getPorMap(WatchListEditFrag.this.whichPorSelect).get(WatchListEditFrag.this.deleteCode);
                WatchListUtil.getPorMap(WatchListEditFrag.this.whichPorSelect).remove(WatchListEditFrag.this.deleteCode);
                WatchListUtil.getPorCodes(WatchListEditFrag.this.whichPorSelect).remove(WatchListEditFrag.this.deleteCode);
                WatchListEditFrag.this.adapter.update();
                WatchListUtil.delPorfolio(WatchListEditFrag.this.whichPorSelect, WatchListEditFrag.this.url_userInfo, WatchListEditFrag.this.deleteCode, new PortfolioCallback() {
                    @Override
                    public void showMessage(int which) {
                        // -1: deletion failed, put the item back
                        if (which == -1) {
                            new ToastPopup(CommonUtils.getString(R.string.com_talrotia_save_failed), CommonUtils.getDrawable(R.drawable.com_talrotia_error_sign)).show();
                            WatchListEditFrag.this.codes.clear();
                            WatchListEditFrag.this.codes.addAll(WatchListEditFrag.this.tmpPorCodes);
                            WatchListUtil.getPorMap(WatchListEditFrag.this.whichPorSelect).put(WatchListEditFrag.this.deleteCode, data);
                            // On failure the snapshot, the map entry and the stored position come
                            // back. Under "A" the stored index is size minus position, counted
                            // after removal; e.g. 6 codes with displayed position 1 leave 5
                            // stored, so it is reinserted at 4, the same slot it held.
                            WatchListUtil.getPorCodes(WatchListEditFrag.this.whichPorSelect).add("A".equals(WatchListUtil.myOrderSortOrder) ? WatchListUtil.getPorCodes(WatchListEditFrag.this.whichPorSelect).size() - position : position, WatchListEditFrag.this.deleteCode);
                            WatchListEditFrag.this.adapter.update();
                        }
                    }
                });
            } else {
                // Watch and research deletes are saved at once in stored order: recent searches
                // through editRecentSearch and watch lists through editWatchList. A flat list
                // removes by position, since mData then matches codes index for index.
                if (WatchListEditFrag.codeType == 0) {
                    WatchListEditFrag.this.codes.remove(position);
                    if (WatchListEditFrag.this.type == WatchListEditFrag.RESEARCH)
                        WatchListUtil.editRecentSearch(storedOrder(WatchListEditFrag.this.codes), WatchListEditFrag.codeType);
                    else
                        WatchListUtil.editWatchList(storedOrder(WatchListEditFrag.this.codes), WatchListEditFrag.codeType);
                    WatchListEditFrag.this.adapter.update();
                } else {
                    // In sections, a position after the SZ title belongs to SZ (kind 2) and
                    // anything else to SH (kind 1); the code is removed by value.
                    if (t2Pos != -1 && position > t2Pos) {
                        WatchListEditFrag.this.codesbelow.remove(WatchListEditFrag.this.deleteCode);
                        if (WatchListEditFrag.this.type == WatchListEditFrag.RESEARCH)
                            WatchListUtil.editRecentSearch(storedOrder(WatchListEditFrag.this.codesbelow), 2);
                        else
                            WatchListUtil.editWatchList(storedOrder(WatchListEditFrag.this.codesbelow), 2);
                    } else {
                        WatchListEditFrag.this.codesabove.remove(WatchListEditFrag.this.deleteCode);
                        if (WatchListEditFrag.this.type == WatchListEditFrag.RESEARCH)
                            WatchListUtil.editRecentSearch(storedOrder(WatchListEditFrag.this.codesabove), 1);
                        else
                            WatchListUtil.editWatchList(storedOrder(WatchListEditFrag.this.codesabove), 1);
                    }
                    WatchListEditFrag.this.adapter.update();
                }
                // Clears the pending-delete row so no row keeps showing the delete button.
                deletePos = -1;
                isHidden = false;
            }
        }

        public class TitleHolder {
            TransTextView title;
        }

        /**
         * Adds the name and holding views used by getView to the fields inherited from Holder.
         */
        public class ViewHolder extends Holder {
            LinearLayout codename_ll,porfolio_ll;
            TransTextView tv1, avg_txt,shares_txt,avg,shares;
        }
    }

    class SectionController extends DragSortController {
        DragSortListView mDslv;
        private SectionAdapter mAdapter;
        public SectionController(DragSortListView dslv, SectionAdapter adapter) {
            // Drags start only from a row's drag_handle view.
            super(dslv, R.id.drag_handle, 0, 0);
            mAdapter = adapter;
            mDslv = dslv;
        }

        // prevents dragging above the first section title
        @Override
        public void onDragFloatView(View floatView, Point position, Point touch) {
            // Applies only while a title exists and the list is scrolled to the top. The floating
            // row's y is clamped to the bottom of the first visible child plus the divider, so it
            // cannot be dragged above the first section title.
            if ((mAdapter.t1Pos!=-1 || mAdapter.t2Pos!=-1) && mDslv.getFirstVisiblePosition() == 0) {
                final int edge = mDslv.getChildAt(0).getBottom() + mDslv.getDividerHeight();
                if (position.y < edge) {
                    position.y = edge;
                }
            }
        }
    }
}
