/*
 * Handles clicks from the ticket keypad and its controls by view id. It either edits the field in
 * owner.activeEdit or calls the ticket's dialog, order and theme methods. The 00/dot key acts on
 * its current label, which PriceQtyFocusListener sets to "00" for quantity and "." for price. The
 * back and search keys return early while no field is active. The buy and sell tabs set bidAsk to
 * "B" or "S" before calling applyBidAskTheme.
 */
package com.cyrotor.android.iq.trade;

import android.view.View;

import com.cyrotor.android.R;

class KeyboardClickListener implements View.OnClickListener {
	final TradeBidAskTicket owner;

	KeyboardClickListener(final TradeBidAskTicket trade) {
		owner = trade;
	}

	public void onClick(final View view) {
		int viewId = view.getId();

		// With the label "00", the text is appended, the quantity is reparsed and reformatted into
		// qtyEdit, and the cursor moves to the end. With the label ".", a point is appended only
		// if the field has none yet.
		if (viewId == R.id.keyboard_00) {
			String text = owner.keyDotButton.getText().toString();
			if (text.equals("00")) {
				if (owner.activeEdit != null) {
					owner.activeEdit.append(text);
					int result = owner.getQtyValue();
					owner.qtyEdit.setText(owner.qtyFormat.format(result));
					owner.moveCursorToEnd();
				}
			}

			else if (text.equals(".") && owner.activeEdit != null
					&& !owner.activeEdit.getText().toString().contains("."))
				owner.activeEdit.append(text);
		}

		else if (viewId == R.id.keyboard_back) {
			if (owner.activeEdit == null) {
				return;
			}

			int start = owner.activeEdit.getSelectionStart();
			int end = owner.activeEdit.getSelectionEnd();

			// With no selection, this deletes the one character before the cursor and does nothing
			// at position 0. With a selection, the whole range is deleted.
			if (start == end) {
				if (start > 0) {
					owner.activeEdit.getText().delete(start - 1, end);
				}
			}

			else
				owner.activeEdit.getText().delete(start, end);
		}

		else if (viewId == R.id.keyboard_search) {
			if (owner.activeEdit == null) {
				return;
			}
			// Focus toggles between priceEdit and qtyEdit. Any other active field keeps its role
			// and just gets focus back.
			owner.activeEdit.clearFocus();
			if (owner.activeEdit == owner.priceEdit) {
				owner.activeEdit = owner.qtyEdit;
			} else if (owner.activeEdit == owner.qtyEdit) {
				owner.activeEdit = owner.priceEdit;
			}
			owner.activeEdit.requestFocus();
		}

		else if (viewId == R.id.queue_type_ll)
			owner.showOrderTypeDialog();

		else if (viewId == R.id.cancel)
			owner.popup.dismiss();

		else if (viewId == R.id.confirm)
			owner.confirmOrder();

		else if (viewId == R.id.tab_buy) {
			owner.bidAsk = "B";
			owner.applyBidAskTheme();
		}

		else if (viewId == R.id.tab_sell) {
			owner.bidAsk = "S";
			owner.applyBidAskTheme();
		}

		else if (viewId == R.id.order_quote)
			owner.showQuoteDialog();
	}
}
