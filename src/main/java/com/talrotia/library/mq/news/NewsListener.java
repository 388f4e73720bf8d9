/*
 * Volley string listener that also stores the list position it serves.
 */
package com.talrotia.library.mq.news;

import com.android.volley.Response;

public abstract class NewsListener implements Response.Listener<String> {
	public int mPosition;
	public NewsListener(int position) {
		this.mPosition = position;
	}
}
