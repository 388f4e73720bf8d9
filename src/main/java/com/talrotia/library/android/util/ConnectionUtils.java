/*
 * Sends HTTP requests through one Volley RequestQueue and forwards TCP commands to TCPCommunicate
 * and a TCPSender. The request overloads funnel into two core methods, requestListData(l, el, url,
 * params) and requestStringData(l, el, url, params); shorter forms fill in a logging
 * MyErrorListener or no params, and Handler forms wrap a listener that passes the response on with
 * requestCode as the message code. The core methods send a GET when params is empty and a POST
 * with the params parsed by convertToMap otherwise. A blocking requestStringData waits for its
 * result in the shared resultMap. The TCP send methods lock on the class and do nothing, or return
 * -1, until setTcpSender has supplied a sender.
 */
package com.talrotia.library.android.util;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.talrotia.library.android.mq.R;
import com.talrotia.library.android.mq.gcm.CommonUtilities;
import com.talrotia.library.external.utils.LogUtil;
import com.talrotia.library.golbal.TCPCommunicate;
import com.talrotia.library.network.tcp.TCPConnectController;
import com.talrotia.library.network.tcp.TCPSender;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.talrotia.library.volley.toolbox.ByteRequest;
import com.android.volley.toolbox.ImageRequest;
import com.talrotia.library.volley.toolbox.ListRequest;
import com.talrotia.library.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Wrapper class for managing all the connection (Http request and tcp/socket)
 */
public class ConnectionUtils {
	private static final String TAG = "ConnectionUtils";
	/**
	 * Server host and query parameter fragments.
	 */
	public interface Constants {
		static String IP = "content.example";
		static String UID = "&uid=";
		static String TOKEN = "&token=";
		static String CODE = "&code=";
		static String DATA_TYPE = "&col=";
		static String ONLY_TODAY = "&isToday=1";
		static String NOT_ONLY_TODAY = "&isToday=0";
		static String MINTYPE = "&minType=";
		static String ONLY_HISTORY = "&dataType=hist";
		static String ONLY_TODAY_NEW = "&dataType=today";
		static String NOT_ONLY_TODAY_NEW = "&dataType=hist_today";
		static String CODE_NEW = "&code=";
		static String MINTYPE_NEW = "&minType=";
		static String DELAY_NEW = "&isDelay=y";
	}
	private static String CHARTURL;
	private static String CHARTURL4Index;
	private static String CHARTURL4Future;
	
	/**
	 * The queue is built while the class initialises, so CommonUtils.globalContext must be set
	 * before any member of ConnectionUtils is first used.
	 */
	private static RequestQueue requestQueue = Volley.newRequestQueue(CommonUtils.globalContext);
	
	/**
	 * Adds a caller-built request unchanged, for request types the helpers below do not construct.
	 */
	public static void requestHttpData(Request<?> request){
		requestQueue.add(request);
	}
	
	public static void requestListData(final int requestCode, final Handler handler,String url) {
		requestListData(requestCode, handler,url, null);
	}
	
	public static void requestListData(final int requestCode, final Handler handler,String url,String params) {
		requestListData(requestCode, handler, new MyErrorListener(), url, params);
	}
	public static void requestListData(final int requestCode, final Handler handler,Response.ErrorListener el,String url,String params) {
		Response.Listener<List<String>> l = new Response.Listener<List<String>>() {
			@Override
			public void onResponse(List<String> response) {
				// The listener calls handleMessage directly instead of sendMessage, so the Handler
				// processes the message inside the Volley callback rather than through its message
				// queue.
				handler.handleMessage(Message.obtain(handler, requestCode, response));
				VolleyLog.d(TAG, "response=" + response);
			}
		};
		requestListData(l, el, url, params);
	}
	
	public static void requestStringData(final int requestCode, final Handler handler,String url) {
		requestStringData(requestCode, handler,url, null);
	}
	
