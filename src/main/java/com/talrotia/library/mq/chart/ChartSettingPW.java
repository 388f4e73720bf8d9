/*
 * Builds a popup with two panes sized from the scale tool: an indicator menu wired by ChartTiMenu,
 * and a settings pane where a left list of indicator names picks which inflated form is shown on
 * the right. Form values move between the widgets and a working TiConfig through setCurDetail and
 * getCurDetail, both keyed by curViewKey. checkCurDetailConfig guards each page switch and the
 * done button. The system soft input is hidden for each numeric field, and a custom keypad inside
 * the popup edits whichever field fourcusEdit names. Done saves to shared preferences, copies the
 * working config and colors back into the caller's objects, then dismisses.
 */
package com.talrotia.library.mq.chart;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.talrotia.library.android.mq.R;
import com.talrotia.library.android.util.CommonUtils;
import com.talrotia.library.android.util.StringUtil;
import com.talrotia.library.aoschart.ChartStyleHolder;
import com.talrotia.library.aoschart.TiConfigManager;
import com.talrotia.library.aoschart.TiConfigManager.TiConfig;
import com.talrotia.library.aoschart.UIScaleTool;
import com.talrotia.library.chart.ui.ti.TiParameter;
import com.talrotia.library.components.CustomToast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

/**
 * Also serves as the click listener for the OBV check box pair, the keypad's dot, backspace and
 * next keys, and the back arrow.
 */
public class ChartSettingPW extends PopupWindow implements OnClickListener {

    /**
     * Set from the validation result when done is pressed and cleared by showAsDropDown;
     * showAtLocation leaves it as it was.
     */
    public boolean isNeedRePaint = false;
    public final int KEY_TITLE = R.id.com_talrotia_tag_first;
    public final int KEY_TEXT = R.id.com_talrotia_tag_second;
    private Context cont;
    LayoutInflater inflater;
    private View chartSetting;
    /**
     * Indicator names in display order. Their indices are the adapter positions, and the strings
     * are the keys for chartRightLayout and the values curViewKey may hold.
     */
    List<String> chartLeftList;
    /**
     * Maps each indicator name to its form, inflated once in the constructor and then swapped in
     * and out of chart_setting_layout.
     */
    Map<String, View> chartRightLayout;
    private ImageView backImg;
    private View chart_setting_sma;
    private View chart_setting_bb;
    private View chart_setting_sar;
    private View chart_setting_dmi;
    private View chart_setting_macd;
    private View chart_setting_obv;
    private View chart_setting_roc;
    private View chart_setting_rsi;
    private View chart_setting_stc;
    private View chart_setting_stcl;
    private View chart_setting_vol;
    private View chart_setting_will;
    private ListView chart_setting_list;
    private EditText chart_setting_sma_one_ed;
    private EditText chart_setting_sma_two_ed;
    private EditText chart_setting_sma_three_ed;
    private EditText chart_setting_sma_four_ed;
    private CheckBox chart_setting_sma_one_cb;
    private CheckBox chart_setting_sma_two_cb;
    private CheckBox chart_setting_sma_three_cb;
    private CheckBox chart_setting_sma_four_cb;
    private EditText chart_setting_bb_intervals;
    private EditText chart_setting_bb_decimal;
    private EditText chart_setting_sar_af;
    private EditText chart_setting_sar_maf;
    /**
     * The field the custom keypad writes into. It is set on click, on focus, by the next key and
     * by a failed check, and stays null until a field is first touched, so keypad presses are
     * ignored until then.
     */
    EditText fourcusEdit;
    private EditText chart_setting_macd_macd1;
    private EditText chart_setting_macd_macd2;
    private EditText chart_setting_macd_diff;
    private EditText chart_setting_roc_intervals;
    private CheckBox chart_setting_obv_wcp;
    private CheckBox chart_setting_obv_cp;
    private EditText chart_setting_vol_intervals;
    private EditText chart_setting_stc_kintervals;
    private EditText chart_setting_stc_dintervals;
    private EditText chart_setting_stcl_kintervals;
    private EditText chart_setting_stcl_dintervals;
    private EditText chart_setting_rsi_rsiintervals;
    private EditText chart_setting_rsi_smaintervals;
    private EditText chart_setting_dmi_dmiintervals;
    private CheckBox chart_setting_dmi_showAdxr;
    private EditText chart_setting_will_willintervals;
    private EditText chart_setting_will_smaforwill;
    LinearLayout chart_setting_layout;
    /**
     * All 22 numeric fields. Each gets the keypad wiring and text size 14; the check boxes are not
     * in this array.
     */
    private EditText[] editTexts;
    /**
     * Custom numeric keypad inside the popup. It is shown when a field gains focus or a focused
     * field is tapped, and hidden by touches on the settings pane or by a page switch.
     */
    View keyboardView;
    /**
     * Must equal one of the chartLeftList strings for setCurDetail and getCurDetail to act; with
     * any other value they do nothing and checkCurDetailConfig passes.
     */
    String curViewKey; // 用于记录当前执行check的item(key),在消息框点击消失后,是否需要焦点定位,应该是定位到当前指向的,还是点击确认的
    /**
     * Working copy edited by the forms. The first setTiConfig creates it and later calls refill it
     * in place, so the caller's config is only changed by doApply.
     */
    private TiConfig tiConfig;
    private ChartStyleHolder styleHolder;
    /**
     * The caller's config from the last setTiConfig; doApply copies the working values into it,
     * and reset keeps it unchanged.
     */
    TiConfig inputTiConfig;
    ChartStyleHolder inputStyleHolder;
    MyAdapter myAdapter;
    private String chartKey;
    int textActive, textInactive, titleActive, titleInactive;
    protected View selectedUpTv;

