package com.commons.activity;

import android.app.Activity;

/**
 * Base of the app's activities: each one names itself with a tag
 */
public abstract class BaseActivity extends Activity {

    public abstract String getTag();
}
