/*
 * Shows a centred dialog where the user picks one sort field from a list and either an ascending
 * or a descending order, then reports the choice to a listener. The constructor inflates the
 * layout and then wires the order rows, the confirm button and the field list, whose rows
 * SortFieldAdapter draws from sortFields and fieldName. Taps made while the dialog is open change
 * only tmpField and tmpOrder. Only the confirm button copies them into selectField and selectOrder
 * and calls the listener. show() resets the pending pair from the committed pair, so choices left
 * unconfirmed are dropped the next time the dialog opens.
 */
package com.talrotia.library.components;

import android.app.Dialog;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.support.annotation.Keep;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import com.talrotia.library.android.mq.R;
import com.talrotia.library.android.util.CommonUtils;
import com.talrotia.library.mq.watchlist.WatchListUtil;

import java.util.HashMap;

public class SortByFieldPopupWindow extends Dialog{

    @Keep
    public static final String ASC = "A";
    /**
     * Order value for descending; changeOrderBg lights the descending row only for this exact
     * value.
     */
    @Keep
    public static final String DESC = "D";

    /**
     * Field keys that initFieldNameMap maps to display labels; callers put these, or the numeric
     * keys used there, in sortFields.
     */
    public static final String A_CODE = "a_code";
    public static final String H_CODE = "hcode";
public static final String HK_CODE = "hkCode";
    public static final String ADR_PREM = "adrPrem";
    public static final String HKD_CODE = "hkdCode";
    public static final String CNY_CODE = "cnyCode";
    public static final String CNY_PREM = "cnyPrem";
    public static final String AH_PREM = "ahPrem";
    /**
     * Field key for which the order rows can be shown unselected (see myOrderNeedAD), and whose
     * order show() takes from WatchListUtil.
     */
    @Keep
    public static final String MY_ORDER = "myOrder";


    private ListView list;
    private View decView;
    private View ascView;
    private View view;

    private ImageView decRadio;
    private ImageView ascRadio;
    private TransTextView decTitle;
    private TransTextView ascTitle;
    private TransTextView sureBtn;


     /**
      * Keys of the selectable fields, in list order; SortFieldAdapter reads this array directly,
      * so it must be set before the list asks for rows.
      */
     String[] sortFields;

    /**
     * Key-to-label lookup filled by initFieldNameMap; the adapter and getNameString read their
     * titles from it.
     */
    HashMap<String,String> fieldName = new HashMap<>();


    /**
     * Receives the confirmed field and order; while it is null, confirming only closes the dialog
     * and the pending choice is not committed.
     */
    OnSortFieldChangeListener mCallback;
    public SortByFieldPopupWindow(Context context, int theme) {
        super(context, theme);
    }
    SortFieldAdapter adapter;

    /**
     * Committed choice, changed only by confirming while a listener is set, or by
     * setSortFieldOrder.
     */
    public String selectField;
    public String selectOrder;
    /**
     * Pending choice edited by taps while the dialog is open; the adapter highlights the row whose
     * key equals tmpField.
     */
    String tmpField;
    String tmpOrder;

    /**
     * Reads the selected and unselected colours from the current activity's theme and keeps the
     * defaults below for any attribute the theme lacks; recycle releases the TypedArray.
     */
    private void initThemes(){
        TypedArray typedArray = CommonUtils.curActivity.obtainStyledAttributes(new int[]{R.attr.com_talrotia_sort_selected_color, R.attr.com_talrotia_sort_unSelected_color});
        selectedColor = typedArray.getColor(0, selectedColor);
        unSelectedColor = typedArray.getColor(1, unSelectedColor);
        typedArray.recycle();
    }

    /**
     * When false, choosing MY_ORDER shows both order rows unselected; the constructor overwrites
     * this default.
     */
    @Keep
    public Boolean myOrderNeedAD = true;

    /**
     * Field initializers run before the constructor body, so these defaults already exist when
     * initThemes uses them as fallbacks.
     */
    int selectedColor = Color.rgb(0,132,255);
    int unSelectedColor = Color.rgb(100,99,99);
    /**
     * createView must come first, because initViews looks up every child inside the view that
     * createView inflates. The listener field is also set by then, since field initializers run
     * before this body.
     */
    @Keep
    public SortByFieldPopupWindow(String[] sortFields,boolean myOrderNeedAD){
        super(CommonUtils.curActivity);
        createView();
        initViews(sortFields,myOrderNeedAD);

    }

