/*
 * Hosts the app's four main pages in a pager switched by a row of image buttons, and sends the
 * back key through rate and exit prompts. Creation runs initVars, initViews, initFunctionality and
 * initListeners in that order. The pager only gets its adapter once camera permission is held,
 * either at once or from the permission callback. Counters and flags stored in AppPreference
 * decide when the rate dialog appears on start and what a back press does. Banner and interstitial
 * ads come from the AdManager singleton, and a successful purchase result turns ad visibility off.
 */
package com.velvenex.qrcodereader.activity;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.ViewPager;

import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;
import com.google.android.gms.ads.AdListener;
import com.velvenex.qrcodereader.scanner.R;
import com.velvenex.qrcodereader.scanner.activity.ExitActivity;
import com.velvenex.qrcodereader.scanner.adapter.MainPagerAdapter;
import com.velvenex.qrcodereader.scanner.data.preference.AppPreference;
import com.velvenex.qrcodereader.scanner.utility.ads.AdManager;
import com.velvenex.qrcodereader.scanner.utility.AppUtils;
import com.velvenex.qrcodereader.scanner.utility.CustomViewPager;
import com.velvenex.qrcodereader.scanner.utility.InAppPurchase;

import java.util.ArrayList;

public class MainActivity extends AppCompatActivity {

    private Activity mActivity;
    /**
     * Application context, used for preferences, ad manager and toasts; mActivity is used where an
     * Activity is required, such as dialogs and permission requests.
     */
    private Context mContext;
    private CustomViewPager mViewPager;
    /**
     * Page titles handed to MainPagerAdapter; filled only by setUpViewPager, so the list stays
     * empty until camera permission is granted.
     */
    private ArrayList<String> mFragmentItems;

    ImageView history_bottom_btn, generate_bottom_btn, scan_bottom_btn, rate_bottom_btn, settings_bottom_btn;

    FrameLayout frameLayout;
    AlertDialog.Builder ad;
    RelativeLayout exitDialog;
    Button exit_btn, previous_btn;

