/*
 * A popup numeric keypad for an order ticket's price or quantity field. showFor binds it to an
 * EditText, a mode and a stock id, and shows the popup; for price or quantity it also shows a row
 * that opens a value picker. onClick edits the bound field's text at its selection and regroups
 * quantities with commas. The picker row calls populateValues, which builds stepped values around
 * the current one from the stock's lot size or spread table and writes the choice back through
 * KeyboardSelectListener. Confirm and the search key report through the OrderKeyboardListener
 * callback, and dismissing the popup restores the fragment's title bar.
 */
package com.cyrotor.android.iq.trade;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.text.Editable;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.cyrotor.android.R;
import com.talrotia.library.external.struct.RecentSearchStruct;
import com.talrotia.library.external.utils.AuxiliaryUtil;
import com.talrotia.library.external.utils.LogUtil;
import com.talrotia.library.external.utils.MainHelper;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.ParseException;
import java.util.ArrayList;

public class OrderKeyboard implements View.OnClickListener {

    LayoutInflater inflater;
    View keyboardView;

    Button key0, key1, key2, key3, key4, key5, key6, key7, key8, key9, searchButton, key00;
    LinearLayout backKey, spinnerRow;
    TextView keyTitle;

    /**
     * Hint texts are built on first use in getSpinnerHint and then cached; the step counts set how
     * many values the picker adds on each side of the current value.
     */
    private String qtyHint = null, priceHint = null;
    private int qtySteps = 50, priceSteps = 50;

    /**
     * While false, which is the default, populateValues reverses its ascending list, so the picker
     * shows the largest value first.
     */
    private boolean descending = false;

    boolean enabled = false;

    TradeMainFragment listener = null;

    Context context;

    /**
     * Set by showFor and kept after the popup closes, so show() can reopen the keypad for the same
     * field.
     */
    EditText targetInput;
    PopupWindow popup;
    OrderKeyboardListener callback;

    // 0 = no input, 1 = price, 2 = quantity
    int inputMode = 0;
    /**
     * Stock code that populateValues uses to look the stock up in the recent-search store.
     */
    int stockId;

    /**
     * Three-decimal grouped price format; populateValues uses its own local copy, which rounds
     * DOWN, instead.
     */
    protected NumberFormat priceFormat = new DecimalFormat("#,###,##0.000");
    /**
     * Integer format with grouping commas, for example 12345 becomes "12,345"; used both to parse
     * the field and to reformat it.
     */
    protected NumberFormat qtyFormat = new DecimalFormat("#,###,###");

    public void setCallback(OrderKeyboardListener callback) {
        this.callback = callback;
    }

    /**
     * Read by SpinnerClickListener when the picker opens. When true, the stock lookup uses a
     * market prefix and price steps are fixed at 0.01.
     */
    boolean marketScoped = false;
    /**
     * Key into TradeCodes.marketPrefixes, used to build the prefixed stock code when marketScoped
     * is set.
     */
    String market = "HK";

