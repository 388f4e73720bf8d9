/*
 * Builds a new DefaultHttpClient for every call and runs one request with it, turning the optional
 * parameters into a UTF-8 query string for GET or a UTF-8 form body for POST. On success the
 * client is left open so the returned body stream can still be read; on a non-2xx status the body
 * is drained and the client shut down before null is returned.
 */
package com.cyrotor.android.iq.trade.eipo;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.impl.client.DefaultHttpClient;

/**
 * Opens a response body stream for a GET (type 1) or a POST (type 2). It returns null on a status
 * outside 2xx and on encoding, protocol or I/O errors. The caller owns the stream and must close it.
 */
public class HttpStreamOpener {
    /**
     * Calls the three-argument form with no parameters, so the url is sent as given apart from
     * space escaping.
     */
    public InputStream openStream(String url, int requestType) {
        return openStream(url, requestType, null);
    }

    public InputStream openStream(String url, int requestType,
                                  List<NameValuePair> param) {
        HttpPost request;
        HttpGet getRequest;
        HttpResponse response = null;
        HttpClient httpclient;
        try {
            httpclient = new DefaultHttpClient();
            // Only spaces are escaped: "a b" becomes "a%20b", and every other character passes
            // through unchanged.
            url = url.replace(" ", "%20");
            // requestType must be 1 or 2; any other value leaves response null.
            switch (requestType) {
                case 2:
                    request = new HttpPost(url);
                    if (param != null) {
                        UrlEncodedFormEntity entity = new UrlEncodedFormEntity(
                                param, "utf-8");
                        request.setEntity(entity);
                    }
                    response = httpclient.execute(request);
                    break;
                case 1:
                    if (param != null) {
                        // A ? is always appended, so the url must not already carry a query; x=1
                        // on /a gives /a?x=1.
                        url += "?" + URLEncodedUtils.format(param, "utf-8");
                    }
                    getRequest = new HttpGet(url);
                    response = httpclient.execute(getRequest);
                    break;
            }
            HttpEntity resEntity = response.getEntity();
            int status = response.getStatusLine().getStatusCode();
            if (status < 200 || status >= 300) {
                if (resEntity != null) {
                    resEntity.consumeContent();
                }
                httpclient.getConnectionManager().shutdown();
                return null;
            }
            return resEntity.getContent();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (ClientProtocolException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }
}
