/*
 * Untitled dialog that shows one IPO's details from a string map. The constructor inflates the
 * popup layout, sets it as content, keeps the parent fragment and context, and binds the map.
 * Share counts, prices and dates go through TradeHelper formatters, and a null map puts the
 * placeholder in every field. The apply button passes the same map to
 * SubscriptionFormClickListener, which needs parentFragment to swap in the subscription form. The
 * cancel button only dismisses the dialog.
 */
package com.cyrotor.android.iq.trade.eipo;

import android.app.Dialog;
import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v7.widget.AppCompatTextView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;

import com.cyrotor.android.R;
import com.cyrotor.android.iq.trade.TradeHelper;

import java.util.HashMap;

public class EipoInfoDialog extends Dialog{
	private View contentView;
	Fragment parentFragment;
	Context context;

	public EipoInfoDialog(final Context context,HashMap<String, String> ipoInfo, final Fragment fragmentParent) {
		super(context);
		
		// Inflated with no parent view, so the popup's root is not sized by a container at
		// inflation time.
		contentView = LayoutInflater.from(context).inflate(R.layout.eipo_info_popup, null);
		// Window features must be requested before setContentView; Android throws if content has
		// already been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(contentView);
		
		// Kept for SubscriptionFormClickListener, which goes through this fragment's parent to
		// replace the main frame.
		this.parentFragment = fragmentParent;
		// Needed by formatDateWithWeekday when the six date fields are bound.
		this.context = context;
		
		bindInfo(ipoInfo);
	}
	
	/**
	 * Placeholder for every field when the map is null, and for an empty nominalValue.
	 */
	final String emptyValue = "---";
	/**
	 * These views are looked up once in bindInfo and kept as fields for the dialog's lifetime.
	 */
	AppCompatTextView offerSharesText;
	AppCompatTextView placingSharesText;
	AppCompatTextView publicOfferSharesText;
	AppCompatTextView lotSizeText;
	AppCompatTextView fundRaisedText;
	AppCompatTextView maxOfferText;
	AppCompatTextView nominalText;
	AppCompatTextView paymentDateText;
	AppCompatTextView refundDateText;
	AppCompatTextView allotmentDateText;
	AppCompatTextView listingDateText;
	AppCompatTextView cashDeadlineText;
	AppCompatTextView marginDeadlineText;
	Button applyButton;
	Button cancelButton;
	/**
	   * Updates the IPO detail dialog text fields.
	   *
	   * @param ipoInfo - HashMap of the IPO information from server
	   */
	private void bindInfo(final HashMap<String, String> ipoInfo) {
	    // get text views
	    offerSharesText = (AppCompatTextView) contentView.findViewById(R.id.tv_offer_shares);
	    placingSharesText = (AppCompatTextView) contentView.findViewById(R.id.tv_placing_shares);
	    publicOfferSharesText =
	        (AppCompatTextView) contentView.findViewById(R.id.tv_public_offer_shares);
	    lotSizeText = (AppCompatTextView) contentView.findViewById(R.id.tv_lot);
	    fundRaisedText = (AppCompatTextView) contentView.findViewById(R.id.tv_fund_raise);
	    maxOfferText = (AppCompatTextView) contentView.findViewById(R.id.tv_max_offer);
	    nominalText = (AppCompatTextView) contentView.findViewById(R.id.tv_nominal);
	    paymentDateText = (AppCompatTextView) contentView.findViewById(R.id.tv_payday);
	    refundDateText = (AppCompatTextView) contentView.findViewById(R.id.tv_refundday);
	    allotmentDateText = (AppCompatTextView) contentView.findViewById(R.id.tv_allotment_day);
	    listingDateText = (AppCompatTextView) contentView.findViewById(R.id.tv_listing_day);
	    cashDeadlineText =
	        (AppCompatTextView) contentView.findViewById(R.id.tv_application_cash_deadline);
	    marginDeadlineText =
	        (AppCompatTextView) contentView.findViewById(R.id.tv_application_margin_deadline);
	    // The apply and cancel buttons come from the same inflated view as the text fields, so
	    // both must exist in the eipo_info_popup layout.
	    applyButton = (Button) contentView.findViewById(R.id.btn_eipo_apply);
	    cancelButton = (Button) contentView.findViewById(R.id.btn_eipo_cancel);

	    // A null map shows placeholders everywhere. With a non-null map, the TradeHelper formatters
	    // decide what a missing or empty value shows, except for nominalValue.
	    if (ipoInfo != null) {
	      // Share counts and lot size use the grouped-integer formatter, which picks its own
	      // output for missing or empty values.
	      offerSharesText.setText(TradeHelper.formatGroupedIntOrDash(ipoInfo.get("numOfOfferShares")));
	      placingSharesText.setText(TradeHelper.formatGroupedIntOrDash(ipoInfo.get("placingShares")));
	      publicOfferSharesText
	          .setText(TradeHelper.formatGroupedIntOrDash(ipoInfo.get("publicOfferShares")));
	      lotSizeText.setText(TradeHelper.formatGroupedIntOrDash(ipoInfo.get("lotSize")));
	      // Fund raised and the higher offer price go through the price formatter.
	      fundRaisedText.setText(TradeHelper.formatPriceString(ipoInfo.get("fundRaised")));
	      maxOfferText.setText(TradeHelper.formatPriceString(ipoInfo.get("offerPriceHigher")));
	      // An empty nominalValue shows the placeholder instead of being passed to
	      // formatPriceString.
	      nominalText.setText(ipoInfo.get("nominalValue").equals("") ? emptyValue
	          : TradeHelper.formatPriceString(ipoInfo.get("nominalValue")));
	      // All six dates use the weekday formatter with the dialog's stored context.
	      paymentDateText
	          .setText(TradeHelper.formatDateWithWeekday(ipoInfo.get("paymentDate"), context));
	      refundDateText
	          .setText(TradeHelper.formatDateWithWeekday(ipoInfo.get("refundDate"), context));
	      allotmentDateText
	          .setText(TradeHelper.formatDateWithWeekday(ipoInfo.get("allotmentDate"), context));
	      listingDateText
	          .setText(TradeHelper.formatDateWithWeekday(ipoInfo.get("listingDate"), context));
	      cashDeadlineText
	          .setText(TradeHelper.formatDateWithWeekday(ipoInfo.get("cashCutoffDate"), context));
	      marginDeadlineText
	          .setText(TradeHelper.formatDateWithWeekday(ipoInfo.get("marginCutoffDate"), context));
	    }
	    else { // no IPO info: show placeholders
	      // The null-map branch gives each of the thirteen text fields the same placeholder.
	      offerSharesText.setText(emptyValue);
	      placingSharesText.setText(emptyValue);
	      publicOfferSharesText.setText(emptyValue);
	      lotSizeText.setText(emptyValue);
	      fundRaisedText.setText(emptyValue);
	      maxOfferText.setText(emptyValue);
	      nominalText.setText(emptyValue);
	      paymentDateText.setText(emptyValue);
	      refundDateText.setText(emptyValue);
	      allotmentDateText.setText(emptyValue);
	      listingDateText.setText(emptyValue);
	      cashDeadlineText.setText(emptyValue);
	      marginDeadlineText.setText(emptyValue);
	    }
	    
//===============按钮初始化====================
	    applyButton.setOnClickListener(new SubscriptionFormClickListener(this, ipoInfo));
	    // Both buttons are wired after the text is bound. The apply listener receives the same
	    // map, null included, and reads ipoId and stockCode from it only when clicked.
	    cancelButton.setOnClickListener(new CancelClickListener(this));
	  }
	
}
