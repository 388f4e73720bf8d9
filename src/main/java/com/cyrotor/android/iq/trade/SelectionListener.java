/*
 * Callback for a chosen list entry, giving its index and display text.
 */
package com.cyrotor.android.iq.trade;

public abstract interface SelectionListener
{
  public abstract void onSelected(int position, String text);
}
