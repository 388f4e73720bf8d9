/*
 * Holds the views of one portfolio row so they can be found once and reused when the row is
 * rebound. Its fields start null and are assigned from outside. owner keeps the PortfolioAdapter
 * the holder was constructed with.
 */
package com.cyrotor.android.iq.trade;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talrotia.library.components.TransTextView;

class PortfolioViewHolder {
  TextView titleText;
  ImageView arrowImage;
  ImageView iconImage;
  TransTextView codeText;
  TransTextView nameText;
  TransTextView priceText;
  TransTextView marketText;
  TransTextView quantityText;
  TransTextView costText;
  TransTextView plText;
  TransTextView rateText;
  TransTextView detailText;
  TransTextView sellButton;
  TransTextView actionText;
  TransTextView totalText;
  LinearLayout row1;
  LinearLayout row2;
  LinearLayout row3;
  LinearLayout row4;
  LinearLayout row5;
  final PortfolioAdapter owner;

  PortfolioViewHolder(PortfolioAdapter owner) {
    this.owner = owner;
  }
}