    /**
     * Copies of preference flags, re-read from AppPreference each time they are used rather than
     * kept between calls.
     */
    private Boolean isRate, isFirstBackPress, isAdsVisibility;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initVars();
        initViews();
        initFunctionality();
        initListeners();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Counts starts in First_Page_Rate: the first start seeds it with 7 and clears isRate, and
        // each later start adds one. So start 1 stores 7, start 2 stores 8 and passes the modulo
        // test below, then starts 10, 18 and so on (16, 24).
        isRate = AppPreference.getInstance(mContext).getBoolean("isRate", true);
        if (isRate) {
            AppPreference.getInstance(mContext).setInteger("First_Page_Rate", 7);
            AppPreference.getInstance(mContext).setBoolean("isRate", false);
        } else {
            AppPreference.getInstance(mContext).setInteger("First_Page_Rate", AppPreference.getInstance(mContext).getInteger("First_Page_Rate") + 1);
        }
        // The check runs one second later on the main thread and shows the rate dialog only while
        // rate_dialog_value is still -1; either outcome logs an analytics event.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (AppPreference.getInstance(mContext).getInteger("First_Page_Rate") % 8 == 0 && AppPreference.getInstance(mContext).getInteger("rate_dialog_value") == -1) {
                    AppUtils.showRateDialog2(mActivity);
                    Answers.getInstance().logCustom(new CustomEvent("show Rate Menu"));
                } else {
                    Answers.getInstance().logCustom(new CustomEvent("No show Rate Menu"));
                }
            }
        }, 1000);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // When dark_switched is set, the icons are reset with settings highlighted and the pager
        // jumps to the settings page, then the flag is cleared so this happens once per switch.
        if (AppPreference.getInstance(getApplicationContext()).getBoolean("dark_switched", false)) {
            history_bottom_btn.setImageResource(R.drawable.ic_history);
            settings_bottom_btn.setImageResource(R.drawable.ic_setting_1);
            generate_bottom_btn.setImageResource(R.drawable.ic_generate);
            scan_bottom_btn.setImageResource(R.drawable.ic_qr_scan);
            rate_bottom_btn.setImageResource(R.drawable.ic_rate);
            mViewPager.setCurrentItem(3, false);
            AppPreference.getInstance(mContext).setBoolean("dark_switched", false);
        }
    }

    private void initVars() {
        mActivity = this;
        mContext = mActivity.getApplicationContext();
        mFragmentItems = new ArrayList<>();

    }

    private void initViews() {
        // The theme has to be set before setContentView, because the layout is inflated with
        // whatever theme is active at that moment.
        if (AppPreference.getInstance(getApplicationContext()).getBoolean("dark", false)) {
            setTheme(R.style.DarkTheme);
        }
        setContentView(R.layout.activity_main);
        mViewPager = findViewById(R.id.viewpager);
        // With four pages, a limit of 3 keeps every page alive once created, so switching tabs
        // does not rebuild their fragments.
        mViewPager.setOffscreenPageLimit(3);

        history_bottom_btn = findViewById(R.id.history_bottom_btn);
        generate_bottom_btn = findViewById(R.id.generate_bottom_btn);
        scan_bottom_btn = findViewById(R.id.scan_bottom_btn);
        rate_bottom_btn = findViewById(R.id.rate_bottom_btn);
        settings_bottom_btn = findViewById(R.id.settings_bottom_btn);
        // This version pages with its own tabs, not the scanner's bottom bar.
        findViewById(R.id.old_bottom_bar).setVisibility(View.VISIBLE);
        findViewById(R.id.bottomNavigation).setVisibility(View.GONE);
        frameLayout = findViewById(R.id.adViewMain);
        exitDialog = findViewById(R.id.exit_dilog);
        exit_btn = findViewById(R.id.exit_btn);
        previous_btn = findViewById(R.id.previous_btn);

    }

    private void initFunctionality() {
        // Either builds the pager right away or leaves that to onRequestPermissionsResult after
        // the user answers.
        checkCameraPermission();
        // The banner starts hidden, matching the scan page at index 0, which the scan button also
        // shows without a banner.
        frameLayout.setVisibility(View.GONE);
        AdManager.getInstance(mContext).closeBannerAd(findViewById(R.id.adViewMain));
        // Creates or fetches the purchase singleton that onActivityResult later asks to handle
        // billing results.
        InAppPurchase.getInstance(mContext);
    }

    private void initListeners() {
        // Each tab button shows its own highlighted icon (the _1 variant), resets the other four
        // to their plain icons and jumps to its page without animation. Indices follow
        // setUpViewPager: 0 scan, 1 generate, 2 history, 3 settings. Every tab except scan also
        // requests a banner.
        history_bottom_btn.setOnClickListener(view -> {

            AdManager.getInstance(mContext).showBannerAd(findViewById(R.id.adViewMain), mActivity);

            history_bottom_btn.setImageResource(R.drawable.ic_history_1);
            settings_bottom_btn.setImageResource(R.drawable.ic_setting);
            generate_bottom_btn.setImageResource(R.drawable.ic_generate);
            scan_bottom_btn.setImageResource(R.drawable.ic_qr_scan);
            rate_bottom_btn.setImageResource(R.drawable.ic_rate);

            mViewPager.setCurrentItem(2, false);

        });
        generate_bottom_btn.setOnClickListener(view -> {

            AdManager.getInstance(mContext).showBannerAd(findViewById(R.id.adViewMain), mActivity);

            history_bottom_btn.setImageResource(R.drawable.ic_history);
            settings_bottom_btn.setImageResource(R.drawable.ic_setting);
            generate_bottom_btn.setImageResource(R.drawable.ic_generate_1);
            scan_bottom_btn.setImageResource(R.drawable.ic_qr_scan);
            rate_bottom_btn.setImageResource(R.drawable.ic_rate);

            mViewPager.setCurrentItem(1, false);

        });
        // The scan page hides the banner container instead of requesting an ad.
        scan_bottom_btn.setOnClickListener(view -> {

            frameLayout.setVisibility(View.GONE);

            history_bottom_btn.setImageResource(R.drawable.ic_history);
            settings_bottom_btn.setImageResource(R.drawable.ic_setting);
            generate_bottom_btn.setImageResource(R.drawable.ic_generate);
            scan_bottom_btn.setImageResource(R.drawable.ic_qr_scan_1);
            rate_bottom_btn.setImageResource(R.drawable.ic_rate);

            mViewPager.setCurrentItem(0, false);

        });
        settings_bottom_btn.setOnClickListener(view -> {

            AdManager.getInstance(mContext).showBannerAd(findViewById(R.id.adViewMain), mActivity);

            history_bottom_btn.setImageResource(R.drawable.ic_history);
            settings_bottom_btn.setImageResource(R.drawable.ic_setting_1);
            generate_bottom_btn.setImageResource(R.drawable.ic_generate);
            scan_bottom_btn.setImageResource(R.drawable.ic_qr_scan);
            rate_bottom_btn.setImageResource(R.drawable.ic_rate);
            mViewPager.setCurrentItem(3, false);

        });
        // Opens the rate dialog only while rate_dialog_value is -1; once it holds any other value,
        // the next tap disables the button and nothing in this activity enables it again.
        rate_bottom_btn.setOnClickListener(view -> {

            if (AppPreference.getInstance(mContext).getInteger("rate_dialog_value") == -1) {
                rate_bottom_btn.setEnabled(true);
                AppUtils.showRateDialog2(mActivity);
            } else {
                rate_bottom_btn.setEnabled(false);
            }

        });

        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {


            }
        });
        // Consume only touches that start at the left edge
        mViewPager.setOnTouchListener((view, motionEvent) -> {
            // Returning false hands the touch to the pager's own handling, so every touch except a
            // left-edge press-down reaches it.
            return motionEvent.getAction() == MotionEvent.ACTION_DOWN
                    && motionEvent.getEdgeFlags() == MotionEvent.EDGE_LEFT;
        });

        // Finishes only this activity; unlike the back key, it does not open ExitActivity.
        exit_btn.setOnClickListener(view -> {
            mActivity.finish();
        });

        previous_btn.setOnClickListener(view -> {
            // Only registers the close listener; ExitActivity opens when an interstitial shown
            // after this point is dismissed.
            openExitActivityWhenAdCloses();
        });
    }

    private void setUpViewPager() {
        // Each call appends four titles to the same list and installs a new adapter over it.
        mFragmentItems.add(getString(R.string.menu_scan));
        mFragmentItems.add(getString(R.string.menu_generate));
        mFragmentItems.add(getString(R.string.menu_history));
        mFragmentItems.add(getString(R.string.menu_setting));
        MainPagerAdapter adapter = new MainPagerAdapter(getSupportFragmentManager(), mFragmentItems);
        mViewPager.setAdapter(adapter);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // 445 is the request code used by checkCameraPermission. An empty grantResults, as when
        // the request is interrupted, counts as denied and leaves the pager without an adapter.
        if (requestCode == 445) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                setUpViewPager();
            } else {
                AppUtils.showToast(mContext, getString(R.string.permission_not_granted));
            }
        }
    }

    /**
     * Returns false while a request is pending and true when permission was already held and the
     * pager has been built.
     */
    private boolean checkCameraPermission() {
        if (ContextCompat.checkSelfPermission(mActivity, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(mActivity, new String[]{Manifest.permission.CAMERA}, 445);
            return false;
        } else {
            setUpViewPager();
        }
        return true;
    }

    @Override
    public void onBackPressed() {
        // "BackDialog" defaults to true, so the very first back press ever opens ExitActivity
        // directly. The flag is then stored as false for all later presses.
        isFirstBackPress = AppPreference.getInstance(mContext).getBoolean("BackDialog", true);
        if (isFirstBackPress) {
            openExitActivity();
            AppPreference.getInstance(mContext).setBoolean("BackDialog", false);
        } else {
            // After the first press, the rate dialog takes priority while rate_dialog_value is -1;
            // any other value leads to the exit flow with an optional interstitial.
            if (AppPreference.getInstance(mContext).getInteger("rate_dialog_value") == -1) {
                AppUtils.showRateDialog(mActivity);
            } else if (AppPreference.getInstance(mContext).getInteger("rate_dialog_value") != -1) {
                showExitDialog();
            } else {
                openExitActivity();
            }
        }
    }

    private void showExitDialog() {
        // ads_visibility defaults to true and is stored as false by a successful purchase in
        // onActivityResult.
        isAdsVisibility = AppPreference.getInstance(mContext).getBoolean("ads_visibility", true);
        if (isAdsVisibility) {
            // The listener is attached right after loading is requested. ExitActivity opens either
            // after the ad is dismissed or directly when loading fails.
            AdManager.getInstance(mContext).loadFullScreenAd(mActivity);
            AdManager.getInstance(mContext).getInterstitialAd().setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                    super.onAdLoaded();
                    Answers.getInstance().logCustom(new CustomEvent("Interstitial ask Exit"));
                    // openExitActivityWhenAdCloses replaces this listener after the ad is shown.
                    // ExitActivity therefore opens when the ad is dismissed, not while it is on
                    // screen.
                    AdManager.getInstance(mContext).showFullScreenAd();
                    openExitActivityWhenAdCloses();
                }

                @Override
                public void onAdFailedToLoad(int errorCode) {
                    super.onAdFailedToLoad(errorCode);
                    // Without an ad to show, the exit screen opens at once, so the back press
                    // still leads to ExitActivity.
                    openExitActivity();
                }
            });
        } else {
            openExitActivity();
        }
    }

    private void openExitActivityWhenAdCloses() {
        // Replaces whatever listener the interstitial had, so earlier onAdLoaded or failure
        // handling no longer fires for that ad.
        AdManager.getInstance(mContext).getInterstitialAd().setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                super.onAdClosed();
                Intent intent = new Intent(MainActivity.this, ExitActivity.class);
                startActivity(intent);
            }
        });
    }

    private void openExitActivity() {
        Intent intent = new Intent(MainActivity.this, ExitActivity.class);
        startActivity(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // handleActivityResult returns true when the billing processor recognises the request; any
        // other result goes to the default activity handling.
        if (!InAppPurchase.getInstance(mContext).getBp().handleActivityResult(requestCode, resultCode, data)) {
            super.onActivityResult(requestCode, resultCode, data);
            Log.d("REEESS", "error: " + requestCode + " " + resultCode);
        } else if (resultCode == RESULT_OK) {
            Log.d("REEESS", "success result: " + requestCode + " " + resultCode);
            Toast.makeText(this, "Ads has been removed", Toast.LENGTH_SHORT).show();
            AppPreference.getInstance(mContext).setBoolean("ads_visibility", false);
            AdManager.getInstance(mContext).showBannerAd(findViewById(R.id.adViewMain), mActivity);
        }
    }

}
