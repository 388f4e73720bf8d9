/*
 * Stand-in for the Google Analytics hit builders, which are not rebuilt here: each builds a
 * plain parameter map; only the members this app calls.
 */
package com.google.android.gms.analytics;

import java.util.HashMap;
import java.util.Map;

public class HitBuilders {

	public static class EventBuilder {
		private final Map<String, String> params = new HashMap<String, String>();

		public EventBuilder() {
			params.put("t", "event");
		}

		public EventBuilder setCategory(String category) {
			params.put("ec", category);
			return this;
		}

		public EventBuilder setAction(String action) {
			params.put("ea", action);
			return this;
		}

		public Map<String, String> build() {
			return new HashMap<String, String>(params);
		}
	}

	public static class ScreenViewBuilder {
		public Map<String, String> build() {
			Map<String, String> params = new HashMap<String, String>();
			params.put("t", "screenview");
			return params;
		}
	}
}
