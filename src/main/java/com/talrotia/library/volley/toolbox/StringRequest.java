package com.talrotia.library.volley.toolbox;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;

import java.io.UnsupportedEncodingException;
import java.util.Map;

/**
 * Volley's string request with the forms the app adds: a POST of form parameters, and a request
 * that delivers the HTTP status code instead of the body. A body without a charset is read as
 * UTF-8.
 */
public class StringRequest extends com.android.volley.toolbox.StringRequest {
	private Map<String, String> params;
	private boolean statusCode;

	public StringRequest(String url, Response.Listener<String> listener, Response.ErrorListener errorListener) {
		super(url, listener, errorListener);
	}

	public StringRequest(int method, String url, Map<String, String> params, Response.Listener<String> listener, Response.ErrorListener errorListener) {
		super(method, url, listener, errorListener);
		this.params = params;
	}

	public StringRequest(String url, Response.Listener<String> listener, Response.ErrorListener errorListener, boolean statusCode) {
		super(url, listener, errorListener);
		this.statusCode = statusCode;
	}

	@Override
	protected Map<String, String> getParams() throws AuthFailureError {
		return params;
	}

	@Override
	protected Response<String> parseNetworkResponse(NetworkResponse response) {
		String result;
		if (statusCode) {
			result = String.valueOf(response.statusCode);
		} else {
			try {
				result = new String(response.data, HttpHeaderParser.parseCharset(response.headers, "UTF-8"));
			} catch (UnsupportedEncodingException e) {
				result = new String(response.data);
			}
		}
		return Response.success(result, HttpHeaderParser.parseCacheHeaders(response));
	}
}
