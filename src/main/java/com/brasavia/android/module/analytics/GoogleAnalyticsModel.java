package com.brasavia.android.module.analytics;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Values of an analytics hit, in the order they are set
 */
public class GoogleAnalyticsModel {

	private final Map<String, String> values = new LinkedHashMap<>();

	public GoogleAnalyticsModel setValue(String key, String value) {
		values.put(key, value);
		return this;
	}

	@Override
	public String toString() {
		return values.toString();
	}
}
