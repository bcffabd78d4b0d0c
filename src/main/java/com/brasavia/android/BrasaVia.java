package com.brasavia.android;

import android.os.Bundle;

import com.commons.activity.BaseActivity;

/**
 * Launcher activity: the page's extras start their intents from the running one
 */
public class BrasaVia extends BaseActivity {

	private static final String TAG = "BRASAVIA";
	private static BrasaVia instance;

	public static BrasaVia getInstance() {
		return instance;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		instance = this;
	}

	@Override
	public String getTag() {
		return TAG;
	}
}
