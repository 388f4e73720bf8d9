/*
 * Stand-in for the Firebase Cloud Messaging message, which is not rebuilt here: a plain holder
 * of sender, data and notification; only the members this app calls.
 */
package com.google.firebase.messaging;

import java.util.HashMap;
import java.util.Map;

public class RemoteMessage {
	private final String from;
	private final Map<String, String> data;
	private final Notification notification;

	public RemoteMessage(String from, Map<String, String> data, Notification notification) {
		this.from = from;
		this.data = data == null ? new HashMap<String, String>() : data;
		this.notification = notification;
	}

	public String getFrom() {
		return from;
	}

	public Map<String, String> getData() {
		return data;
	}

	public Notification getNotification() {
		return notification;
	}

	public static class Notification {
		private final String title;
		private final String body;
		private final String icon;
		private final String sound;

		public Notification(String title, String body, String icon, String sound) {
			this.title = title;
			this.body = body;
			this.icon = icon;
			this.sound = sound;
		}

		public String getTitle() {
			return title;
		}

		public String getBody() {
			return body;
		}

		public String getIcon() {
			return icon;
		}

		public String getSound() {
			return sound;
		}
	}
}