    /**
     * The view and popup are built right away, so the popup exists before the first showFor.
     */
    public OrderKeyboard(Context context, boolean enabled, TradeMainFragment listener) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.enabled = enabled;
        this.listener = listener;
        initKeyboard();
    }


    /**
     * Inflates, sizes and wires the keys once; the null check turns repeat calls into no-ops. The
     * digit keys, the extra key, backspace and the search key all share this object's onClick,
     * which tells them apart by view id.
     */
    void initKeyboard() {
        if (this.keyboardView == null) {
            keyboardView = inflater.inflate(R.layout.com_talrotia_trade_order_keyboard, null);

            key1 = (Button) keyboardView.findViewById(R.id.keyboard_1);
            key2 = (Button) keyboardView.findViewById(R.id.keyboard_2);
            key3 = (Button) keyboardView.findViewById(R.id.keyboard_3);
            key4 = (Button) keyboardView.findViewById(R.id.keyboard_4);
            key5 = (Button) keyboardView.findViewById(R.id.keyboard_5);
            key6 = (Button) keyboardView.findViewById(R.id.keyboard_6);
            key7 = (Button) keyboardView.findViewById(R.id.keyboard_7);
            key8 = (Button) keyboardView.findViewById(R.id.keyboard_8);
            key9 = (Button) keyboardView.findViewById(R.id.keyboard_9);

            key0 = (Button) keyboardView.findViewById(R.id.keyboard_0);
            key00 = (Button) keyboardView.findViewById(R.id.keyboard_00);

            AuxiliaryUtil.setTextSize(key1, 18);
            AuxiliaryUtil.setTextSize(key2, 18);
            AuxiliaryUtil.setTextSize(key3, 18);
            AuxiliaryUtil.setTextSize(key4, 18);
            AuxiliaryUtil.setTextSize(key5, 18);
            AuxiliaryUtil.setTextSize(key6, 18);
            AuxiliaryUtil.setTextSize(key7, 18);
            AuxiliaryUtil.setTextSize(key8, 18);
            AuxiliaryUtil.setTextSize(key9, 18);
            AuxiliaryUtil.setTextSize(key0, 18);
            AuxiliaryUtil.setTextSize(key00, 18);

            backKey = (LinearLayout) keyboardView.findViewById(R.id.keyboard_back);
            searchButton = (Button) keyboardView.findViewById(R.id.keyboard_search);
            AuxiliaryUtil.setTextSize(searchButton, 20);

            Button[] num = {key0, key1, key2, key3, key4, key5, key6, key7, key8, key9};
            for (int i = 0; i < num.length; i++) {
                num[i].setOnClickListener(this);
            }
            key00.setOnClickListener(this);
            backKey.setOnClickListener(this);
            searchButton.setOnClickListener(this);
            // The search-id key is labelled with the "next" string and is handled by onSearch.
            searchButton.setText(AuxiliaryUtil.getString(R.string.com_talrotia_next));

            spinnerRow = (LinearLayout) keyboardView.findViewById(R.id.tableRowSpinner);
            keyTitle = (TextView) keyboardView.findViewById(R.id.tv_key);
            AuxiliaryUtil.setTextSize(keyTitle, 18);
            AuxiliaryUtil.reSizeView(keyboardView.findViewById(R.id.tv_arro), 20, 20);

            popup = new PopupWindow(keyboardView, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);

            // Every dismissal, whatever its cause, brings back the fragment's title bar.
            popup.setOnDismissListener(new OrderKeyboardDismissListener(this));
        }
    }

    /**
     * Hides the title bar and binds the field, mode and stock. The popup is shown only if it is
     * not already up, so rebinding while it is open keeps the same popup. Mode 1 or 2 shows the
     * picker row; any other mode hides it and relabels the extra key "00".
     */
    public void showFor(EditText targetInput, int inputMode, int stockId) {

        if (listener != null)
            listener.hideTitleBar();

        this.targetInput = targetInput;
        this.inputMode = inputMode;
        this.stockId = stockId;

        if (popup != null && !popup.isShowing()) {
            popup.setBackgroundDrawable(new ColorDrawable());
            popup.setAnimationStyle(R.style.AnimationPopupWindow);
            int keyboardHeight = 0;
            popup.showAtLocation(targetInput, Gravity.BOTTOM, 0, keyboardHeight);
        }

        // Through updateSpinner and getSpinnerHint, this also relabels the extra key "." for price
        // or "00" for quantity.
        if (inputMode == 1 || inputMode == 2) {
            spinnerRow.setVisibility(View.VISIBLE);
            updateSpinner(keyTitle);
        } else {
            spinnerRow.setVisibility(View.GONE);
            key00.setText("00");
        }
    }

    /**
     * Sets the row title from the mode's hint and attaches a fresh listener that opens the picker.
     */
    private void updateSpinner(TextView titleTv) {
        titleTv.setText(getSpinnerHint());
        spinnerRow.setOnClickListener(new SpinnerClickListener(this));
    }

    /**
     * Builds the picker list for the bound field and shows it. Quantities step by lot size: up to
     * qtySteps lower values are prepended, stopping at zero, and qtySteps higher ones are
     * appended, with selectedIndex on the current value. Prices step the same way by spread table,
     * or by 0.01 when marketScoped. With no stock record the list is a single "0", except for
     * market-scoped quantities, which use a lot of 100.
     */
    final void populateValues(final EditText targetInput, boolean marketScoped) {

        // DOWN rounding truncates a price to three decimals when it is shown, so 1.2349 displays
        // as "1.234".
        final DecimalFormat priceFormat = new DecimalFormat("#,###,##0.000");
        priceFormat.setRoundingMode(RoundingMode.DOWN);

        RecentSearchStruct stock;
        if (marketScoped) {
            // The market-scoped lookup key is the market's prefix joined to the stock id.
            stock = MainHelper.getRecentStock(TradeCodes.marketPrefixes.get(market) + String.valueOf(stockId));
        } else {
            stock = MainHelper.getRecentStock(String.valueOf(stockId));
        }

        ArrayList<String> values = new ArrayList<String>();
        String title = "";
        int selectedIndex = 0;

        // With no recent-stock record, only a market-scoped quantity gets a stepped list.
        if (stock == null) {
            if (inputMode == 2) {
                if (marketScoped) {
                    String value = targetInput.getText().toString();
                    int d = 0;
                    if (inputMode == 2) {
                        try {
                            if (!"".equals(value)) {
                                // Parses grouped text such as "1,200" to 1200; an empty field
                                // leaves d at 0.
                                d = qtyFormat.parse(value).intValue();
                            }
                        } catch (ParseException e) {
                            // Fallback when the text does not match the grouped format; it is
                            // parsed as a plain integer.
                            d = Integer.parseInt(value);
                        }
                        // Fixed lot of 100, used because there is no stock record to supply one.
                        int l = 100;
                        if (!TradeHelper.isValidLotQty(d, l))
                            d = TradeHelper.roundUpToLot(d, l);

                        // The current value goes in first. Lower values are then inserted at index
                        // 0, so the list stays ascending and the current value sits last before
                        // the upward pass.
                        values.add(0, qtyFormat.format(d));
                        int t = d;
                        for (int i = 0; i < qtySteps; i++) {
                            t = TradeHelper.roundDownToLot(t, l);
                            if (t <= 0)
                                break;
                            values.add(0, qtyFormat.format(t));
                        }
                        // After k lower values were prepended, the current value sits at index k.
                        selectedIndex = values.size() - 1;

                        // Each pass feeds the previous result back into roundUpToLot, adding
                        // qtySteps entries above the current value.
                        for (int i = 0; i < qtySteps; i++) {
                            d = TradeHelper.roundUpToLot(d, l);
                            values.add(qtyFormat.format(d));
                        }
                        title = AuxiliaryUtil.getString(R.string.OrdTicket_Qty);
                    }
                } else {
                    // Without a stock record or market scope the picker offers only "0".
                    values.add("0");
                    title = AuxiliaryUtil.getString(R.string.OrdTicket_Qty);
                }
            } else if (inputMode == 1) {
                values.add("0");
                title = AuxiliaryUtil.getString(R.string.OrdTicket_Price);
            }
        } else {
            String value = targetInput.getText().toString();
            // Spread type and board lot come from the stock record; the second argument to
            // parseIntOr is 0, or 100 for the lot when marketScoped.
            int spreadType = TradeHelper.parseIntOr(stock.getSpreadType(), 0);
            int lotSize = TradeHelper.parseIntOr(stock.getBoardLot(), marketScoped ? 100 : 0);
            if (inputMode == 2) {

                int d = 0;
                try {
                    if (!"".equals(value)) {
                        d = qtyFormat.parse(value).intValue();
                    }
                } catch (ParseException e) {
                    d = Integer.parseInt(value);
                }

                // Same stepping as the no-record branch above, but with the stock's own board lot.
                if (!TradeHelper.isValidLotQty(d, lotSize))
                    d = TradeHelper.roundUpToLot(d, lotSize);

                values.add(0, qtyFormat.format(d));
                int t = d;
                for (int i = 0; i < qtySteps; i++) {
                    t = TradeHelper.roundDownToLot(t, lotSize);
                    if (t <= 0)
                        break;
                    values.add(0, qtyFormat.format(t));
                }
                selectedIndex = values.size() - 1;

                for (int i = 0; i < qtySteps; i++) {
                    d = TradeHelper.roundUpToLot(d, lotSize);
                    values.add(qtyFormat.format(d));
                }
                title = AuxiliaryUtil.getString(R.string.OrdTicket_Qty);
            } else if (inputMode == 1) {
                double d = 0;
                try {
                    if (!"".equals(value)) {
                        // Parsed with the local DOWN-rounding format. Text that fails is tried as
                        // a plain double, and anything still unparsable becomes 0.
                        d = priceFormat.parse(value).doubleValue();
                    }
                } catch (ParseException e) {
                    try {
                        d = Double.parseDouble(value);
                    } catch (NumberFormatException nfe) {
                        d = 0;
                    }
                }

                if (marketScoped) {
                    // Under market scope, a price that is zero or not a whole number of cents goes
                    // through roundUpByTable with spread 1. For example, 1.234 leaves a remainder
                    // of 0.004 and is adjusted, while 1.23 leaves 0 and is kept.
                    if (BigDecimal.valueOf(d).remainder(BigDecimal.valueOf(0.01)).doubleValue() > 0 || d == 0) {
                        int spread = 1;
                        d = TradeHelper.roundUpByTable(spread,d);
                    }
                } else {
                    // Otherwise a price off the stock's spread table is moved with
                    // roundUpToSpread.
                    if (!TradeHelper.isValidSpreadPrice(spreadType, d))
                        d = TradeHelper.roundUpToSpread(spreadType, d);
                }
                values.add(0, priceFormat.format(d));
                double t = d;
                for (int i = 0; i < priceSteps; i++) {
                    if (marketScoped) {
                        // BigDecimal keeps cent steps exact, so 1.23 minus 0.01 gives 1.22 without
                        // binary rounding drift; stepping stops once the price reaches zero.
                        t = BigDecimal.valueOf(t).subtract(BigDecimal.valueOf(0.01)).doubleValue();
                        if (t <= 0)
                            break;
                    } else {
                        t = TradeHelper.roundDownToSpread(spreadType, t);
                    }
                    String s = priceFormat.format(t);
                    // A formatted value already in the list is skipped, so steps that format alike
                    // add only one entry.
                    if (!values.contains(s))
                        values.add(0, s);
                }
                // The current value's index equals the number of distinct lower prices that were
                // prepended.
                selectedIndex = values.size() - 1;

                for (int i = 0; i < priceSteps; i++) {
                    if (marketScoped) {
                        d = BigDecimal.valueOf(d).add(BigDecimal.valueOf(0.01)).doubleValue();
                    } else {
                        d = TradeHelper.roundUpToSpread(spreadType, d);
                    }
                    values.add(priceFormat.format(d));
                }
                title = AuxiliaryUtil.getString(R.string.OrdTicket_Price);
            }
        }

        // Reverses the list and mirrors the index. With 5 values and the current one at 2, the new
        // index is 5-2-1 = 2; with the current one at 0 (no lower values), it becomes 4.
        if (!(descending)) {
            ArrayList<String> cs = new ArrayList<String>();
            int stringCount = values.size();
            for (int i = stringCount - 1; i >= 0; i--) {
                cs.add(values.get(i));
            }
            values = cs;

            selectedIndex = stringCount - selectedIndex - 1;
        }

        // The picker is recreated on every call; the selection is applied after show, and the
        // listener is attached last.
        picker = new SpinnerDialog(values, title);
        picker.show();
        picker.selectIndex(selectedIndex);
        picker.setListener(new KeyboardSelectListener(this));
    }

    SpinnerDialog picker;

    /**
     * Returns the mode's cached hint, building it on first use from resource strings around the
     * step count. As a side effect it labels key00 "." for price or "00" for quantity; other modes
     * get an empty string and leave key00 unchanged.
     */
    private String getSpinnerHint() {
        if (inputMode == 1) {
            key00.setText(".");
            if (priceHint == null) {
                priceHint = context.getResources().getString(R.string.orderSpinnerValue_left) + " " + priceSteps + " " + context.getResources().getString(R.string.orderSpinnerValue_price_right);
            }
            return priceHint;
        } else {
            if (inputMode == 2) {
                key00.setText("00");
                if (qtyHint == null) {
                    qtyHint = context.getResources().getString(R.string.orderSpinnerValue_left) + " " + qtySteps + " " + context.getResources().getString(R.string.orderSpinnerValue_qty_right);
                }
                return qtyHint;
            } else {
                return "";
            }
        }
    }

    /**
     * Reads the bound field as an int after removing grouping commas, so "12,345" gives 12345. An
     * empty field is written back as "0" and read as 0. Text Integer.valueOf rejects, such as a
     * decimal or a value past int range, is logged when the tag allows and yields 0.
     */
    protected int readValue() {
        int curValue = 0;

        String valueStr;
        valueStr = targetInput.getText().toString().replaceAll(",", "");
        if (valueStr.equals("")) {
            valueStr = "0";
            targetInput.setText("0");
        }

        try {
            curValue = Integer.valueOf(valueStr);

        } catch (Exception e) {
            if (Log.isLoggable("PlaceOrderKeyboard", android.util.Log.ERROR))
                LogUtil.e("PlaceOrderKeyboard", e.toString());
        }

        return curValue;
    }

    /**
     * Shows the keypad again for the field it last served; does nothing before the first showFor.
     */
    public void show() {
        if (targetInput != null) {
            showFor(targetInput, inputMode, stockId);
        }
    }

    /**
     * Closes the keypad without reporting a result.
     */
    public void hide() {
        if (popup != null && popup.isShowing()) {
            popup.dismiss();
        }
    }

    /**
     * Closes the popup if it is showing, then reports the mode with true to the callback, even
     * when the popup was already closed.
     */
    public void confirm() {
        if (popup != null && popup.isShowing()) {
            popup.dismiss();
        }
        if (callback != null) {
            callback.onResult(inputMode, true);
        }
    }

    /**
     * Only quantity mode closes the popup here, so in price mode the keypad stays up; either way
     * the callback gets the mode with false.
     */
    void onSearch() {
        if (popup != null && popup.isShowing() && inputMode == 2) {
            popup.dismiss();
        }
        if (callback != null) {
            callback.onResult(inputMode, false);
        }
    }

    /**
     * Every key is ignored while the mode is 0, which also covers the time before any field is
     * bound.
     */
    @Override
    public void onClick(View v) {
        if (inputMode == 0) {
            return;
        }


        EditText target = targetInput;

        // Backspace: with no selection it deletes the character before the cursor; otherwise it
        // deletes the whole selection.
        if (v.getId() == R.id.keyboard_back) {
            int currentTextLength = target.getText().toString().length();
            int selectionStart = target.getSelectionStart();
            int selectionEnd = target.getSelectionEnd();

            if (selectionStart == selectionEnd) {
                if (selectionStart > 0) {
                    Editable editable = target.getText();
                    int start = selectionStart - 1;
                    int end = selectionEnd;

                    String s = String.valueOf(editable.charAt(start));
                    if (s != null && !s.equals("") && s.equals(",")) {
                        // remove the grouping comma together with the digit before it
                        target.getText().delete(selectionStart - 2, selectionEnd);
                    } else {
                        target.getText().delete(start, end);
                    }
                }
            } else {
                target.getText().delete(selectionStart, selectionEnd);
            }


            // Quantities are regrouped after a deletion. For example, deleting the 4 from "1,234"
            // leaves "1,23", which reparses as 123 and shows as "123". The cursor moves by the
            // length change, 5 + (3 - 5) = 3, so it stays after the same digits.
            if (inputMode == 2) {
                if (!targetInput.getText().toString().equals("")) {
                    String str = target.getText().toString().replaceAll(",", "");
                    targetInput.setText(qtyFormat.format(Long.valueOf(str)));

                    // A negative result is clamped to the start of the field.
                    int selection = selectionStart + (target.getText().toString().length() - currentTextLength);
                    if (selection >= 0)
                        targetInput.setSelection(selection);
                    else
                        targetInput.setSelection(0);
                }
            }
        } else if (v.getId() == R.id.keyboard_00) {
            // The extra key's label is "." in price mode and "00" otherwise, as set by showFor and
            // getSpinnerHint.
            Button btn = (Button) v;
            String character = (String) btn.getText();

            if (inputMode == 1) {
                // In price mode the point is inserted only if the text has none yet, replacing any
                // selection.
                if (target.getText().toString().indexOf('.') < 0) {
                    int selectionStart = target.getSelectionStart();
                    int selectionEnd = target.getSelectionEnd();
                    if (selectionEnd != selectionStart) {
                        target.getText().delete(selectionStart, selectionEnd);
                    }
                    target.getText().insert(selectionStart, character);
                }
            } else {
                // Other modes insert the label at the cursor, replacing any selection.
                int currentTextLength = target.getText().toString().length();

                btn = (Button) v;
                character = (String) btn.getText();

                int selectionStart = target.getSelectionStart();
                int selectionEnd = target.getSelectionEnd();
                if (selectionEnd != selectionStart) {
                    target.getText().delete(selectionStart, selectionEnd);
                }
                target.getText().insert(selectionStart, character);

            }
        } else if (v.getId() == R.id.keyboard_search) {
            onSearch();
        } else {
            // Digit keys insert their button label at the cursor, replacing any selection.
            int currentTextLength = target.getText().toString().length();

            Button btn = (Button) v;
            String character = (String) btn.getText();

            int selectionStart = target.getSelectionStart();
            int selectionEnd = target.getSelectionEnd();
            if (selectionEnd != selectionStart) {
                target.getText().delete(selectionStart, selectionEnd);
            }
            target.getText().insert(selectionStart, character);

            // Quantity text is reparsed and regrouped after each digit. For example, typing 5 at
            // the end of "1,234" gives "1,2345", which becomes "12,345", and the cursor moves to 5
            // + (6 - 5) = 6. If the result is 0 or less, the cursor goes after the first
            // character.
            if (inputMode == 2) {

                int qty = readValue();
                targetInput.setText(qtyFormat.format(qty));

                int selection = selectionStart + (target.getText().toString().length() - currentTextLength);
                if (selection > 0)
                    targetInput.setSelection(selection);
                else
                    targetInput.setSelection(1);
            }

        }
    }


}
