/*
 * Stand-in for the Firebase instance id, which is not rebuilt here: a random token made on the
 * device and kept until deleteInstanceId; only the members this app calls.
 */
package com.google.firebase.iid;

import java.io.IOException;
import java.util.UUID;

public class FirebaseInstanceId {
	private static final FirebaseInstanceId INSTANCE = new FirebaseInstanceId();
	private String token;

	public static FirebaseInstanceId getInstance() {
		return INSTANCE;
	}

	public synchronized String getToken() {
		if (token == null) {
			token = UUID.randomUUID().toString().replace("-", "");
		}
		return token;
	}

	public synchronized void deleteInstanceId() throws IOException {
		token = null;
	}
}
