/*
 * A bottom-anchored popup that adds or edits price alerts using its own numeric keypad in place of
 * the soft keyboard. In add mode the user enters a stock code, which is checked against the quote
 * configuration and resolved to a name, then fills any of six threshold fields. The Add button
 * sends one PriceUtil.addAlert call with comma-joined type ids and values. In edit mode it shows a
 * single value field filled from the PriceAlertStruct passed to setEditPas, and the action key
 * saves through PriceUtil.editAlert. The keypad always writes into focusEdit, which the focus
 * listeners move between fields, and dismiss clears codeStr, nameStr and editPas.
 */
package com.talrotia.library.mq.pricealert;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.talrotia.library.android.mq.R;
import com.talrotia.library.android.request.RequestCommand;
import com.talrotia.library.android.util.CommonUtils;
import com.talrotia.library.android.util.ConfigurationUtils;
import com.talrotia.library.android.util.QuoteUtils;
import com.talrotia.library.android.util.StringUtil;
import com.talrotia.library.components.TransTextView;
import com.talrotia.library.storage.struct.pricealertstruct.PriceAlertStruct;
import com.android.volley.Response.Listener;

import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.List;

public class PriceEditKeyboardPop extends PopupWindow {

	/** adding mode */
	public static final int ADD_MODE = 0;
	/** editing mode */
	public static final int EDIT_MODE = 1;
	/** 当前模式是添加还是修改 */
	public int curMode = ADD_MODE;

	EditText codeText, bidText, askText, chgText, chgPerText, volumeText, toCallText, valueText;
	TransTextView nameText;
	View top_ll;
	private ImageView closeBtn;
	private TextView remark1Trans;
	private TransTextView remark2Trans, typeNameTrans, addTrans, toCallNameTrans;
	private View view;
	private View addView, editView;
	/**
	 * Normalised code of the alert; checkValidCode and the action key rewrite it, and after a
	 * valid check it can carry an "SH." or "SZ." prefix.
	 */
	String codeStr;
	private String nameStr;
	PriceEditInterface mCall;
	Button keyboard_btn0, keyboard_btn1, keyboard_btn2, keyboard_btn3, keyboard_btn4, keyboard_btn5, keyboard_btn6, keyboard_btn7, keyboard_btn8, keyboard_btn9, keyboard_btn00,keyboard_btn_search;
	LinearLayout keyboard_btn_back;
	/**
	 * The code input field while the code row is shown; null when the popup is opened with a fixed
	 * code, and then focus starts on the bid field.
	 */
	public EditText edit;
	/**
	 * Every keypad press goes to this field; null means key presses are ignored.
	 */
	public EditText focusEdit;//聚焦的EditText
	/**
	 * Maps an alert type id to the label shown in edit mode; if it is unset, the raw id is shown.
	 */
	HashMap<String, String> typenames;
	PriceAlertStruct editPas;
	boolean isCodeValid = true;


	/**
	 * Same set-up as the callback constructor, except that mCall stays null. Focusable lets the
	 * popup's fields take input, and the background drawable together with outside-touchable lets
	 * a tap outside close it.
	 */
	public PriceEditKeyboardPop(){
		view = LayoutInflater.from(CommonUtils.curActivity).inflate(R.layout.com_talrotia_price_edit_keyboard, null);
		this.setContentView(view);
		this.setWidth(LayoutParams.MATCH_PARENT);
		this.setHeight(LayoutParams.WRAP_CONTENT);
		this.setBackgroundDrawable(new BitmapDrawable());
		this.setOutsideTouchable(true);
		this.setFocusable(true);
		initViews();
	}

	public PriceEditKeyboardPop(PriceEditInterface pcall) {
		view = LayoutInflater.from(CommonUtils.curActivity).inflate(R.layout.com_talrotia_price_edit_keyboard, null);
		this.setContentView(view);
		this.setWidth(LayoutParams.MATCH_PARENT);
		this.setHeight(LayoutParams.WRAP_CONTENT);
		this.setBackgroundDrawable(new BitmapDrawable());
		this.setOutsideTouchable(true);
		this.setFocusable(true);
		mCall = pcall;
		initViews();
	}

	public void setTypenames(HashMap<String, String> typenames) {
		this.typenames = typenames;
	}
	public void setEditPas(PriceAlertStruct editPas){
		this.editPas=editPas;
	}

