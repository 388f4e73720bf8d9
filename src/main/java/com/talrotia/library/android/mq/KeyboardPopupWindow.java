/*
 * Shows a full-screen popup where the user picks a stock or broker code, from a digit keypad, a
 * free-text search, recent and ranked lists, or a broker list, and hands the choice to an
 * OnChangeListener. Text typed into the edit field goes through mTextWatcher into a one-slot
 * queue, a background worker runs the broker or stock search, and every result returns to the
 * views through handler messages. changeTitleBG decides which of the four panels is visible, and
 * changeRecentBG fetches list data that handleResponse, readLine and construct turn into rows.
 * isLock, recentPosition, isRecoding and selectBroker are static, so every instance shares them
 * and they outlive a single popup.
 */
package com.talrotia.library.android.mq;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.speech.RecognizerIntent;
import android.support.v4.app.FragmentActivity;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.talrotia.library.android.adapter.BrokerAdapter;
import com.talrotia.library.android.adapter.StockAdapter;
import com.talrotia.library.android.formatter.BrokerAutoFormatter;
import com.talrotia.library.android.request.RequestCommand;
import com.talrotia.library.android.util.CommonUtils;
import com.talrotia.library.android.util.ConfigurationUtils;
import com.talrotia.library.android.util.QuoteUtils;
import com.talrotia.library.android.util.StringUtil;
import com.talrotia.library.components.CustomToast;
import com.talrotia.library.components.TransTextView;
import com.talrotia.library.external.RefreshContentFragment;
import com.talrotia.library.external.struct.PorDataStruct;
import com.talrotia.library.external.utils.SettingHelper;
import com.talrotia.library.mq.quote.DualQuoteSsFrag;
import com.talrotia.library.mq.watchlist.WatchListUtil;
import com.talrotia.library.storage.StructFormatter;
import com.talrotia.library.storage.staticdata.DataLoadScreen;
import com.talrotia.library.storage.struct.QuoteQueue;
import com.talrotia.library.storage.struct.QuoteStruct;
import com.talrotia.library.storage.struct.fieldstruct.FieldInfoList;
import com.talrotia.library.storage.struct.fieldstruct.FieldInfoStruct;
import com.talrotia.library.storage.struct.fieldstruct.StockStruct;
import com.talrotia.library.utilities.CharSort;
import com.talrotia.library.utilities.Chinese;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;

import org.json.JSONArray;
import org.json.JSONObject;

public class KeyboardPopupWindow extends PopupWindow implements View.OnClickListener {
    /**
     * 是否锁定键盘
     */
    public static boolean isLock = false;
    private View view;
    Button keyboard_btn1, keyboard_btn2, keyboard_btn3, keyboard_btn4, keyboard_btn5;
    Button keyboard_btn6, keyboard_btn7, keyboard_btn8, keyboard_btn9, keyboard_btn0;
    Button keyboard_btn00;
    LinearLayout keyboard_btn_back;
    Button keyboard_btn_search;
    EditText edit;
    private LinearLayout listViewLayout;
    private TransTextView back;
    private ListView recentListView;
    ListView popupBrokerListView;
    ListView popupStockListView;

    // 语音识别
    private ImageView voice;
    /**
     * Message codes that handler.handleMessage switches on. Each value must stay distinct, because
     * one duplicate would send two kinds of payload into the same branch and its cast.
     */
    final int NOTIFY_STOCKADAPTER = 0;
    final int RESULT_DATA = 1;
    final int RESULT_NODATA = 2;

    final int NOTIFY_RECENT_LISTVIEW = 3;
    final int NOTIFY_TRANS_LIST = 4;
    final int NOTIFY_POP_LIST = 5;
    final int NOTIFY_BROKEADAPTER = 6;
    LinearLayout keyboard_lock_layout;
    ImageView keyboard_lock;


    private Drawable lock, unlock;
    LinearLayout keyboard_title;
    TransTextView keyboard_kb, keyboard_num, keyboard_select;
    /**
     * Copied from the constructor's broker argument. When true, the tab row shows the
     * broker-select tab instead of the recent tab, and initView copies broker names into
     * tempBrokerList.
     */
    boolean isBroker;
    boolean is5digit;

    /**
     * whether only Hong Kong stock codes can be searched
     */
    private boolean isOnlyHCode;

    /**
     * Selected sub-tab of the recent panel: 1 loads quote data for the code history, 2 loads the
     * block-trade list (HK mode only), and 3 loads the popularity list with rank numbers. Static,
     * so the next popup reopens on the same sub-tab.
     */
    public static int recentPosition = 1;
    /**
     * Theme colours for inactive and active sub-tab text, read once in the constructor with black
     * as the fallback and applied by changeRecentBG.
     */
    private int subTab, subTabActive;
    private LinearLayout backGround;
    private Button btn_type;
    private ListView kb_select_lv;
    private LinearLayout keypad;
    TransTextView keybaord_recent, keyboard_lv_recent, keyboard_lv_flu, keyboard_lv_hot;

    private LinearLayout recent_layout;
    private LinearLayout brokerlist_layout;

    /**
     * Set by showVoice before speech recognition starts. The next text change then skips
     * searching, and onTextChanged clears the flag again.
     */
    public static boolean isRecoding = false;
    /**
     * Switches the search worker, the handler and the list click handlers between broker-name mode
     * and stock mode. dismiss resets it to false.
     */
    public static boolean selectBroker = false;
    /**
     * true searches and lists Hong Kong stocks, false A-shares. onClick toggles it through
     * change_type_btn, and the worker, changeRecentBG and the list parsers all read it.
     */
    boolean isSearchHk = true;
    /**
     * Broker rows for the current display language, picked once at the end of initView. Each row
     * holds the broker id in [0] and the display name in [1].
     */
    private ArrayList<String[]> arraylist;
    /**
     * Maps a display name to its broker id. searchBrokerName fills it for every name it returns,
     * and handleBrokerItem reads it to turn the clicked name back into an id.
     */
    private Map<String, String> brokerAuoteList = new HashMap<String, String>();
    /**
     * Set by the constructor's sorting thread once all three broker name lists are sorted. Broker
     * text search and the broker dialog both wait for it, so indexes match the sorted order.
     */
    boolean isDone4OrderBrokerNames = false;
    StockAdapter stockAdapter;
    BrokerAdapter brokerAdapter;
    TransTextView resultStr;
    /**
     * Last choice in the showBrokers dialog, passed back as the checked item so the dialog reopens
     * on it.
     */
    int mBrokerIndex = 0;
    OnChangeListener mCallback;
    public InputMethodManager imm;

    /**
     * 表示当前所在的页面
     */
    public int titlePosition = -1;
    ImageView btn_close;

