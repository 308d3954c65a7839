/*
 * Shows a grid of cards, one for each kind of code the user can generate. Tapping a card asks
 * AdManager to show an interstitial, and once that manager reports the ad closed, it opens
 * GenerateActivity with a "type" extra naming the chosen kind. onCreate captures the host activity
 * and starts loading a full-screen ad before any view exists. onCreateView then inflates the
 * layout, binds the cards, shows a banner and finally wires the listeners. initViews must run
 * before initListeners, because the listeners dereference the card fields it fills.
 */
package com.velvenex.qrcodereader.scanner.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;

import com.velvenex.qrcodereader.scanner.R;
import com.velvenex.qrcodereader.scanner.activity.GenerateActivity;
import com.velvenex.qrcodereader.scanner.data.constant.Constants;
import com.velvenex.qrcodereader.scanner.utility.ads.AdManager;

public class SelectGenerationTypeFragment extends Fragment {

    /**
     * Holds the application context taken from the host activity in initVar, not the activity
     * itself.
     */
    private Context mContext;
    /**
     * Host activity captured in onCreate; it is the argument to every AdManager call here and the
     * source context of the navigation Intent.
     */
    private Activity mActivity;

    /**
     * One card per generation kind; all are null until initViews runs inside onCreateView.
     */
    private CardView cardText, cardClipboard, cardUrl, cardPhone, cardContact, cardSms, cardEmail, cardBarcode, cardLocation, cardApp, cardWifi, cardEvent;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs in onCreate, after the fragment is attached, so getActivity() inside initVar
        // already refers to the host.
        initVar();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_select_generation_type, container, false);
        // Binding has to come first: initListeners calls setOnClickListener on each card field and
        // would hit a null card otherwise.
        initViews(view);
        initListeners();
        return view;
    }

    private void initVar() {
        this.mActivity = getActivity();
        this.mContext = mActivity.getApplicationContext();
        // Starts the full-screen ad load when the fragment is created, before any card can be
        // tapped.
        AdManager.getInstance(mActivity).loadFullScreenAd(mActivity);
    }

    private void initViews(View view) {
        cardText = view.findViewById(R.id.card_text);
        cardClipboard = view.findViewById(R.id.card_clipboard);
        cardUrl = view.findViewById(R.id.card_url);
        cardPhone = view.findViewById(R.id.card_phone);
        cardContact = view.findViewById(R.id.card_contact);
        cardSms = view.findViewById(R.id.card_sms);
        cardEmail = view.findViewById(R.id.card_email);
        cardBarcode = view.findViewById(R.id.card_barcode);
        cardLocation = view.findViewById(R.id.card_location);
        cardApp = view.findViewById(R.id.card_app);
        cardWifi = view.findViewById(R.id.card_wifi);
        cardEvent = view.findViewById(R.id.card_event);
        // The banner is placed into the adViewMainGeneral container of this layout, using the
        // activity captured in initVar.
        FrameLayout frameLayout = view.findViewById(R.id.adViewMainGeneral);
        AdManager.getInstance(mActivity).showBannerAd(frameLayout, mActivity);
    }

    private void initListeners() {
        // A single Intent is shared by all twelve listeners. Each callback overwrites the "type"
        // extra just before starting, so only the last card tapped decides the value; for example,
        // tapping Text and then URL sends TYPE_WEB, not TYPE_TEXT.
        Intent intent = new Intent(mActivity, GenerateActivity.class);
        // startActivity sits inside onInterstitialAdClosed, so navigation waits until AdManager
        // invokes that callback; a tap leads nowhere unless it does.
        cardText.setOnClickListener(v -> {
            AdManager.getInstance(mActivity).showInterstitialAd(new AdManager.AdClosedListener() {
                @Override
                public void onInterstitialAdClosed() {
                    intent.putExtra("type", Constants.TYPE_TEXT);
                    startActivity(intent);
                }
            });
        });
        cardClipboard.setOnClickListener(v -> {
            AdManager.getInstance(mActivity).showInterstitialAd(new AdManager.AdClosedListener() {
                @Override
                public void onInterstitialAdClosed() {
                    intent.putExtra("type", Constants.TYPE_CLIPBOARD);
                    startActivity(intent);
                }
            });
        });
        // The URL card maps to TYPE_WEB, not a constant named after the card.
        cardUrl.setOnClickListener(v -> {
            AdManager.getInstance(mActivity).showInterstitialAd(new AdManager.AdClosedListener() {
                @Override
                public void onInterstitialAdClosed() {
                    intent.putExtra("type", Constants.TYPE_WEB);
                    startActivity(intent);
                }
            });
        });
        cardPhone.setOnClickListener(v -> {
            AdManager.getInstance(mActivity).showInterstitialAd(new AdManager.AdClosedListener() {
                @Override
                public void onInterstitialAdClosed() {
                    intent.putExtra("type", Constants.TYPE_PHONE);
                    startActivity(intent);
                }
            });
        });
        // The Contact card maps to TYPE_VCARD.
        cardContact.setOnClickListener(v -> {
            AdManager.getInstance(mActivity).showInterstitialAd(new AdManager.AdClosedListener() {
                @Override
                public void onInterstitialAdClosed() {
                    intent.putExtra("type", Constants.TYPE_VCARD);
                    startActivity(intent);
                }
            });
        });
        cardSms.setOnClickListener(v -> {
            AdManager.getInstance(mActivity).showInterstitialAd(new AdManager.AdClosedListener() {
                @Override
                public void onInterstitialAdClosed() {
                    intent.putExtra("type", Constants.TYPE_SMS);
                    startActivity(intent);
                }
            });
        });
        cardEmail.setOnClickListener(v -> {
            AdManager.getInstance(mActivity).showInterstitialAd(new AdManager.AdClosedListener() {
                @Override
                public void onInterstitialAdClosed() {
                    intent.putExtra("type", Constants.TYPE_EMAIL);
                    startActivity(intent);
                }
            });
        });
        cardBarcode.setOnClickListener(v -> {
            AdManager.getInstance(mActivity).showInterstitialAd(new AdManager.AdClosedListener() {
                @Override
                public void onInterstitialAdClosed() {
                    intent.putExtra("type", Constants.TYPE_BARCODE);
                    startActivity(intent);
                }
            });
        });
        // The Location card maps to TYPE_GEO.
        cardLocation.setOnClickListener(v -> {
            AdManager.getInstance(mActivity).showInterstitialAd(new AdManager.AdClosedListener() {
                @Override
                public void onInterstitialAdClosed() {
                    intent.putExtra("type", Constants.TYPE_GEO);
                    startActivity(intent);
                }
            });
        });
        cardApp.setOnClickListener(v -> {
            AdManager.getInstance(mActivity).showInterstitialAd(new AdManager.AdClosedListener() {
                @Override
                public void onInterstitialAdClosed() {
                    intent.putExtra("type", Constants.TYPE_APP);
                    startActivity(intent);
                }
            });
        });
        cardWifi.setOnClickListener(v -> {
            AdManager.getInstance(mActivity).showInterstitialAd(new AdManager.AdClosedListener() {
                @Override
                public void onInterstitialAdClosed() {
                    intent.putExtra("type", Constants.TYPE_WIFI);
                    startActivity(intent);
                }
            });
        });
        // Same pattern as the cards above; this is the last of the twelve mappings.
        cardEvent.setOnClickListener(v -> {
            AdManager.getInstance(mActivity).showInterstitialAd(new AdManager.AdClosedListener() {
                @Override
                public void onInterstitialAdClosed() {
                    intent.putExtra("type", Constants.TYPE_EVENT);
                    startActivity(intent);
                }
            });
        });
    }
}
