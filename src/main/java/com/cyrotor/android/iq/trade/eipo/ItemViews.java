/*
 * Per-row view holder for EipoSubAdapter; PdfClickListener uses its progressBar to show or hide
 * download progress for the row.
 */
package com.cyrotor.android.iq.trade.eipo;

import android.support.v7.widget.AppCompatTextView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.talrotia.library.components.TransTextView;

class ItemViews
{
    TransTextView dateView;
    AppCompatTextView labelView;
    TransTextView valueView;
    TransTextView titleView;
    TransTextView countView;
    TransTextView noteView;
    LinearLayout container;
    Button actionButton;
    Button secondButton;
    /**
     * Must be set before this row's PdfClickListener is tapped, since onClick calls setVisibility
     * on it.
     */
    ProgressBar progressBar;
    final EipoSubAdapter owner;

    ItemViews(EipoSubAdapter owner)
    {
        this.owner = owner;
    }
}
