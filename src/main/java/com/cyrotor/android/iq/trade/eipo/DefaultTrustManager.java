/*
 * Wraps the platform's default X509 trust manager and passes client checks, server checks and
 * accepted-issuer queries to it unchanged. HttpsSocketFactory builds one and installs it as the
 * only trust manager of its TLS context, so certificates are judged by the system trust store.
 */
package com.cyrotor.android.iq.trade.eipo;

import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

class DefaultTrustManager implements X509TrustManager{
	  final HttpsSocketFactory factory;
	  // Platform trust manager that performs the actual certificate checks
	  private final X509TrustManager systemTrustManager;
	  
	  DefaultTrustManager(HttpsSocketFactory factory)
	      throws NoSuchAlgorithmException, KeyStoreException {
	    this.factory = factory;
	    TrustManagerFactory trustManagerFactory =
	        TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
	    // A null KeyStore makes the factory load the system's default trust store.
	    trustManagerFactory.init((KeyStore) null);
	    // Only the first trust manager returned is used, and the cast throws ClassCastException if
	    // it is not an X509TrustManager.
	    systemTrustManager = (X509TrustManager) trustManagerFactory.getTrustManagers()[0];
	  }
	  
	  @Override
	  public void checkClientTrusted(X509Certificate[] chain, String authType)
	      throws CertificateException {
	    systemTrustManager.checkClientTrusted(chain, authType);
	  }
	  
	  @Override
	  public void checkServerTrusted(X509Certificate[] chain, String authType)
	      throws CertificateException {
	    systemTrustManager.checkServerTrusted(chain, authType);
	  }
	  
	  @Override
	  public X509Certificate[] getAcceptedIssuers() {
	    return systemTrustManager.getAcceptedIssuers();
	  }
}
