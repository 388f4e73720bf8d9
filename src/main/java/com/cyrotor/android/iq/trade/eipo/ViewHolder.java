/*
 * Holds references to one list row's text views, its button container and its action button,
 * together with an EipoAppListAdapter. The view fields start null, and nothing in this class
 * assigns them.
 */
package com.cyrotor.android.iq.trade.eipo;

import android.support.v7.widget.AppCompatTextView;
import android.widget.Button;
import android.widget.LinearLayout;

class ViewHolder {
	  final EipoAppListAdapter adapter;

	    AppCompatTextView titleView;
	    AppCompatTextView subtitleView;
	    AppCompatTextView amountView;
	    AppCompatTextView quantityView;
	    AppCompatTextView priceView;
	    AppCompatTextView timeView;
	    AppCompatTextView statusView;
	    AppCompatTextView actionView;
	    LinearLayout buttonContainer;
	    Button actionButton;
	    
	    ViewHolder(EipoAppListAdapter adapter){
	      this.adapter = adapter;
	    }
  }