	public static void requestStringData(final int requestCode, final Handler handler,String url,String params) {
		requestStringData(requestCode, handler, new MyErrorListener(), url, params);
	}
	public static void requestStringData(final int requestCode, final Handler handler,Response.ErrorListener el,String url,String params) {
		Response.Listener<String> l = new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				handler.handleMessage(Message.obtain(handler, requestCode, response));
				LogUtil.d(TAG, "response=" + response);
			}
		};
		requestStringData(l, el, url, params);
	}
	
	public static void requestListData(Response.Listener<List<String>> l, String url) {
		requestListData(l,url, null);
	}
	public static void requestListData(Response.Listener<List<String>> l, String url,String params) {
		requestListData(l, new MyErrorListener(), url, params);
	}
	public static void requestListData(Response.Listener<List<String>> l,Response.ErrorListener el,String url,String params) {
		ListRequest request;
		// TextUtils.isEmpty is true for both null and "", so the one-argument and null-params
		// forms always send a GET.
		if (TextUtils.isEmpty(params)) {
			request = new ListRequest(url, l,el);
		} else {
			// A POST sends the parsed map as form parameters; the URL and raw params are logged at
			// error level.
			request = new ListRequest(Request.Method.POST, url, convertToMap(params),l,el);
			LogUtil.e("test_url" , url+"  Params = "+params);
		}
		requestQueue.add(request);
	}
	
	public static void requestStringData(Response.Listener<String> l, String url) {
		requestStringData(l, new MyErrorListener(), url, null);
	}
	
	public static void requestStringData(Response.Listener<String> l, Response.ErrorListener el, String url) {
		requestStringData(l, el, url, null);
	}

	public static void requestStringData(Response.Listener<String> l, String url,String params) {
		requestStringData(l, new MyErrorListener(), url, params);
	}
	
	private static String params = "";
	public static void requestStringData(Response.Listener<String> l, Response.ErrorListener el, String url,String params) {
		StringRequest request;
		if (TextUtils.isEmpty(params)) {
			request = new StringRequest(url, l,el);
		} else {
			ConnectionUtils.params = params;
			request = new StringRequest(Request.Method.POST, url, convertToMap(params),l,el);
		}
		requestQueue.add(request);
	}
	
	public static void request4StatusCode(Response.Listener<String> l, Response.ErrorListener el, String url) {
		StringRequest request = new StringRequest(url, l,el,true);
		requestQueue.add(request);
	}
	
	public static void requestImage(String url, Response.Listener<Bitmap> listener, int maxWidth,int maxHeight, Response.ErrorListener errorListener){
		// RGB_565 stores 2 bytes per pixel with no alpha, and Volley scales the decoded bitmap to
		// fit maxWidth and maxHeight, where 0 means no limit.
		ImageRequest request = new ImageRequest(url, listener,maxWidth,maxHeight, Bitmap.Config.RGB_565,errorListener);
		requestQueue.add(request);
	}

	public static void requestImage(String url, Response.Listener<Bitmap> listener, int maxWidth,int maxHeight){
		ImageRequest request = new ImageRequest(url, listener,maxWidth,maxHeight, Bitmap.Config.RGB_565,new MyErrorListener());
		requestQueue.add(request);
	}
	
	
	public static void requestBytes(String url, Response.Listener<byte[]> listener, Response.ErrorListener errorListener){
		ByteRequest request = new ByteRequest(url, listener,errorListener);
		requestQueue.add(request);
	}
	
	
	/**
	 * The default error listener only logs, so callers using the shorter overloads get no callback
	 * when a request fails.
	 */
	public static class MyErrorListener implements Response.ErrorListener {

		@Override
		public void onErrorResponse(VolleyError error) {
			VolleyLog.e(TAG, "error=" + error);
		}
	}
	/**
	 * Splits on "&" and cuts each piece at its first "=", then URL-decodes the value and the key;
	 * for example "a=1&b=x%20y" gives {a=1, b=x y}. Pieces without "=" are dropped, a repeated key
	 * keeps its last value, and a string with no "=" at all is stored whole under "noKey".
	 */
	private static HashMap<String, String> convertToMap(String str) {
		HashMap<String, String> map = new HashMap<String, String>();
		if (str.contains("=")) {
			String[] strs = str.split("&");
			for (int i = 0; i < strs.length; i++) {
				if(strs[i].contains("=")){
					String key = strs[i].substring(0, strs[i].indexOf("="));
					String value = strs[i].substring(strs[i].indexOf("=")+1);
					try {
						// URLDecoder throws IllegalArgumentException on a malformed "%" escape,
						// and that exception is not caught here, so it propagates out of the
						// request method.
						value = URLDecoder.decode(value, "UTF-8");
						key = URLDecoder.decode(key, "UTF-8");
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
					map.put(key, value);
				}
			}
		} else {
			map.put("noKey", str);
		}
		return map;
	}
	
	/**
	 * Shared by every blocking call; all reads and writes lock on the map itself, because the
	 * listeners and the waiting threads run on different threads.
	 */
	static HashMap<String, Object> resultMap = new HashMap<String, Object>();
	/**
	 * The sequence number keeps keys distinct when the same URL is requested twice within one
	 * millisecond.
	 */
	private static final AtomicLong keySequence = new AtomicLong();
	
	/**
	 * The key combines the URL with the current time in milliseconds and a sequence number, which
	 * ties the stored response to this call.
	 */
	private static String getKey(String url){
		return url+"/"+System.currentTimeMillis()+"/"+keySequence.incrementAndGet();
	}
	
	public static String requestStringData(String url) {
		return requestStringData(url, null);
	}
	
	public static String requestStringData(String url,String params){
		return requestStringData(new MyErrorListener(),url,params);
	}
	
	/**
	 * Blocks the calling thread, polling every 200 ms, until the listener stores the response
	 * under this call's key. The response is always removed on return, so resultMap does not keep
	 * it. Returns null when the request fails. An interrupt is printed, the interrupt flag is
	 * restored and null is returned.
	 */
	public static String requestStringData(Response.ErrorListener el,String url,String params){
		// Because Volley delivers results through the main thread by default, calling this method
		// on that thread would block the delivery it waits for.
		final String key = getKey(url);
		final Response.ErrorListener errorListener = el;
		Response.Listener<String> l = new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				synchronized (resultMap) {
					resultMap.put(key, response);
				}
				VolleyLog.d(TAG, "response=" + response);
			}
		};
		Response.ErrorListener wrappedEl = new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				synchronized (resultMap) {
					// The error object itself is stored so the polling loop sees a non-null value
					// and stops; the instanceof check then turns it into null.
					resultMap.put(key, error);
				}
				if (errorListener != null) {
					errorListener.onErrorResponse(error);
				}
			}
		};
		requestStringData(l, wrappedEl, url, params);
		Object result;
		while (true) {
			synchronized (resultMap) {
				// Removing instead of reading takes the result and clears its entry in one locked
				// step.
				result = resultMap.remove(key);
			}
			if (result != null) {
				break;
			}
			try {
				Thread.sleep(200l);
			} catch (InterruptedException e) {
				e.printStackTrace();
				Thread.currentThread().interrupt();
				break;
			}
		}
		return result instanceof String ? (String) result : null;
	}
	/**
	 * No longer performs a request; always returns an empty string.
	 */
	public static String GetFromHttpServerForFree(String url) {
		return "";
	}
	/**
	 * To request data with  GCM
	 */
	public static void requestGCM(String serverUrl, final Map<String, String> params , Response.Listener<String> listener, Response.ErrorListener errorListener) {
		try {
			// A NullPointerException thrown while the request is built or queued is only printed,
			// so neither listener is called.
			StringRequest request = new StringRequest(Request.Method.POST, serverUrl, params, listener,errorListener);
			requestQueue.add(request);
		} catch (NullPointerException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Loads the server and chart URLs from string resources; the chart getters return null until
	 * this has run.
	 */
	public static void initHttpIP() {
		 CommonUtilities.setSERVER_URL(CommonUtils.getString(R.string.com_talrotia_server_url));
		 CHARTURL = CommonUtils.getString(R.string.com_talrotia_chart_stock_url);
		 CHARTURL4Index = CommonUtils.getString(R.string.com_talrotia_chart_index_url);
		 CHARTURL4Future = CommonUtils.getString(R.string.com_talrotia_chart_future_url);
	}
	
	public static String getCHARTURL() {
		return CHARTURL;
	}
	
	public static String getCHARTURL4Future() {
		return CHARTURL4Future;
	}
	
	public static String getCHARTURL4Index() {
		return CHARTURL4Index;
	}
	
	//tcp Apis
	private static TCPSender tcpSender;
	private static TCPConnectController tcpConnectController;
	public static final int RECONNECT_TCP = 1;
	public static final int DUPLICATE_LOGIN = 2;
	
	public static void setTcpSender(TCPSender sender){
		tcpSender = sender;
	}
	
	/**
	 * Copies the controller created by TCPCommunicate, and checkTcpConnectivity needs both this
	 * and setTcpSender before it reports true.
	 */
	public static void initController(){
		TCPCommunicate.initController();
		tcpConnectController = TCPCommunicate.tcpConnectController;
	}
	
	public static boolean buildTcpConnection() {

		return TCPCommunicate.initConnection();
		
	}

	/**
	 * Only checks that both references are set; it does not test the socket itself.
	 */
	public static boolean checkTcpConnectivity() {
		boolean ret = true;
		if (tcpConnectController == null || tcpSender == null) {
			ret = false;
		}
		return ret;
	}

	public static void closeTcpConnection() {
		TCPCommunicate.destory();
	}

	public static void clearTcpCodeFieldMap() {
		if(tcpSender != null){
			// Does nothing when no sender has been set.
			tcpSender.codeFieldMap.clear();
		}
	}

	public static void stopHearBeatTimer() {
		TCPCommunicate.stopHeartbeatTimer();
	}
	
	/**
	 * Synchronized static methods lock on ConnectionUtils.class, so TCP sends from different
	 * threads run one at a time; without a sender this returns -1, and otherwise it returns the
	 * sender's own result.
	 */
	public static synchronized int sendAddSortRecCommand(String fields,
			int sortField, String subType, String countField,
			String otherSR, String codes, int serial,  int count,
			String catType, String jsonIdentity) {
		if(tcpSender != null){
			return tcpSender.sendAddSortRecCommand( fields, sortField,  subType,  countField,otherSR, codes, serial,count,catType, jsonIdentity);
		}else{
			return -1;
		}
		
	}

	public static synchronized void sendAddQuoteCommand(String identify,
			List<String> fields, List<String> codes, String subType) {
		if(tcpSender != null){
			tcpSender.sendAddQuoteCommand(identify, fields, codes, subType);
		}
	}
	
	public static synchronized int sendAddSortCommand(String fields,
			int sortField, String subType, String countField,
			String otherSR, String codes, int serial, int sortType, String count,
			String catType, String jsonIdentity) {
		if(tcpSender != null){
			return tcpSender.sendAddSortCommand(fields, sortField,  subType,  countField, otherSR, codes,  serial, sortType, count,  catType,  jsonIdentity);
		}else {
			return -1;
		}
	}
	
	public static synchronized void sendRemoveQuoteCommand(List<String> removeIdentity,
			List<String> fields) {
		if(tcpSender != null){
			tcpSender.sendRemoveQuoteCommand(removeIdentity, fields);
		}
		
	}
	
	public static synchronized void sendRemoveSortCommand(String catType,
			int sortField, String jsonIdentity) {
		if(tcpSender != null){
			tcpSender.sendRemoveSortCommand(catType, sortField, jsonIdentity);
		}
		
	}
}
