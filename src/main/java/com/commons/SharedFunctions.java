package com.commons;

import android.content.Context;

import com.brasavia.android.module.analytics.GoogleAnalyticsModel;
import com.library.utilities.StringUtils;

public class SharedFunctions {

	/** the server's address from the settings, "http://" before it when it has no scheme */
	public static String getServerNameWithDefaultProtocol(Context context) {
		return StringUtils.addProtocolDefault(PSetup.getInstance().get("serverName"));
	}

	/**
	 * Stand-in for the analytics service, which is not in this part of the app: the hit, its
	 * screen and values, is written to the log.
	 */
	public static void sendAnalyticsScreen(Context context, String screen, GoogleAnalyticsModel model) {
		Log.log("analytics screen " + screen + " " + model);
	}
}
