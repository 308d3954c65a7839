/*
 * Hosts the app's four main pages (scan, generate, history, settings) in a pager driven by a
 * bottom navigation bar, and routes back presses to an exit page, a star-rating overlay or an
 * interstitial ad. onCreate runs its init steps in a fixed order, and the pager is built only once
 * camera permission is granted, either at once or in the permission callback. Flags and counters
 * in AppPreference carry state across launches: a start counter paces the rating prompt,
 * rate_dialog_value records whether the user has rated, and ads_visibility turns off the
 * back-press interstitial after a purchase.
 */
package com.velvenex.qrcodereader.scanner.activity;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.ViewPager;

import com.flurry.android.FlurryAgent;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.velvenex.qrcodereader.scanner.R;
import com.velvenex.qrcodereader.scanner.adapter.MainPagerAdapter;
import com.velvenex.qrcodereader.scanner.data.constant.Constants;
import com.velvenex.qrcodereader.scanner.data.preference.AppPreference;
import com.velvenex.qrcodereader.scanner.utility.AppUtils;
import com.velvenex.qrcodereader.scanner.utility.CustomViewPager;
import com.velvenex.qrcodereader.scanner.utility.InAppPurchase;
import com.velvenex.qrcodereader.scanner.utility.Utils;
import com.velvenex.qrcodereader.scanner.utility.ads.AdManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Locale;

public class MainActivity extends AppCompatActivity {

    /**
     * Activity reference for views, dialogs and ads; mContext holds the application context set in
     * initVars and is used for preference and toast calls.
     */
    private Activity mActivity;
    private Context mContext;

    private CustomViewPager mViewPager;
    private ArrayList<String> mFragmentItems;
    /**
     * Boxed flags that are refilled from preferences each time they are used, so they keep no
     * state of their own between calls.
     */
    private Boolean isRate, isAdsVisibility, isFirstBackPress;

