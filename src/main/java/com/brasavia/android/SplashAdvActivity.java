/*
 * Shows a full-screen advertisement image over a dark translucent backdrop, and closes itself when
 * a countdown ends, when the close button is pressed or when the image is tapped, which may also
 * open a link. onCreate runs setup, which reads the DURATION extra before setupTimer uses it. The
 * image and link URLs are read and decoded from the IMAGETOLOAD and URLTOLOAD extras. While the
 * countdown runs, splashDuration holds the milliseconds left. If the activity is paused without
 * finishing, onPause cancels the timer and starts a fresh copy that carries the same extras and
 * the time left.
 */
package com.brasavia.android;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.commons.activity.BaseActivity;
import com.library.utilities.StringUtils;
import com.tecnaviaapplication.R;

/**
 * Activity to display a advertisement on splash news when user gets the news magazine data
 */
public class SplashAdvActivity extends BaseActivity {

    private static final String TAG = "SPLASH_ADV_ACTIVITY";
    /**
     * 0 means no countdown, so the ad stays until the user closes or taps it.
     */
    static final int SPLASH_DURATION_INFINITY = 0;
    /**
     * Kept when the DURATION extra is negative, because setupDuration only accepts values of zero
     * or more; for example, a DURATION of -1 leaves 5000.
     */
    static final int SPLASH_DURATION_DEFAULT = 5000;
    /**
     * Starts as the requested duration in ms and then tracks the time left; onPause hands it on to
     * the relaunched copy.
     */
    private int splashDuration = SPLASH_DURATION_DEFAULT;
    private CountDownTimer timer;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.popup_adv_splash);

        if (getIntent() == null) finish();

        setup();
    }

    private void setup(){
        setupDuration();
        setupParentBackgroundColor();
        setupAdvertisementSplashImageView();
        setupCloseButton();
        setupTimer();
    }

    private void setupDuration(){
        // A missing extra yields 0, so an intent without DURATION shows the ad with no timeout.
        int duration = getIntent().getIntExtra("DURATION", SPLASH_DURATION_INFINITY);
        if (duration >= 0){splashDuration = duration;}
    }

    private void setupParentBackgroundColor(){
        RelativeLayout parent = findViewById(R.id.rlyAdvParent);
        if (parent != null) {
            parent.setBackgroundColor(Color.argb(230, 0, 0, 0));
        }
    }

    private void setupCloseButton(){
        ImageButton close = findViewById(R.id.btnClose);
        if (close != null){
            close.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) { finish(); }
            });
        }
    }

    private void setupTimer(){
        if (splashDuration != SPLASH_DURATION_INFINITY) {
            // Ticks every 100 ms, and each tick stores the time left so a restart resumes near
            // where it stopped; for example, a pause 3200 ms into a 5000 ms countdown relaunches
            // with about 1800.
            timer = new CountDownTimer(splashDuration, 100) {
                @Override
                public void onTick(long millisUntilFinished) {
                    splashDuration = (int) millisUntilFinished;
                }

                @Override
                public void onFinish() {
                    // Zero left stops shouldRestartActivity from relaunching an ad with a limited
                    // duration.
                    splashDuration = SPLASH_DURATION_INFINITY;
                    finish();
                }
            }.start();
        }
    }

    private void setupAdvertisementSplashImageView(){
        ImageView imgSplash = findViewById(R.id.imgAdvSplash);
        if (imgSplash != null) {
            imgSplash.setClickable(true);
            Glide.with(this).load(getSplashImageUrl()).into(imgSplash);

            imgSplash.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String url = getSplashLinkUrl();
                    Intent it = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    // The intent is built even for an empty link but only started when the decoded
                    // link is non-empty; the activity finishes either way.
                    if (!StringUtils.isStringNullOrEmpty(url)) startActivity(it);
                    finish();
                }
            });
        }
    }

    private String getSplashImageUrl(){
        String url = "";
        // Extras are stored encoded; an absent extra gives an empty string.
        if (getIntent() != null && getIntent().getStringExtra("IMAGETOLOAD") != null){
            url = StringUtils.decode(getIntent().getStringExtra("IMAGETOLOAD"));
        }
        return url;
    }

    private String getSplashLinkUrl(){
        String url = "";
        if (getIntent() != null && getIntent().getStringExtra("URLTOLOAD") != null){
            url = StringUtils.decode(getIntent().getStringExtra("URLTOLOAD"));
        }
        return url;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Cancelled so the old countdown cannot finish or keep writing splashDuration while
        // paused; the relaunched copy starts its own timer.
        if (timer != null) timer.cancel();
        if (shouldRestartActivity()) beginRestartingActivity();
    }

    private boolean shouldRestartActivity(){
        // Read again from the intent, because splashDuration is overwritten by the ticks;
        // unlimited means DURATION is 0 or absent.
        boolean isUnlimitedDuration = getIntent() != null && getIntent().getIntExtra("DURATION", SPLASH_DURATION_INFINITY) == SPLASH_DURATION_INFINITY;
        if (isFinishing()) return false;
        if (!isUnlimitedDuration && splashDuration <= 0) return false;
        if (isUnlimitedDuration) splashDuration = SPLASH_DURATION_INFINITY;
        return true;
    }

    private void beginRestartingActivity(){
        Intent intent = new Intent(this, SplashAdvActivity.class);
        // Re-encoded because the getters decode, so the new copy decodes to the same strings.
        intent.putExtra("URLTOLOAD", StringUtils.encode(getSplashLinkUrl()));
        intent.putExtra("IMAGETOLOAD", StringUtils.encode(getSplashImageUrl()));
        // Either the ms left or 0 for an unlimited ad.
        intent.putExtra("DURATION", splashDuration);
        startActivity(intent);
        finish();
    }

    @Override
    public String getTag() {
        return TAG;
    }

    /**
     * The empty body means Back does not close the ad; only the close button, a tap on the image
     * or the timer do.
     */
    @Override
    public void onBackPressed() {
        //disable back button.
    }
}
