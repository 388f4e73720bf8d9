/*
 * Shows a bottom popup with an on-screen digit keypad that types into whichever text field has
 * focus. It is used either to enter a stock code and add it to a watch list, or to enter a code
 * plus shares held, average price, fee and date for a portfolio record. The search key validates
 * the code with checkValidCode, then either looks up the name and moves on to the shares field or
 * calls the add listener. Saving a new record goes through the Handler, whose answer decides
 * between saving, reporting a full portfolio or asking via AddExistPorDialog whether to overwrite
 * or accumulate. savePortfolio hands the record to a worker on a shared executor, and dismiss then
 * resets the fields; setCodeEdit must run before any code validation, because the code field is
 * only bound there.
 */
package com.talrotia.library.components;

import android.app.DatePickerDialog;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.talrotia.library.android.interfaces.PortfolioCallback;
import com.talrotia.library.android.mq.R;
import com.talrotia.library.android.request.RequestCommand;
import com.talrotia.library.android.util.CommonUtils;
import com.talrotia.library.android.util.ConfigurationUtils;
import com.talrotia.library.android.util.StringUtil;
import com.talrotia.library.external.RefreshContentFragment;
import com.talrotia.library.external.struct.PorDataStruct;
import com.talrotia.library.mq.watchlist.AddExistPorDialog;
import com.talrotia.library.mq.watchlist.WatchListEditFrag;
import com.talrotia.library.mq.watchlist.WatchListUtil;

