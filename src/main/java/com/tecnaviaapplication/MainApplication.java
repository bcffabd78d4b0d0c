package com.tecnaviaapplication;

import android.app.Application;

/**
 * The app's Application
 */
public class MainApplication extends Application {

	/** first segment of the analytics screens of shares, as in /pt/shares/facebook/... */
	public static String gaBreakout = "pt";
}
