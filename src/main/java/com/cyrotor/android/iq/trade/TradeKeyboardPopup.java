/*
 * Builds a numeric keypad popup that sits at the bottom of the screen, with its layout inflated
 * once in the constructor. Each of the ten digit buttons gets its own listener, while 00,
 * backspace and search share one click listener. In portfolio mode, save and the date field share
 * that listener too. The constructor flag picks portfolio mode, which adds shares, average price,
 * fee and date fields with text watchers and a date picker; otherwise the add section is hidden.
 * setCodeMode(true) must run before codeEdit, codeErrorView or codeNameView are used. showAt
 * displays the popup and focuses focusedEdit, and dismiss undoes that focus and resets the code
 * row.
 */
package com.cyrotor.android.iq.trade;

import android.app.DatePickerDialog;
import android.graphics.drawable.ColorDrawable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.cyrotor.android.R;
import com.talrotia.library.components.DragListView;
import com.talrotia.library.components.TransTextView;
import com.talrotia.library.external.utils.AuxiliaryUtil;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class TradeKeyboardPopup extends PopupWindow {
  /**
   * Assigned only by setCodeMode(true) and null until then. Its length filter caps input at 5
   * characters.
   */
  public EditText codeEdit;
  /**
   * The field that showAt gives focus to. It starts as holdingSharesEdit in portfolio mode or
   * codeEdit in code mode, and dismiss resets it to codeEdit.
   */
  public EditText focusedEdit;
  public LinearLayout portfolioSelect;
  public TransTextView hintView;
  public TransTextView codeNameView;
  public TransTextView codeErrorView;
  /**
   * Holds the trimmed code from the latest validateCode call.
   */
  public String codeText;
  public String pendingValue;

  EditText holdingSharesEdit;
  EditText avgPriceEdit;
  EditText feeEdit;

  private EditText dateEdit;
  private TransTextView saveView;
  private View contentView;
  private Button closeButton;
  private TradeDatePickerDialog datePicker;
  private TradeEventMarker callback;
  /**
   * Copy of the constructor flag that chose the portfolio layout.
   */
  boolean portfolioMode;
  /**
   * Shared by button00, backspaceLayout and searchButton, and in portfolio mode also by saveView
   * and dateEdit.
   */
  View.OnClickListener clickListener = new KeyboardPopupClickListener(this);
  View.OnFocusChangeListener focusListener = new KeyboardPopupFocusListener(this);
  /**
   * Taken once when the popup is built. Both setDateToday and the first date picker use this
   * moment, not the time of the later call.
   */
  Calendar calendar = Calendar.getInstance();
  LinearLayout addButtonLayout;
  Button searchButton;
  LinearLayout backspaceLayout;
  LinearLayout topLayout;
  LinearLayout keypadLayout;
  Button button1;
  Button button2;
  Button button3;
  Button button4;
  Button button5;
  Button button6;
  Button button7;
  Button button8;
  Button button9;
  Button button0;
  Button button00;

  private DatePickerDialog.OnDateSetListener dateSetListener = new DatePickedListener(this);

  boolean keypadVisible;
  boolean confirmShown;
  SubmitListener listener;
  int selectedIndex;

  public void setListener(SubmitListener callback) {
    this.listener = callback;
  }

  /**
   * Switches the code-entry row on or off. Turning it on finds and sizes the top-row views, hides
   * the soft keyboard for the code field, caps its input, makes it the focus target and relabels
   * button00. With the flag false, the top-row views are left as they were and only the background
   * and focusability change.
   */
  public void setCodeMode(boolean flag, DragListView dragListView, int i) {
    this.selectedIndex = i;
    if (flag) {
      topLayout.setVisibility(View.VISIBLE);
      AuxiliaryUtil.reSizeView(topLayout, LayoutParams.MATCH_PARENT, 40);

      this.codeEdit = (EditText) contentView.findViewById(R.id.code_edittext);
      AuxiliaryUtil.hideSoftInput(this.codeEdit);
      AuxiliaryUtil.setTextSize(this.codeEdit, 15);
      AuxiliaryUtil.reSizeView(this.codeEdit, 90, LayoutParams.WRAP_CONTENT);
      this.codeNameView = (TransTextView) contentView.findViewById(R.id.code_name);
      this.codeErrorView = (TransTextView) contentView.findViewById(R.id.code_error);
      this.closeButton = (Button) contentView.findViewById(R.id.close_pad);
      AuxiliaryUtil.reSizeView(this.closeButton, 25, 25);
      this.focusedEdit = this.codeEdit;
      codeEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(5)});
      this.codeEdit.setOnFocusChangeListener(new FocusTargetListener(this));
      this.closeButton.setOnClickListener(new KeyboardPopupCloseListener(this, dragListView));
      this.button00.setText("00");
      // With no background and no focus, the popup in code mode does not take focus, which lets
      // the caller's screen keep handling touches. The other branch restores a background and
      // focusability.
      this.setBackgroundDrawable(null);
      this.setFocusable(false);
    } else{
      this.setBackgroundDrawable(new ColorDrawable());
      this.setFocusable(true);
    }

  }

  /**
   * Stores the trimmed code text and returns the empty-code message when nothing was typed, or
   * null when there is text. It needs codeEdit, so setCodeMode(true) must have run first.
   */
  public String validateCode(int index) {
    this.codeText = this.codeEdit.getText().toString().trim();
    if (this.codeText == null || this.codeText.length() == 0) {
      return AuxiliaryUtil.getString(R.string.com_talrotia_code_empty);
    } else {
      return null;
    }
  }


  /**
   * Inflates the keyboard layout against the current activity, fills the full width and wraps to
   * the content height. It then looks up and sizes every key and wires the listeners. The popup
   * starts focusable and closes on outside touch.
   */
  public TradeKeyboardPopup(boolean isFromRecord, TradeEventMarker callback) {
    this.setFocusable(true);
    this.setOutsideTouchable(true);
    this.setBackgroundDrawable(new ColorDrawable());
    portfolioMode = isFromRecord;
    this.callback = callback;
    contentView = LayoutInflater.from(AuxiliaryUtil.getCurActivity()).inflate(
        R.layout.com_talrotia_porfolio_keyboard, null);
    this.setContentView(contentView);
    this.setWidth(LayoutParams.MATCH_PARENT);
    this.setHeight(LayoutParams.WRAP_CONTENT);
    addButtonLayout = (LinearLayout) contentView.findViewById(R.id.add2por);
    topLayout = (LinearLayout) contentView.findViewById(R.id.top_ll);
    this.keypadLayout = (LinearLayout) contentView.findViewById(R.id.keypad);
    // The keypad height is one third of the screen, for example 640 px on a 1920 px screen.
    this.keypadLayout.getLayoutParams().height = AuxiliaryUtil.getScreenHeight() / 3;
    this.button1 = (Button) contentView.findViewById(R.id.keyboard_1);
    this.button2 = (Button) contentView.findViewById(R.id.keyboard_2);
    this.button3 = (Button) contentView.findViewById(R.id.keyboard_3);
    this.button4 = (Button) contentView.findViewById(R.id.keyboard_4);
    this.button5 = (Button) contentView.findViewById(R.id.keyboard_5);
    this.button6 = (Button) contentView.findViewById(R.id.keyboard_6);
    this.button7 = (Button) contentView.findViewById(R.id.keyboard_7);
    this.button8 = (Button) contentView.findViewById(R.id.keyboard_8);
    this.button9 = (Button) contentView.findViewById(R.id.keyboard_9);
    this.button0 = (Button) contentView.findViewById(R.id.keyboard_0);
    this.button00 = (Button) contentView.findViewById(R.id.keyboard_00);
    AuxiliaryUtil.setTextSize(this.button1, 18);
    AuxiliaryUtil.setTextSize(this.button2, 18);
    AuxiliaryUtil.setTextSize(this.button3, 18);
    AuxiliaryUtil.setTextSize(this.button4, 18);
    AuxiliaryUtil.setTextSize(this.button5, 18);
    AuxiliaryUtil.setTextSize(this.button6, 18);
    AuxiliaryUtil.setTextSize(this.button7, 18);
    AuxiliaryUtil.setTextSize(this.button8, 18);
    AuxiliaryUtil.setTextSize(this.button9, 18);
    AuxiliaryUtil.setTextSize(this.button0, 18);
    AuxiliaryUtil.setTextSize(this.button00, 18);
    this.backspaceLayout = (LinearLayout) contentView.findViewById(R.id.keyboard_back);
    this.searchButton = (Button) contentView.findViewById(R.id.keyboard_search);
    AuxiliaryUtil.setTextSize(this.searchButton, 20);
    // The array order matches the digits, so the listener built with index i goes to the button
    // for digit i: button0 gets 0 and button9 gets 9.
    Button[] arrayOfButton = { this.button0, this.button1, this.button2, this.button3, this.button4, this.button5,
        this.button6, this.button7, this.button8, this.button9 };
    for (int i = 0; i < arrayOfButton.length; i++) {
      arrayOfButton[i].setOnClickListener(new DigitButtonListener(this, i));
    }
    this.button00.setOnClickListener(clickListener);
    this.backspaceLayout.setOnClickListener(clickListener);
    this.searchButton.setOnClickListener(clickListener);
    // In portfolio mode the search key gets the "next" label and the extra fields are set up.
    // Otherwise it gets the "add" label and the add section is removed from layout.
    if (isFromRecord) {
      this.searchButton.setText(AuxiliaryUtil.getString(R.string.com_talrotia_next));
      this.initPortfolioFields(contentView);
    } else {
      this.searchButton.setText(AuxiliaryUtil.getString(R.string.com_talrotia_add));
      this.addButtonLayout.setVisibility(View.GONE);
    }
  }

  /**
   * Shows the add section and looks up its four fields and the save and hint views. It sets
   * today's date, then hides the soft keyboard on the three numeric fields so only this keypad
   * edits them. Each numeric field gets the shared focus listener and its own text watcher.
   */
  private void initPortfolioFields(View view) {
    this.addButtonLayout.setVisibility(View.VISIBLE);
    this.portfolioSelect = (LinearLayout) view.findViewById(R.id.por_select_ll);
    this.holdingSharesEdit = (EditText) view.findViewById(R.id.holdingshares);
    this.avgPriceEdit = (EditText) view.findViewById(R.id.avgprice);
    this.feeEdit = (EditText) view.findViewById(R.id.fee);
    this.dateEdit = (EditText) view.findViewById(R.id.date);
    AuxiliaryUtil.setTextSize(this.holdingSharesEdit, 16);
    AuxiliaryUtil.setTextSize(this.avgPriceEdit, 16);
    AuxiliaryUtil.setTextSize(this.feeEdit, 16);
    AuxiliaryUtil.setTextSize(this.dateEdit, 16);
    this.saveView = (TransTextView) view.findViewById(R.id.save);
    this.saveView.setOnClickListener(this.clickListener);
    this.dateEdit.setOnClickListener(this.clickListener);
    this.hintView = (TransTextView) view.findViewById(R.id.hint);
    // This must come after dateEdit is assigned above, because setDateToday writes into it.
    this.setDateToday();
    AuxiliaryUtil.hideSoftInput(this.holdingSharesEdit);
    AuxiliaryUtil.hideSoftInput(this.avgPriceEdit);
    AuxiliaryUtil.hideSoftInput(this.feeEdit);
    this.holdingSharesEdit.setOnFocusChangeListener(this.focusListener);
    this.avgPriceEdit.setOnFocusChangeListener(this.focusListener);
    this.feeEdit.setOnFocusChangeListener(this.focusListener);
    // Holding shares is the field focused first when the popup is shown in portfolio mode.
    this.focusedEdit = this.holdingSharesEdit;
    this.holdingSharesEdit.addTextChangedListener(new HoldingSharesWatcher(this));
    this.avgPriceEdit.addTextChangedListener(new PriceTextWatcher(this));
    this.feeEdit.addTextChangedListener(new RatioTextWatcher(this));
  }

  /**
   * Enables or disables the field and swaps its background to match: the white drawable when
   * enabled, the transparent one when disabled.
   */
  public void setEditEnabled(EditText edit, boolean enabled) {
    edit.setEnabled(enabled);
    if (enabled) {
      AuxiliaryUtil.setBackgroundDrawable(edit,
          AuxiliaryUtil.getDrawable(R.drawable.com_talrotia_white_edittext));
    } else {
      AuxiliaryUtil.setBackgroundDrawable(edit,
          AuxiliaryUtil.getDrawable(R.drawable.com_talrotia_transparent_edittext));
    }
  }

  /**
   * When isShow is true, the message goes into the visible error view and the hint and code name
   * are cleared. When false, the error view is hidden and cleared, and the message becomes the
   * code name. Both branches need the views that setCodeMode(true) looks up.
   */
  public void showError(boolean isShow, String message) {
    if (isShow) {
      this.codeErrorView.setVisibility(View.VISIBLE);
      this.codeErrorView.setText(message);
      setHint("");
      this.codeNameView.setText("");
    } else {
      this.codeErrorView.setVisibility(View.GONE);
      this.codeErrorView.setText("");
      this.codeNameView.setText(message);
    }
  }

  /**
   * An empty or null hint hides the hint view, and any other text shows it. The text is set in
   * both cases. Calls before portfolio setup do nothing.
   */
  public void setHint(String hint) {
    if (this.hintView != null) {
      if (TextUtils.isEmpty(hint)) {
        this.hintView.setVisibility(View.GONE);
      } else
        this.hintView.setVisibility(View.VISIBLE);
      this.hintView.setText(hint);
    }
  }

  /**
   * Writes the calendar's time into dateEdit as day/month/four-digit year. dateEdit exists only in
   * portfolio mode.
   */
  final void setDateToday() {
    Date date = this.calendar.getTime();
    SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy");
    this.dateEdit.setText(dateFormat.format(date));
  }

  /**
   * Creates the picker once, on first use, starting from the calendar's year, zero-based month and
   * day of month. In java.util.Calendar, the field numbers 1, 2 and 5 are YEAR, MONTH and
   * DAY_OF_MONTH. Later calls reuse that same dialog.
   */
  void showDatePicker() {
    if (this.datePicker == null) {
      this.datePicker = new TradeDatePickerDialog(this, AuxiliaryUtil.getCurActivity(), this.dateSetListener,
          this.calendar.get(1), this.calendar.get(2), this.calendar.get(5));
    }
    // A second tap while the picker is open does not show it again.
    if (!this.datePicker.isShowing()) {
      this.datePicker.show();
    }
  }

  /**
   * Anchors the popup at the bottom of the given view's window and then focuses the current target
   * field, if there is one.
   */
  @SuppressWarnings("ResourceType")
  public void showAt(View view) {
    this.showAtLocation(view, Gravity.BOTTOM, 0, 0);
    if (this.focusedEdit != null) {
      this.focusedEdit.requestFocus();
    }
  }

  /**
   * After hiding the popup, this drops focus from the target field and points the target back at
   * codeEdit. In code mode it also empties the code and clears the error so the next showing
   * starts blank.
   */
  @Override
  public void dismiss() {
    super.dismiss();
    if (this.focusedEdit != null) {
      this.focusedEdit.clearFocus();
      this.focusedEdit = this.codeEdit;
    }
    if (this.codeEdit != null) {
      this.codeEdit.setText("");
      this.showError(false, "");
    }
  }

}
