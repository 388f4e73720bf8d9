/*
 * Apache HTTP client whose connection manager serves plain http on port 80 and https on port 443.
 * The https scheme goes through HttpsSocketFactory with browser-compatible hostname checks.
 */
package com.cyrotor.android.iq.trade.eipo;

import java.security.KeyStore;

import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.SingleClientConnManager;

public class HttpsClient extends DefaultHttpClient {

  @Override
  protected ClientConnectionManager createClientConnectionManager() {
    SchemeRegistry registry = new SchemeRegistry();
    registry.register(
        new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));

    registry.register(new Scheme("https", createSocketFactory(), 443));
    // SingleClientConnManager manages a single connection, so one request at a time should use
    // this client.
    return new SingleClientConnManager(getParams(), registry);
  }

  private SSLSocketFactory createSocketFactory() {
    SSLSocketFactory sslSocketFactory = null;
    try {
      KeyStore trustStore = KeyStore.getInstance(KeyStore.getDefaultType());
      trustStore.load(null, null);
      sslSocketFactory = new HttpsSocketFactory(trustStore);
      sslSocketFactory
          .setHostnameVerifier(SSLSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER);
    } catch (Exception e) {
      // Any key store or TLS setup failure becomes an AssertionError, an unchecked Error that
      // escapes createClientConnectionManager instead of yielding a null factory.
      throw new AssertionError(e);
    }
    return sslSocketFactory;
  }
}
