/*
 * Shows one A-share education page as HTML in a web view. The type comes from the fragment
 * arguments and, with the user's language, is sent as the query of a string request to the URL
 * held in resources. On success the loading indicator is hidden and the reply is loaded into the
 * web view; on failure only the indicator is hidden, so the page keeps what it showed before.
 */
package com.talrotia.library.mq.ashare;

import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.talrotia.library.android.mq.R;
import com.talrotia.library.android.request.RequestCommand;
import com.talrotia.library.android.util.CommonUtils;
import com.talrotia.library.external.RefreshContentFragment;
import com.talrotia.library.external.utils.SettingHelper;

/**
 * One page of the A-share education menu: the guide of the given type ("SH-HK" for Stock
 * Connect, "A-Share" for A shares), an HTML page from the content server in the user's language.
 */
public class AShareEducationFrag extends RefreshContentFragment {

	private static final String EXTRA_TYPE = "type";
	private String type;
	WebView webView;

	public static AShareEducationFrag newInstance(String type) {
		AShareEducationFrag fragment = new AShareEducationFrag();
		Bundle bundle = new Bundle();
		bundle.putString(EXTRA_TYPE, type);
		fragment.setArguments(bundle);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Without arguments the type is sent as an empty string.
		type = getArguments() == null ? "" : getArguments().getString(EXTRA_TYPE);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		webView = new WebView(CommonUtils.curActivity);
		// createView from the base fragment wraps the web view in its own layout.
		return createView(webView);
	}

	@Override
	public void _refreshUI(Message msg) {
	}

	@Override
	public void sendRequest() {
		RequestCommand.send4StringData(new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				setLoadingVisibility(false);
				if (webView != null) {
					// The reply is loaded as the page's HTML; with a null base URL, relative links
					// have no server to resolve against.
					webView.loadDataWithBaseURL(null, response, "text/html", "utf-8", null);
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				setLoadingVisibility(false);
			}
		}, CommonUtils.getString(R.string.com_talrotia_ashare_education_url), "type=" + type + "&lang=" + SettingHelper.getLang());
	}
}
