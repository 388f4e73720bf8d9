/*
 * Keeps one spinner row's name text and bullet image so SpinnerAdapter can rebind a recycled row
 * without looking them up again.
 */
package com.cyrotor.android.iq.trade;

import android.widget.ImageView;

import com.talrotia.library.components.TransTextView;

class SpinnerViewHolder {
  TransTextView nameView;
  ImageView radioView;
  final SpinnerAdapter adapter;

  SpinnerViewHolder(SpinnerAdapter adapter) {
    this.adapter = adapter;
  }
}
