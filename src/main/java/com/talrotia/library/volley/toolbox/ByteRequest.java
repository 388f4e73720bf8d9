/*
 * Volley calls parseNetworkResponse with the finished reply, which wraps the body bytes with cache
 * headers parsed from that reply; deliverResponse then passes the same array to the listener.
 */
package com.talrotia.library.volley.toolbox;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;

/**
 * A GET whose body is delivered as raw bytes.
 */
public class ByteRequest extends Request<byte[]> {
	private final Response.Listener<byte[]> listener;

	public ByteRequest(String url, Response.Listener<byte[]> listener, Response.ErrorListener errorListener) {
		super(Method.GET, url, errorListener);
		this.listener = listener;
	}

	@Override
	protected Response<byte[]> parseNetworkResponse(NetworkResponse response) {
		return Response.success(response.data, HttpHeaderParser.parseCacheHeaders(response));
	}

	@Override
	protected void deliverResponse(byte[] response) {
		// A null listener drops a successful reply silently, while failures still reach the error
		// listener given to the constructor.
		if (listener != null) {
			listener.onResponse(response);
		}
	}
}
