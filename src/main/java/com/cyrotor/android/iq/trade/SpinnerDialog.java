/*
 * Shows a centered single-choice list popup and reports the chosen entry to a SelectionListener.
 * Each constructor fills items from a list, a string array or the order-type resources, and sets
 * autoHeight before initWindow sizes the window from it. setup then loads theme colors, shows or
 * hides the title, and binds a SpinnerAdapter and an item click listener to the list. Selection
 * state lives in selectedIndex: the adapter reads it to mark a row, and selectIndex and
 * SpinnerItemClickListener update it.
 */
package com.cyrotor.android.iq.trade;

import android.app.Dialog;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ListView;

import com.cyrotor.android.R;
import com.talrotia.library.components.TransTextView;
import com.talrotia.library.external.utils.AuxiliaryUtil;

import java.util.ArrayList;
import java.util.List;

public class SpinnerDialog extends Dialog {
    private TransTextView titleView;
    private String title;
    SelectionListener listener;
    private View contentView;
    SpinnerAdapter adapter;
    /**
     * The first constructor replaces this list with the caller's list; the other constructors
     * append to this starting list.
     */
    List<String> items = new ArrayList();
    int selectedColor;
    int normalColor;
    /**
     * Index of the marked row; it starts at 0, so the first entry shows as chosen until changed.
     */
    int selectedIndex;
    private boolean autoHeight;
    public String[] options;
    private ListView listView;

    public SpinnerDialog(List<String> itemList, String titleText) {
        super(AuxiliaryUtil.getCurActivity());
        selectedColor = Color.rgb(0, 132, 255);
        normalColor = -16777216;
        selectedIndex = 0;
        autoHeight = false;
        title = titleText;
        items = itemList;
        // Lists of fewer than 8 entries wrap their content, while longer lists get a fixed height;
        // a null list also keeps the fixed height.
        if (items != null && items.size() < 8)
            autoHeight = true;
        initWindow();
        setup();
    }

    public SpinnerDialog(String[] optionArray, boolean fitContent) {
        super(AuxiliaryUtil.getCurActivity());
        selectedColor = Color.rgb(0, 132, 255);
        normalColor = -16777216;
        selectedIndex = 0;
        autoHeight = false;
        autoHeight = fitContent;
        initWindow();
        options = optionArray;
        for (int i = 0; i < options.length; i++)
            items.add(options[i]);
        setup();
    }

    public SpinnerDialog(boolean fitContent) {
        super(AuxiliaryUtil.getCurActivity());
        selectedColor = Color.rgb(0, 132, 255);
        normalColor = -16777216;
        selectedIndex = 0;
        autoHeight = false;
        autoHeight = fitContent;
        initWindow();
        List<String> list = items;
        // Each suffix in OrdTypeArraySuffix is looked up as the string resource "order_type_" plus
        // that suffix in the app's package, and its text becomes one entry.
        options = AuxiliaryUtil.getArray(R.array.OrdTypeArraySuffix);
        for (int i = 0; i < options.length; i++) {
            list.add(AuxiliaryUtil.getString(AuxiliaryUtil.getGlobalResources().getIdentifier("order_type_" + options[i], "string",
                    AuxiliaryUtil.getGlobalContext().getPackageName())));
        }
        setup();
    }

    /**
     * Moves the mark and scrolls to index, then notifies the listener if one is set. index must be
     * valid for items, or items.get throws.
     */
    public void selectIndex(int index) {
        selectedIndex = index;
        listView.setSelection(selectedIndex);
        if (listener != null)
            listener.onSelected(index, items.get(index));
    }

    private void loadColors() {
        // Theme values override the defaults set in the constructor; an attribute the theme lacks
        // leaves the default in place.
        TypedArray typedArray = AuxiliaryUtil.getCurActivity().obtainStyledAttributes(new int[] { R.attr.com_talrotia_sort_selected_color, R.attr.com_talrotia_trade_unSelected_color });
        selectedColor = typedArray.getColor(0, selectedColor);
        normalColor = typedArray.getColor(1, normalColor);
        typedArray.recycle();
    }

    public void setListener(SelectionListener selectionListener) {
        listener = selectionListener;
    }

    /**
     * Needs initWindow to have run first, because it looks up its views in contentView.
     */
    public void setup() {
        loadColors();
        titleView = ((TransTextView) contentView.findViewById(R.id.spinner_title));
        // A null or empty title hides both the title view and the line1 view.
        if ((title == null) || ("".equals(title))) {
            titleView.setVisibility(View.GONE);
            contentView.findViewById(R.id.line1).setVisibility(View.GONE);
        } else {
            titleView.setVisibility(View.VISIBLE);
            contentView.findViewById(R.id.line1).setVisibility(View.VISIBLE);
            titleView.setText(title);
        }
        listView = ((ListView) contentView.findViewById(R.id.sort_list));
        adapter = new SpinnerAdapter(SpinnerDialog.this);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new SpinnerItemClickListener(SpinnerDialog.this));
    }

    private void initWindow() {
        contentView = LayoutInflater.from(AuxiliaryUtil.getCurActivity()).inflate(R.layout.com_talrotia_trade_spinner_popup, null);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(contentView);
        Window window = getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        window.setGravity(Gravity.CENTER);
        // Width is 3.5 fifths of the screen, with the integer division done first: a width of 1080
        // gives 1080 / 5 = 216, and 216 times 3.5 = 756. Height is either -2, which means wrap
        // content, or seven tenths of the screen, for example 1920 / 10 * 7 = 1344.
        params.width = (int) (AuxiliaryUtil.getScreenWidth() / 5 * 3.5D);
        if (autoHeight)
            params.height = -2;
        else
            params.height = (AuxiliaryUtil.getScreenHeight() / 10 * 7);
        window.setAttributes(params);
        getWindow().setBackgroundDrawable(new ColorDrawable());
        setCanceledOnTouchOutside(true);
    }
}
