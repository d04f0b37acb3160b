/*
 * Hostname verifier whose answer comes from the HttpsURLConnection default verifier.
 */
package com.solberix.utils;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

class AcceptAllHostnameVerifier implements HostnameVerifier {
	
	public boolean verify(String hostname, SSLSession session) {
		// The default is fetched on each call, so later changes to it apply here.
		return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);
	}

}
