/*
 * Turns an HTTP reply into a list of its text lines. parseNetworkResponse decodes the body with
 * the charset from the reply headers, splits it on LF or CRLF and wraps the list with parsed cache
 * headers, and deliverResponse hands the list to the listener. For a POST, Volley reads the form
 * body from getParams, which returns the map given to the second constructor.
 */
package com.talrotia.library.volley.toolbox;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;

import java.io.UnsupportedEncodingException;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

/**
 * A request whose body is delivered as its lines (UTF-8 unless the reply names a charset), by GET
 * or as a POST of form parameters.
 */
public class ListRequest extends Request<List<String>> {
	private final Response.Listener<List<String>> listener;
	/**
	 * Stays null when the first constructor is used, and Volley sends no form body when getParams
	 * returns null.
	 */
	private Map<String, String> params;

	public ListRequest(String url, Response.Listener<List<String>> listener, Response.ErrorListener errorListener) {
		super(Method.GET, url, errorListener);
		this.listener = listener;
	}

	public ListRequest(int method, String url, Map<String, String> params, Response.Listener<List<String>> listener, Response.ErrorListener errorListener) {
		super(method, url, errorListener);
		this.listener = listener;
		this.params = params;
	}

	@Override
	protected Map<String, String> getParams() throws AuthFailureError {
		return params;
	}

	@Override
	protected Response<List<String>> parseNetworkResponse(NetworkResponse response) {
		String body;
		try {
			body = new String(response.data, HttpHeaderParser.parseCharset(response.headers, "UTF-8"));
		} catch (UnsupportedEncodingException e) {
			// An unknown charset name falls back to the platform's default charset.
			body = new String(response.data);
		}
		// String.split drops trailing empty strings but keeps inner ones, so "a\r\n\nb\n" gives
		// [a, "", b]; an empty body would split to one empty string, hence the explicit empty
		// list. Arrays.asList yields a fixed-size list.
		return Response.success(body.isEmpty() ? java.util.Collections.<String>emptyList() : Arrays.asList(body.split("\r?\n")), HttpHeaderParser.parseCacheHeaders(response));
	}

	@Override
	protected void deliverResponse(List<String> response) {
		if (listener != null) {
			listener.onResponse(response);
		}
	}
}