import com.android.volley.Response;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class PorfolioKeyboard extends PopupWindow{
	/**
	 * name shows the looked-up stock name, code_error the validation message and add2porHint the
	 * portfolio save message; add2porHint stays null outside portfolio mode.
	 */
	public TransTextView name,add2porHint,code_error;
	/**
	 * focusEdit is the field the keypad writes into; the focus listeners and the search key move
	 * it, and dismiss puts it back to code, or to hld_shr when there is no code field.
	 */
	public EditText code,focusEdit;
	TransTextView save;
	TransTextView por_select;
	private View view;
	public LinearLayout por_select_ll;
	private ImageView img_select;
	EditText hld_shr,avg_price;
	EditText fee;
	EditText date;
	/**
	 * isModify is set by setPorfolioData and cleared by dismiss; while set, save overwrites the
	 * record directly instead of first asking whether the code can be added.
	 */
	boolean isPorfolio,isModify;
	private boolean enableSelect;
	AddExistPorDialog dialog;
	/**
	 * Values read from the inputs at save time; codeStr holds the normalized code from
	 * checkValidCode, with any SH. or SZ. prefix, and is cleared after a save or by the close
	 * button.
	 */
	public String dateStr,codeStr,nameStr,avgStr,hldStr,feeStr;
	/**
	 * Market of the code from the last checkValidCode: -1 when the code was rejected, 1 adds an
	 * SH. prefix, 2 an SZ. prefix, other values from CommonUtils.checkCodevalid leave it
	 * unprefixed.
	 */
	public int addCodeType;
	/**
	 * Chosen portfolio; values below 6 are shown as a numbered portfolio, anything else as the
	 * A-share portfolio.
	 */
	int whichPorSelect;
	/**
	 * Results of WatchListUtil.tryToAddToPortfolio are posted as message.what without any mapping,
	 * so its result codes are read directly as ADD_NEW, OVERWRITE and ACCUMULATE below.
	 */
	private final int PORTFOLIO_ADD=10003;
	private final int ADD_NEW=1,OVERWRITE=2,ACCUMULATE=3;
	// PORTFOLIO_ADD syncs the portfolio first, the result of adding it comes back as ADD_NEW, OVERWRITE (portfolio full) or ACCUMULATE (code exists)
	Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			// Handler() binds to the looper of the thread that builds the popup; the result of
			// tryToAddToPortfolio is posted back here instead of being handled inside its
			// callback.
			switch (msg.what) {
			case ADD_NEW:
				savePortfolio(ADD_NEW);
				break;
			case OVERWRITE:
				if(whichPorSelect<6){
					setErrMsg(CommonUtils.getString(R.string.com_talrotia_portfolio) + " " + whichPorSelect + CommonUtils.getString(R.string.com_talrotia_portfolio_full));
				}else{
					setErrMsg(CommonUtils.getString(R.string.com_talrotia_ashare_portfolio)+CommonUtils.getString(R.string.com_talrotia_portfolio_full));
				}
				break;
			case ACCUMULATE:
				// The dialog and its listener are made once and reused; only setData changes per
				// save, and Overwrite and Accumulate read whichPorSelect and codeStr at the moment
				// they run.
				if(dialog == null){
					dialog = new AddExistPorDialog();
					dialog.setOnPorDialogListener(new AddExistPorDialog.onPorDialogListener(){
						@Override
						public void Overwrite() {
							savePortfolio(OVERWRITE);
						}
						@Override
						public void Accumulate() {
							savePortfolio(ACCUMULATE);
						}
						@Override
						public void Cancel() {
						}
					});
				}
				dialog.setData(whichPorSelect, codeStr, nameStr);
				dialog.show();
				break;
			case PORTFOLIO_ADD:
				frag.setLoadingVisibility(true);
				// The portfolio is synced first so the add check below sees its current contents;
				// a nonzero sync result only hides the loading view, and no message is shown.
				WatchListUtil.getSyncPorfolio(url_userInfo , whichPorSelect, new PortfolioCallback() {
					
					@Override
					public void showMessage(int result) {
						if(result==0){
							WatchListUtil.tryToAddToPortfolio(whichPorSelect, codeStr, new PortfolioCallback() {
								
								@Override
								public void showMessage(int result) {
									frag.setLoadingVisibility(false);
									mHandler.sendEmptyMessage(result);
								}
							});
						} else {
							frag.setLoadingVisibility(false);
						}
						
					}
				});
			default:
				break;
			}
		}
	};
	String url_userInfo;
	LinearLayout porfolio_ll,code_ll;
	LinearLayout keypad;
	Button keyboard_btn1,keyboard_btn2,keyboard_btn3,keyboard_btn4,
	keyboard_btn5,keyboard_btn6,keyboard_btn7,keyboard_btn8,keyboard_btn9,keyboard_btn0,keyboard_btn00;
	LinearLayout keyboard_btn_back;
	Button keyboard_btn_search;
	
	RefreshContentFragment frag;
	private Button clear;
	boolean erroCode;
	int showType;
	/**
	 * Handles the 00 key, backspace, search or next, save, the portfolio selector and the date
	 * field; the digit keys get their own listeners in the constructor.
	 */
	View.OnClickListener onclick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			int id = v.getId();
			if (id == R.id.keyboard_00) {
				focusEdit.getText().insert(focusEdit.getSelectionStart(), "00");
			} else if (id == R.id.keyboard_back) {
				// Backspace on an already empty code field also clears the looked-up name; the
				// length check runs before the delete, so removing the last digit keeps the name
				// until the next press.
				if (focusEdit == code) {
					if (code.getText().length() == 0) {
						name.setText("");
					}
					setErrMsg("");
				}
				// Deletes the one character before the cursor; at position 0 nothing happens.
				int index = focusEdit.getSelectionStart();
				if (index > 0) {
					focusEdit.getText().delete(index - 1, index);
				}
			} else if (id == R.id.keyboard_search) {
				// code is null until setCodeEdit runs with isPorfolio true, so without it this key
				// only steps through the portfolio fields.
				if (code != null && focusEdit == code) {
					String error = checkValidCode(showType);
					if (error != null) {
						erroCode = true;
						// erroCode stays true until the next successful search or a dismiss, and
						// while true the save click refuses to save.
						setNameOrError(true, error);
						return;
					}
					erroCode = false;
					if (isPorfolio) {
						// codeStr here is the normalized, possibly prefixed value left by
						// checkValidCode, not the raw text of the field.
						getName(codeStr);
						focusEdit = hld_shr;
						hld_shr.requestFocus();
					} else if (addlistener != null) {
						addlistener.add2WatchList();
					}
				} else if (isPorfolio) {
					// moves on to the next input of the portfolio record
					if (focusEdit == hld_shr) {
						// Requesting focus fires focusListener, which retargets focusEdit; once on
						// the fee field this key does nothing more.
						avg_price.requestFocus();
					} else if (focusEdit == avg_price) {
						fee.requestFocus();
					}
				}
			} else if (id == R.id.save) {
				// Every field is read before validation, so savePortfolio gets the values on
				// screen at the moment of saving.
				hldStr = hld_shr.getText().toString().trim();
				avgStr = avg_price.getText().toString().trim();
				feeStr = fee.getText().toString().trim();
				dateStr = date.getText().toString().trim();
				// codeStr is empty when no code was searched or the close button reset it;
				// setCodeName can also supply it without a search.
				if (TextUtils.isEmpty(codeStr) || erroCode) {
					setErrMsg(CommonUtils.getString(R.string.com_talrotia_code_empty));
					return;
				}
				setErrMsg("");
				if (isModify) {
					savePortfolio(OVERWRITE);
				} else {
					// New records first pass through the Handler's sync-and-check flow, whose
					// answer picks add, the full-portfolio message or the overwrite/accumulate
					// dialog.
					mHandler.sendEmptyMessage(PORTFOLIO_ADD);
				}
			} else if (id == R.id.img_select || id == R.id.por_text) {
				showPorPicker();
			} else if (id == R.id.date) {
				showDatePicker();
			}
		}
	};

	/**
	 * Keeps focusEdit on whichever portfolio field gained focus so the keypad types there, and
	 * clears any old save message.
	 */
	View.OnFocusChangeListener focusListener = new View.OnFocusChangeListener() {
		@Override
		public void onFocusChange(View v, boolean hasFocus) {
			if (hasFocus) {
				focusEdit = (EditText) v;
				setErrMsg("");
			}
		}
	};
	private onCloseListener closelistener;
	private WatchListUtil.OnAddPortfolioListener callback;
	/**
	 * Runs only in portfolio mode; until then hld_shr, avg_price, fee, date, save, por_select and
	 * add2porHint are null, so the portfolio setters need this mode.
	 */
	private void initForPorfolio(View v) {
		porfolio_ll.setVisibility(View.VISIBLE);
		por_select_ll = (LinearLayout) v.findViewById(R.id.por_select_ll);
		por_select = (TransTextView) v.findViewById(R.id.por_text);
		img_select = (ImageView) v.findViewById(R.id.img_select);
		hld_shr = (EditText) v.findViewById(R.id.holdingshares);
		avg_price = (EditText) v.findViewById(R.id.avgprice);
		fee = (EditText) v.findViewById(R.id.fee);
		date = (EditText) v.findViewById(R.id.date);
		CommonUtils.setTextSize(hld_shr, 16f);
		CommonUtils.setTextSize(avg_price, 16f);
		CommonUtils.setTextSize(fee, 16f);
		CommonUtils.setTextSize(date, 16f);
		save = (TransTextView) v.findViewById(R.id.save);
		save.setOnClickListener(onclick);
		date.setOnClickListener(onclick);
		add2porHint = (TransTextView) v.findViewById(R.id.hint);
		// Starts the date field at the time held in cal, the moment the popup was built.
		updateDate();
		// Soft keyboards are suppressed so input comes only from the popup keypad.
		CommonUtils.hideSoftInput(hld_shr);
		CommonUtils.hideSoftInput(avg_price);
		CommonUtils.hideSoftInput(fee);
		hld_shr.setOnFocusChangeListener(focusListener);
		avg_price.setOnFocusChangeListener(focusListener);
		fee.setOnFocusChangeListener(focusListener);
		focusEdit = hld_shr;
		hld_shr.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Rejects a leading zero on a multi-digit share count, so 05 becomes 0; setText
				// re-enters this watcher with the one-character 0, which passes.
				if (s.length() > 1 && s.toString().startsWith("0")) {
					hld_shr.setText("0");
					CommonUtils.showMessage(CommonUtils.getString(R.string.com_talrotia_holdingshares_invalid));
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
		avg_price.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

				// A leading zero is allowed only as 0. so 007 becomes 0 while 0.5 stays.
				if (s.length() > 1 && s.toString().startsWith("0") && !s.toString().startsWith("0.")) {
					avg_price.setText("0");
					CommonUtils.showMessage(CommonUtils.getString(R.string.com_talrotia_avgprice_invalid));
					return;
				}
				if (s.toString().contains(".")) {
					// Trims to four decimals: 1.23456 has its dot at index 1 and length 7, so
					// 7-1-1 = 5 > 4 and it is cut to subSequence(0, 6), giving 1.2345.
					if (s.length() - 1 - s.toString().indexOf(".") > 4) {
						CharSequence newStr = s.toString().subSequence(0, s.toString().indexOf(".") + 5);
						avg_price.setText(newStr);
						CommonUtils.showMessage(CommonUtils.getString(R.string.com_talrotia_avgprice_invalid));
					}
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
		fee.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

				// Same leading-zero rule as the average price.
				if (s.length() > 1 && s.toString().startsWith("0") && !s.toString().startsWith("0.")) {
					fee.setText("0");
					CommonUtils.showMessage(CommonUtils.getString(R.string.com_talrotia_handingfee_invalid));
					return;
				}
				// Fees keep two decimals: 3.456 gives 5-1-1 = 3 > 2 and is cut to subSequence(0,
				// 4), giving 3.45.
				if (s.toString().contains("."))
					if (s.length() - 1 - s.toString().indexOf(".") > 2) {
						CharSequence newStr = s.toString().subSequence(0, s.toString().indexOf(".") + 3);
						fee.setText(newStr);
						CommonUtils.showMessage(CommonUtils.getString(R.string.com_talrotia_handingfee_invalid));
					}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
	}

	/**
	 * In portfolio mode the search key reads next and the record inputs are set up; otherwise it
	 * reads add and the record section is hidden. The code row needs setCodeEdit afterwards.
	 */
	public PorfolioKeyboard(RefreshContentFragment fragment, boolean isPorfolio,onCloseListener closeListener) {
		this.isPorfolio = isPorfolio;
		this.frag = fragment;
		this.closelistener = closeListener;
		// Query parameters with the user id and token, sent with each portfolio sync.
		url_userInfo = "&uid=" + CommonUtils.uid + "&token=" + CommonUtils.getToken();
		view = LayoutInflater.from(CommonUtils.curActivity).inflate(R.layout.com_talrotia_porfolio_keyboard, null);
		setContentView(view);
		setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		porfolio_ll = (LinearLayout) view.findViewById(R.id.add2por);
		code_ll = (LinearLayout) view.findViewById(R.id.top_ll);
		keypad = (LinearLayout) view.findViewById(R.id.keypad);
		// The keypad takes a third of the screen height held in CommonUtils.
		keypad.getLayoutParams().height = CommonUtils.screenHeight / 3;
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
		CommonUtils.setTextSize(keyboard_btn1, 18f);
		CommonUtils.setTextSize(keyboard_btn2, 18f);
		CommonUtils.setTextSize(keyboard_btn3, 18f);
		CommonUtils.setTextSize(keyboard_btn4, 18f);
		CommonUtils.setTextSize(keyboard_btn5, 18f);
		CommonUtils.setTextSize(keyboard_btn6, 18f);
		CommonUtils.setTextSize(keyboard_btn7, 18f);
		CommonUtils.setTextSize(keyboard_btn8, 18f);
		CommonUtils.setTextSize(keyboard_btn9, 18f);
		CommonUtils.setTextSize(keyboard_btn0, 18f);
		CommonUtils.setTextSize(keyboard_btn00, 18f);
		keyboard_btn_back = (LinearLayout) view.findViewById(R.id.keyboard_back);
		keyboard_btn_search = (Button) view.findViewById(R.id.keyboard_search);
		CommonUtils.setTextSize(keyboard_btn_search, 20f);
		Button[] keyboards = {keyboard_btn0,keyboard_btn1,keyboard_btn2,keyboard_btn3,keyboard_btn4,keyboard_btn5,keyboard_btn6,keyboard_btn7,keyboard_btn8,keyboard_btn9};
		// The array index is the digit, which is why it runs from keyboard_btn0 to keyboard_btn9;
		// each key inserts its digit at the cursor of focusEdit.
		for(int i=0;i<keyboards.length;i++){
			final int number = i;
			keyboards[i].setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					focusEdit.getText().insert(focusEdit.getSelectionStart(), number+"");
				}
			});
		}
		keyboard_btn00.setOnClickListener(onclick);
		keyboard_btn_back.setOnClickListener(onclick);
		keyboard_btn_search.setOnClickListener(onclick);
		if (isPorfolio) {
			keyboard_btn_search.setText(CommonUtils.getString(R.string.com_talrotia_next));
			initForPorfolio(view);
		} else {
			keyboard_btn_search.setText(CommonUtils.getString(R.string.com_talrotia_add));
			porfolio_ll.setVisibility(View.GONE);
		}
	}

	/**
	 * callback is passed on to the portfolio save worker; l is called by the search key in
	 * watch-list mode.
	 */
	public void setOnAddListener(onAddListener l,WatchListUtil.OnAddPortfolioListener callback) {
		this.addlistener = l;
		this.callback = callback;
	}
	/**
	 * type is kept as showType and later passed to checkValidCode as key. With isPorfolio true the
	 * code row is shown and the code field bound; otherwise code stays null.
	 */
	public void setCodeEdit(boolean isPorfolio, final DragListView listView, int type) {
		this.showType = type;
		if (isPorfolio) {
			code_ll.setVisibility(View.VISIBLE);
			CommonUtils.reSizeView(code_ll, ViewGroup.LayoutParams.MATCH_PARENT, 40);
			code = (EditText) view.findViewById(R.id.code_edittext);
			CommonUtils.hideSoftInput(code);
			CommonUtils.setTextSize(code, 15F);
			CommonUtils.reSizeView(code, 90, ViewGroup.LayoutParams.WRAP_CONTENT);
			name = (TransTextView) view.findViewById(R.id.code_name);
			code_error = (TransTextView) view.findViewById(R.id.code_error);
			clear = (Button) view.findViewById(R.id.close_pad);
			CommonUtils.reSizeView(clear, 25, 25);
			// Codes are limited to 5 digits when WatchListEditFrag.codeType is 0 and to 6
			// otherwise, in line with the length checks in checkValidCode.
			int inputSize = 6;
			if (WatchListEditFrag.codeType == 0) {
				inputSize = 5;
			}
			focusEdit = code;
			code.setFilters(new InputFilter[] { new InputFilter.LengthFilter(inputSize) });
			code.setOnFocusChangeListener(new View.OnFocusChangeListener() {
				@Override
				public void onFocusChange(View v, boolean hasFocus) {
					if (hasFocus) {
						focusEdit = code;
						// With codeType 0, refocusing the code field wipes its text, so a new code
						// is typed from scratch.
						if (WatchListEditFrag.codeType == 0) {
							focusEdit.getText().clear();
						}
					}
				}

			});
			clear.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The close button acts only when a close listener was given; it dismisses,
					// notifies and drops codeStr, which dismiss alone keeps.
					if (closelistener != null) {
						dismiss();
						closelistener.close();
						codeStr = null;
					}
				}
			});
			keyboard_btn00.setText("00");
			// With the code row the popup has no background and does not take focus; otherwise it
			// gets an empty BitmapDrawable background and is focusable.
			setBackgroundDrawable(null);
			setFocusable(false);
			
		} else {
			setBackgroundDrawable(new BitmapDrawable());
			setFocusable(true);
		}
	}
	/**
	 * por_select and img_select exist only after initForPorfolio. The selector is clickable only
	 * when enableSelect is true and the portfolio is below 6, so the A-share portfolio cannot be
	 * changed from here.
	 */
	public void setPorSelected(int whichPorSelect, boolean enableSelect) {
		this.whichPorSelect = whichPorSelect;
		this.enableSelect = enableSelect;
		if(this.whichPorSelect<6){
			por_select.setText(CommonUtils.getString(R.string.com_talrotia_portfolio) + " " + this.whichPorSelect);
		}else{
			por_select.setText(CommonUtils.getString(R.string.com_talrotia_ashare_portfolio));
		}
		if (this.enableSelect) {
			if(this.whichPorSelect<6){
				por_select.setEnabled(true);
				img_select.setEnabled(true);
				CommonUtils.setBackgroundDrawable(por_select_ll, CommonUtils.getDrawable(R.drawable.com_talrotia_white_edittext));
				por_select.setOnClickListener(onclick);
				img_select.setOnClickListener(onclick);
			}else{
				por_select.setEnabled(false);
				img_select.setEnabled(false);
				CommonUtils.setBackgroundDrawable(por_select_ll, CommonUtils.getDrawable(R.drawable.com_talrotia_transparent_edittext));
			}
		} else {
			por_select.setEnabled(false);
			img_select.setEnabled(false);
			CommonUtils.setBackgroundDrawable(por_select_ll, CommonUtils.getDrawable(R.drawable.com_talrotia_transparent_edittext));
		}
		
		
	}

	/**
	 * Sets the code and name directly, bypassing checkValidCode, for a record whose code is
	 * already known.
	 */
	public void setCodeName(String code, String name) {
		codeStr = code;
		nameStr = name;
	}

	/**
	 * Fills the record fields for editing and switches to modify mode, so the next save overwrites
	 * without the add check; dismiss switches back.
	 */
	public void setPorfolioData(String shares, String avg, String handing, String date) {
		hld_shr.setText(TextUtils.isEmpty(shares) ? "" : shares);
		avg_price.setText(TextUtils.isEmpty(avg) ? "" : avg);
		fee.setText(TextUtils.isEmpty(handing) ? "" : handing);
		this.date.setText(StringUtil.isEmpty(date) ? "" : date);
		isModify = true;
		save.setText(CommonUtils.getString(R.string.com_talrotia_modify));
	}

	onAddListener addlistener;

	/**
	 * Rewrites codeStr and addCodeType and returns an error text, or null when the code is
	 * accepted. With codeType other than 0 only a 6-digit code reaches CommonUtils.checkCodevalid;
	 * with codeType 0 the number is reparsed, so 00700 becomes 700 and 00000 is rejected.
	 */
	public String checkValidCode(int key) {
		codeStr = code.getText().toString().trim();
		if ((codeStr != null) && (codeStr.length() != 0)) {
			boolean canAdd = false;
			if (WatchListEditFrag.codeType != 0) {
				if ((codeStr.length() == 6)) {
					canAdd = true;
				}
			} else {
				int imStr = Integer.valueOf(codeStr);
				if (imStr != 0) {
					codeStr = (imStr + "");
					canAdd = true;
				}
			}
			if (canAdd)
				addCodeType = CommonUtils.checkCodevalid(codeStr);
			else {
				addCodeType = -1;
			}
			if (addCodeType == 1) {
				codeStr = ("SH." + codeStr);
			} else if (addCodeType == 2) {
				codeStr = ("SZ." + codeStr);
			}
			// Only key 3 checks the code against the SH and SZ quote settings. An SH code is
			// refused when only SZ is enabled and an SZ code when only SH is enabled, and a
			// rejected code's message names whichever market is enabled.
			if ((key == 3)) {
				if (addCodeType == -1) {
					if (WatchListEditFrag.codeType != 0) {
						if ((ConfigurationUtils.isShQuoteTypeSs()) && (ConfigurationUtils.isSzQuoteTypeSs())) {
							return CommonUtils.getString(R.string.com_talrotia_a_code_error);
						}
						if (ConfigurationUtils.isShQuoteTypeSs()) {
							return CommonUtils.getString(R.string.com_talrotia_sh_code_error);
						}
						if (ConfigurationUtils.isSzQuoteTypeSs()) {
							return CommonUtils.getString(R.string.com_talrotia_sz_code_error);
						}
						return CommonUtils.getString(R.string.com_talrotia_a_code_error);
					}
					return CommonUtils.getString(R.string.com_talrotia_hk_code_error);
				}
				if (addCodeType == 1) {
					if ((!ConfigurationUtils.isShQuoteTypeSs()) && (ConfigurationUtils.isSzQuoteTypeSs())) {
						return CommonUtils.getString(R.string.com_talrotia_sz_code_error);
					}
				} else if ((addCodeType == 2) && (ConfigurationUtils.isShQuoteTypeSs()) && (!ConfigurationUtils.isSzQuoteTypeSs())) {
					return CommonUtils.getString(R.string.com_talrotia_sh_code_error);
				}

			} else {
				// Any other key only rejects codes that failed the first check; the message names
				// A-share codes when codeType is not 0 and HK codes otherwise.
				if (addCodeType == -1) {
					if (WatchListEditFrag.codeType != 0) {
						return CommonUtils.getString(R.string.com_talrotia_a_code_error);
					}
					return CommonUtils.getString(R.string.com_talrotia_hk_code_error);
				}
			}
		} else {
			return CommonUtils.getString(R.string.com_talrotia_code_empty);
		}
		// Reached for every accepted code, including checkCodevalid results other than 1 and 2,
		// which leave codeStr without a prefix.
		return null;
	}

	private PorfolioPicker porPicker;

	/**
	 * Fetches the name for the code asynchronously; the result lands in nameStr and the name view,
	 * or as a save message when nothing comes back.
	 */
	public void getName(String code) {
		RequestCommand.getNameData(new Response.Listener<List<String>>() {
			@Override
			public void onResponse(List<String> response) {
				String data = RequestCommand.retrieveName(response);
				if (TextUtils.isEmpty(data)) {
					setErrMsg(CommonUtils.getString(R.string.com_talrotia_code_does_not_exits));
				} else {
					// The reply is "english|chinese"; the part after "|" is shown. An empty reply
					// is reported as a code that does not exist.
					nameStr = data.substring(data.indexOf("|") + 1).trim();
					// A reply without | gives indexOf -1, so substring(0) keeps the whole reply as
					// the name.
					setNameOrError(false, nameStr);
				}
			}

		}, code);
	}
	/**
	 * Switches a field between the white editable background and the transparent read-only one.
	 */
	public void setEnableEditText(EditText view,boolean enable){
		view.setEnabled(enable);
		CommonUtils.setBackgroundDrawable(view, enable?CommonUtils.getDrawable(R.drawable.com_talrotia_white_edittext):CommonUtils.getDrawable(R.drawable.com_talrotia_transparent_edittext));
	}
	/**
	 * The error and name views exclude each other: an error hides the name and clears the save
	 * message, and a name hides the error.
	 */
	public void setNameOrError(boolean isError,String content){
		if(isError){
			code_error.setVisibility(View.VISIBLE);
			code_error.setText(content);
			setErrMsg("");
			name.setText("");
		}else{
			code_error.setVisibility(View.GONE);
			code_error.setText("");
			name.setText(content);
		}
	}
	
	/**
	 * Does nothing outside portfolio mode, where add2porHint is null; an empty text hides the hint
	 * view.
	 */
	public void setErrMsg(String result){
		if(add2porHint != null){
			if(TextUtils.isEmpty(result)){
				add2porHint.setVisibility(View.GONE);
			}else{
				add2porHint.setVisibility(View.VISIBLE);
			}
			add2porHint.setText(result);
		}
	}
	/**
	 * Set once when the popup is built; every reset of the date field and the picker's first date
	 * come from it, not from the current time.
	 */
	Calendar cal = Calendar.getInstance(); 
	@SuppressWarnings("deprecation")
	final void updateDate() {
		Date mDate = cal.getTime();
        // dd/MM/yyyy gives a zero-padded day and month and a four-digit year.
        SimpleDateFormat formatter = new SimpleDateFormat("dd/MM/yyyy"); 
		date.setText(formatter.format(mDate));
	}
	private DateDialog dateDialog;
	
	private DatePickerDialog.OnDateSetListener listener = new DatePickerDialog.OnDateSetListener() {

		@Override
		public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
			// The picker's month is zero-based, as Calendar expects, so it is set unchanged; cal
			// is not updated, so a later dismiss restores the creation date.
			Calendar cal = Calendar.getInstance();             
            cal.set(Calendar.YEAR, year);              
            cal.set(Calendar.MONTH, monthOfYear);              
            cal.set(Calendar.DAY_OF_MONTH, dayOfMonth);
            Date mDate = cal.getTime();
            SimpleDateFormat formatter = new SimpleDateFormat("dd/MM/yyyy");                  
			date.setText(formatter.format(mDate));
			
		}
		
	};
	/**
	 * The dialog is made once with cal's date and reused on later opens; opening it while it is
	 * showing does nothing.
	 */
	void showDatePicker(){
		if(dateDialog == null){
			dateDialog = new DateDialog(CommonUtils.curActivity, listener, cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DATE));  
		}
		if (!dateDialog.isShowing()) {
			dateDialog.show();
		}
		
	}
	/**
	 * Made once; picking a portfolio reselects it with selection left enabled.
	 */
	final void showPorPicker(){
		if(porPicker == null){
			porPicker = new PorfolioPicker(CommonUtils.curActivity);
			porPicker.setOnSelectListener(new PorfolioPicker.onSelectListener(){

				@Override
				public void onSelect(int mDepositType) {
					setPorSelected(mDepositType,true);
				}

			});
		}
		if (!porPicker.isShowing()) {
			porPicker.show();
		}
	}
	/**
	 * Anchors the popup to the bottom of parent and gives focus back to focusEdit so keypad input
	 * has a target.
	 */
	public void show(View parent){
		showAtLocation(parent, Gravity.BOTTOM, 0, 0);
		if(focusEdit != null){
			focusEdit.requestFocus();
		}
		
	}
	/**
	 * Resets the focus, the code and the error flag. In portfolio mode it also resets the record
	 * fields and modify mode and closes any open picker, date or overwrite dialog; codeStr and
	 * nameStr are left as they are.
	 */
	@Override
	public void dismiss() {
		super.dismiss();
		if(focusEdit != null){
			focusEdit.clearFocus();
			// The next entry starts at the code field when there is one, else at the shares field.
			focusEdit = code != null ? code : hld_shr;
		}
		if(code != null){
			code.setText("");
			setNameOrError(false, "");
			erroCode = false;
		}
		if(isPorfolio){
			updateDate();
			hld_shr.setText("");
			avg_price.setText("");
			fee.setText("");
			isModify = false;
			save.setText(CommonUtils.getString(R.string.com_talrotia_add));
			setErrMsg("");
			if (porPicker != null && porPicker.isShowing()) {
				porPicker.dismiss();
			}
			if (dateDialog != null && dateDialog.isShowing()) {
				dateDialog.dismiss();
			}
			if(dialog!=null&& dialog.isShowing()){
				dialog.dismiss();
			}
		}
	}
	/**
	 * key picks how the record is saved: ADD_NEW sends WatchListUtil.ADD_NEW_CODE, the other keys
	 * ALTER_EXISTING_CODE. hldStr, avgStr and feeStr must already be set by the save click.
	 */
	final void savePortfolio(int key){
		int addType = key==ADD_NEW ? WatchListUtil.ADD_NEW_CODE : WatchListUtil.ALTER_EXISTING_CODE;
		if(key==ADD_NEW||key==OVERWRITE){
			// Numbers are reformatted by parsing, so a price of 12 becomes 12.0, while empty
			// strings pass through.
			hldStr = hldStr.equals("")?hldStr:Long.valueOf(hldStr).toString();
			avgStr = avgStr.equals("")?avgStr:Double.valueOf(avgStr).toString();
			feeStr = feeStr.equals("")?feeStr:Double.valueOf(feeStr).toString();
		}else if(key==ACCUMULATE){
			// adds the new record onto the existing one, the average price weighted by shares held
			PorDataStruct data = (PorDataStruct) WatchListUtil.getPorMap(whichPorSelect).get(codeStr);
			// Empty values on either side count as 0.
			long hld = hldStr.equals("")?0:Long.valueOf(hldStr);
			double avg = avgStr.equals("")?0:Double.valueOf(avgStr);
			double fee = feeStr.equals("")?0:Double.valueOf(feeStr);
			long hldInPor = data.getShrHld().equals("")?0:Long.valueOf(data.getShrHld());
			double avgInPor = data.getPriceAvg().equals("")?0:Double.valueOf(data.getPriceAvg());
			double feeInPor = data.getHandingfee().equals("")?0:Double.valueOf(data.getHandingfee());
			long newHld = hld+hldInPor;
			hldStr = newHld==0?"":newHld+"";
			// Example: 1000 held at 10.0 plus 500 new at 13.0 gives newHld 1500 and avgTemp 500*13
			// + 1000*10 = 16500, so avgStr is 11.0; totals of 0 are stored as empty strings.
			double avgTemp = avg*hld+avgInPor*hldInPor;
			avgStr = avgTemp==0?"":(avgTemp/newHld)+"";
			double feeTemp = fee+feeInPor;
			feeStr = feeTemp==0?"":feeTemp+"";
		}
		// The worker gets the record, the add type and the fragment for its loading view; the
		// popup closes at once without waiting for it.
		frag.setLoadingVisibility(true);
		CommonUtils.refreshExecutorService.execute(new WatchListUtil.Thread4Porfolio(callback, whichPorSelect, codeStr, nameStr, hldStr, avgStr, feeStr, dateStr,addType,frag));
		dismiss();
		if (closelistener != null) {
			closelistener.close();
		}
		// The worker has already been handed the current code and name, so clearing them here only
		// resets the fields for the next entry.
		codeStr = null;
		nameStr = null;
	}

	/**
	 * Called after a save and by the code row's close button.
	 */
	public interface onCloseListener {
		void close();
	}

	/**
	 * Called by the search key in watch-list mode once the code passes checkValidCode.
	 */
	public interface onAddListener {
		void add2WatchList();
	}

	/** Date picker of the portfolio record's date. */
	class DateDialog extends DatePickerDialog {
		/**
		 * Passes the date straight to DatePickerDialog, with the month zero-based.
		 */
		DateDialog(Context context, OnDateSetListener listener, int year, int month, int day) {
			super(context, listener, year, month, day);
		}
	}
}