    @Keep
    public void setmCallback(OnSortFieldChangeListener mCallback) {
        this.mCallback = mCallback;
    }

    /**
     * Binds the order rows, confirm button and field list to the inflated layout, then fills
     * fieldName. Both order rows share one row layout, so each row's name and radioButton are
     * looked up inside that row.
     */
    public void initViews(final String[] sortFields,boolean myOrderNeedAD) {
        this.sortFields = sortFields;
        this.myOrderNeedAD = myOrderNeedAD;
        initThemes();
        decView = view.findViewById(R.id.dec_view);
        ascView = view.findViewById(R.id.asc_view);
        ascTitle = (TransTextView)ascView.findViewById(R.id.name);
        decTitle = (TransTextView)decView.findViewById(R.id.name);
        ascRadio = (ImageView)ascView.findViewById(R.id.radioButton);
        decRadio = (ImageView)decView.findViewById(R.id.radioButton);

        sureBtn = (TransTextView)this.view.findViewById(R.id.sure);


        ascTitle.setText(CommonUtils.getString(R.string.com_talrotia_sort_asc));
        decTitle.setText(CommonUtils.getString(R.string.com_talrotia_sort_desc));

        // All three clicks go to the shared listener, which tells them apart by view id.
        decView.setOnClickListener(listener);
        ascView.setOnClickListener(listener);
        sureBtn.setOnClickListener(listener);


        adapter = new SortFieldAdapter(this);

        list = (ListView) this.view.findViewById(R.id.sort_list);
        list.setAdapter(adapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A tap changes only the pending field. The order rows are repainted because
                // MY_ORDER can hide the order, and the list is refreshed so the adapter moves the
                // highlight.
                tmpField = sortFields[position];

                changeOrderBg(tmpField,tmpOrder);

                adapter.notifyDataSetChanged();
            }
        });

        initFieldNameMap();
    }

    /**
     * Inflates the layout and sizes the window to four fifths of the screen width, with height
     * wrapping the content. requestWindowFeature must run before setContentView, as Android
     * requires.
     */
    private void createView(){
        this.view = LayoutInflater.from(CommonUtils.curActivity).inflate(R.layout.com_talrotia_sortbyfield_popup, null);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(view);
        Window dialogWindow = getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        dialogWindow.setGravity(Gravity.CENTER);

        // Divides before multiplying in int arithmetic: a 1080 px screen gives 1080 / 5 = 216,
        // times 4 = 864 px, and a 1084 px screen also gives 864.
        lp.width = CommonUtils.screenWidth / 5 * 4;
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;

        dialogWindow.setAttributes(lp);
        // An empty BitmapDrawable replaces the default window background, so only the inflated
        // layout is drawn.
        getWindow().setBackgroundDrawable(new BitmapDrawable());
        setCanceledOnTouchOutside(true);
    }


   /**
    * Declared as a field, so it is built before the constructor body runs and is non-null when
    * initViews attaches it.
    */
   View.OnClickListener listener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            int id = view.getId();
            if (id == R.id.sure) {
                    if(mCallback != null) {
                        selectField = tmpField;
                        selectOrder = tmpOrder;
                        mCallback.changeSortField(tmpField, tmpOrder);
                    }

                    // Dismisses whether or not a listener is set.
                    dismiss();
            } else if (id == R.id.asc_view) {
                    // Changing the order leaves the field list alone; only the two order rows are
                    // repainted.
                    tmpOrder = ASC;

                    changeOrderBg(tmpField,tmpOrder);

            } else if (id == R.id.dec_view) {
                    tmpOrder = DESC;


                    changeOrderBg(tmpField,tmpOrder);
            }

        }
    };
    /**
     * Picks the label from selectOrder: ASC gives the ascending label, and any other value,
     * including null, gives the descending one.
     */
    private String getOrderName(String order){
       return ASC.equals(selectOrder)?CommonUtils.getString(R.string.com_talrotia_sort_asc):CommonUtils.getString(R.string.com_talrotia_sort_desc);
    }

    /**
     * Builds a label from the committed field and order. For example, field "34" with order "A"
     * gives the nominal label followed by the ascending label in parentheses.
     */
    @Keep
    public String getNameString(){
       return fieldName.get(selectField)+"("+getOrderName(selectOrder)+")";
    }

    /**
     * Repaints only the two order rows, never the field list. An order that is neither ASC nor
     * DESC, such as null before any order is chosen, leaves both rows as they were.
     */
    final void changeOrderBg(String field, String order){

        // "My order" without ascending/descending: both options are shown unselected
        if(MY_ORDER.equals(field)&&!myOrderNeedAD){
            ascTitle.setTextColor(unSelectedColor);
            decTitle.setTextColor(unSelectedColor);

            decRadio.setImageResource(R.drawable.com_talrotia_bullet_inactive);
            ascRadio.setImageResource(R.drawable.com_talrotia_bullet_inactive);

        }else {


            if (ASC.equals(order)) {

                ascRadio.setImageResource(R.drawable.com_talrotia_bullet_active);
                ascTitle.setTextColor(selectedColor);
                decRadio.setImageResource(R.drawable.com_talrotia_bullet_inactive);
                decTitle.setTextColor(unSelectedColor);

            } else if (DESC.equals(order)) {
                ascRadio.setImageResource(R.drawable.com_talrotia_bullet_inactive);
                ascTitle.setTextColor(unSelectedColor);
                decRadio.setImageResource(R.drawable.com_talrotia_bullet_active);
                decTitle.setTextColor(selectedColor);
            }
        }

    }

    /**
     * Clears the map first, so repeated calls rebuild it instead of mixing old and new entries.
     * Several keys share one label: "2", "3" and "4" all show the name label, and MY_ORDER and
     * TRADE_MY_ORDER both show the my-order label.
     */
    private void initFieldNameMap(){
        fieldName.clear();
        fieldName.put(MY_ORDER,CommonUtils.getString(R.string.com_talrotia_sort_myorder));
        fieldName.put("1",CommonUtils.getString(R.string.com_talrotia_list_code));
        fieldName.put("4",CommonUtils.getString(R.string.com_talrotia_list_name));
        fieldName.put("3",CommonUtils.getString(R.string.com_talrotia_list_name));
        fieldName.put("2",CommonUtils.getString(R.string.com_talrotia_list_name));
        fieldName.put("34",CommonUtils.getString(R.string.com_talrotia_list_nominal));
        fieldName.put("40",CommonUtils.getString(R.string.com_talrotia_fid_chg));
        fieldName.put("36",CommonUtils.getString(R.string.com_talrotia_fid_chg_per));
        fieldName.put("37",CommonUtils.getString(R.string.com_talrotia_fid_turnover));
        fieldName.put("38",CommonUtils.getString(R.string.com_talrotia_fid_volume));
        fieldName.put("43",CommonUtils.getString(R.string.com_talrotia_fid_peratio));
        fieldName.put("55",CommonUtils.getString(R.string.com_talrotia_fid_yield));

        fieldName.put("289",CommonUtils.getString(R.string.com_talrotia_fid_net));
        fieldName.put(H_CODE,CommonUtils.getString(R.string.com_talrotia_list_hcode));
        fieldName.put(A_CODE,CommonUtils.getString(R.string.com_talrotia_list_acode));
        fieldName.put(AH_PREM,CommonUtils.getString(R.string.com_talrotia_list_prem));
        fieldName.put(HK_CODE,CommonUtils.getString(R.string.com_talrotia_list_hkcode));
        fieldName.put(ADR_PREM,CommonUtils.getString(R.string.com_talrotia_list_adrprem));
        fieldName.put(HKD_CODE,CommonUtils.getString(R.string.com_talrotia_list_hkdcode));
        fieldName.put(CNY_CODE,CommonUtils.getString(R.string.com_talrotia_list_cnycode));
        fieldName.put(CNY_PREM,CommonUtils.getString(R.string.com_talrotia_list_cnyprem));
        fieldName.put("PL",CommonUtils.getString(R.string.com_talrotia_fid_pl));
        fieldName.put(TRADE_MY_ORDER,CommonUtils.getString(R.string.com_talrotia_sort_myorder));
        fieldName.put(MARKET_VAL, CommonUtils.getString(R.string.com_talrotia_trade_sort_marketval));
        fieldName.put(STOCK_CODE, CommonUtils.getString(R.string.com_talrotia_trade_sort_stockcode));
        fieldName.put(STOCK_NAME, CommonUtils.getString(R.string.com_talrotia_trade_sort_stockname));
        fieldName.put(PRICE, CommonUtils.getString(R.string.com_talrotia_trade_sort_price));

        fieldName.put(AVG_PRICE, CommonUtils.getString(R.string.com_talrotia_trade_sort_avgprice));
        fieldName.put(REF_NO, CommonUtils.getString(R.string.com_talrotia_trade_sort_refno));
        fieldName.put(EXE_TIME, CommonUtils.getString(R.string.com_talrotia_trade_sort_exetime));
        fieldName.put(BUY_SELL, CommonUtils.getString(R.string.com_talrotia_trade_sort_buysell));
        fieldName.put(ORDER_STUTAS, CommonUtils.getString(R.string.com_talrotia_trade_sort_order_status));
        fieldName.put(GOOD_TIL, CommonUtils.getString(R.string.com_talrotia_trade_sort_goodtil));
        fieldName.put(STOCK_ON_HAND, CommonUtils.getString(R.string.com_talrotia_trade_sort_stock_onhand));
        fieldName.put(ORDER_TYPE, CommonUtils.getString(R.string.com_talrotia_trade_sort_order_type));
        fieldName.put(ORDER_TIMR, CommonUtils.getString(R.string.com_talrotia_trade_sort_order_time));
        fieldName.put(EXE_PRICE, CommonUtils.getString(R.string.com_talrotia_trade_sort_exe_price));
    }


    /**
     * Copies the committed pair into the pending pair and repaints the order rows before the
     * window appears.
     */
    @Override
    public void show(){
        // "My order" takes its sort order from the watchlist
        if(MY_ORDER.equals(selectField)){
            setSortFieldOrder(selectField,WatchListUtil.myOrderSortOrder);
        }else{
            setSortFieldOrder(selectField,selectOrder);
        }
        super.show();
    }

    /**
     * Sets the committed and pending choice together, so a confirm with no taps in between reports
     * exactly this pair.
     */
    @Keep
    public void setSortFieldOrder(String field,String order){
        selectField = field;
        selectOrder = order;

        tmpField = field;
        tmpOrder = order;

        changeOrderBg(tmpField,tmpOrder);
    }

    /**
     * Implemented by callers and set through setmCallback; sortOrder can be null if no order was
     * ever chosen or set.
     */
    @Keep
    public interface OnSortFieldChangeListener {
        public void changeSortField(String sortField,String sortOrder);
    }

    @Keep
    public static final String REF_NO              = "ref_no";                 // Trade My Order
    @Keep
    public static final String STOCK_NAME              = "stock_name";
    @Keep
    public static final String BUY_SELL              = "buy_sell";
    @Keep
    public static final String ORDER_TIMR                 = "order_time";
    @Keep
    public static final String ORDER_TYPE                 = "order_type";
    @Keep
    public static final String PRICE                 = "price";
    @Keep
    public static final String ORDER_STUTAS                 = "order_status";
    @Keep
    public static final String STOCK_CODE                 = "stock_code";
    @Keep
    public static final String AVG_PRICE                 = "avg_price";


    @Keep
    public static final String EXE_TIME                 = "exe_time";               // Trade My Order
    @Keep
    public static final String STOCK_ON_HAND                 = "stock_on_hand";
    @Keep
    public static final String EXE_PRICE                 = "exe_price";
    @Keep
    public static final String GOOD_TIL                 = "good_til";
    @Keep
    public static final String TRADE_MY_ORDER           = "tradeMyOrder";           // Trade My Order
    @Keep
    public static final String MARKET_VAL                 = "market_val";                 // Trade My Order



}
