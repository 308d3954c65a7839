/*
 * Shows a full-screen splash for one second, then hands off to MainActivity through ActivityUtils.
 * The Flurry agent is built first, and the saved dark theme is applied before the layout is set.
 */
package com.velvenex.qrcodereader.scanner.activity;

import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.flurry.android.FlurryAgent;
import com.velvenex.qrcodereader.scanner.R;
import com.velvenex.qrcodereader.scanner.data.preference.AppPreference;
import com.velvenex.qrcodereader.scanner.utility.ActivityUtils;

public class SplashActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        // Built before anything else here, with log output enabled; the FlurryAgent.logEvent calls
        // in MainActivity run after this.
        new FlurryAgent.Builder().withLogEnabled(true).build(this, "YOUR_FLURRY_API_KEY");
        boolean night = AppPreference.getInstance(getApplicationContext()).getBoolean("dark", false);
        if (night) {
            setTheme(R.style.DarkTheme);
        }
        // Window features and flags must be set before setContentView, because requesting a
        // feature after content is added throws.
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_splash);

        RelativeLayout relativeLayout;
        relativeLayout = findViewById(R.id.splashBody);

        // Posting through the view ties the delayed handoff to this layout; the true argument is
        // passed on to invokeActivity. A splash left with Back before then starts nothing.
        relativeLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!isFinishing()) {
                    ActivityUtils.getInstance().invokeActivity(SplashActivity.this, MainActivity.class, true);
                }
            }
        }, 1000);


    }
}