    String fromClass;
    Intent intent;
    MyAdapter myAdapter;
    BrokerListAdapter mAdapter;
    /**
     * The worker keeps looping only while this field points at its own thread. Writing null (as
     * dismiss does) stops it. volatile makes that write visible to the worker thread.
     */
    volatile Thread searchThread = null;
    Runnable searchWorker;
    /**
     * Capacity one. Producers call clear() before add(), because add on a full ArrayBlockingQueue
     * throws IllegalStateException, so only the newest text waits and older text that was not yet
     * taken is dropped.
     */
    BlockingQueue queue = new ArrayBlockingQueue<String>(1);
    /**
     * Last stock result list, replaced on each RESULT_DATA message and cleared when RESULT_NODATA
     * arrives with an empty edit field.
     */
    Vector<StockStruct> tempStockList = new Vector<StockStruct>();
    List<String> tempBrokerList = new ArrayList<String>();
    @SuppressLint("HandlerLeak")
    Handler handler = new Handler() {
        @SuppressWarnings("unchecked")
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case NOTIFY_STOCKADAPTER:
                    // The cast is unchecked, so the sender must put a Vector<StockStruct> in obj.
                    stockAdapter.setStockList((Vector<StockStruct>) msg.obj);
                    break;
                case NOTIFY_BROKEADAPTER:
                    brokerAdapter.setData((List<String>) msg.obj);
                    break;
                case RESULT_DATA:
                    if (resultStr != null && resultStr.getVisibility() != View.GONE) {
                        resultStr.setVisibility(View.GONE);
                    }
                    // The branch follows selectBroker as it stands when the message arrives, not
                    // when the search ran. The payload must be a List<String> in broker mode and a
                    // Vector<StockStruct> otherwise.
                    if (selectBroker) {
                        tempBrokerList = (List<String>) msg.obj;
                        brokerAdapter.setData(tempBrokerList);
                        brokerAdapter.notifyDataSetChanged();
                        popupBrokerListView.setVisibility(View.VISIBLE);
                    } else {
                        tempStockList = ((Vector<StockStruct>) msg.obj);
                        if (tempStockList.size() == 0) {

                            resultStr.setVisibility(View.GONE);
                        }
                        stockAdapter.setStockList(tempStockList);
                        stockAdapter.notifyDataSetChanged();
                        popupStockListView.setVisibility(View.VISIBLE);
                    }

                    break;
                case RESULT_NODATA:
                    // RESULT_NODATA carries no payload. It hides the stock list and decides from
                    // the edit text whether to show an input prompt or a no-result message.
                    popupStockListView.setVisibility(View.GONE);

                    // The message view becomes visible only when the current main fragment's
                    // activity has no view with id com_talrotia_dualquote_contain. Its text is
                    // still updated below either way.
                    if (CommonUtils.currentMainFragment.getActivity().findViewById(R.id.com_talrotia_dualquote_contain) == null) {
                        resultStr.setVisibility(View.VISIBLE);
                    }

                    // An empty field shows the prompt for the current mode and empties both result
                    // collections. Non-empty input such as xyz with no match shows the no-result
                    // string followed by a space and "xyz" in quotes.
                    if (edit.getText() == null || "".equals(edit.getText().toString())) {

                        if (selectBroker) {
                            String res = CommonUtils.getString(R.string.com_talrotia_please_input_broker);
                            resultStr.setText(res);
                        } else {
                            String res = CommonUtils.getString(R.string.com_talrotia_please_input_stockCodeOrName);
                            resultStr.setText(res);
                        }

                        tempStockList.clear();
                        stockAdapter.notifyDataSetChanged();
                        tempBrokerList.clear();
                        brokerAdapter.notifyDataSetChanged();
                    } else {
                        if (selectBroker) {
                            // if request not null but results null
                            String res = CommonUtils.getString(R.string.com_talrotia_no_result_for) + " \"" + edit.getText().toString() + "\"";
                            resultStr.setText(res);
                        } else {
                            // if request not null but results null
                            String res = CommonUtils.getString(R.string.com_talrotia_no_result_for) + " \"" + edit.getText().toString() + "\"";
                            resultStr.setText(res);
                        }
                    }


                    break;
                case NOTIFY_RECENT_LISTVIEW:
                    // Goes through notifyRecentList, which caps the list at ten rows.
                    // NOTIFY_POP_LIST below passes its list through uncapped.
                    notifyRecentList(msg);
                    break;
                case NOTIFY_TRANS_LIST:
                    changeRecentBG(recentPosition);
                    break;
                case NOTIFY_POP_LIST:
                    myAdapter.setList((List<PorDataStruct>) msg.obj);
                    break;

            }
        }

    };
    /**
     * true while the edit field is blank or whitespace-only. keyboard_btn_search then does nothing
     * in stock mode.
     */
    boolean isEmpty = false;

    @SuppressWarnings("unchecked")
    public KeyboardPopupWindow(OnChangeListener mCallback, boolean isLock, boolean is5digitCode, boolean broker) {
        // CommonUtils.curActivity must already be set. It supplies the popup's context, the theme
        // attributes, the inflater and the input method service.
        super(CommonUtils.curActivity);
        this.mCallback = mCallback;
        // Both drawables come from the activity theme, so the lock icon follows the current app
        // theme.
        TypedArray ta = CommonUtils.curActivity.obtainStyledAttributes(new int[]{R.attr.com_talrotia_keyboard_lock,
                R.attr.com_talrotia_keyboard_unlock, R.attr.com_talrotia_keypad_subtab, R.attr.com_talrotia_keypad_subtab_active});
        lock = ta.getDrawable(0);
        unlock = ta.getDrawable(1);
        subTab = ta.getColor(2, Color.BLACK);
        subTabActive = ta.getColor(3, Color.BLACK);
        ta.recycle();
        view = LayoutInflater.from(CommonUtils.curActivity).inflate(R.layout.com_talrotia_keyboard_popup, null);
        setContentView(view);

        CommonUtils.reSizeView((LinearLayout) view.findViewById(R.id.popup_title),
                ViewGroup.LayoutParams.FILL_PARENT, 35);
        setWidth(ViewGroup.LayoutParams.FILL_PARENT);
        setHeight(ViewGroup.LayoutParams.FILL_PARENT);
        // A non-null background lets PopupWindow handle outside touches and the back key. An empty
        // BitmapDrawable adds no visible background.
        setBackgroundDrawable(new BitmapDrawable());
        setFocusable(true);
        // Focusable with INPUT_METHOD_NEEDED and ADJUST_RESIZE, so the soft keyboard can open for
        // the edit field and the popup shrinks above it instead of being covered.
        setInputMethodMode(INPUT_METHOD_NEEDED);
        setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        is5digit = is5digitCode || ConfigurationUtils.isAShareQuoteTypeNone();
        this.isOnlyHCode = is5digitCode || ConfigurationUtils.isAShareQuoteTypeNone();
        this.isBroker = broker;
        FragmentActivity curActivity = CommonUtils.curActivity;
        Context globalContext = CommonUtils.globalContext;
        imm = (InputMethodManager)
                curActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Must run before the lock check below, because keyboard_lock and keyboard_title are only
        // assigned inside initView. It also starts the search worker and selects tab 1.
        initView();
        // Sorts the shared broker name lists by stroke order off the UI thread. Broker search
        // waits for isDone4OrderBrokerNames; if any list is null, none is sorted.
        new Thread() {
            @Override
            public void run() {
                StrokeComparator comparator = new StrokeComparator();
                // Locking on the class object keeps this sort from running at the same time as the
                // broker-name copy started in initView, which takes the same monitor.
                synchronized (KeyboardPopupWindow.class) {
                if (DataLoadScreen.brokerTCNames != null && DataLoadScreen.brokerSCNames != null
                        && DataLoadScreen.brokerENNames != null) {
                    Collections.sort(DataLoadScreen.brokerTCNames, comparator);
                    Collections.sort(DataLoadScreen.brokerSCNames, comparator);
                    Collections.sort(DataLoadScreen.brokerENNames, comparator);
                    isDone4OrderBrokerNames = true;
                }
                }
            }
        }.start();
        // Uses the constructor argument, not the static field. Hiding the icon also switches the
        // title to the background without the lock slot.
        if (!isLock) {
            keyboard_lock.setVisibility(View.GONE);
            keyboard_lock_layout.setVisibility(View.GONE);
            CommonUtils.setBackgroundDrawable(keyboard_title, CommonUtils.getDrawable(R.drawable.com_talrotia_keyboard_title_bg_nolock));
        }
    }


    public EditText getEdit() {
        return edit;
    }

    /**
     * Keeps at most the first ten rows. For example 25 entries become indexes 0 to 9, and a list
     * of exactly ten is passed unchanged. An obj that is not a List<PorDataStruct> fails the cast.
     */
    final void notifyRecentList(Message e) {
        List<PorDataStruct> PorDataStructs = (List<PorDataStruct>) e.obj;

        if (PorDataStructs.size() > 10) { //1 - 10

            List<PorDataStruct> temp = new ArrayList<PorDataStruct>();
            for (int i = 0; i <= 9; i++) {
                temp.add(PorDataStructs.get(i));
            }
            myAdapter.setList(temp);
        } else {
            myAdapter.setList(PorDataStructs);
        }
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // The thread is copied to a local before the field is nulled. The null ends the worker's
        // loop condition, and interrupt wakes it out of queue.take() with an InterruptedException
        // that the loop catches before rechecking the condition.
        Thread worker = searchThread;
        searchThread = null;
        if (worker != null) worker.interrupt();
        isRecoding = false;
        selectBroker = false;
        FragmentActivity curActivity = CommonUtils.curActivity;
        Context globalContext = CommonUtils.globalContext;
        InputMethodManager imm = (InputMethodManager)
                curActivity.getSystemService(Context.INPUT_METHOD_SERVICE);

        if (imm.isActive()) {
            imm.hideSoftInputFromWindow(edit.getWindowToken(), 0);
        }

        if (edit != null) {
            edit.setText("");


        }

        // Returning to tab 1 means the next time the popup is shown it opens on the keypad.
        if (titlePosition != 1) {
            changeTitleBG(1);
        }
    }

    /**
     * Finds and sizes every view, creates the adapters, wires all listeners, defines and starts
     * the search worker, and loads broker names when needed. It finishes by selecting tab 1 and
     * picking the broker list for the current language. The constructor depends on these fields
     * being set when it returns.
     */
    private void initView() {
        // 键盘1-0
        keyboard_btn1 = (Button) view.findViewById(R.id.keyboard_1);
        keyboard_btn2 = (Button) view.findViewById(R.id.keyboard_2);
        keyboard_btn3 = (Button) view.findViewById(R.id.keyboard_3);
        keyboard_btn4 = (Button) view.findViewById(R.id.keyboard_4);
        keyboard_btn5 = (Button) view.findViewById(R.id.keyboard_5);
        keyboard_btn6 = (Button) view.findViewById(R.id.keyboard_6);
        keyboard_btn7 = (Button) view.findViewById(R.id.keyboard_7);
        keyboard_btn8 = (Button) view.findViewById(R.id.keyboard_8);
        keyboard_btn9 = (Button) view.findViewById(R.id.keyboard_9);
        keyboard_btn0 = (Button) view.findViewById(R.id.keyboard_0);
        keyboard_btn00 = (Button) view.findViewById(R.id.keyboard_00);
        // Every digit button gets the same size: 18 passed through dip2px and px2sp, then
        // multiplied by CommonUtils.getResize().
        float textSize = CommonUtils.px2sp(CommonUtils.globalContext, CommonUtils.dip2px(CommonUtils.globalContext, 18))
                * CommonUtils.getResize();
        keyboard_btn1.setTextSize(textSize);
        keyboard_btn2.setTextSize(textSize);
        keyboard_btn3.setTextSize(textSize);
        keyboard_btn4.setTextSize(textSize);
        keyboard_btn5.setTextSize(textSize);
        keyboard_btn6.setTextSize(textSize);
        keyboard_btn7.setTextSize(textSize);
        keyboard_btn8.setTextSize(textSize);
        keyboard_btn9.setTextSize(textSize);
        keyboard_btn0.setTextSize(textSize);
        keyboard_btn00.setTextSize(textSize);
        //键盘back
        keyboard_btn_back = (LinearLayout) view.findViewById(R.id.keyboard_back);
        // The back key's first child (its icon) is resized, not the layout itself.
        CommonUtils.reSizeView(keyboard_btn_back.getChildAt(0), 31, 21);
        //键盘Search
        keyboard_btn_search = (Button) view.findViewById(R.id.keyboard_search);
        textSize = CommonUtils.px2sp(CommonUtils.globalContext, CommonUtils.dip2px(CommonUtils.globalContext, 20))
                * CommonUtils.getResize();
        keyboard_btn_search.setTextSize(textSize);

        keyboard_title = (LinearLayout) view.findViewById(R.id.keyboard_title);
        CommonUtils.reSizeView(keyboard_title, ViewGroup.LayoutParams.FILL_PARENT, 40);

        // 键盘Layout可以锁定与解锁
        keyboard_lock = (ImageView) view.findViewById(R.id.keyboard_lock);
        keyboard_lock_layout = (LinearLayout) view.findViewById(R.id.keyboard_lock_layout);
        initLock();
        CommonUtils.reSizeView(keyboard_lock, 17, 22);

        edit = (EditText) view.findViewById(R.id.popup_edit);
        CommonUtils.setTextSize(edit, 16);
        CommonUtils.reSizeView(edit, ViewGroup.LayoutParams.WRAP_CONTENT, 30);

        keyboard_title = (LinearLayout) view.findViewById(R.id.keyboard_title);
        keyboard_kb = (TransTextView) view.findViewById(R.id.keyboard_kb); //键盘
        keyboard_select = (TransTextView) view.findViewById(R.id.keyboard_select); //交易经纪
        keyboard_num = (TransTextView) view.findViewById(R.id.keyboard_num);


        btn_type = (Button) view.findViewById(R.id.change_type_btn); //A股 港股切换按钮
        CommonUtils.reSizeView(btn_type, 50, 30);
        textSize = CommonUtils.px2sp(CommonUtils.globalContext, CommonUtils.dip2px(CommonUtils.globalContext, 12))
                * CommonUtils.getResize();
        btn_type.setTextSize(textSize);

        // The keypad takes one third of the screen height, for example 640 px on a 1920 px screen.
        keypad = (LinearLayout) view.findViewById(R.id.keypad);  //键盘
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) keypad.getLayoutParams();
        lp.height = CommonUtils.screenHeight / 3;
        keypad.setLayoutParams(lp);

        recent_layout = (LinearLayout) view.findViewById(R.id.keypad_recent_listview); //最近搜索
        brokerlist_layout = (LinearLayout) view.findViewById(R.id.keypad_broker_seletor);
        keybaord_recent = (TransTextView) view.findViewById(R.id.keyboard_recent);
        keyboard_lv_recent = (TransTextView) view.findViewById(R.id.keypad_listview_recent);
        keyboard_lv_flu = (TransTextView) view.findViewById(R.id.keypad_listview_fluctuated);
        keyboard_lv_hot = (TransTextView) view.findViewById(R.id.keypad_listview_hot);


        // Keypad, recent panel and broker panel share the same one-third height, so switching tabs
        // swaps panels without moving the rest of the layout.
        keypad.getLayoutParams().height = CommonUtils.screenHeight / 3;
        recent_layout.getLayoutParams().height = CommonUtils.screenHeight / 3;
        brokerlist_layout.getLayoutParams().height = CommonUtils.screenHeight / 3;


        //取消按钮区域
        backGround = (LinearLayout) view.findViewById(R.id.popup_shade_other);
        back = (TransTextView) view.findViewById(R.id.popup_back);
        CommonUtils.reSizeView(back, 35, 30);  //back按钮

        listViewLayout = (LinearLayout) view.findViewById(R.id.listview_layout);
        // The result list box is screenWidth/1.3 by screenHeight/3.1, for example 830 by 619 px on
        // 1080 by 1920 after int truncation. Broker or HK-only mode uses a small left margin (5 ×
        // resize × density). Otherwise the margin is screenWidth/6.1, 177 px at 1080 wide, and
        // btn_type is shown in that mode.
        RelativeLayout.LayoutParams lp1 = new RelativeLayout.LayoutParams(
                (int) (CommonUtils.screenWidth / 1.3),
                (int) (CommonUtils.screenHeight / 3.1));
        if (isBroker || isOnlyHCode) {
            lp1.setMargins((int) (5 * CommonUtils.getResize() * CommonUtils.density), 0, 0, 0);
        } else {
            lp1.setMargins((int) (CommonUtils.screenWidth / 6.1), 0, 0, 0);
        }
        listViewLayout.setLayoutParams(lp1);
        popupStockListView = (ListView) view.findViewById(R.id.popup_listview);  //输入短关键字显示结果
        popupBrokerListView = (ListView) view.findViewById(R.id.popup_listview1); //交易经纪

        voice = (ImageView) view.findViewById(R.id.popup_voice); //就是那个语音识别的按钮
        CommonUtils.reSizeView(voice, 35, 30);
        resultStr = (TransTextView) view.findViewById(R.id.resultStr); //搜索不到内容提示信息
        recentListView = (ListView) view.findViewById(R.id.recentsearch_listview);
        kb_select_lv = (ListView) view.findViewById(R.id.kb_select_lv);  //交易经纪长列表

        // The recent list adapter starts with an empty list until changeRecentBG or a handler
        // message supplies rows.
        List lists = new ArrayList();

        myAdapter = new MyAdapter(CommonUtils.curActivity, lists);
        recentListView.setAdapter(myAdapter);


        stockAdapter = new StockAdapter();
        popupStockListView.setAdapter(stockAdapter);

        brokerAdapter = new BrokerAdapter();
        popupBrokerListView.setAdapter(brokerAdapter);


        // 点击语音识别
        voice.setOnClickListener(this);
        keyboard_kb.setOnClickListener(this);
        btn_type.setOnClickListener(this);
        back.setOnClickListener(this);
        edit.setOnClickListener(this);
        backGround.setOnClickListener(this);
        keyboard_num.setOnClickListener(this);
        keybaord_recent.setOnClickListener(this);
        keyboard_lv_recent.setOnClickListener(this);
        keyboard_lv_flu.setOnClickListener(this);
        keyboard_lv_hot.setOnClickListener(this);
        keyboard_select.setOnClickListener(this);

        edit.setOnClickListener(this);
        edit.addTextChangedListener(mTextWatcher);
        // Sets the activity window's soft-input state on every touch: hidden on tabs 2 and 4,
        // visible otherwise. Returning false lets the EditText still handle the touch for focus
        // and cursor.
        edit.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (titlePosition == 2 || titlePosition == 4) {
                    CommonUtils.curActivity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                } else {
                    CommonUtils.curActivity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
                }
                return false;
            }

        });


        // The keyboard's search action picks the first stock result, but only in stock mode, with
        // non-empty text and at least one result. It passes the bare code without a market prefix.
        // Returning false leaves the default IME handling in place.
        edit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
                switch (actionId) {
                    case EditorInfo.IME_ACTION_SEARCH:
                        if (view.getText() != null && !"".equals(view.getText().toString()) && stockAdapter != null && !selectBroker) {
                            List<StockStruct> ss = stockAdapter.getStockList();
                            if (ss.size() > 0) {
                                handleStockItem(ss.get(0).getCode());
                                CommonUtils.curActivity.getWindow()
                                        .setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                            }
                        }
                        break;
                }
                return false;
            }
        });

        // Builds the code from the row's market: HK codes pass bare, SH and SZ get "SH." or "SZ."
        // in front, so SZ with code 000001 becomes SZ.000001. Any other market sends an empty
        // string to handleStockItem.
        popupStockListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {

                List<StockStruct> ss = stockAdapter.getStockList();
                if (ss.size() > 0) {
                    String code = "";
                    if ("HK".equals(ss.get(position).getMarket())) {
                        code = ss.get(position).getCode();
                    } else if ("SH".equals(ss.get(position).getMarket())) {
                        code = "SH." + ss.get(position).getCode();
                    } else if ("SZ".equals(ss.get(position).getMarket())) {
                        code = "SZ." + ss.get(position).getCode();
                    }
                    handleStockItem(code);
                }
            }

        });

        // Acts only in broker mode. The clicked position indexes tempBrokerList, the list the
        // handler last gave the adapter, and the name is passed to handleBrokerItem. Any exception
        // while scanning arraylist, such as a null list, is swallowed and the click does nothing
        // further.
        popupBrokerListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View itemView, int position,
                                    long id) {

                Map<String, String> mgrList = new HashMap<>();
                if (selectBroker) {
                    List<String> mss1 = tempBrokerList;
                    if (mss1.isEmpty()) return;
                    String mgrNo = mss1.get(position);
                    try {
                        for (String[] str : arraylist) {
                            if (str[1].equals(mgrNo)) {
                                mgrList.put(mgrNo, str[0]);
                            }
                        }
                        handleBrokerItem(mgrNo);
                    } catch (Exception e) {
                    }
                    return;
                }
            }

        });

        // Recent rows already hold full codes, so the code goes to handleStockItem unchanged.
        recentListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
                handleStockItem(myAdapter.getList().get(position).getCode());
            }

        });


        // Single background worker that turns queued text into searches. It blocks in take() until
        // text arrives and leaves the loop once dismiss drops it. Any exception is swallowed, so one failed search
        // keeps the loop running. Results reach the views only through handler messages, because
        // list views must be touched on the main thread.
        searchWorker = new Runnable() {
            @SuppressWarnings("unchecked")
            @Override
            public void run() {

                String text = "";
                // The loop ends once dismiss nulls searchThread. The next startSearchWorker call
                // then starts a fresh thread that passes this check.
                while (searchThread == Thread.currentThread()) {

                    try {
                        // Blocks until text is queued. The interrupt from dismiss ends the wait
                        // with an exception, which is caught below.
                        text = (String) queue.take();
                        final String mContent = text;
                        text = null;
                        // Empty strings are skipped, so queued blank text produces no message.
                        if (mContent != null && !"".equals(mContent)) {
                            if (selectBroker) {
                                List<String> list = searchBrokerName(mContent);
                                if (list.isEmpty()) {
                                    handler.sendEmptyMessage(RESULT_NODATA);
                                } else {
                                    Message msg = new Message();
                                    msg.what = RESULT_DATA;
                                    msg.obj = list;
                                    handler.sendMessage(msg);
                                }
                                list = null;
                            } else {
                                // The callback may run on any thread, so it reports only through
                                // the handler. A null or empty list becomes RESULT_NODATA, and
                                // anything else is sent as RESULT_DATA with the Vector as payload.
                                BrokerAutoFormatter.formatter(mContent, isSearchHk,
                                        new BrokerAutoFormatter.StockCallBack() {

                                            @Override
                                            public void stockCallBack(Vector<StockStruct> stocklist) {
                                                if (stocklist == null || stocklist.size() == 0) {
                                                    handler.sendEmptyMessage(RESULT_NODATA);
                                                } else {
                                                    handler.sendMessage(handler.obtainMessage(RESULT_DATA, stocklist));
                                                }
                                            }

                                        });
                            }

                        }
                    } catch (Exception e) {
                    }

                }
            }
        };

        // Starts the worker once. Later calls do nothing while searchThread is set.
        startSearchWorker();
        // The array is ordered 0 to 9, so each button's index is the digit it appends.
        Button[] numberBtns = new Button[]{keyboard_btn0, keyboard_btn1, keyboard_btn2, keyboard_btn3, keyboard_btn4,
                keyboard_btn5, keyboard_btn6, keyboard_btn7, keyboard_btn8, keyboard_btn9};

        for (int i = 0; i < numberBtns.length; i++) {
            final int j = i;
            numberBtns[i].setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    edit.append("" + j);
                }

            });
        }


        // On an empty field it appends "0" before "00", giving "000". Otherwise "12" becomes
        // "1200". Each append fires mTextWatcher and queues a new search.
        keyboard_btn00.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                if (edit.getText().toString().length() == 0) {
                    edit.append("0");
                }

                edit.append("00");
            }
        });

        // Deletes the last character and moves the cursor to the end. An empty field is left as
        // is. setText fires mTextWatcher, which searches again, or hides the lists when the field
        // becomes blank.
        keyboard_btn_back.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                String str = edit.getText().toString();
                if (str.length() > 0) {
                    CharSequence newstr = str.subSequence(0, str.length() - 1);
                    edit.setText(newstr);
                    edit.setSelection(newstr.length());
                }
            }
        });

        // In GlobalIndices mode the raw text is sent as the code. Otherwise the first stock row is
        // clicked programmatically, so it goes through the market-prefix logic of the stock list
        // listener, and the id argument is ignored there.
        keyboard_btn_search.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                if (mCallback.getSearchStrType().equalsIgnoreCase("GlobalIndices")) {
                    if (edit.getText() != null && !"".equals(edit.getText().toString())) {
                        handleStockItem(edit.getText().toString());
                    }
                    return;
                }
                if (!selectBroker) {
                    if (!isEmpty) {
                        if (popupStockListView != null && popupStockListView.getCount() > 0) {
                            List<StockStruct> ss = stockAdapter.getStockList();
                            popupStockListView.performItemClick(stockAdapter.getView(0, null, popupStockListView),
                                    0, ss.get(0).getCode().hashCode());
                        }
                    }
                }
            }
        });

        // Toggles the static isLock, so the choice carries over to other and later popups, then
        // refreshes the icon.
        keyboard_lock.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                isLock = !isLock;
                initLock();
            }
        });

        // Broker mode before sorting has finished: the display names ([1]) for the current
        // language are copied off the main thread under the class monitor and sent to
        // brokerAdapter through NOTIFY_BROKEADAPTER.
        if (isBroker && !isDone4OrderBrokerNames) {
            new Thread() {
                public void run() {

                    synchronized (KeyboardPopupWindow.class) {
                    tempBrokerList.clear();
                    if (SettingHelper.checkLan(SettingHelper.TC)) {
                        for (String[] str : DataLoadScreen.brokerTCNames) tempBrokerList.add(str[1]);
                    } else if (SettingHelper.checkLan(SettingHelper.SC)) {
                        for (String[] str : DataLoadScreen.brokerSCNames) tempBrokerList.add(str[1]);
                    } else {
                        for (String[] str : DataLoadScreen.brokerENNames) tempBrokerList.add(str[1]);
                    }
                    }

                    handler.sendMessage(handler.obtainMessage(NOTIFY_BROKEADAPTER, tempBrokerList));
                }
            }.start();
        }

        // Reads the display name and number from the clicked row and turns the name back into its
        // id by scanning the language's list, where the last match wins. The result is the id with
        // its first "_" turned into ".", then "/", then the shown number. For example id X_1 gives
        // X.1/X.1. A name with no match is used as is.
        kb_select_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                FragmentActivity curActivity = CommonUtils.curActivity;
                Context globalContext = CommonUtils.globalContext;
                InputMethodManager imm = (InputMethodManager) curActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm.isActive()) imm.hideSoftInputFromWindow(edit.getWindowToken(), 0);

                String mgrNo = ((TextView) view.findViewById(R.id.keyboard_broker_txt)).getText().toString();

                if (SettingHelper.checkLan(SettingHelper.TC)) {
                    for (String[] str : DataLoadScreen.brokerTCNames) {
                        if (str[1].equals(mgrNo)) mgrNo = str[0];
                    }
                } else if (SettingHelper.checkLan(SettingHelper.SC)) {
                    for (String[] str : DataLoadScreen.brokerSCNames) {
                        if (str[1].equals(mgrNo)) mgrNo = str[0];
                    }
                } else {
                    for (String[] str : DataLoadScreen.brokerENNames) {
                        if (str[1].equals(mgrNo)) mgrNo = str[0];
                    }
                }
                String brokerCode = mgrNo.replaceFirst("_", ".") + "/" + ((TextView) view.findViewById(R.id.keyboard_broker_num)).getText().toString();
                // This path calls onDismiss, which respects the lock, before onChange, and does
                // not call dismiss().
                onDismiss();
                ((InputMethodManager) (curActivity.getSystemService(Context.INPUT_METHOD_SERVICE))).hideSoftInputFromWindow
                        (edit.getWindowToken(),
                                InputMethodManager.HIDE_NOT_ALWAYS);


                if (mCallback != null) {
                    CommonUtils.setGAevent("Quote", "Search_Option_Keyword");
                    mCallback.onChange(brokerCode);
                }

            }

        });

        mAdapter = new BrokerListAdapter();
        kb_select_lv.setAdapter(mAdapter);
        // Selects the keypad tab, which also clears the edit field and hides the soft keyboard.
        changeTitleBG(1);
        // The language is checked once here. searchBrokerName and the broker list clicks keep
        // using this row list even if the language setting changes later.
        arraylist = new ArrayList<String[]>();
        if (SettingHelper.checkLan(SettingHelper.TC)) {
            arraylist = DataLoadScreen.brokerTCNames;
        } else if (SettingHelper.checkLan(SettingHelper.SC)) {
            arraylist = DataLoadScreen.brokerSCNames;
        } else {
            arraylist = DataLoadScreen.brokerENNames;
        }

        CommonUtils.hideSoftInput(edit);
    }

    /**
     * Returns true after showing a toast when dual quote is on, at least one of SH or SZ streaming
     * is enabled, and the code belongs to a market without streaming rights. It returns false in
     * every other case, so the caller may go ahead.
     */
    final boolean handleStockWhenInDualQ(final String code) {
        if (DualQuoteSsFrag.instance != null && DualQuoteSsFrag.instance.isDualQuoteOn &&
                (ConfigurationUtils.isShQuoteTypeSs() || ConfigurationUtils.isSzQuoteTypeSs())) {
            if (CommonUtils.checkCodevalid(code) == CommonUtils.TYPE_SH) {
                if (!ConfigurationUtils.isShQuoteTypeSs()) {
                    CustomToast.makeText(CommonUtils.globalContext,
                            CommonUtils.getString(R.string.com_talrotia_dualquote_have_no_SH_streamingright), 0L)
                            .show();
                    return true;
                }
            } else if (CommonUtils.checkCodevalid(code) == CommonUtils.TYPE_SZ) {
                if (!ConfigurationUtils.isSzQuoteTypeSs()) {
                    CustomToast.makeText(CommonUtils.globalContext,
                            CommonUtils.getString(R.string.com_talrotia_dualquote_have_no_SZ_streamingright), 0L)
                            .show();
                    return true;
                }
            }
        }
        return false;
    }


    /**
     * Unless the lock is on and its icon visible, the popup closes first, which clears the text. A
     * six-character code is then formatted and prefixed "SH." or "SZ." when checkCodevalid says
     * so. Codes of any other length pass unchanged: "SH.600000" has nine characters and is not
     * prefixed again, and "12345" is sent as is.
     */
    final void handleStockItem(final String code) {
        if (!(isLock && keyboard_lock.getVisibility() != View.GONE)) {
            ((InputMethodManager) (CommonUtils.curActivity.getSystemService(Context.INPUT_METHOD_SERVICE))).hideSoftInputFromWindow
                    (edit.getWindowToken(), 0);
            dismiss();
        }

        if (mCallback != null) {
            CommonUtils.setGAevent("Quote", "Search_Option_Keyword");
            if (code.length() == 6) {
                String newCode = StringUtil.formatCode(code, 6);
                if (CommonUtils.checkCodevalid(newCode) == CommonUtils.TYPE_SH) {
                    newCode = "SH." + newCode;
                } else if (CommonUtils.checkCodevalid(newCode) == CommonUtils.TYPE_SZ) {
                    newCode = "SZ." + newCode;
                }
                mCallback.onChange(newCode);
                onDismiss();
            } else {
                mCallback.onChange(code);
                onDismiss();
            }
        }

        // The result views are hidden even when the popup stays open because it is locked.
        popupStockListView.setVisibility(View.GONE);
        resultStr.setVisibility(View.GONE);
    }

    /**
     * The listener's onDismiss is called only when the popup is not locked. mCallback must not be
     * null here.
     */
    final void onDismiss() {
        if (!(isLock && keyboard_lock.getVisibility() != View.GONE)) {
            mCallback.onDismiss();
        }
    }

    /**
     * Looks the name up in brokerAuoteList, which only the last searchBrokerName call filled. A
     * name that search did not return gives null to onChange.
     */
    final void handleBrokerItem(String brokerName) {
        String brokerCode = brokerAuoteList.get(brokerName);
        if (!(isLock && keyboard_lock.getVisibility() != View.GONE)) {
            ((InputMethodManager) (CommonUtils.curActivity.getSystemService(Context.INPUT_METHOD_SERVICE))).hideSoftInputFromWindow
                    (edit.getWindowToken(), 0);
            dismiss();
        }

        if (mCallback != null) {
            mCallback.onChange(brokerCode);
            CommonUtils.setGAevent("Quote", "Search_Option_Keyword");
            onDismiss();
        }

        popupBrokerListView.setVisibility(View.GONE);
        resultStr.setVisibility(View.GONE);
    }

    /**
     * The icon follows the static isLock, not the constructor argument.
     */
    final void initLock() {

        if (isLock) {
            keyboard_lock.setImageDrawable(lock);
        } else {
            keyboard_lock.setImageDrawable(unlock);
        }
    }

    /**
     * One handler for every tab, button and shade view, chosen by view id. Each id maps to a
     * single action.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.popup_shade_other) { //取消键关闭键盘
            ((InputMethodManager) (CommonUtils.curActivity.getSystemService(Context.INPUT_METHOD_SERVICE))).hideSoftInputFromWindow
                    (edit.getWindowToken(), 0);
            dismiss();
        } else if (v.getId() == R.id.popup_edit) {
            // In broker mode a tap on the edit field opens the name dialog, but only after sorting
            // is done, so the dialog's indexes match mBrokerIndex.
            if (selectBroker) {
                if (isDone4OrderBrokerNames) {
                    showBrokers();
                }
            }
        } else if (v.getId() == R.id.change_type_btn) {
            // With dual quote on, the market only switches when SH or SZ streaming is enabled.
            // Without dual quote it always switches.
            if (DualQuoteSsFrag.instance != null && DualQuoteSsFrag.instance.isDualQuoteOn) {
                if (ConfigurationUtils.isShQuoteTypeSs() || ConfigurationUtils.isSzQuoteTypeSs()) {
                    isSearchHk = !isSearchHk;
                }
            } else isSearchHk = !isSearchHk;
            // 切换代码后，edit文本记住当前文本，
            if (!"".equals(edit.getText().toString())) {
                startSearchWorker();
                queue.clear();
                queue.add(edit.getText().toString());
            }

            if (isSearchHk)
                btn_type.setBackgroundResource(R.drawable.com_talrotia_tabs_h_share);
            else {
                if (DualQuoteSsFrag.instance != null && DualQuoteSsFrag.instance.isDualQuoteOn) {
                    if (ConfigurationUtils.isShQuoteTypeSs() || ConfigurationUtils.isSzQuoteTypeSs()) {
                        btn_type.setBackgroundResource(R.drawable.com_talrotia_tabs_a_share);
                    }
                } else btn_type.setBackgroundResource(R.drawable.com_talrotia_tabs_a_share);
            }

            // Sub-tab 2 loads data only in HK mode, so A-share mode hides it and moves a selection
            // of 2 back to 1.
            if (!isSearchHk) {
                if (recentPosition == 2) recentPosition = 1;
                keyboard_lv_flu.setVisibility(View.GONE);
            } else {
                keyboard_lv_flu.setVisibility(View.VISIBLE);
            }

            // Reloads the visible sub-list when the recent tab is open, so it matches the new
            // market.
            if (titlePosition == 3) changeRecentBG(recentPosition);

        } else if (v.getId() == R.id.keyboard_num) {
            changeTitleBG(1);
        } else if (v.getId() == R.id.keyboard_kb) {
            changeTitleBG(2);
        } else if (v.getId() == R.id.popup_back) {
            dismiss();
        } else if (v.getId() == R.id.popup_voice) {
            showVoice();
        } else if (v.getId() == R.id.keyboard_recent) {
            changeTitleBG(3);
        } else if (v.getId() == R.id.keypad_listview_recent) {
            changeRecentBG(1);
        } else if (v.getId() == R.id.keypad_listview_fluctuated) {
            changeRecentBG(2);
        } else if (v.getId() == R.id.keypad_listview_hot) {
            changeRecentBG(3);
        } else if (v.getId() == R.id.keyboard_select) {
            changeTitleBG(4);
        }
    }

    /**
     * Checks that some activity handles the speech action. If none does, it shows a toast.
     * Otherwise it sets isRecoding and starts recognition through the current main fragment's
     * activity with request code 1234. The language follows SettingHelper.voiceInputLan 0, 1 or 2;
     * any other value leaves EXTRA_LANGUAGE unset.
     */
    private void showVoice() {
        List<ResolveInfo> speechActivities
                = CommonUtils.curActivity.getPackageManager().queryIntentActivities(new Intent("android.speech.action.RECOGNIZE_SPEECH"), 0);
        if (speechActivities.size() != 0) {

            isRecoding = true;

            Intent recognizerIntent;
            recognizerIntent = new
                    Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
            // 提示消息
            recognizerIntent.putExtra(RecognizerIntent.EXTRA_PROMPT,
                    R.string.com_talrotia_recognition_lanage);
            switch (SettingHelper.voiceInputLan) {
                case 0:
                    recognizerIntent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, "zh_HK");
                    break;
                case 1:
                    recognizerIntent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, "zh_CN");
                    break;
                case 2:
                    recognizerIntent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, "en_US");
                    break;
            }

            CommonUtils.currentMainFragment.getActivity().startActivityForResult(recognizerIntent, 1234);
        } else {
            CustomToast.makeText(CommonUtils.globalContext, CommonUtils.getString(R.string.com_talrotia_recognition_cannotUse), 1L).show();
        }
    }


    /**
     * Shows a single-choice dialog of display names for the current language. Choosing one writes
     * the name into the edit field and moves the cursor to the end, which fires mTextWatcher and
     * runs a broker search on that name.
     */
    private void showBrokers() {
        List<String[]> list = null;
        if (SettingHelper.checkLan(SettingHelper.TC)) {
            list = DataLoadScreen.brokerTCNames;
        } else if (SettingHelper.checkLan(SettingHelper.SC)) {
            list = DataLoadScreen.brokerSCNames;
        } else {
            list = DataLoadScreen.brokerENNames;
        }
        final List<String[]> list1 = list;
        String[] arr = new String[list.size()];
        for (int i = 0; i < arr.length; i++) {
            arr[i] = list.get(i)[1];
        }


        new AlertDialog.Builder(CommonUtils.curActivity)
                .setTitle(null)
                .setSingleChoiceItems(arr, mBrokerIndex,
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,
                                                int whichButton) {
                                mBrokerIndex = whichButton;

                                edit.setText(list1.get(whichButton)[1]);
                                edit.setSelection(edit.getText().toString().length());
                                dialog.cancel();
                            }
                        })
                .setCancelable(true).show();
    }

    public boolean getLock() {
        return isLock;
    }

    /**
     * class: MyAdapter
     * this class is used for ListView item
     */
    private class MyAdapter extends BaseAdapter {
        @SuppressWarnings("rawtypes")
        private List list;
        private Context con;
        private boolean isShowNum = false;

        public void setShowNum(boolean isShowNum) {
            this.isShowNum = isShowNum;
        }

        @SuppressWarnings("rawtypes")
        public MyAdapter(Context context, List list) {
            this.con = context;
            this.list = list;
        }

        @SuppressWarnings("unchecked")
        public void setList(List list) {
            this.list = list;
            notifyDataSetChanged();
        }


        public List<PorDataStruct> getList() {
            return list;
        }

        @Override
        public int getCount() {

            return list == null ? 0 : list.size();
        }

        @Override
        public Object getItem(int position) {

            return list == null ? null : list.get(position);
        }

        public void clear() {

            if (list != null) {
                list.clear();
                notifyDataSetChanged();
            }
        }

        @Override
        public long getItemId(int position) {

            return position;
        }


        @Override
        public View getView(int position, View view, ViewGroup parent) {

            ViewHolder viewHolder;
            if (view == null) {
                viewHolder = new ViewHolder();
                view = LayoutInflater.from(CommonUtils.curActivity).inflate(R.layout.com_talrotia_keyboard_list_in_recent_search, null);
                CommonUtils.reSizeView(view.findViewById(R.id.row1), ViewGroup.LayoutParams.FILL_PARENT, 35);
                CommonUtils.reSizeView(view.findViewById(R.id.FirstNumImageView_R), 35, 30);
                CommonUtils.reSizeView(view.findViewById(R.id.CodeTextView), 120, 30);
                CommonUtils.reSizeView(view.findViewById(R.id.CodeTextView), 120, 0);
                CommonUtils.reSizeView(view.findViewById(R.id.NameTextView), ViewGroup.LayoutParams.MATCH_PARENT, 30);
                viewHolder.codeText = (TextView) view.findViewById(R.id.CodeTextView);
                viewHolder.numText = (TextView) view.findViewById(R.id.FirstNumImageView_R);
                viewHolder.nameText = (TextView) view.findViewById(R.id.NameTextView);
                CommonUtils.setTextSize(viewHolder.codeText, 16);
                CommonUtils.setTextSize(viewHolder.nameText, 14);
                view.setTag(viewHolder);

            } else {

                viewHolder = (ViewHolder) view.getTag();
            }

            PorDataStruct PorDataStruct = ((List<PorDataStruct>) list).get(position);
            viewHolder.codeText.setText(PorDataStruct.getCode());
            viewHolder.nameText.setText(PorDataStruct.getName());
            // Hot-list mode numbers rows from one: positions 0 to 2 get a red badge ("1" to "3"),
            // and position 3 onward gets grey ("4", "5", ...).
            if (isShowNum) {

                if (position < 3) {
                    viewHolder.numText.setBackgroundResource(R.drawable.com_talrotia_circle_framing_red);

                } else {
                    viewHolder.numText.setBackgroundResource(R.drawable.com_talrotia_circle_framing_gray);
                }
                viewHolder.numText.setText(position + 1 + "");
                viewHolder.numText.setVisibility(View.VISIBLE);
            } else {
                viewHolder.numText.setVisibility(View.GONE);
            }

            return view;
        }

        class ViewHolder {

            TextView codeText;
            TextView nameText;
            TextView numText;
        }

    }


    TextWatcher mTextWatcher = new TextWatcher() {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            // On API 18 and above, in stock mode, the input method connection is restarted before
            // each edit.
            if (Build.VERSION.SDK_INT >= 18 && !selectBroker) {
                imm.restartInput(edit);
            }

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Text is searched only outside voice mode, and in broker mode only after the names
            // are sorted. Whitespace-only input such as "  " trims to empty and just hides the
            // lists. Other text is queued untrimmed, so " 12" is searched as " 12".
            if (!isRecoding && (!selectBroker || (selectBroker && isDone4OrderBrokerNames))) {
                String text = s.toString().trim();
                String currentText;
                if (s.toString().length() < 1 || text.equalsIgnoreCase("")) {
                    popupStockListView.setVisibility(View.GONE);
                    popupBrokerListView.setVisibility(View.GONE);
                    listViewLayout.setVisibility(View.GONE);
                    isEmpty = true;
                    resultStr.setVisibility(View.GONE);
                } else {
                    isEmpty = false;
                    currentText = s.toString();
                    startSearchWorker();
                    queue.clear();
                    queue.add(currentText);
                }
            }
            // Only the first change after speech recognition is skipped. Clearing the flag lets
            // later edits search normally.
            if (isRecoding) {
                resultStr.setVisibility(View.GONE);
                isRecoding = false;
            }

        }

        @Override
        public void afterTextChanged(Editable s) {

        }

    };

    /**
     * Expects a JSON array of objects with code, nametc, namesc and nameeng, and
     * CommonUtils.processCodeName picks the name. On a parse error the rows added before the error
     * stay in stocks, and the error is only logged.
     */
    final void formatBlockTradeList(String respStr, List<PorDataStruct> stocks) {
        try {
            JSONArray arrayJson = new JSONArray(respStr);
            for (int i = 0; i < arrayJson.length(); i++) {
                PorDataStruct porStruct = new PorDataStruct();
                JSONObject stockJson = arrayJson.getJSONObject(i);
                porStruct.setCode(stockJson.optString("code"));

                String name = CommonUtils.processCodeName(stockJson.optString("nametc"), stockJson.optString("namesc"),
                        stockJson.optString("nameeng"));
                porStruct.setName(name);

                stocks.add(porStruct);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Reads the "stock" or "ashare" array from the current isSearchHk value. A missing key throws,
     * which is caught, leaving stocks empty, so the list shows as empty.
     */
    final void formatPopularityList(String respStr, List<PorDataStruct> stocks) {
        try {
            JSONObject arrayJson = new JSONObject(respStr);
            String searchType = isSearchHk ? "stock" : "ashare";
            JSONArray dataJson = arrayJson.getJSONArray(searchType);
            for (int i = 0; i < dataJson.length(); i++) {
                PorDataStruct porStruct = new PorDataStruct();
                JSONObject stockJson = dataJson.getJSONObject(i);
                porStruct.setCode(stockJson.optString("code"));

                String name = CommonUtils.processCodeName(stockJson.optString("nametc"), stockJson.optString("namesc"),
                        stockJson.optString("nameeng"));
                porStruct.setName(name);
                stocks.add(porStruct);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Clears the list first, so old rows vanish while a request is in flight, and records the
     * choice in the static recentPosition. Sub-tab 1 loads quotes for the code history (HK, or SH
     * and SZ joined), 2 loads block trades in HK mode only, and 3 loads the numbered popularity
     * list. Failed requests are ignored and the list stays empty.
     */
    private void changeRecentBG(int recentPosition) {
        myAdapter.clear();
        KeyboardPopupWindow.recentPosition = recentPosition;
        if (KeyboardPopupWindow.recentPosition == 1) {
            keyboard_lv_recent.setTextColor(subTabActive);
            keyboard_lv_flu.setTextColor(subTab);
            keyboard_lv_hot.setTextColor(subTab);
            myAdapter.setShowNum(false);
            if (isSearchHk) {
                sendRequest(CommonUtils.getString(R.string.com_talrotia_ashare_right_list_quote), WatchListUtil.getHKCodeHistory());
            } else {
                ArrayList<String> lists = new ArrayList<String>();
                lists.addAll(WatchListUtil.getSHCodeHistory());
                lists.addAll(WatchListUtil.getSZCodeHistory());
                sendRequest(CommonUtils.getString(R.string.com_talrotia_ashare_right_list_quote), lists);
            }
        } else if (KeyboardPopupWindow.recentPosition == 2) {
            keyboard_lv_recent.setTextColor(subTab);
            keyboard_lv_flu.setTextColor(subTabActive);
            keyboard_lv_hot.setTextColor(subTab);
            myAdapter.setShowNum(false);

            if (isSearchHk) {
                RequestCommand.send4StringData(
                        new Response.Listener<String>() {
                            @Override
                            public void onResponse(String respStr) {
                                // isSearchHk is checked again after parsing, so a response that
                                // arrives after the user switched to A-shares is dropped instead
                                // of filling the list.
                                if (isSearchHk) {
                                    List<PorDataStruct> stocks = new ArrayList<PorDataStruct>();


                                    formatBlockTradeList(respStr, stocks);
                                    if (!isSearchHk) return;
                                    Message msg = new Message();
                                    msg.what = NOTIFY_POP_LIST;
                                    msg.obj = stocks;
                                    handler.sendMessage(msg);


                                }
                            }
                        },
                        new Response.ErrorListener() {
                            @Override
                            public void onErrorResponse(VolleyError error) {
                            }

                        }, CommonUtils.getString(R.string.com_talrotia_block_trade_list),
                        ""
                );
            }
        } else {
            keyboard_lv_recent.setTextColor(subTab);
            keyboard_lv_flu.setTextColor(subTab);
            keyboard_lv_hot.setTextColor(subTabActive);
            myAdapter.setShowNum(true);
            RequestCommand.send4StringData(
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String respStr) {
                            List<PorDataStruct> stocks = new ArrayList<PorDataStruct>();

                            formatPopularityList(respStr, stocks);
                            Message msg = new Message();
                            msg.what = NOTIFY_POP_LIST;
                            msg.obj = stocks;
                            handler.sendMessage(msg);

                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                        }

                    }, CommonUtils.getString(R.string.com_talrotia_popularity_list) + (isSearchHk ? "stock" : "ashare"),
                    ""
            );
        }
    }

    /**
     * Joins the codes with QuoteUtils.convertToString. The table string goes in the date argument,
     * and handleResponse later receives it as formatType for StructFormatter.
     */
    private void sendRequest(final String table, ArrayList<String> codes) {
        final String codeList = QuoteUtils.convertToString(codes);
        sendQuoteRequestBmp(table, codeList);
    }


    /**
     * Theme colours and the selected-tab drawable are read again on each call. titlePosition is
     * set before the branches so listeners see the new tab. Each branch shows one panel, styles
     * the chosen tab bold in the active colour, and hides the tabs that do not fit broker or stock
     * mode. Any other value only updates titlePosition and the edit background.
     */
    private void changeTitleBG(int i) {
        TypedArray ta = CommonUtils.curActivity.obtainStyledAttributes(new int[]{R.attr.com_talrotia_keyboard_selected,
                R.attr.com_talrotia_keypad_tab, R.attr.com_talrotia_keypad_tab_active});
        Drawable moren = ta.getDrawable(0);
        int nor = ta.getColor(1, Color.WHITE);
        int active = ta.getColor(2, Color.WHITE);
        ta.recycle();
        titlePosition = i;
        if (titlePosition == 1) {
            imm.hideSoftInputFromWindow(edit.getWindowToken(), 0);

            // Clearing the text fires mTextWatcher, which hides any open results.
            edit.setText("");
            listViewLayout.setVisibility(View.GONE);
            btn_type.setVisibility(View.GONE);
            recent_layout.setVisibility(View.GONE);
            brokerlist_layout.setVisibility(View.GONE);
            keypad.setVisibility(View.VISIBLE);
            CommonUtils.setBackgroundDrawable(keyboard_num, moren);
            keyboard_kb.setBackgroundColor(android.graphics.Color.TRANSPARENT);
            keybaord_recent.setBackgroundColor(android.graphics.Color.TRANSPARENT);
            keyboard_select.setBackgroundColor(android.graphics.Color.TRANSPARENT);
            keyboard_num.setFakeBoldText(true);
            keyboard_kb.setFakeBoldText(false);
            keybaord_recent.setFakeBoldText(false);
            keyboard_select.setFakeBoldText(false);


            keyboard_num.setTextColor(active);
            keyboard_kb.setTextColor(nor);
            keybaord_recent.setTextColor(nor);
            keyboard_select.setTextColor(nor);

            if (isBroker) {
                keyboard_select.setVisibility(View.VISIBLE);
                keyboard_num.setVisibility(View.VISIBLE);
                keybaord_recent.setVisibility(View.GONE);
            } else {
                keyboard_select.setVisibility(View.GONE);
                keyboard_num.setVisibility(View.VISIBLE);
                keybaord_recent.setVisibility(View.VISIBLE);
            }
        } else if (titlePosition == 2) {
            edit.setText("");
            // The hint is set in a later main-thread pass and follows the market chosen at that
            // moment.
            edit.post(new Runnable() {
                @Override
                public void run() {
                    if (isSearchHk) {
                        edit.setHint(CommonUtils.getString(R.string.com_talrotia_enter_stockCodeOrName));
                    } else {
                        edit.setHint(CommonUtils.getString(R.string.com_talrotia_enter_aShareNumberOrPinyin));
                    }
                }
            });
            listViewLayout.setVisibility(View.VISIBLE);
            // The market switch is shown only when search is not restricted to HK codes.
            if (!isOnlyHCode) {
                btn_type.setVisibility(View.VISIBLE);
            }
            keypad.setVisibility(View.GONE);
            recent_layout.setVisibility(View.GONE);
            brokerlist_layout.setVisibility(View.GONE);

            keyboard_num.setBackgroundColor(android.graphics.Color.TRANSPARENT);
            CommonUtils.setBackgroundDrawable(keyboard_kb, moren);
            keybaord_recent.setBackgroundColor(android.graphics.Color.TRANSPARENT);
            keyboard_select.setBackgroundColor(android.graphics.Color.TRANSPARENT);
            keyboard_num.setFakeBoldText(false);
            keyboard_kb.setFakeBoldText(true);
            keybaord_recent.setFakeBoldText(false);
            keyboard_select.setFakeBoldText(false);

            keyboard_num.setTextColor(nor);
            keyboard_kb.setTextColor(active);
            keybaord_recent.setTextColor(nor);
            keyboard_select.setTextColor(nor);


            if (isBroker) {
                keyboard_select.setVisibility(View.VISIBLE);
                keyboard_num.setVisibility(View.VISIBLE);
                keybaord_recent.setVisibility(View.GONE);
            } else {
                keyboard_select.setVisibility(View.GONE);
                keyboard_num.setVisibility(View.VISIBLE);
                keybaord_recent.setVisibility(View.VISIBLE);
            }
        } else if (titlePosition == 3) {
            imm.hideSoftInputFromWindow(edit.getWindowToken(), 0);
            if (!isOnlyHCode) {
                btn_type.setVisibility(View.VISIBLE);
            }
            keypad.setVisibility(View.GONE);
            listViewLayout.setVisibility(View.GONE);
            recent_layout.setVisibility(View.VISIBLE);
            brokerlist_layout.setVisibility(View.GONE);

            keyboard_num.setBackgroundColor(android.graphics.Color.TRANSPARENT);
            keyboard_kb.setBackgroundColor(android.graphics.Color.TRANSPARENT);

            CommonUtils.setBackgroundDrawable(keybaord_recent, moren);
            keyboard_select.setBackgroundColor(android.graphics.Color.TRANSPARENT);
            keyboard_num.setFakeBoldText(false);
            keyboard_kb.setFakeBoldText(false);
            keybaord_recent.setFakeBoldText(true);
            keyboard_select.setFakeBoldText(false);

            keyboard_num.setTextColor(nor);
            keyboard_kb.setTextColor(nor);
            keybaord_recent.setTextColor(active);
            keyboard_select.setTextColor(nor);

            keyboard_select.setVisibility(View.GONE);
            keyboard_num.setVisibility(View.VISIBLE);
            keybaord_recent.setVisibility(View.VISIBLE);

            // Entering the recent tab reloads the sub-list stored in recentPosition.
            changeRecentBG(recentPosition);
        } else if (titlePosition == 4) {
            imm.hideSoftInputFromWindow(edit.getWindowToken(), 0);

            edit.setText("");
            keypad.setVisibility(View.GONE);
            listViewLayout.setVisibility(View.GONE);
            btn_type.setVisibility(View.GONE);
            recent_layout.setVisibility(View.GONE);
            brokerlist_layout.setVisibility(View.VISIBLE);
            keyboard_num.setBackgroundColor(android.graphics.Color.TRANSPARENT);
            keyboard_kb.setBackgroundColor(android.graphics.Color.TRANSPARENT);
            CommonUtils.setBackgroundDrawable(keyboard_select, moren);
            keybaord_recent.setBackgroundColor(android.graphics.Color.TRANSPARENT);
            keyboard_num.setFakeBoldText(false);
            keyboard_kb.setFakeBoldText(false);
            keyboard_select.setFakeBoldText(true);
            keybaord_recent.setFakeBoldText(false);

            keyboard_num.setTextColor(nor);
            keyboard_kb.setTextColor(nor);
            keyboard_select.setTextColor(active);
            keybaord_recent.setTextColor(nor);
            keyboard_num.setVisibility(View.VISIBLE);
            keyboard_kb.setVisibility(View.VISIBLE);
            keyboard_select.setVisibility(View.VISIBLE);

            keybaord_recent.setVisibility(View.GONE);
        }

        // The edit field gets one of two backgrounds, depending on whether the market switch is
        // beside it.
        if (btn_type.getVisibility() == View.GONE) {
            edit.setBackgroundResource(R.drawable.com_talrotia_edittext_bg_2);
        } else {
            edit.setBackgroundResource(R.drawable.com_talrotia_keyboard_textview_bg);
        }
    }

    /**
     * An empty response posts an empty list so the panel clears.
     */
    public void sendQuoteRequestBmp(final String date, final String codes) {
        String chart = "";
        RequestCommand.sendQuoteRequestBmp(
                new Response.Listener<List<String>>() {
                    @Override
                    public void onResponse(List<String> response) {
                        // A null response goes to handleResponse, which ignores it because it only
                        // works on a non-empty list.
                        if (response != null && response.size() == 0) {
                            Message msg = new Message();
                            msg.what = NOTIFY_POP_LIST;
                            msg.obj = new ArrayList<PorDataStruct>();
                            handler.sendMessage(msg);
                        } else {
                            handleResponse(date, response);
                        }
                    }
                }, null, date, codes, chart);
    }

    /**
     * Expects result[0] to be the date, [1] the session, [2] a CSV header of field ids, and the
     * rest CSV rows. A fixed "1,1,1" is placed at vs[0], so vs[1] is the header and rows start at
     * vs[2]. For example, a header "1,2,3,4" sets codeTarget to 0 and the row "00001,TC,SC,EN"
     * becomes a struct keyed "00001" whose name comes from fields 2, 3 and 4.
     */
    final void handleResponse(final String formatType, List<String> result) {
        String date = "";
        String session = "";
        List<PorDataStruct> PorDataStructs = new ArrayList<PorDataStruct>();
        String[] response = new String[2];
        if (result != null && result.size() > 0) {
            Vector<String> vs = new Vector<String>();
            String header = "1,1,1";
            vs.add(header);
            for (int i = 0; i < result.size(); i++) {
                if (i == 0) {
                    date = result.get(0);
                    response[0] = date;
                } else if (i == 1) {
                    session = result.get(1);
                    response[1] = session;
                } else {
                    vs.add(result.get(i));
                }
            }
            // Only date and session arrived, with no header, so nothing is posted and the list
            // stays as changeRecentBG cleared it.
            if (vs.size() <= 1) {
                return;
            }

            Vector<String> header1 = readLine(vs.get(1));

            QuoteQueue codes = new QuoteQueue();

            for (int i = 2; i < vs.size(); i++) {
                String tempString = vs.get(i);
                try {
                    // A row that fails to parse or build is logged and skipped, and the other rows
                    // still make it into the list.
                    String[] temp = StringUtil.buildCsvArray(tempString);
                    QuoteStruct pcs = construct(temp[codeTarget],
                            header1, temp, false);

                    // format bomb data
                    StructFormatter.getInstance().formatStruct(formatType, pcs);
                    codes.addStruct(pcs);

                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }

            if (codes instanceof QuoteQueue && codes.size() > 0) {
                List<QuoteStruct> list_stock = codes.getQueue();

                for (QuoteStruct stockStruct : list_stock) {
                    String code = stockStruct.getCode();
                    Map<String, Object> fm = stockStruct.getFieldValueMap();


                    // Structs with a null or empty code are left out. Without name fields 2, 3 or
                    // 4, a row keeps only its code.
                    if (!(code == null) && !"".equals(code)) {
                        PorDataStruct porDataStruct = new PorDataStruct(code);

                        if (fm.containsKey("2") || fm.containsKey("3") || fm.containsKey("4")) {
                            String name = CommonUtils.processCodeName(fm.get("2"), fm.get("3"), fm.get("4"));

                            if (!TextUtils.isEmpty(name)) {
                                porDataStruct.setName(name);
                            }
                        }
                        PorDataStructs.add(porDataStruct);
                    }

                }

                // Posted as NOTIFY_RECENT_LISTVIEW, so the handler trims the list to ten rows.
                Message msg = Message.obtain();
                msg.what = NOTIFY_RECENT_LISTVIEW;
                msg.obj = PorDataStructs;
                handler.sendMessage(msg);
            }
        }

    }

    /**
     * Column index of field id "1" in the latest header, set by readLine. It stays -1 until a
     * header holds "1", and then every row fails with an index error and is skipped.
     */
    private int codeTarget = -1;

    // 分切每个字段
    public Vector<String> readLine(String read) {
        // String.split drops trailing empty fields, so "1,2," gives two labels. If "1" occurs more
        // than once, the last occurrence sets codeTarget.
        String[] t = read.split(",");
        Vector<String> lvs = new Vector<String>(t.length);
        for (int ii = 0; ii < t.length; ii++) {
            if (t[ii].equals("1")) {
                codeTarget = ii;
            }
            lvs.add(t[ii]);
        }
        return lvs;
    }


    // 分离出code的值，和value的值，添加到map里面
    @SuppressWarnings({"unchecked", "rawtypes"})
    public synchronized QuoteStruct construct(String key,
                                              Vector<String> labels, String[] info, boolean fromChineseHK) {
        // For each header label the value info[j] is wrapped in a FieldInfoStruct. It is added to
        // the lists of any database keys that RefreshContentFragment.codeFieldMapping gives for
        // this code and label, and then stored under the label itself. A row shorter than the
        // header throws to the caller.
        QuoteStruct pcs = new QuoteStruct(key);

        String i;
        Map<String, Object> hm = pcs.getFieldValueMap();
        Map<String, List<String>> issqued = RefreshContentFragment.codeFieldMapping.get(key);
        for (int j = 0; j < labels.size(); j++) {
            i = labels.get(j);
            FieldInfoStruct fstr = new FieldInfoStruct(i);
            fstr.setValue(info[j]);
            fstr.setSnapshot(fromChineseHK);

            if (issqued != null && issqued.containsKey(i)) {
                List<String> dbKeys = issqued.get(i);

                if (dbKeys != null && dbKeys.size() != 0) {
                    for (int fi = 0; fi < dbKeys.size(); fi++) {
                        FieldInfoList infoList = (FieldInfoList) hm.get(dbKeys.get(fi));
                        // Several labels that map to the same database key end up in one shared
                        // list.
                        if (infoList == null) infoList = new FieldInfoList();
                        infoList.add(fstr);
                        try {
                            hm.put(dbKeys.get(fi), infoList);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
            // The label key always gets a fresh one-entry list, which replaces anything the
            // mapping step stored under that same key.
            FieldInfoList fil = new FieldInfoList();
            fil.add(fstr);
            hm.put(labels.get(j), fil);
        }


        return pcs;
    }

    /**
     * onChange receives the chosen code: a bare HK code, an "SH."/"SZ." code, or a broker code.
     * onDismiss is called only when the popup is not locked. getSearchStrType is compared
     * case-insensitively with "GlobalIndices" and must not return null.
     */
    public interface OnChangeListener {

        public void onChange(String strCode);

        public void onDismiss();

        public String getSearchStrType();
    }


    public void recoverKeyboard() {
        // Only the typed-search tab asks again for a visible soft keyboard, set in a later
        // main-thread pass.
        if (titlePosition == 2) {
            edit.post(new Runnable() {
                @Override
                public void run() {
                    CommonUtils.curActivity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
                }
            });
        }

    }

    /**
     * search BrokerName by query
     */
    final List<String> searchBrokerName(String query) {

        // String.contains is case-sensitive, so upper-casing the query lets lowercase input match
        // upper-case letters in names. Chinese characters are unchanged by it. A null name list
        // throws, and the worker loop swallows the exception without posting a message.
        query = query.toUpperCase();

        List<String> brokerIds = new ArrayList<>();
        List<String> brokerNames = new ArrayList<>();

        // match the query against the broker names of every language
        ArrayList[] nameLists = {DataLoadScreen.brokerTCNames, DataLoadScreen.brokerSCNames, DataLoadScreen.brokerENNames};
        // Matching runs over all three language lists, so a query in one language finds brokers
        // whose display names are in another.
        for (ArrayList nameList : nameLists) {
            for (Object item : nameList) {
                String[] str = (String[]) item;
                if (str[1] != null && str[1].contains(query)) {
                    brokerIds.add(str[0]);
                }
            }
        }
        // Ids are mapped back to display names from the current language's rows, and each name is
        // recorded for handleBrokerItem. An id matched in several languages is still listed once
        // per row.
        for (String[] str : arraylist) {
            if (str[0] != null && brokerIds.contains(str[0])) {
                brokerAuoteList.put(str[1], str[0]);
                brokerNames.add(str[1]);
            }
        }
        // The names are sorted with CharSort for the global language, going through an array and
        // back into a list.
        return CommonUtils.getArrayToList(new CharSort(SettingHelper.globalLan).doSort(CommonUtils.getListToArray(brokerNames)));
    }

    public void setTextHint(String hint) {
        edit.setHint(hint);
    }

    /**
     * Called only from the main thread: initView, mTextWatcher and the market switch. It starts a
     * worker only when none is registered, for example after dismiss cleared searchThread.
     */
    private void startSearchWorker() {
        if (searchThread == null) {
            searchThread = new Thread(searchWorker);
            searchThread.start();
        }
    }

    /**
     * Reads the language's shared broker list on every call, so its rows always follow the current
     * language. Each row shows the name and the id with its first "_" replaced by ".".
     */
    private class BrokerListAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return SettingHelper.checkLan(SettingHelper.TC) ? DataLoadScreen.brokerTCNames.size() : (SettingHelper.checkLan(SettingHelper.SC) ? DataLoadScreen.brokerSCNames.size() : DataLoadScreen.brokerENNames.size());
        }

        @Override
        public Object getItem(int position) {
            return SettingHelper.checkLan(SettingHelper.TC) ? DataLoadScreen.brokerTCNames.get(position) : (SettingHelper.checkLan(SettingHelper.SC) ?
                    DataLoadScreen.brokerSCNames.get(position) : DataLoadScreen.brokerENNames.get(position));
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            ViewHolder holder;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(CommonUtils.curActivity).inflate(R.layout.com_talrotia_keyboard_broker, null);
                holder.nameTextView = (TextView) convertView.findViewById(R.id.keyboard_broker_txt);
                holder.numTextView = (TextView) convertView.findViewById(R.id.keyboard_broker_num);
                CommonUtils.reSizeView(holder.nameTextView, 230, 35);
                CommonUtils.setTextSize(holder.nameTextView, 14);
                CommonUtils.setTextSize(holder.numTextView, 14);
                convertView.setEnabled(false);
                // When the list selector's class name contains "color", new rows get a transparent
                // background.
                String str = ((ListView) parent).getSelector().getClass().getName().toLowerCase();
                if (str.contains("color")) {
                    convertView.setBackgroundColor(Color.TRANSPARENT);
                }
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            List<String[]> list = null;
            if (SettingHelper.checkLan(SettingHelper.TC)) list = DataLoadScreen.brokerTCNames;
            else if (SettingHelper.checkLan(SettingHelper.SC)) list = DataLoadScreen.brokerSCNames;
            else list = DataLoadScreen.brokerENNames;
            String[] str = list.get(position);
            holder.nameTextView.setText(str[1]);
            holder.numTextView.setText(str[0].replaceFirst("_", "."));
            return convertView;
        }


        private class ViewHolder {
            TextView nameTextView;
            TextView numTextView;
        }
    }

    /**
     * Compares the display names ([1]) one position at a time. At the first difference, stroke
     * counts decide when both characters have stroke data, and raw code points otherwise. Equal
     * stroke counts return 0, and Collections.sort is stable, so such names keep their input
     * order. For example, "AB" comes before "AC" and before "ABC".
     */
    private static class StrokeComparator implements Comparator<String[]> {
        public int compare(String[] o1, String[] o2) {
            String name1 = o1[1];
            String name2 = o2[1];
            int i = 0;
            while (i < name1.length() && i < name2.length()) {
                int ch1 = name1.codePointAt(i);
                int ch2 = name2.codePointAt(i);
                if (ch1 != ch2) {
                    // characters without stroke data are compared by code point
                    if (Chinese.stroke(ch1) < 0 || Chinese.stroke(ch2) < 0) {
                        return ch1 - ch2;
                    }
                    return Chinese.stroke(ch1) - Chinese.stroke(ch2);
                }
                i++;
            }
            // When one name is a prefix of the other, the shorter comes first.
            return name1.length() - name2.length();
        }
    }
}