	/**
	 * The to-call field is enabled only when PriceUtil.isCBBCCode accepts the code; otherwise it
	 * is disabled and the edit-mode remark is cleared.
	 */
	public void setCodeAndName(String code, String name) {
		this.codeStr = code;
		this.nameStr = name;
		if (PriceUtil.isCBBCCode(code)) {
			toCallText.setEnabled(true);
			toCallText.setBackgroundResource(R.drawable.com_talrotia_white_edittext);
		} else {
			toCallText.setEnabled(false);
			toCallText.setBackgroundResource(R.drawable.com_talrotia_transparent_edittext);
			setEditRemark(null);
		}
	}

	/**
	 * Shows the code entry row and makes codeText the code field, so showViewsByMode puts the
	 * first focus there.
	 */
	public void show(View parent, int mode) {// mode:0为添加
		this.curMode = mode;
		top_ll.setVisibility(View.VISIBLE);
		codeText.setEnabled(true);
		edit = codeText;
		showViewsByMode(mode);
		showAtLocation(parent, Gravity.BOTTOM, 0, 0);
	}

	/**
	 * setCodeAndName runs after showViewsByMode because clearAddViews disables the to-call field;
	 * running it last lets a CBBC code re-enable that field.
	 */
	public void show(View parent, int mode, String code) {// mode:0为添加
		this.edit = null;
		this.curMode = mode;
		top_ll.setVisibility(View.GONE);
		showViewsByMode(mode);
		showAtLocation(parent, Gravity.BOTTOM, 0, 0);
		setCodeAndName(code, null);
	}

	/**
	 * The reset means setEditPas must be called again before each edit-mode show.
	 */
	@Override
	public void dismiss() {
		super.dismiss();
		codeStr = null;
		nameStr = null;
		editPas=null;
	}

	/**
	 * In add mode every add field is cleared and focus goes to the code field or, with no code
	 * field, to bid. In edit mode the form is filled from editPas, if set, and the cursor goes to
	 * the end of the value.
	 */
	private void showViewsByMode(int mode) {

		if (mode == ADD_MODE) {
			addView.setVisibility(View.VISIBLE);
			editView.setVisibility(View.GONE);
			keyboard_btn_search.setText(CommonUtils.getString(R.string.com_talrotia_next));

			if(edit != null){
				focusEdit = edit;
			}else{
				focusEdit = bidText;
			}
			codeText.setBackgroundResource(R.drawable.com_talrotia_white_edittext);
			focusEdit.requestFocus();
			clearAddViews();
		} else if (mode == EDIT_MODE) {
			addView.setVisibility(View.GONE);
			editView.setVisibility(View.VISIBLE);
			keyboard_btn_search.setText(CommonUtils.getString(R.string.com_talrotia_price_save));
			keyboard_btn_search.setEnabled(true);

			codeText.setEnabled(false);
			codeText.setBackgroundResource(R.drawable.com_talrotia_transparent_edittext);
			if (editPas!=null) {
				String code = editPas.getCode();
				codeText.setText(QuoteUtils.formatCodeByRealCode(code));
				nameText.setText(PriceUtil.nameMap.get(code));
				String type = editPas.getAlerttype();
				String value = editPas.getValue();
				String fixedValue = value;
				// For type "38" the stored value goes through StringUtil.formatKMBToDouble, then a
				// default DecimalFormat, and grouping commas are removed so the value fits the
				// digit-only keypad.
				if (type.equals("38")) {
					DecimalFormat df = new DecimalFormat();
					fixedValue = df.format(StringUtil.formatKMBToDouble(value)).replace(",", "");
				}
				valueText.setText(fixedValue);
				focusEdit=valueText;
				focusEdit.requestFocus();
				focusEdit.setSelection(focusEdit.getText().length());
				String name = type;
				if (typenames != null) {
					name = typenames.get(type);
				}
				typeNameTrans.setText(name);
			}
			setEditRemark(null);
		}
	}

	private void clearAddViews() {
		codeText.setText("");
		nameText.setText("");
		bidText.setText("");
		askText.setText("");
		chgText.setText("");
		chgPerText.setText("");
		volumeText.setText("");
		toCallText.setText("");
		toCallText.setEnabled(false);
		toCallText.setBackgroundResource(R.drawable.com_talrotia_transparent_edittext);
		setAddRemark(null);
	}

