/*
 * Writes debug messages to the Android log under one fixed tag.
 */
package com.commons;

public class Log {

	private static final String TAG = "TECNAVIA";

	public static void log(String message) {
		android.util.Log.d(TAG, message);
	}
}