    /**
     * Both panes live in the same popup; mCall makes one visible and the other gone.
     */
    View tiSettingMainView, tiMenuMainView;
    /**
     * Hides the keypad and consumes the touch. Set on the settings pane and its scroll view, so
     * those touches never reach the root listener that dismisses the popup.
     */
    OnTouchListener mTouchListener = new OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            if (keyboardView.getVisibility() == View.VISIBLE) {
                keyboardView.setVisibility(View.GONE);
            }
            return true;
        }
    };

    /**
     * Inflates everything once: the frame, the twelve indicator forms, the keypad and the menu.
     * The MA form is attached and curViewKey is set to MA, but no values are filled until
     * setTiConfig and then setCurDetail run.
     */
    public ChartSettingPW(Fragment fragment, final Context cont, final UIScaleTool scaleTool,
                          List<TiParameter> choseUptiList, List<TiParameter> downTiList, final ChartOutCtrlListener listener,
                          TiConfig config) {
        this.cont = cont;
        inflater = (LayoutInflater) cont.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        chartSetting = inflater.inflate(R.layout.com_talrotia_chart_setting, null);
        keyboardView = chartSetting.findViewById(R.id.ti_keyboard_ly);

        CommonUtils.reSizeView(keyboardView, 0, 150);

        tiSettingMainView = chartSetting.findViewById(R.id.ti_setting_main);
        ViewGroup.LayoutParams params1;
        params1 = tiSettingMainView.getLayoutParams();
        // Both panes use the same 800 by 540 base multiplied by the scale ratio. A ratio of 1.5
        // gives Math.round results of 1200 by 810 pixels.
        params1.width = Math.round(800 * scaleTool.ratio());
        params1.height = Math.round(540 * scaleTool.ratio());
        tiSettingMainView.setLayoutParams(params1);

        tiMenuMainView = chartSetting.findViewById(R.id.ti_menu_main);
        ViewGroup.LayoutParams params2;
        params2 = tiMenuMainView.getLayoutParams();
        params2.width = Math.round(800 * scaleTool.ratio());
        params2.height = Math.round(540 * scaleTool.ratio());
        tiMenuMainView.setLayoutParams(params2);

        // Touches that no child consumes reach this root listener and dismiss the popup; returning
        // false lets the event go on.
        chartSetting.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                dismiss();
                return false;
            }
        });
        tiSettingMainView.setOnTouchListener(mTouchListener);
        View scrollView = chartSetting.findViewById(R.id.scrollView2);
        scrollView.setOnTouchListener(mTouchListener);
        tiMenuMainView.setOnTouchListener(new OnTouchListener(){
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return true; //拦截点事件,使得点空白不dismiss
			}
        });
        chartLeftList = new ArrayList<String>();
        chartRightLayout = new HashMap<String, View>();

        backImg = (ImageView) chartSetting.findViewById(R.id.back);
        backImg.setOnClickListener(this);

        // Each indicator adds its name to the left list and maps the same string to its form.
        // These strings must match the ones compared in setCurDetail, getCurDetail and
        // checkCurDetailConfig, or the page is never filled, read or checked.
        chartLeftList.add("MA");
        chart_setting_sma = inflater.inflate(R.layout.com_talrotia_chart_setting_sma, null);
        chartRightLayout.put("MA", chart_setting_sma);

        chartLeftList.add("BB");
        chart_setting_bb = inflater.inflate(R.layout.com_talrotia_chart_setting_bb, null);
        chartRightLayout.put("BB", chart_setting_bb);

        chartLeftList.add("SAR");
        chart_setting_sar = inflater.inflate(R.layout.com_talrotia_chart_setting_sar, null);
        chartRightLayout.put("SAR", chart_setting_sar);

        chartLeftList.add("DMI");
        chart_setting_dmi = inflater.inflate(R.layout.com_talrotia_chart_setting_dmi, null);
        chartRightLayout.put("DMI", chart_setting_dmi);

        chartLeftList.add("MACD");
        chart_setting_macd = inflater.inflate(R.layout.com_talrotia_chart_setting_macd, null);
        chartRightLayout.put("MACD", chart_setting_macd);

        chartLeftList.add("OBV");
        chart_setting_obv = inflater.inflate(R.layout.com_talrotia_chart_setting_obv, null);
        chartRightLayout.put("OBV", chart_setting_obv);

        chartLeftList.add("ROC");
        chart_setting_roc = inflater.inflate(R.layout.com_talrotia_chart_setting_roc, null);
        chartRightLayout.put("ROC", chart_setting_roc);

        chartLeftList.add("RSI");
        chart_setting_rsi = inflater.inflate(R.layout.com_talrotia_chart_setting_rsi, null);
        chartRightLayout.put("RSI", chart_setting_rsi);

        chartLeftList.add("STC-Fast");
        chart_setting_stc = inflater.inflate(R.layout.com_talrotia_chart_setting_stc, null);
        chartRightLayout.put("STC-Fast", chart_setting_stc);

        chartLeftList.add("STC-Slow");
        chart_setting_stcl = inflater.inflate(R.layout.com_talrotia_chart_setting_stcl, null);
        chartRightLayout.put("STC-Slow", chart_setting_stcl);

        chartLeftList.add("VOL");
        chart_setting_vol = inflater.inflate(R.layout.com_talrotia_chart_setting_vol, null);
        chartRightLayout.put("VOL", chart_setting_vol);

        chartLeftList.add("WILL %R");
        chart_setting_will = inflater.inflate(R.layout.com_talrotia_chart_setting_will, null);
        chartRightLayout.put("WILL %R", chart_setting_will);

        Button resetBtn = (Button) chartSetting.findViewById(R.id.reset);
        final Button doneBtn = (Button) chartSetting.findViewById(R.id.done);
        TextView sTitle = (TextView) chartSetting.findViewById(R.id.setting_title);
        CommonUtils.reSizeView(sTitle, LayoutParams.WRAP_CONTENT, 48);
        CommonUtils.reSizeView(doneBtn, LayoutParams.WRAP_CONTENT, 48);
        CommonUtils.setTextSize(sTitle, 16);
        CommonUtils.setTextSize(doneBtn, 16);
        CommonUtils.setTextSize(resetBtn, 16);

        // Handles both the reset and done buttons.
        OnClickListener onClickListener = new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reset loads hard-coded colors and indicator values into the working copies. Both
                // setters also overwrite the caller references, so those references are saved
                // first and restored afterwards, which keeps doApply aimed at the caller's
                // objects.
                if (v.getId() == R.id.reset) { // reset
                    TiConfig inTiConfig = inputTiConfig;
                    ChartStyleHolder inStyleHolder = inputStyleHolder;
                    setColorConfig(ChartStyleHolder.getHardCodeHolder(ChartStyleHolder.curStyleId));
                    setTiConfig(TiConfigManager.getHardCodeConfig());
                    inputTiConfig = inTiConfig;
                    inputStyleHolder = inStyleHolder;
                    // Only the page on screen is refilled now; other pages show the reset values
                    // when selected, because setCurDetail runs on each switch.
                    setCurDetail();
                } else if (v.getId() == R.id.done) { // done
                    // Order matters. The check runs first because getCurDetail parses with
                    // Integer.parseInt and Double.parseDouble, which throw on empty or bad text.
                    // Values are then saved, pushed into the caller's objects, and the popup
                    // closes. A failed check leaves the popup open with the bad field focused.
                    isNeedRePaint = checkCurDetailConfig();
                    if (!checkCurDetailConfig()) return;
                    getCurDetail();
                    doSave();
                    doApply();
                    cleanAndHide();
                }
            }

        };
        resetBtn.setOnClickListener(onClickListener);
        doneBtn.setOnClickListener(onClickListener);

        chart_setting_list = (ListView) chartSetting.findViewById(R.id.chart_setting_list);
        chart_setting_list.setDivider(null);
        // The adapter reads chartLeftList through its owner, and its selectedPosition starts at 0,
        // matching the MA form attached below.
        myAdapter = new MyAdapter<String>(this, this.cont, chartLeftList);
        chart_setting_list.setAdapter(myAdapter);

        chart_setting_list.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Tapping the row already selected does nothing. An invalid field on the current
                // page blocks the switch and keeps that field focused.
                if (myAdapter.selectedPosition == position || !checkCurDetailConfig()){
                    return;
                }
                // The current page is written into tiConfig before curViewKey changes, because
                // getCurDetail reads the page that curViewKey names.
                getCurDetail();
                myAdapter.setSelectedPosition(position);
                // Redraws the rows so getView recolors both the old and the new selection.
                myAdapter.notifyDataSetInvalidated();
                View v = chartRightLayout.get(chartLeftList.get(position));
                chart_setting_layout.removeAllViews();
                // curViewKey is updated before setCurDetail so the newly chosen form is filled
                // from tiConfig.
                curViewKey = chartLeftList.get(position);
                setCurDetail();
                // removeAllViews runs first so only one form is attached at a time, and the
                // incoming form has no parent when it is added.
                chart_setting_layout.addView(v, new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
                // The keypad is hidden because the field it was serving may belong to the form
                // just removed.
                if (keyboardView.getVisibility() == View.VISIBLE) {
                    keyboardView.setVisibility(View.GONE);
                }
            }
        });

        ChartStyleHolder.getCur();

        chart_setting_sma_one_ed = (EditText) chart_setting_sma.findViewById(R.id.chart_setting_sma_one_ed);
        chart_setting_sma_two_ed = (EditText) chart_setting_sma.findViewById(R.id.chart_setting_sma_two_ed);
        chart_setting_sma_three_ed = (EditText) chart_setting_sma.findViewById(R.id.chart_setting_sma_three_ed);
        chart_setting_sma_four_ed = (EditText) chart_setting_sma.findViewById(R.id.chart_setting_sma_four_ed);
        chart_setting_sma_one_cb = (CheckBox) chart_setting_sma.findViewById(R.id.chart_setting_sma_one_cb);
        chart_setting_sma_two_cb = (CheckBox) chart_setting_sma.findViewById(R.id.chart_setting_sma_two_cb);
        chart_setting_sma_three_cb = (CheckBox) chart_setting_sma.findViewById(R.id.chart_setting_sma_three_cb);
        chart_setting_sma_four_cb = (CheckBox) chart_setting_sma.findViewById(R.id.chart_setting_sma_four_cb);

        chart_setting_bb_intervals = (EditText) chart_setting_bb.findViewById(R.id.chart_setting_bb_intervals);
        chart_setting_bb_decimal = (EditText) chart_setting_bb.findViewById(R.id.chart_setting_bb_decimal);

        chart_setting_sar_af = (EditText) chart_setting_sar.findViewById(R.id.chart_setting_sar_af);
        chart_setting_sar_maf = (EditText) chart_setting_sar.findViewById(R.id.chart_setting_sar_maf);

        chart_setting_macd_macd1 = (EditText) chart_setting_macd.findViewById(R.id.chart_setting_macd_macd1);
        chart_setting_macd_macd2 = (EditText) chart_setting_macd.findViewById(R.id.chart_setting_macd_macd2);
        chart_setting_macd_diff = (EditText) chart_setting_macd.findViewById(R.id.chart_setting_macd_diff);

        chart_setting_roc_intervals = (EditText) chart_setting_roc.findViewById(R.id.chart_setting_roc_intervals);

        chart_setting_obv_wcp = (CheckBox) chart_setting_obv.findViewById(R.id.chart_setting_obv_wcp);
        chart_setting_obv_cp = (CheckBox) chart_setting_obv.findViewById(R.id.chart_setting_obv_cp);
        chart_setting_obv_wcp.setOnClickListener(this);
        chart_setting_obv_cp.setOnClickListener(this);

        chart_setting_vol_intervals = (EditText) chart_setting_vol.findViewById(R.id.chart_setting_vol_intervals);

        chart_setting_stc_kintervals = (EditText) chart_setting_stc.findViewById(R.id.chart_setting_stc_kintervals);
        chart_setting_stc_dintervals = (EditText) chart_setting_stc.findViewById(R.id.chart_setting_stc_dintervals);

        chart_setting_stcl_kintervals = (EditText) chart_setting_stcl.findViewById(R.id.chart_setting_stcl_kintervals);
        chart_setting_stcl_dintervals = (EditText) chart_setting_stcl.findViewById(R.id.chart_setting_stcl_dintervals);

        chart_setting_rsi_rsiintervals = (EditText) chart_setting_rsi.findViewById(R.id.chart_setting_rsi_rsiintervals);
        chart_setting_rsi_smaintervals = (EditText) chart_setting_rsi.findViewById(R.id.chart_setting_rsi_smaintervals);

        chart_setting_dmi_dmiintervals = (EditText) chart_setting_dmi.findViewById(R.id.chart_setting_dmi_dmiintervals);
        chart_setting_dmi_showAdxr = (CheckBox) chart_setting_dmi.findViewById(R.id.chart_setting_dmi_showAdxr);

        chart_setting_will_willintervals = (EditText) chart_setting_will.findViewById(R.id.chart_setting_will_willintervals);
        chart_setting_will_smaforwill = (EditText) chart_setting_will.findViewById(R.id.chart_setting_will_smaforwill);

        chart_setting_layout = (LinearLayout) chartSetting.findViewById(R.id.chart_setting_layout);

        // MA is shown first, matching adapter position 0 and the curViewKey set below.
        chart_setting_layout.addView(chart_setting_sma, new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        curViewKey = chartLeftList.get(0);
        editTexts = new EditText[]{chart_setting_sma_one_ed, chart_setting_sma_two_ed, chart_setting_sma_three_ed,
                chart_setting_sma_four_ed, chart_setting_bb_intervals, chart_setting_bb_decimal, chart_setting_sar_af,
                chart_setting_sar_maf, chart_setting_macd_macd1, chart_setting_macd_macd2, chart_setting_macd_diff,
                chart_setting_roc_intervals, chart_setting_vol_intervals, chart_setting_stc_kintervals,
                chart_setting_stc_dintervals, chart_setting_stcl_kintervals, chart_setting_stcl_dintervals,
                chart_setting_rsi_rsiintervals, chart_setting_rsi_smaintervals, chart_setting_dmi_dmiintervals,
                chart_setting_will_willintervals, chart_setting_will_smaforwill,};

        // 绑定关联的edit,用于enter触发的定位
        chart_setting_sma_one_ed.setTag(chart_setting_sma_two_ed);
        // The keypad's next key follows these tags. A field without one, such as the last field of
        // a page or the only field on the ROC, VOL and DMI pages, makes next do nothing.
        chart_setting_sma_two_ed.setTag(chart_setting_sma_three_ed);
        chart_setting_sma_three_ed.setTag(chart_setting_sma_four_ed);
        chart_setting_bb_intervals.setTag(chart_setting_bb_decimal);
        chart_setting_sar_af.setTag(chart_setting_sar_maf);
        chart_setting_macd_macd1.setTag(chart_setting_macd_macd2);
        chart_setting_macd_macd2.setTag(chart_setting_macd_diff);
        chart_setting_rsi_rsiintervals.setTag(chart_setting_rsi_smaintervals);
        chart_setting_stc_kintervals.setTag(chart_setting_stc_dintervals);
        chart_setting_stcl_kintervals.setTag(chart_setting_stcl_dintervals);
        chart_setting_will_willintervals.setTag(chart_setting_will_smaforwill);
        int len = editTexts.length;
        // Each numeric field hides the system soft input and relies on the custom keypad instead.
        for (int i = 0; i < len; i++) {
            final EditText text = editTexts[i];
            CommonUtils.hideSoftInput(text);
            text.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tapping a field that is already focused brings the keypad back if a touch on
                    // the pane had hidden it.
                    if (text.isFocused()) {
                        fourcusEdit = text;
                        if (keyboardView.getVisibility() != View.VISIBLE) {
                            keyboardView.setVisibility(View.VISIBLE);
                        }
                    } else {
                        // The first tap on an unfocused field only focuses it and puts the cursor
                        // at the end; the focus listener below then shows the keypad.
                        text.requestFocus();
                        text.setSelection(text.getText().length());
                        fourcusEdit = text;
                    }
                }
            });
            text.setOnFocusChangeListener(new OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if (hasFocus) {
                        fourcusEdit = text;
                        if (keyboardView.getVisibility() != View.VISIBLE) {
                            // 执行焦点的显示,则会和OnClick里面的重复showKeyboard
                            keyboardView.setVisibility(View.VISIBLE);
                        }
                    }
                }
            });
        }

        Button keyboard1 = (Button) keyboardView.findViewById(R.id.keyboard_1);
        Button keyboard2 = (Button) keyboardView.findViewById(R.id.keyboard_2);
        Button keyboard3 = (Button) keyboardView.findViewById(R.id.keyboard_3);
        Button keyboard4 = (Button) keyboardView.findViewById(R.id.keyboard_4);
        Button keyboard5 = (Button) keyboardView.findViewById(R.id.keyboard_5);
        Button keyboard6 = (Button) keyboardView.findViewById(R.id.keyboard_6);
        Button keyboard7 = (Button) keyboardView.findViewById(R.id.keyboard_7);
        Button keyboard8 = (Button) keyboardView.findViewById(R.id.keyboard_8);
        Button keyboard9 = (Button) keyboardView.findViewById(R.id.keyboard_9);
        Button keyboard0 = (Button) keyboardView.findViewById(R.id.keyboard_0);
        // The 00 key is relabeled as the decimal point and handled in onClick, which adds at most
        // one dot.
        Button keyboard00 = (Button) keyboardView.findViewById(R.id.keyboard_00);//00->.
        keyboard00.setText(".");
        LinearLayout keyboardBack = (LinearLayout) keyboardView.findViewById(R.id.keyboard_back);
        Button keyboardSearch = (Button) keyboardView.findViewById(R.id.keyboard_search);
        // The search key is relabeled as next and handled in onClick to move focus along the tag
        // chain.
        keyboardSearch.setText(CommonUtils.getString(R.string.com_talrotia_next));

        // The array index equals the digit, so the button at index c appends String.valueOf(c),
        // for example index 7 appends 7. Text is always appended at the end, whatever the cursor
        // position.
        final Button[] buttons = new Button[]{keyboard0, keyboard1, keyboard2, keyboard3, keyboard4, keyboard5,
                keyboard6, keyboard7, keyboard8, keyboard9};
        for (int i = 0; i < buttons.length; i++) {
            final int c = i;
            buttons[i].setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (fourcusEdit != null) {//click edittext and then focused
                        fourcusEdit.append(String.valueOf(c));
                    }
                }
            });
        }


        keyboardSearch.setOnClickListener(this);
        keyboard00.setOnClickListener(this);
        keyboardBack.setOnClickListener(this);
        setContentView(chartSetting);
        // Focusable so the fields in the popup can take input focus; the transparent background
        // leaves only the panes visible.
        this.setFocusable(true);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        // ChartTiMenu wires the menu pane and gets mCall so it can switch to the settings pane;
        // the instance is not kept in a field.
        new ChartTiMenu(tiMenuMainView, choseUptiList,
                downTiList, listener, config, mCall);
        reSizeViewAndTextView();

    }

    /**
     * Shows exactly one of the two panes. Used by the menu and by the back arrow.
     */
    private ChartSettingInterface mCall = new ChartSettingInterface() {

        @Override
        public void showTiSetting() {
            tiSettingMainView.setVisibility(View.VISIBLE);
            tiMenuMainView.setVisibility(View.GONE);
        }

        @Override
        public void showTiMenu() {
            tiMenuMainView.setVisibility(View.VISIBLE);
            tiSettingMainView.setVisibility(View.GONE);
        }
    };

    public interface ChartSettingInterface {
        void showTiSetting();

        void showTiMenu();
    }

    /**
     * Applies text sizes through CommonUtils: 14 for the check boxes, the SAR labels and every
     * numeric field, and 17 by 17 for the back arrow. It must run after editTexts is built.
     */
    private void reSizeViewAndTextView() {

        CommonUtils.setTextSize(chart_setting_sma_one_cb, 14); //checkBox
        CommonUtils.setTextSize(chart_setting_sma_two_cb, 14);
        CommonUtils.setTextSize(chart_setting_sma_three_cb, 14);
        CommonUtils.setTextSize(chart_setting_sma_four_cb, 14);
        CommonUtils.setTextSize(chart_setting_sar.findViewById(R.id.chart_setting_sar_af_name), 14); //textview
        CommonUtils.setTextSize(chart_setting_sar.findViewById(R.id.chart_setting_sar_maf_name), 14);
        CommonUtils.setTextSize(chart_setting_dmi_showAdxr, 14); // checkBox
        CommonUtils.setTextSize(chart_setting_obv_cp, 14);
        CommonUtils.setTextSize(chart_setting_obv_wcp, 14);
        for (EditText edit : editTexts) { // editTexts
            CommonUtils.setTextSize(edit, 14);
        }
        CommonUtils.reSizeView(backImg, 17, 17);
    }

    @Override
    public void onClick(View v) {
        ChartStyleHolder.getCur();
        // The two OBV boxes act as a pair: checking one clears the other. The choice is also
        // committed to preferences at once under chart_setting_obv_obv, apart from the done path,
        // which stores it through getCurDetail.
        if (v.getId() == R.id.chart_setting_obv_wcp) {
            chart_setting_obv_wcp.setChecked(true);
            chart_setting_obv_cp.setChecked(false);
            CommonUtils.getChartParameterForPref().edit().putBoolean("chart_setting_obv_obv", true).commit();

        } else if (v.getId() == R.id.chart_setting_obv_cp) {
            chart_setting_obv_cp.setChecked(true);
            chart_setting_obv_wcp.setChecked(false);
            CommonUtils.getChartParameterForPref().edit().putBoolean("chart_setting_obv_obv", false).commit();
        } else if (v.getId() == R.id.keyboard_00) {
            if (fourcusEdit != null) {//click edittext and then focused
                // The dot is skipped when the text already contains one, so 1.5 stays 1.5. The dot
                // is appended at the end of the text.
                if (!fourcusEdit.getText().toString().contains(".")) {
                    fourcusEdit.append(".");
                }
            }
        } else if (v.getId() == R.id.keyboard_back) {
            if (fourcusEdit == null) return;
            // Selection bounds come from the target field. With text 123 and the cursor at 2,
            // delete(1, 2) leaves 13. With the cursor at 0 and no selection, nothing is deleted.
            int start = fourcusEdit.getSelectionStart();
            int end = fourcusEdit.getSelectionEnd();
            if (start == end) {// 没有选择文字,直接删除光标前的一位
                if (start > 0) {
                    fourcusEdit.getText().delete(start - 1, end);
                }
            } else {// 有选择,删除所选文字
                fourcusEdit.getText().delete(start, end);
            }
        } else if (v.getId() == R.id.keyboard_search) {
            if (fourcusEdit != null) {
                // Moves to the field stored as this field's tag, puts the cursor at its end and
                // points the keypad at it.
                EditText edit = (EditText) fourcusEdit.getTag();
                if (edit != null) {
                    edit.requestFocus();
                    edit.setSelection(edit.getText().length());
                    fourcusEdit = edit;
                }
            }
        } else if (v.getId() == R.id.back) {
            // The back arrow returns to the menu pane.
            if (mCall != null) {
                mCall.showTiMenu();
            }
        }
    }

    /**
     * The first call creates the working copy from the hard-coded defaults. Each call then fills
     * it from config through TiConfigManager and remembers config as the target for doApply.
     */
    public void setTiConfig(TiConfig config) {
        if (tiConfig == null) {
            tiConfig = TiConfigManager.getHardCodeConfig();
        }
        TiConfigManager.fillConfigByConfig(tiConfig, config);
        inputTiConfig = config;
    }

    /**
     * Same pattern as setTiConfig for colors. The first call starts from the hard-coded holder for
     * the current style id, and chartStyleHolder becomes the target for doApply.
     */
    public void setColorConfig(ChartStyleHolder chartStyleHolder) {
        if (styleHolder == null) {
            styleHolder = ChartStyleHolder.getHardCodeHolder(ChartStyleHolder.curStyleId);
        }
        ChartStyleHolder.fillHolderByHolder(styleHolder, chartStyleHolder);
        inputStyleHolder = chartStyleHolder;
    }

    public void setChartKey(String chartKey) {
        this.chartKey = chartKey;
    }

    /**
     * Fills only the form named by curViewKey from tiConfig. Integers become text with
     * String.valueOf. The BB deviation and SAR maximum are rounded to 2 decimals and the SAR
     * minimum to 3. tiConfig must already exist through setTiConfig, since it is dereferenced
     * here.
     */
    public void setCurDetail() {
        if (curViewKey == null) return;
        if ("MA".equals(curViewKey)) {
            chart_setting_sma_one_cb.setChecked(tiConfig.ma.getSma1());
            chart_setting_sma_two_cb.setChecked(tiConfig.ma.getSma2());
            chart_setting_sma_three_cb.setChecked(tiConfig.ma.getSma3());
            chart_setting_sma_four_cb.setChecked(tiConfig.ma.getSma4());

            chart_setting_sma_one_ed.setText(String.valueOf(tiConfig.ma.getDay1()));
            chart_setting_sma_two_ed.setText(String.valueOf(tiConfig.ma.getDay2()));
            chart_setting_sma_three_ed.setText(String.valueOf(tiConfig.ma.getDay3()));
            chart_setting_sma_four_ed.setText(String.valueOf(tiConfig.ma.getDay4()));

        } else if ("BB".equals(curViewKey)) {
            chart_setting_bb_intervals.setText(String.valueOf(tiConfig.bb.getBollDays()));
            chart_setting_bb_decimal.setText(StringUtil
                    .formatRoundNumber(Double.valueOf(tiConfig.bb.getNoStdDev()), 2));

        } else if ("SAR".equals(curViewKey)) {
            chart_setting_sar_af.setText(StringUtil
                    .formatRoundNumber(Double.valueOf(tiConfig.sar.getMinSpeed()), 3));
            chart_setting_sar_maf.setText(StringUtil
                    .formatRoundNumber(Double.valueOf(tiConfig.sar.getMaxSpeed()), 2));

        } else if ("DMI".equals(curViewKey)) {
            chart_setting_dmi_dmiintervals.setText(String.valueOf(tiConfig.dmi.getDayInterval()));
            chart_setting_dmi_showAdxr.setChecked(tiConfig.dmi.getShowADXR());

        } else if ("MACD".equals(curViewKey)) {
            chart_setting_macd_macd1.setText(String.valueOf(tiConfig.macd.getMacd1()));
            chart_setting_macd_macd2.setText(String.valueOf(tiConfig.macd.getMacd2()));
            chart_setting_macd_diff.setText(String.valueOf(tiConfig.macd.getDiff()));

        } else if ("OBV".equals(curViewKey)) {
            // Exactly one OBV box ends up checked, mirroring the pair rule in onClick.
            if (tiConfig.obv.getbWc()) {
                chart_setting_obv_wcp.setChecked(true);
                chart_setting_obv_cp.setChecked(false);
            } else {
                chart_setting_obv_cp.setChecked(true);
                chart_setting_obv_wcp.setChecked(false);
            }

        } else if ("ROC".equals(curViewKey)) {
            chart_setting_roc_intervals.setText(String.valueOf(tiConfig.roc.getDayInterval()));

        } else if ("RSI".equals(curViewKey)) {
            chart_setting_rsi_rsiintervals.setText(String.valueOf(tiConfig.rsi.getDay()));
            chart_setting_rsi_smaintervals.setText(String.valueOf(tiConfig.rsi.getSmaDay()));

        } else if ("STC-Fast".equals(curViewKey)) {
            chart_setting_stc_kintervals.setText(String.valueOf(tiConfig.stc.getKDay()));
            chart_setting_stc_dintervals.setText(String.valueOf(tiConfig.stc.getDDay()));

        } else if ("STC-Slow".equals(curViewKey)) {
            chart_setting_stcl_kintervals.setText(String.valueOf(tiConfig.stcl.getpKDay()));
            chart_setting_stcl_dintervals.setText(String.valueOf(tiConfig.stcl.getpDDay()));

        } else if ("VOL".equals(curViewKey)) {
            chart_setting_vol_intervals.setText(String.valueOf(tiConfig.vol.getSmaDay()));

        } else if ("WILL %R".equals(curViewKey)) {
            chart_setting_will_willintervals.setText(String.valueOf(tiConfig.will.getN_diff()));
            chart_setting_will_smaforwill.setText(String.valueOf(tiConfig.will.getSmaDay()));
        }

    }


    /**
     * The reverse of setCurDetail for the page named by curViewKey. Text is parsed directly, so
     * callers run checkCurDetailConfig first; an empty field would throw NumberFormatException.
     */
    public void getCurDetail() {
        if (curViewKey == null) return;
        if ("MA".equals(curViewKey)) {
            tiConfig.ma.setSma1(chart_setting_sma_one_cb.isChecked());
            tiConfig.ma.setSma2(chart_setting_sma_two_cb.isChecked());
            tiConfig.ma.setSma3(chart_setting_sma_three_cb.isChecked());
            tiConfig.ma.setSma4(chart_setting_sma_four_cb.isChecked());

            tiConfig.ma.setDay1(Integer.parseInt(chart_setting_sma_one_ed.getText()
                    .toString())); // intergerTF
            tiConfig.ma.setDay2(Integer.parseInt(chart_setting_sma_two_ed.getText()
                    .toString()));
            tiConfig.ma.setDay3(Integer.parseInt(chart_setting_sma_three_ed.getText()
                    .toString()));
            tiConfig.ma.setDay4(Integer.parseInt(chart_setting_sma_four_ed.getText()
                    .toString()));

        } else if ("BB".equals(curViewKey)) {
            tiConfig.bb.setBollDays(Integer.parseInt(chart_setting_bb_intervals.getText().toString())); // intergerTF
            tiConfig.bb.setNoStdDev(Double.parseDouble(chart_setting_bb_decimal.getText()
                    .toString())); // decimalF

        } else if ("SAR".equals(curViewKey)) {
            tiConfig.sar.setMinSpeed(Double.parseDouble(chart_setting_sar_af.getText().toString())); // decimalF
            tiConfig.sar.setMaxSpeed(Double.parseDouble(chart_setting_sar_maf.getText()
                    .toString())); // decimalF

        } else if ("DMI".equals(curViewKey)) {
            tiConfig.dmi.setDayInterval(Integer.parseInt(chart_setting_dmi_dmiintervals.getText()
                    .toString()));  // intergerTF
            tiConfig.dmi.setShowADXR(chart_setting_dmi_showAdxr.isChecked());

        } else if ("MACD".equals(curViewKey)) {
            tiConfig.macd.setMacd1(Integer.parseInt(chart_setting_macd_macd1.getText().toString())); // intergerTF
            tiConfig.macd.setMacd2(Integer.parseInt(chart_setting_macd_macd2.getText()
                    .toString()));
            tiConfig.macd.setDiff(Integer.parseInt(chart_setting_macd_diff.getText()
                    .toString()));

        } else if ("OBV".equals(curViewKey)) {
            // Only the weighted box is stored; the other box is always its opposite.
            tiConfig.obv.setbWc(chart_setting_obv_wcp.isChecked());

        } else if ("RSI".equals(curViewKey)) {
            tiConfig.rsi.setDay(Integer.parseInt(chart_setting_rsi_rsiintervals.getText()
                    .toString())); // intergerTF
            tiConfig.rsi.setSmaDay(Integer.parseInt(chart_setting_rsi_smaintervals.getText()
                    .toString()));

        } else if ("ROC".equals(curViewKey)) {
            tiConfig.roc.setDayInterval(Integer.parseInt(chart_setting_roc_intervals.getText()
                    .toString()));

        } else if ("STC-Fast".equals(curViewKey)) {
            tiConfig.stc.setKDay(Integer.parseInt(chart_setting_stc_kintervals.getText()
                    .toString())); // intergerTF
            tiConfig.stc.setDDay(Integer.parseInt(chart_setting_stc_dintervals.getText()
                    .toString()));

        } else if ("STC-Slow".equals(curViewKey)) {
            tiConfig.stcl.setpKDay(Integer.parseInt(chart_setting_stcl_kintervals.getText()
                    .toString()));
            tiConfig.stcl.setpDDay(Integer.parseInt(chart_setting_stcl_dintervals.getText()
                    .toString()));

        } else if ("VOL".equals(curViewKey)) {
            tiConfig.vol.setSmaDay(Integer.parseInt(chart_setting_vol_intervals.getText()
                    .toString())); // intergerTF

        } else if ("WILL %R".equals(curViewKey)) {
            tiConfig.will.setN_diff(Integer.parseInt(chart_setting_will_willintervals.getText()
                    .toString())); // intergerTF
            tiConfig.will.setSmaDay(Integer.parseInt(chart_setting_will_smaforwill.getText()
                    .toString()));

        }
    }

    private int getBackgroundColor(Button btn) {
        return ((ColorDrawable) btn.getBackground()).getColor();
    }

    /**
     * Validates only the page on screen and stops at the first bad field, which gets a toast and
     * the focus. Integer fields must lie within 1 to 9999 and the BB deviation within 0.01 to 10.
     * The SAR fields only need to be numbers. OBV and unknown keys pass. For example, a BB
     * deviation of 12 fails and the message shows 0.01 and 10.
     */
    public boolean checkCurDetailConfig() {
        if (curViewKey == null) return true;
        if ("MA".equals(curViewKey)) {
            int[] range = {1, 9999};
            if (!checkInt(chart_setting_sma_one_ed, range)) return false;
            if (!checkInt(chart_setting_sma_two_ed, range)) return false;
            if (!checkInt(chart_setting_sma_three_ed, range)) return false;
            if (!checkInt(chart_setting_sma_four_ed, range)) return false;

        } else if ("BB".equals(curViewKey)) {
            int[] intRange = {1, 9999};
            if (!checkInt(chart_setting_bb_intervals, intRange)) return false;
            double[] doubleRange = {0.01, 10};
            if (!checkDouble(chart_setting_bb_decimal, doubleRange, new String[]{"0.01", "10"})) return false;
        } else if ("SAR".equals(curViewKey)) {
            if (!checkDouble(chart_setting_sar_af, null, null)) return false;
            if (!checkDouble(chart_setting_sar_maf, null, null)) return false;
        } else if ("DMI".equals(curViewKey)) {
            int[] range = {1, 9999};
            if (!checkInt(chart_setting_dmi_dmiintervals, range)) return false;
        } else if ("MACD".equals(curViewKey)) {
            int[] range = {1, 9999};
            if (!checkInt(chart_setting_macd_macd1, range)) return false;
            if (!checkInt(chart_setting_macd_macd2, range)) return false;
            if (!checkInt(chart_setting_macd_diff, range)) return false;
        } else if ("OBV".equals(curViewKey)) {
            // OBV没有需要检查的输入
        } else if ("RSI".equals(curViewKey)) {
            int[] range = {1, 9999};
            if (!checkInt(chart_setting_rsi_rsiintervals, range)) return false;
            if (!checkInt(chart_setting_rsi_smaintervals, range)) return false;
        } else if ("ROC".equals(curViewKey)) {
            int[] range = {1, 9999};
            if (!checkInt(chart_setting_roc_intervals, range)) return false;
        } else if ("STC-Fast".equals(curViewKey)) {
            int[] range = {1, 9999};
            if (!checkInt(chart_setting_stc_kintervals, range)) return false;
            if (!checkInt(chart_setting_stc_dintervals, range)) return false;
        } else if ("STC-Slow".equals(curViewKey)) {
            int[] range = {1, 9999};
            if (!checkInt(chart_setting_stcl_kintervals, range)) return false;
            if (!checkInt(chart_setting_stcl_dintervals, range)) return false;
        } else if ("VOL".equals(curViewKey)) {
            int[] range = {1, 9999};
            if (!checkInt(chart_setting_vol_intervals, range)) return false;
        } else if ("WILL %R".equals(curViewKey)) {
            int[] range = {1, 9999};
            if (!checkInt(chart_setting_will_willintervals, range)) return false;
            if (!checkInt(chart_setting_will_smaforwill, range)) return false;
        }
        return true;
    }

    private boolean checkInt(EditText edit, int[] range) {
        String value = edit.getText().toString();
        // The format test is delegated to StringUtil.isNumeric. The range test parses as double
        // and is inclusive, so with range 1 to 9999 both 1 and 9999 pass while 0 and 10000 fail.
        if (StringUtil.isNumeric(value)) {
            if (range != null) {

                double d = Double.parseDouble(value);
                if (d < range[0] || d > range[1]) {
                    // The message template's @(1) and @(2) markers are replaced with the range
                    // bounds.
                    showMsgAndFocusView(edit, CommonUtils.getString(R.string.com_talrotia_chart_tipInputIntegerInRange).replace("@(1)", String.valueOf(range[0])).replace("@(2)", String.valueOf(range[1])));
                    return false;
                }
            }
        } else {
            showMsgAndFocusView(edit, CommonUtils.getString(R.string.com_talrotia_chart_tipInputInteger));
            return false;
        }
        return true;
    }

    // range为空时只检查是否为数字, intervalS为提示中显示的范围文字
    private boolean checkDouble(EditText edit, double[] range, String[] intervalS) {
        // Unlike checkInt, this uses the class's own isNumeric pattern, and the message shows the
        // given strings rather than the parsed bounds, so 0.01 prints exactly as written.
        String value = edit.getText().toString();
        if (isNumeric(value)) {
            if (range != null) {
                double d = Double.parseDouble(value);
                if (d < range[0] || d > range[1]) {
                    showMsgAndFocusView(edit, CommonUtils.getString(R.string.com_talrotia_chart_tipInputIntegerInRange).replace("@(1)", intervalS[0]).replace("@(2)", intervalS[1]));
                    return false;
                }
            }
        } else {
            showMsgAndFocusView(edit, CommonUtils.getString(R.string.com_talrotia_chart_tipInputNumber));
            return false;
        }
        return true;
    }

    // 至少要有一位数字,否则"."或"-"也会被当作数字
    private static final Pattern p = Pattern.compile("^[-\\+]?(\\d+\\.?\\d*|\\.\\d+)$");

    /**
     * Accepts an optional sign followed by digits with an optional dot and decimals, or a dot
     * followed by digits. So 12, -3., +0.5 and .5 match, while ., -, 1e3 and 1,5 do not.
     */
    public static boolean isNumeric(String value) {
        if (value == null || value.equals(""))
            return false;
        return p.matcher(value).matches(); // 浮点数也可以返回true
    }

    private void showMsgAndFocusView(EditText edit, String msg) {
        // selectAll is followed by setSelection, so the cursor ends up at the end of the text.
        // fourcusEdit is moved so the keypad edits the bad field, and the toast is shown with a
        // duration argument of 500.
        edit.selectAll();
        edit.requestFocus(); //这样才可以使得setSelection位置有效
        edit.setSelection(edit.getText().length());
        fourcusEdit = edit;
        CustomToast.makeText(cont, msg, 500).show();
    }

    /**
     * 使得之前聚焦
     * @param edit 要聚焦的输入框
     */
    public void popupTipAndFocus(final EditText edit, String msg) {
        // Focuses the field, points the keypad at it and puts the cursor at its end.
        edit.requestFocus();
        fourcusEdit = edit;
        edit.setSelection(edit.getText().length());
    }

    /**
     * Copies the working config and colors into the caller's objects given to setTiConfig and
     * setColorConfig, so both setters must have run before this.
     */
    public void doApply() {
        TiConfigManager.fillConfigByConfig(inputTiConfig, tiConfig);
        ChartStyleHolder.fillHolderByHolder(inputStyleHolder, styleHolder);
    }

    /**
     * Writes the working config under chartKey and the colors into one preferences editor, and
     * commits both together. chartKey is whatever setChartKey set last.
     */
    public void doSave() {
        SharedPreferences.Editor editor = CommonUtils.getChartParameterForPref().edit();
        TiConfigManager.setTiUsedConfig(chartKey, tiConfig, editor);
        ChartStyleHolder.fillEditorByHolder(styleHolder, editor);
        editor.commit();
    }


    /**
     * curViewKey keeps naming the page still shown, so setCurDetail, getCurDetail and
     * checkCurDetailConfig keep working on it when the popup is shown again.
     */
    public void cleanAndHide() {
        // Resyncs curViewKey with the selected row before dismissing.
        curViewKey = chartLeftList.get(myAdapter.selectedPosition);
        dismiss();
    }

    @Override
    public void showAsDropDown(View anchor, int xoff, int yoff) {
        // Each drop-down show clears the flag, so reading it after dismissal reflects only a done
        // press in this showing.
        isNeedRePaint = false;
        super.showAsDropDown(anchor, xoff, yoff);
    }

    @Override
    public void showAtLocation(View anchor, int gravity, int xoff, int yoff) {
        super.showAtLocation(anchor, gravity, xoff, yoff);
    }
}