	/**
	 * Enables or disables all the threshold fields together and makes the to-call row visible.
	 */
	private void setEnabledViews1(boolean enabled) {
		bidText.setEnabled(enabled);
		askText.setEnabled(enabled);
		volumeText.setEnabled(enabled);
		chgText.setEnabled(enabled);
		chgPerText.setEnabled(enabled);
		chgPerText.setEnabled(enabled);
		toCallText.setEnabled(enabled);
		toCallText.setVisibility(View.VISIBLE);
		toCallNameTrans.setVisibility(View.VISIBLE);
	}

	/**
	 * An empty or null remark hides the message line instead of leaving a blank gap.
	 */
	public void setAddRemark(String remark) {
		if (remark1Trans != null) {
			if (TextUtils.isEmpty(remark)) {
				remark1Trans.setVisibility(View.GONE);
			} else {
				remark1Trans.setVisibility(View.VISIBLE);
			}
			remark1Trans.setText(remark);
		}
	}

	public void setEditRemark(String remark) {
		if (remark2Trans != null) {
			if (TextUtils.isEmpty(remark)) {
				remark2Trans.setVisibility(View.GONE);
			} else {
				remark2Trans.setVisibility(View.VISIBLE);
			}
			remark2Trans.setText(remark);
		}
	}

	/**
	 * When the code field takes focus, any other focused field loses focus and the extra key shows
	 * "00", because codes have no decimal point.
	 */
	public void setCodeEdit(EditText edittext) {
		if (edittext != null) {
			this.edit = edittext;
			if (focusEdit != null && focusEdit != edit) {
				focusEdit.clearFocus();
			}
			focusEdit = edittext;
			keyboard_btn00.setText("00");
		}
	}

