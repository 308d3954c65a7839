/*
 * Settings screen that mirrors stored preferences into switches and writes each change straight
 * back through AppPreference under a fixed key. initView binds the widgets, shows a banner, labels
 * the current language and sets each switch. initListener runs only after that, so those initial
 * setChecked calls fire no handlers and write nothing back. Picking a language or toggling dark
 * mode sets "dark_switched", then finishes and relaunches the host activity. The other switches
 * only persist their value. The ad-removal buttons follow the "ads_visibility" flag, which is
 * checked again whenever the fragment's menu visibility changes; the buttons hand purchase and
 * restore to InAppPurchase.
 */
package com.velvenex.qrcodereader.scanner.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.velvenex.qrcodereader.scanner.R;
import com.velvenex.qrcodereader.scanner.data.preference.AppPreference;
import com.velvenex.qrcodereader.scanner.utility.InAppPurchase;
import com.velvenex.qrcodereader.scanner.utility.ads.AdManager;

import java.util.Locale;

public class SettingsFragment extends Fragment {

    /**
     * Application context from the host activity; every AppPreference and InAppPurchase lookup in
     * this class goes through it.
     */
    private Context mContext;
    /**
     * Host activity, used for dialogs, the purchase flow, the banner and the finish-and-relaunch
     * on theme or language changes.
     */
    private Activity mActivity;
    private Switch switch_dark_mode, switch_vibrate, switch_sound, switch_take_photo, switch_copy, switch_autofocus, switch_auto_url;
    private LinearLayout language_layout, rate_app;
    private TextView language_text;
    /**
     * Both buttons are bound in initView; setMenuVisibility checks removeAdsBtn for null because
     * it can run before any view exists.
     */
    Button removeAdsBtn, restoreAdsBtn;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initVar();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_settings, container, false);
        initView(view);
        initListener();
        return view;
    }

    private void initVar() {
        this.mActivity = getActivity();
        this.mContext = mActivity.getApplicationContext();
    }

    private void initView(View view) {
        switch_dark_mode = view.findViewById(R.id.switch_dark_mode);
        switch_vibrate = view.findViewById(R.id.switch_vibrate);
        switch_sound = view.findViewById(R.id.switch_sound);
        switch_take_photo = view.findViewById(R.id.switch_take_photo);
        switch_copy = view.findViewById(R.id.switch_copy);
        switch_autofocus = view.findViewById(R.id.switch_autofocus);
        switch_auto_url = view.findViewById(R.id.switch_auto_url);
        language_layout = view.findViewById(R.id.language_layout);
        removeAdsBtn = view.findViewById(R.id.remove_ads_btn);
        restoreAdsBtn = view.findViewById(R.id.restore_ads_btn);
        language_text = view.findViewById(R.id.language_text);
        FrameLayout frameLayout = view.findViewById(R.id.adViewMainGeneral);
        // Capitalizes the first character of the locale's display name; for example "english"
        // becomes "English". An empty name is skipped, since substring(0, 1) would throw on it,
        // and the label then keeps its layout text.
        String language = Locale.getDefault().getDisplayLanguage();
        if (!language.equals("")) {
            language = language.substring(0, 1).toUpperCase() + language.substring(1);
            language_text.setText(language);
        }
        AdManager.getInstance(mActivity).showBannerAd(frameLayout, mActivity);

        // Defaults to true, so the purchase and restore buttons show until "ads_visibility" has
        // been stored as false.
        if (AppPreference.getInstance(mContext).getBoolean("ads_visibility", true)) {
            removeAdsBtn.setVisibility(View.VISIBLE);
            restoreAdsBtn.setVisibility(View.VISIBLE);
        } else {
            removeAdsBtn.setVisibility(View.GONE);
            restoreAdsBtn.setVisibility(View.GONE);
        }

        // Each switch reads its own key with its own default when the key is absent: dark off,
        // vibrate on, sound off, take_photo off, copy off, autofocus on, open_url on.
        switch_dark_mode.setChecked(AppPreference.getInstance(mContext).getBoolean("dark", false));
        switch_vibrate.setChecked(AppPreference.getInstance(mContext).getBoolean("vibrate", true));
        switch_sound.setChecked(AppPreference.getInstance(mContext).getBoolean("sound", false));
        switch_take_photo.setChecked(AppPreference.getInstance(mContext).getBoolean("take_photo", false));
        switch_copy.setChecked(AppPreference.getInstance(mContext).getBoolean("copy", false));
        switch_autofocus.setChecked(AppPreference.getInstance(mContext).getBoolean("autofocus", true));
        switch_auto_url.setChecked(AppPreference.getInstance(mContext).getBoolean("open_url", true));
    }

    private void initListener() {
        language_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Lists the labels from languages_list; the tapped index is then looked up in the
                // parallel languages_codes array.
                AlertDialog.Builder builder = new AlertDialog.Builder(mActivity, R.style.AlertDialogCustom);
                builder.setItems(getResources().getStringArray(R.array.languages_list), (dialog, which) -> {
                    String language;
                    String[] languages = getResources().getStringArray(R.array.languages_codes);
                    // Guards against the codes array being shorter than the labels; with 5 labels
                    // and 4 codes, tapping index 4 falls back to "en".
                    if (languages.length > which) {
                        language = languages[which];
                    } else {
                        language = "en";
                    }

                    // The code is saved, "dark_switched" is set as the theme toggle sets it, and
                    // the host activity is finished and started again as a new instance of its own
                    // class.
                    AppPreference.getInstance(mContext).setString("language", language);
                    AppPreference.getInstance(mContext).setBoolean("dark_switched", true);
                    mActivity.finish();
                    startActivity(new Intent(mActivity, mActivity.getClass()));
                });
                builder.setNegativeButton(mActivity.getResources().getString(R.string.cancel), (dialog, which) -> dialog.cancel());

                builder.create().show();
            }
        });

        switch_dark_mode.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Same sequence as a language change: store the flag, set "dark_switched", then
                // recreate the host activity by finishing it and starting its class.
                AppPreference.getInstance(mContext).setBoolean("dark", isChecked);
                AppPreference.getInstance(mContext).setBoolean("dark_switched", true);
                mActivity.finish();
                startActivity(new Intent(mActivity, mActivity.getClass()));
            }
        });

        switch_vibrate.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Each of these handlers writes the new checked state under its key immediately,
                // with no confirmation or batching.
                Log.d("SSSSS1", String.valueOf(isChecked));
                AppPreference.getInstance(mContext).setBoolean("vibrate", isChecked);
            }
        });
        switch_sound.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                AppPreference.getInstance(mContext).setBoolean("sound", isChecked);
            }
        });
        switch_take_photo.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                AppPreference.getInstance(mContext).setBoolean("take_photo", isChecked);
            }
        });
        switch_copy.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                AppPreference.getInstance(mContext).setBoolean("copy", isChecked);
            }
        });
        switch_autofocus.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                Log.d("SSSSS2", String.valueOf(isChecked));
                AppPreference.getInstance(mContext).setBoolean("autofocus", isChecked);
            }
        });
        switch_auto_url.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                Log.d("SSSSS3", String.valueOf(isChecked));
                AppPreference.getInstance(mContext).setBoolean("open_url", isChecked);
            }
        });
        restoreAdsBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Restore is given only the application context, while purchase below receives the
                // activity.
                InAppPurchase.getInstance(mContext).restore();
            }
        });
        removeAdsBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                InAppPurchase.getInstance(mContext).purchase(mActivity);
            }
        });
    }

    /**
     * Recomputes the ad-button visibility from the stored flag, so the buttons reflect a value of
     * "ads_visibility" that changed while this fragment's view already existed.
     */
    @Override
    public void setMenuVisibility(boolean menuVisible) {
        super.setMenuVisibility(menuVisible);
        // getBoolean's result is boxed here and unboxed in the if below; it defaults to true like
        // the check in initView.
        Boolean isAdsBtnVisible = AppPreference.getInstance(mContext).getBoolean("ads_visibility", true);
        // removeAdsBtn is null before onCreateView binds it. restoreAdsBtn is bound in the same
        // initView call, so this one check covers both buttons.
        if (removeAdsBtn != null) {
            if (isAdsBtnVisible) {
                removeAdsBtn.setVisibility(View.VISIBLE);
                restoreAdsBtn.setVisibility(View.VISIBLE);
            } else {
                removeAdsBtn.setVisibility(View.GONE);
                restoreAdsBtn.setVisibility(View.GONE);
            }
        }
        Log.d("REEESS", "isAdsBtnVisible: " + isAdsBtnVisible);
    }
}
