package com.library.preferences;

import android.content.Context;
import android.preference.PreferenceManager;

/**
 * The app's SharedPreferences, such as the signed-in reader's TAUID and TOKEN
 */
public class SPEnter2 {

	/** the stored value, "" when unset */
	public static String getString(Context context, String key) {
		return PreferenceManager.getDefaultSharedPreferences(context).getString(key, "");
	}
}