	/**
	 * Handles the close, extra, backspace, action and Add buttons; the ten digit keys have their
	 * own listeners in initViews.
	 */
	OnClickListener onclick = new OnClickListener() {
          
		@Override
		public void onClick(View v) {
			int id = v.getId();
             if (id == R.id.close_pad) {
				dismiss();

			} else if (id == R.id.keyboard_00) {
				 // The extra key's label tells what it types: "00" while the code field has focus,
				 // "." in a price field. A point is added only when the field has none yet.
				 String content =keyboard_btn00.getText().toString();
				 if (content.equals("00")) {
					 if (focusEdit != null){
						 focusEdit.append(content);
					 }
				 } else if (content.equals(".") && !focusEdit.getText().toString().contains(".")) {
					 if (focusEdit != null){
						 focusEdit.append(content);
					 }
				 }

			} else if (id == R.id.keyboard_back) {
				 if(focusEdit==null){
					 return;
				 }
                // With a collapsed cursor the character before it is removed, so a cursor at 0
                // removes nothing; with a selection the whole selection is removed.
                int cursorIndexStart = focusEdit.getSelectionStart();
                int cursorIndexEnd = focusEdit.getSelectionEnd();
                if (cursorIndexStart == cursorIndexEnd) {
                    if (cursorIndexStart > 0) {// 如果不是光标在输入框首位
                        focusEdit.getText().delete(cursorIndexStart - 1, cursorIndexEnd);
                    }
                } else {
                    focusEdit.getText().delete(cursorIndexStart, cursorIndexEnd);
                }

			}else if (id == R.id.keyboard_search) {
				// In add mode the action key acts as "next". From the code field it checks the
				// code and moves to bid only when checkCodevalid does not return TYPE_NONE. From a
				// price field it moves bid, ask, change, change %, volume and then to-call if
				// enabled. From the last field focus stays put.
				if (curMode == ADD_MODE) {
					 if (focusEdit != null) {
						 focusEdit.clearFocus();
					 }
					if (focusEdit == edit) {
						String codeText = "";
						if (edit != null) {
							codeText = edit.getText().toString();
						}else {
							codeText = codeStr;
						}
						// The code is resolved with getRealCode, which can add an SH./SZ. prefix,
						// before checkCodevalid looks at it.
						codeStr = getRealCode(codeText);
						isCodeValid = CommonUtils.checkCodevalid(codeStr) != CommonUtils.TYPE_NONE;
						if (!isCodeValid) {
							focusEdit.requestFocus();
							return;
						}else {
							if (edit != null) {
								edit.requestFocus();
								// The request/clear pair on the code field makes its focus
								// listener run its blur branch, which checks the code and fetches
								// the name.
								edit.clearFocus();
							}
							focusEdit = bidText;
							focusEdit.requestFocus();
						}
					}else {
						if(focusEdit == bidText){
							focusEdit = askText;
						}else if(focusEdit == askText){
							focusEdit = chgText;
						}else if(focusEdit == chgText){
							focusEdit = chgPerText;
						}else if(focusEdit == chgPerText){
							focusEdit = volumeText;
						}else if(focusEdit == volumeText && toCallText.isEnabled()){
							focusEdit = toCallText;
						}
						focusEdit.requestFocus();
					}
				} else {
					// An empty value shows the remark and keeps the popup open; otherwise the
					// value, passed through formatRoundNumber with 3, is stored on editPas and
					// sent.
					if(TextUtils.isEmpty(valueText.getText().toString())){
						setEditRemark(CommonUtils.getString(R.string.com_talrotia_price_valid_value));
						return;
					}
					String value = StringUtil.formatRoundNumber(valueText.getText().toString(), 3);
					editPas.setValue(value);
					PriceUtil.editAlert(editPas.getCode(), editPas.getId(), editPas.getAlerttype(), value, mCall);
					dismiss();
				}

			} else if (id == R.id.add) {
				// The code is checked only when the code row is visible; with a fixed code,
				// codeStr already holds it from show.
				if(top_ll.getVisibility()==View.VISIBLE){
					String validRemark = checkValidCode();
					if (!TextUtils.isEmpty(validRemark)) {
						nameText.setText("");
						setAddRemark(validRemark);
						return;
					}
				}
				String bid = bidText.getText().toString();
				String ask = askText.getText().toString();
				String chg = chgText.getText().toString();
				String chgPer = chgPerText.getText().toString();
				String vol = volumeText.getText().toString();
				String CB = toCallText.getText().toString();
				// Each non-empty field adds its type id and value to parallel comma-terminated
				// lists. For example, bid 10 and volume 500 give types "53,38," and values
				// "10,500,", with typeNum 2.
				String types = "";
				String values = "";
				int typeNum = 0;
				if (!TextUtils.isEmpty(bid)) {
					types += "53,";
					values += (bid + ",");
					typeNum++;
				}
				if (!TextUtils.isEmpty(ask)) {
					types += "52,";
					values += (ask + ",");
					typeNum++;
				}
				if (!TextUtils.isEmpty(chg)) {
					types += "40,";
					values += (chg + ",");
					typeNum++;
				}
				if (!TextUtils.isEmpty(chgPer)) {
					types += "36,";
					values += (chgPer + ",");
					typeNum++;
				}
				if (!TextUtils.isEmpty(vol)) {
					types += "38,";
					values += (vol + ",");
					typeNum++;
				}
				if (!TextUtils.isEmpty(CB)) {
					types += "202,";
					values += (CB + ",");
					typeNum++;
				}
				if (!TextUtils.isEmpty(values)) {
					int curNum = PriceUtil.getCurMonitorCount();
					// The total number of alerts is capped at 20. With 18 existing alerts and 3
					// new ones, 21 exceeds the cap, so a limit message shows and nothing is sent.
					if (curNum + typeNum <= 20) {
						PriceUtil.addAlert(codeStr, types, values, mCall);
						dismiss();
					} else {
						setAddRemark(CommonUtils.getString(R.string.com_talrotia_alert_msg_limitnum, PriceUtil.getCurMonitorCount(), 20));
					}
				} else {
					setAddRemark(CommonUtils.getString(R.string.com_talrotia_price_valid_value));
				}
			}

		}
	};

	 /**
	  * Attached to each add-mode price field; it picks the decimal or the volume check by the view
	  * id of the field it watches.
	  */
	 class MyTextWatcher implements TextWatcher {
		Context ctx;
		EditText mET;

		public MyTextWatcher(Context ctx, EditText mET) {
			super();
			this.ctx = ctx;
			this.mET = mET;
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int before, int count) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {

		}

		@Override
		public void afterTextChanged(Editable s) {
			if (mET.getId() == R.id.bid || mET.getId() == R.id.ask  ||  mET.getId() == R .id.chg ||
					mET .getId() == R.id .chg_per ||
					mET .getId() == R.id .to_call ) {

				checkDecimal(s, mET);
			} else if (mET.getId() == R.id.volume) {
				checkVolume(s, mET);
			}
		}
	}

