/*
 * Stand-in for Firebase Cloud Messaging, which is not rebuilt here: topic subscriptions are
 * kept in memory on the device; only the members this app calls.
 */
package com.google.firebase.messaging;

import java.util.LinkedHashSet;
import java.util.Set;

public class FirebaseMessaging {
	private static final FirebaseMessaging INSTANCE = new FirebaseMessaging();
	private final Set<String> topics = new LinkedHashSet<String>();

	public static FirebaseMessaging getInstance() {
		return INSTANCE;
	}

	public synchronized void subscribeToTopic(String topic) {
		topics.add(topic);
	}

	public synchronized void unsubscribeFromTopic(String topic) {
		topics.remove(topic);
	}

	public synchronized Set<String> getTopics() {
		return new LinkedHashSet<String>(topics);
	}
}