    Button exit_btn, previous_btn;
    RelativeLayout exitDialog;
    FrameLayout frameLayout;
    /**
     * Last value read by the rating bar listener in initRatingBar.
     */
    float rateValue;
    BottomNavigationView bottomNavigationView;
    AlertDialog.Builder ad;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Order matters: initVars sets the contexts every later step uses, initViews must find the
        // views before initFunctionality and initListeners touch them, and initRatingBar wires the
        // overlay that showRatingBarDialog later reveals.
        initVars();
        initViews();
        initFunctionality();
        initListeners();
        checkThatListsAreNotEmpty();
        initRatingBar();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // isRate defaults to true, so the very first start sets the counter to 7 and every later
        // start adds 1. Starting at 7 puts the first prompt on the second start: 7 % 8 is not 0,
        // then 8 % 8 is. After that the prompt comes every eighth start (16, 24, ...).
        isRate = AppPreference.getInstance(mContext).getBoolean("isRate", true);
        if (isRate) {
            AppPreference.getInstance(mContext).setInteger("First_Page_Rate", 7);
            AppPreference.getInstance(mContext).setBoolean("isRate", false);
        } else {
            AppPreference.getInstance(mContext).setInteger("First_Page_Rate", AppPreference.getInstance(mContext).getInteger("First_Page_Rate") + 1);
        }
        // Checked one second later on the main thread. The ask dialog shows only while
        // rate_dialog_value is still -1; a rating from the overlay sets it to 1, which ends these
        // prompts.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (AppPreference.getInstance(mContext).getInteger("First_Page_Rate") % 8 == 0 && AppPreference.getInstance(mContext).getInteger("rate_dialog_value") == -1) {
                    Utils.showAskDialog(MainActivity.this, Constants.FIRST_DIALOG_ID);
                    FlurryAgent.logEvent("show Rate Menu");
                } else {
                    FlurryAgent.logEvent("No show Rate Menu");
                }
            }
        }, 1000);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A set dark_switched flag returns the user to the settings page (index 3) and its nav
        // item. Clearing the flag makes this happen only once each time it is set.
        boolean darkSwitched = AppPreference.getInstance(getApplicationContext()).getBoolean("dark_switched", false);
        if (darkSwitched) {
            mViewPager.setCurrentItem(3, false);
            bottomNavigationView.setSelectedItemId(R.id.nav_setting);
            AppPreference.getInstance(mContext).setBoolean("dark_switched", false);
        }
    }

    private void initVars() {
        mActivity = this;
        mContext = getApplicationContext();
        mFragmentItems = new ArrayList<>();
    }

    private void initViews() {
        // Theme and locale must be applied before setContentView so the inflated layout picks up
        // the dark style and the chosen language's strings.
        boolean night = AppPreference.getInstance(getApplicationContext()).getBoolean("dark", false);
        if (night) {
            setTheme(R.style.DarkTheme);
        }
        setAppLanguage();
        setContentView(R.layout.activity_main);
        mViewPager = findViewById(R.id.viewpager);
        // A limit of 3 keeps all four pages alive beside the current one, so switching tabs does
        // not destroy and rebuild them.
        mViewPager.setOffscreenPageLimit(3);
        frameLayout = findViewById(R.id.adViewMain);
        exitDialog = findViewById(R.id.exit_dilog);
        exit_btn = findViewById(R.id.exit_btn);
        previous_btn = findViewById(R.id.previous_btn);
        bottomNavigationView = findViewById(R.id.bottomNavigation);
    }

    private void setAppLanguage() {
        String appLanguage = AppPreference.getInstance(getApplicationContext()).getString("language");
        // With no saved language the system locale is left as it is; any failure while applying
        // one is ignored the same way.
        if (appLanguage == null || appLanguage.equals("")) {
            return;
        }
        try {
            Locale myLocale = new Locale(appLanguage);
            // Locale.setDefault changes the default for the whole process, and the updated
            // configuration changes the resources this activity reads its strings from.
            Locale.setDefault(myLocale);
            Configuration config = new Configuration();
            config.locale = myLocale;
            getBaseContext().getResources().updateConfiguration(config, getBaseContext().getResources().getDisplayMetrics());
        } catch (Exception e) {
            // Do Nothing
        }
    }


    private void initFunctionality() {
        // Builds the pager now if the camera is already allowed; otherwise the request is sent and
        // onRequestPermissionsResult builds the pager on grant.
        checkCameraPermission();
        // The banner container starts hidden with its ad closed, and the back-press interstitial
        // is loaded ahead of time for showExitDialog and the previous button.
        frameLayout.setVisibility(View.GONE);
        AdManager.getInstance(mActivity).closeBannerAd(findViewById(R.id.adViewMain));
        InAppPurchase.getInstance(mContext);
        AdManager.getInstance(mActivity).loadFullScreenAdBackPress(mActivity);
    }

    private void initRatingBar() {
        RelativeLayout rateBarLayout2 = mActivity.findViewById(R.id.rateBarLayout2);
        RatingBar ratingBar2 = findViewById(R.id.ratingbar2);
        ratingBar2.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            public void onRatingChanged(RatingBar ratingBar2, float rating, boolean fromUser) {
                rateValue = ratingBar2.getRating();
                // Only exactly 1, 2 or 3 stars count as low, and anything above 3 counts as high.
                // Both store 1 under rate_dialog_value, which stops the start-up prompt and the
                // back-press overlay; high ratings also go to AppUtils.rateThisApp.
                if (rateValue == 1.0 || rateValue == 2.0 || rateValue == 3.0) {
                    AppPreference.getInstance(mActivity.getApplicationContext()).setInteger("rate_dialog_value", 1);
                    Toast.makeText(mActivity, "Thank you for submit", Toast.LENGTH_SHORT).show();
                    FlurryAgent.logEvent("Rate 1 or 3 star BackPress");
                } else if (rateValue > 3.0) {
                    AppPreference.getInstance(mActivity.getApplicationContext()).setInteger("rate_dialog_value", 1);
                    AppUtils.rateThisApp(mActivity);
                    FlurryAgent.logEvent("Rate 4 or 5 star BackPress");
                } else {
                    // Any other value, such as 0 or a fraction at or below 3, records nothing. The
                    // reset to 0 below notifies this listener again with fromUser false, and that
                    // call lands here and ends.
                    ratingBar2.setRating(0.0f);
                }
                // Runs for every rating, so the overlay closes and opens empty the next time it is
                // shown.
                rateBarLayout2.setVisibility(View.GONE);
                ratingBar2.setRating(0.0f);
            }
        });
    }

    private void showRatingBarDialog() {
        // Each call shows the overlay and replaces both buttons' click listeners: Back only hides
        // the overlay, Exit finishes this activity.
        final RelativeLayout rateBarLayout2 = mActivity.findViewById(R.id.rateBarLayout2);
        Button btnBackPage2 = mActivity.findViewById(R.id.btn_back_page2);
        Button btnExit2 = mActivity.findViewById(R.id.btn_exit2);
        rateBarLayout2.setVisibility(View.VISIBLE);
        btnBackPage2.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                rateBarLayout2.setVisibility(View.GONE);
                FlurryAgent.logEvent("Previous Page on BackPress");
            }
        });
        btnExit2.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                FlurryAgent.logEvent("Exit on BackPress");
                mActivity.finish();
            }
        });
    }

    private void initListeners() {
        // Item-to-page indexes must follow the title order in setUpViewPager (scan 0, generate 1,
        // history 2, settings 3). Returning true lets the tapped item show as selected.
        bottomNavigationView.setOnNavigationItemSelectedListener(item -> {
            switch (item.getItemId()) {
                case R.id.nav_scan:
                    mViewPager.setCurrentItem(0, false);
                    break;
                case R.id.nav_generate:
                    mViewPager.setCurrentItem(1, false);
                    break;
                case R.id.nav_history:
                    mViewPager.setCurrentItem(2, false);
                    break;
                case R.id.nav_setting:
                    mViewPager.setCurrentItem(3, false);
                    break;
            }

            return true;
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

        // Consumes only a finger-down event flagged as a left-edge touch; every other event
        // returns false and reaches the pager.
        mViewPager.setOnTouchListener((v, event) -> event.getAction() == MotionEvent.ACTION_DOWN && event.getEdgeFlags() == MotionEvent.EDGE_LEFT);
        // Buttons of the exit overlay: exit finishes at once, while previous shows the back-press
        // interstitial and opens ExitActivity when the ad closes.
        exit_btn.setOnClickListener(view -> mActivity.finish());
        previous_btn.setOnClickListener(view -> showAdThenOpenExitActivity());
    }

    private void setUpViewPager() {
        // These four titles fix the page count and order that the nav mapping and onResume's index
        // 3 rely on. Each call appends to mFragmentItems.
        mFragmentItems.add(getString(R.string.menu_scan));
        mFragmentItems.add(getString(R.string.menu_generate));
        mFragmentItems.add(getString(R.string.menu_history));
        mFragmentItems.add(getString(R.string.menu_setting));
        MainPagerAdapter adapter = new MainPagerAdapter(getSupportFragmentManager(), mFragmentItems);
        mViewPager.setAdapter(adapter);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // 445 matches the request sent in checkCameraPermission. An empty grantResults, as when
        // the request is interrupted, counts as denied and leaves the pager without an adapter.
        if (requestCode == 445) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                setUpViewPager();
            } else {
                AppUtils.showToast(mContext, getString(R.string.permission_not_granted));
            }
        }
    }

    private boolean checkCameraPermission() {
        // Returns false when a permission request was started, and true when the pager was built
        // straight away.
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
        // BackDialog defaults to true, so the first back press ever goes to ExitActivity and
        // clears the flag. Later presses show the rating overlay while rate_dialog_value is -1,
        // and the exit path with its ad once a rating has been stored.
        isFirstBackPress = AppPreference.getInstance(mContext).getBoolean("BackDialog", true);
        if (isFirstBackPress) {
            openExitActivity();
            AppPreference.getInstance(mContext).setBoolean("BackDialog", false);
        } else if (AppPreference.getInstance(mContext).getInteger("rate_dialog_value") == -1) {
            showRatingBarDialog();
        } else if (AppPreference.getInstance(mContext).getInteger("rate_dialog_value") != -1) {
            showExitDialog();
        } else {
            openExitActivity();
        }
    }

    private void showExitDialog() {
        // ads_visibility defaults to true and is set false by a successful purchase in
        // onActivityResult. When false, ExitActivity opens directly instead of from the
        // interstitial's close callback.
        isAdsVisibility = AppPreference.getInstance(mContext).getBoolean("ads_visibility", true);
        if (isAdsVisibility) {
            AdManager.getInstance(mActivity).showInterstitialAdBackPress(new AdManager.AdClosedListener() {
                @Override
                public void onInterstitialAdClosed() {
                    FlurryAgent.logEvent("Interstitial ask Exit");
                    Intent intent = new Intent(MainActivity.this, ExitActivity.class);
                    startActivity(intent);
                }
            });
        } else {
            openExitActivity();
        }
    }

    private void showAdThenOpenExitActivity() {
        AdManager.getInstance(mActivity).showInterstitialAdBackPress(new AdManager.AdClosedListener() {
            @Override
            public void onInterstitialAdClosed() {
                Intent intent = new Intent(MainActivity.this, ExitActivity.class);
                startActivity(intent);
            }
        });
    }

    private void openExitActivity() {

        startActivity(new Intent(this, ExitActivity.class));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A false return from handleActivityResult means the billing helper did not take this
        // result, and it is only logged. A taken result with RESULT_OK stores ads_visibility
        // false, which makes showExitDialog skip the interstitial.
        if (!InAppPurchase.getInstance(mContext).getBp().handleActivityResult(requestCode, resultCode, data)) {
            Log.d("REEESS", "error: " + requestCode + " " + resultCode);
        } else if (resultCode == RESULT_OK) {
            Log.d("REEESS", "success result: " + requestCode + " " + resultCode);
            Toast.makeText(this, "Ads has been removed", Toast.LENGTH_SHORT).show();
            AppPreference.getInstance(mContext).setBoolean("ads_visibility", false);
            AdManager.getInstance(mActivity).showBannerAd(findViewById(R.id.adViewMain), mActivity);
        }
    }

    private void checkThatListsAreNotEmpty() {
        // Backfills the per-result side lists when they are empty but results exist, so each list
        // gets one entry per scanned or created result. Example: 3 scanned results and an empty
        // type list give three copies after addAll, and fill overwrites them to [empty, empty,
        // empty]. A side list that already has entries is left alone, whatever its length.
        ArrayList<String> list_of_scanned = AppPreference.getInstance(mContext).getStringArray("result_list_of_scanned");
        ArrayList<String> list_of_created = AppPreference.getInstance(mContext).getStringArray("result_list_of_created");
        ArrayList<String> list_of_type_of_code_scanned = AppPreference.getInstance(mContext).getStringArray("type_of_code_scanned");
        if (list_of_type_of_code_scanned.isEmpty() && !list_of_scanned.isEmpty()) {
            list_of_type_of_code_scanned.addAll(list_of_scanned);
            Collections.fill(list_of_type_of_code_scanned, "empty");
            AppPreference.getInstance(mContext).setStringArray("type_of_code_scanned", list_of_type_of_code_scanned);
        }
        ArrayList<String> list_of_type_of_code_created = AppPreference.getInstance(mContext).getStringArray("type_of_code_created");
        if (list_of_type_of_code_created.isEmpty() && !list_of_created.isEmpty()) {
            list_of_type_of_code_created.addAll(list_of_created);
            Collections.fill(list_of_type_of_code_created, "empty");
            AppPreference.getInstance(mContext).setStringArray("type_of_code_created", list_of_type_of_code_created);
        }
        ArrayList<String> list_of_image_data_scanned = AppPreference.getInstance(mContext).getStringArray("image_data_of_scanned");
        if (list_of_image_data_scanned.isEmpty() && !list_of_scanned.isEmpty()) {
            list_of_image_data_scanned.addAll(list_of_scanned);
            Collections.fill(list_of_image_data_scanned, "empty");
            AppPreference.getInstance(mContext).setStringArray("image_data_of_scanned", list_of_image_data_scanned);
        }
        ArrayList<String> list_of_image_data_created = AppPreference.getInstance(mContext).getStringArray("image_data_of_created");
        if (list_of_image_data_created.isEmpty() && !list_of_created.isEmpty()) {
            list_of_image_data_created.addAll(list_of_created);
            Collections.fill(list_of_image_data_created, "empty");
            AppPreference.getInstance(mContext).setStringArray("image_data_of_created", list_of_image_data_created);
        }
        ArrayList<String> list_of_is_favorite_scanned = AppPreference.getInstance(mContext).getStringArray("is_favorite_of_scanned");
        if (list_of_is_favorite_scanned.isEmpty() && !list_of_scanned.isEmpty()) {
            list_of_is_favorite_scanned.addAll(list_of_scanned);
            // Favorite flags are filled with the string false, not empty.
            Collections.fill(list_of_is_favorite_scanned, "false");
            AppPreference.getInstance(mContext).setStringArray("is_favorite_of_scanned", list_of_is_favorite_scanned);
        }
        ArrayList<String> list_of_is_favorite_created = AppPreference.getInstance(mContext).getStringArray("is_favorite_of_created");
        if (list_of_is_favorite_created.isEmpty() && !list_of_created.isEmpty()) {
            list_of_is_favorite_created.addAll(list_of_created);
            Collections.fill(list_of_is_favorite_created, "false");
            AppPreference.getInstance(mContext).setStringArray("is_favorite_of_created", list_of_is_favorite_created);
        }
    }

}
