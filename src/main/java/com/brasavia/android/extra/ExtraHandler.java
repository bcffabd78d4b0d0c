package com.brasavia.android.extra;

import android.content.Context;
import android.content.res.Resources;

import com.brasavia.android.module.analytics.GoogleAnalyticsModel;
import com.commons.SharedFunctions;

/**
 * Base of a page's extras, such as its links
 */
public abstract class ExtraHandler {

	public abstract void handle(String value);

	/** the analytics screen of the value */
	abstract String getScreenPath(String value);

	/** "tablet" from 600dp smallest width, else "phone" */
	String getDeviceType() {
		return Resources.getSystem().getConfiguration().smallestScreenWidthDp >= 600 ? "tablet" : "phone";
	}

	void sendAnalytics(Context context, String screen, GoogleAnalyticsModel model) {
		SharedFunctions.sendAnalyticsScreen(context, screen, model);
	}
}