	 /**
	  * Shared by every price field and the value field. On focus it moves the cursor to the end
	  * and takes focus away from the code field, which starts that field's check and name lookup.
	  * It also points the keypad at the new field and turns the extra key into ".".
	  */
	 OnFocusChangeListener focusListener = new OnFocusChangeListener() {
		@Override
		public void onFocusChange(View v, boolean hasFocus) {
			if(hasFocus){
				EditText et = (EditText) v;
				et.setSelection(et.getText().length());
				if(edit != null && focusEdit == edit){
					focusEdit.clearFocus();
				}
				 focusEdit = et;
				keyboard_btn00.setText(".");
			}
		}
	};

	/**
	 * Finds the views and attaches the listeners. Each input has the soft keyboard hidden so only
	 * the popup's keypad types into it. The code length is limited to 6 characters when A-share
	 * quotes are configured, otherwise to 5.
	 */
	private void initViews() {
		if (view != null) {
			addView = view.findViewById(R.id.add_price);
			editView = view.findViewById(R.id.edit_price);

			bidText = (EditText) addView.findViewById(R.id.bid);
			askText = (EditText) addView.findViewById(R.id.ask);
			chgText = (EditText) addView.findViewById(R.id.chg);
			chgPerText = (EditText) addView.findViewById(R.id.chg_per);
			volumeText = (EditText) addView.findViewById(R.id.volume);
			toCallText = (EditText) addView.findViewById(R.id.to_call);
			toCallNameTrans = (TransTextView) addView.findViewById(R.id.to_call_name);

			bidText.setOnFocusChangeListener(focusListener);
			askText.setOnFocusChangeListener(focusListener);
			chgText.setOnFocusChangeListener(focusListener);
			chgPerText.setOnFocusChangeListener(focusListener);
			volumeText.setOnFocusChangeListener(focusListener);
			toCallText.setOnFocusChangeListener(focusListener);

			bidText.addTextChangedListener(new MyTextWatcher(CommonUtils.globalContext, bidText));
			askText.addTextChangedListener(new MyTextWatcher(CommonUtils.globalContext, askText));
			chgText.addTextChangedListener(new MyTextWatcher(CommonUtils.globalContext, chgText));
			chgPerText.addTextChangedListener(new MyTextWatcher(CommonUtils.globalContext, chgPerText));
			volumeText.addTextChangedListener(new MyTextWatcher(CommonUtils.globalContext, volumeText));
			toCallText.addTextChangedListener(new MyTextWatcher(CommonUtils.globalContext, toCallText));

			remark1Trans = (TextView) addView.findViewById(R.id.remark1);
			CommonUtils.setTextSize(remark1Trans, 14.0F);

			addTrans = (TransTextView) addView.findViewById(R.id.add);
			addTrans.setOnClickListener(onclick);

			valueText = (EditText) editView.findViewById(R.id.value);
			valueText.setOnFocusChangeListener(focusListener);
			typeNameTrans = (TransTextView) editView.findViewById(R.id.name);
			remark2Trans = (TransTextView) editView.findViewById(R.id.remark2);
			valueText.addTextChangedListener(new TextWatcher() {
				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {

				}

				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {

				}

				@Override
				public void afterTextChanged(Editable s) {
					if (editPas==null ) {
						return;
					}
					// The value field uses the volume check for type "38" alerts and the decimal
					// check for the rest; with no editPas, no check runs.
					if ("38".equals(editPas.getAlerttype())) {
						checkVolume(s, valueText);
					}else{
						checkDecimal(s, valueText);
					}
				}
			});

			//键盘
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
			keyboard_btn_back = (LinearLayout) view.findViewById(R.id.keyboard_back);
			keyboard_btn_search =(Button) view.findViewById(R.id.keyboard_search);
			 // The array index equals each button's digit, so the listener for index j appends the
			 // digit j.
			 Button[]  buttons = {keyboard_btn0, keyboard_btn1, keyboard_btn2, keyboard_btn3, keyboard_btn4,keyboard_btn5,keyboard_btn6, keyboard_btn7, keyboard_btn8, keyboard_btn9};

			for (int i = 0; i < buttons.length; i++) {
				final int j = i;
				buttons[i].setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View arg0) {
						if(focusEdit != null){
							focusEdit.append(String.valueOf(j));
						}
					}
				});
			}
			keyboard_btn00.setOnClickListener(onclick);
			keyboard_btn_back.setOnClickListener(onclick);
			keyboard_btn_search.setOnClickListener(onclick);
			top_ll = view.findViewById(R.id.top_ll);
			codeText = (EditText) view.findViewById(R.id.code_edittext);
			nameText = (TransTextView) view.findViewById(R.id.name_edittext);
			//	Image
			closeBtn = (ImageView) view.findViewById(R.id.close_pad);
			closeBtn.setOnClickListener(onclick);

			CommonUtils.hideSoftInput(codeText);
			CommonUtils.hideSoftInput(bidText);
			CommonUtils.hideSoftInput(askText);
			CommonUtils.hideSoftInput(chgText);
			CommonUtils.hideSoftInput(chgPerText);
			CommonUtils.hideSoftInput(volumeText);
			CommonUtils.hideSoftInput(toCallText);
			CommonUtils.hideSoftInput(valueText);

			int len = !ConfigurationUtils.isAShareQuoteTypeNone()?6:5;
			codeText.setFilters(new InputFilter[] { new InputFilter.LengthFilter(len) });
			// On losing focus a valid code gets its name looked up and is shown reformatted; an
			// invalid code clears the name and shows the error remark.
			codeText.setOnFocusChangeListener(new OnFocusChangeListener() {

				@Override
				public void onFocusChange(View v, boolean hasFocus) {
					if (hasFocus) {
						setCodeEdit(codeText);
					} else {
						String errorMsg = checkValidCode();
						if (errorMsg == null) {
							getName(codeStr);
							codeText.setText(QuoteUtils.formatCodeByRealCode(codeStr));
							setAddRemark(null);
						} else {
							nameText.setText("");
							setAddRemark(errorMsg);
						}
					}

				}
			});

		}
	}

	/**
	 * Cleans up a decimal entry after each change. Each setText fires the watcher again, so the
	 * rules keep running until the text is stable. Examples: "00" becomes "0", "." becomes "0.",
	 * "05" becomes "5", and "1.23456" is cut to "1.234", keeping at most three decimals.
	 */
	final void checkDecimal(Editable s, EditText et) {
		String editStr = s.toString();
		if (editStr.startsWith("00")) {
			et.setText("0");
			et.setSelection("0".length());
			return;

		} else if (editStr.startsWith(".")) {
			et.setText("0.");
			et.setSelection("0.".length());
			return;

		} else if (editStr.startsWith("0") && editStr.length() >= 2 && !editStr.startsWith("0.")) {
			editStr = editStr.substring(1, editStr.length());
			et.setText(editStr);
			et.setSelection(editStr.length());
			return;

		} else if (editStr.split(".").length > 2) {
			CommonUtils.showMessage(R.string.com_talrotia_price_valid_value, false);
			et.setText("");

		}
		int dotPos = editStr.indexOf(".");
		if (dotPos != -1) {
			String toDot = editStr.substring(dotPos, editStr.length());
			if (toDot.length() > 4) {
				editStr = editStr.substring(0, dotPos + 4);
				et.setText(editStr);
				et.setSelection(editStr.length());
				return;

			}
		}
		// Length caps keep the whole part to at most 10 digits. A 10-character string ending in
		// "." and an 11-character string ending in "." or without a point lose their last
		// character. A 12-character string with a point is cut to 11.
		int strLen = editStr.length();
		switch (strLen) {
		case 10:
			if (editStr.endsWith(".")) {
				editStr = s.subSequence(0, 9).toString();
				et.setText(editStr);
				et.setSelection(editStr.length());
			}
			break;
		case 11:
			if (editStr.endsWith(".") || dotPos == -1) {
				editStr = s.subSequence(0, 10).toString();
				et.setText(editStr);
				et.setSelection(editStr.length());
			}
			break;
		case 12:
			if (dotPos != -1) {
				editStr = s.subSequence(0, 11).toString();
				et.setText(editStr);
				et.setSelection(editStr.length());
			}
			break;
		default:
			break;
		}

	}

	/**
	 * A leading "00" clears the field and shows a message. Otherwise at most 10 digits are kept;
	 * input with grouping commas is stripped, cut to 10 digits and regrouped with a default
	 * DecimalFormat.
	 */
	final void checkVolume(Editable s, EditText et) {
		if (s.toString().startsWith("00")) {
			CommonUtils.showMessage(R.string.com_talrotia_price_valid_value, false);
			et.setText("");
			return;
		}
		int strLen = s.toString().length();
		String editStr = s.toString();
		if (s.toString().contains(",")) {
			String str = s.toString().replace(",", "");
			if(str.length()>10){
				DecimalFormat df = new DecimalFormat();
				et.setText(df.format(Long.parseLong(str.substring(0, 10))));
				et.setSelection(et.getText().length());
				return;
			}
		} else {

			if (strLen > 10) {
				editStr = editStr.substring(0, 10);
				et.setText(editStr);
				et.setSelection(et.getText().length());
				return;
			}
		}
	}

	 /**
	  * A six-character code starting with "0" or "3" gets "SZ.", and one starting with "6" gets
	  * "SH.", as in "600000" to "SH.600000". Other six-character codes are unchanged, and shorter
	  * codes go through StringUtil.parseToInt.
	  */
	 final String getRealCode(String code) {
		if (TextUtils.isEmpty(code)) {
			return code;
		}
		int codeLength = code.length();
		String codeStr = code;
		if (codeLength < 6) {
			codeStr = StringUtil.parseToInt(codeStr) + "";
		} else {
			if (codeStr.startsWith("0") || codeStr.startsWith("3")) {
				codeStr = "SZ." + codeStr;
			} else if (codeStr.startsWith("6")) {
				codeStr = "SH." + codeStr;
			}
		}
		return codeStr;
	}
	 /**
	  * A cached name in PriceUtil.nameMap is used at once; otherwise the name is fetched
	  * asynchronously with RequestCommand.getNameData.
	  */
	 final void getName(String code){
		if (PriceUtil.nameMap != null && !TextUtils.isEmpty(PriceUtil.nameMap.get(code))) {
			String name = PriceUtil.nameMap.get(code);
			nameText.setText(name);
			setCodeAndName(code, name);
		} else {
			RequestCommand.getNameData(new Listener<List<String>>() {

				@Override
				public void onResponse(List<String> response) {
					String result = RequestCommand.retrieveName(response);
					if (!TextUtils.isEmpty(result)) {
						String[] resultArr = result.split("\\|");
						// The reply is expected as "code|name". The name and the to-call state are
						// set only if the code still matches codeStr, so a late reply for an
						// earlier code does not change them.
						if (resultArr.length == 2) {
							if (resultArr[0].equals(codeStr)) {
								nameText.setText(resultArr[1]);
								setCodeAndName(resultArr[0], resultArr[1]);
							}
						}
					}
				}
			}, code);
		}
	}

	 /**
	  * Sets codeStr as a side effect, even when it returns an error. Which results are rejected
	  * depends on the configuration. With both the SH and SZ quote types enabled, only TYPE_NONE
	  * is rejected; with one enabled, the other market's codes are also rejected; with neither,
	  * anything but TYPE_HK is rejected.
	  */
	 public String checkValidCode() {
		codeStr = codeText.getText().toString().trim();
		if (codeStr == null || codeStr.length() == 0) {
			return CommonUtils.getString(R.string.com_talrotia_code_empty);
		}
		if (codeStr.length() != 6) {
			codeStr = StringUtil.parseToInt(codeStr) + "";
		}
		int result = CommonUtils.checkCodevalid(codeStr);
		String errorMsg = null;
		if (ConfigurationUtils.isShQuoteTypeSs() && ConfigurationUtils.isSzQuoteTypeSs()) {
			if (result == CommonUtils.TYPE_NONE) {
				errorMsg = CommonUtils.getString(R.string.com_talrotia_price_volid_hk_ashare);
			}
		}else if(ConfigurationUtils.isSzQuoteTypeSs()){
			if (result == CommonUtils.TYPE_NONE || result == CommonUtils.TYPE_SH) {
				errorMsg = CommonUtils.getString(R.string.com_talrotia_price_valid_hk_sz);
			}
		}else if(ConfigurationUtils.isShQuoteTypeSs()){
			if (result == CommonUtils.TYPE_NONE || result == CommonUtils.TYPE_SZ) {
				errorMsg = CommonUtils.getString(R.string.com_talrotia_price_valid_hk_sh);
			}
		}else if(result != CommonUtils.TYPE_HK){
			errorMsg = CommonUtils.getString(R.string.com_talrotia_price_valid);
		}
		// SH and SZ results get their market prefix, so later name lookups and alert calls use the
		// prefixed form.
		if (result == CommonUtils.TYPE_SH) {
			codeStr = "SH." + codeStr;
		} else if (result == CommonUtils.TYPE_SZ) {
			codeStr = "SZ." + codeStr;
		}
		return errorMsg;
	}
}
