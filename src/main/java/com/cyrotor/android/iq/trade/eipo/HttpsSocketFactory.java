/*
 * Apache SSLSocketFactory whose sockets come from its own TLS SSLContext. That context is set up
 * with DefaultTrustManager and no key managers, so no client certificate is offered. Sockets
 * layered over an existing connection are checked against the host name before they are returned.
 */
package com.cyrotor.android.iq.trade.eipo;

import java.io.IOException;
import java.net.Socket;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.TrustManager;

import org.apache.http.conn.ssl.SSLSocketFactory;

class HttpsSocketFactory extends SSLSocketFactory{

  /**
   * The field initialiser runs after super() and before the rest of the constructor body, so the
   * context exists when init is called; getInstance's NoSuchAlgorithmException surfaces from the
   * constructor.
   */
  SSLContext sslContext = SSLContext.getInstance("TLS");

  public HttpsSocketFactory(KeyStore truststore)
      throws KeyManagementException, KeyStoreException,
      NoSuchAlgorithmException, UnrecoverableKeyException {

      super(truststore);
      DefaultTrustManager trustManager = new DefaultTrustManager(this);
      sslContext.init(null, new TrustManager[] { trustManager }, null);
}

  @Override
  public Socket createSocket(Socket socket, String host, int port,
      boolean autoClose) throws IOException {
    SSLSocket sslSocket = (SSLSocket) sslContext.getSocketFactory().createSocket(socket, host, port, autoClose);
    // A host name mismatch makes verify throw an IOException, so the caller gets an exception
    // instead of the socket.
    getHostnameVerifier().verify(host, sslSocket);
    return sslSocket;
  }

  @Override
  public Socket createSocket() throws IOException {
    return sslContext.getSocketFactory().createSocket();
  }
}
