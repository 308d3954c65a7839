/*
 * A plain stand-in for the Google Mobile Ads SDK (an ad service; no served version has both the
 * older and the newer calls this app makes), written from this app's callers. It fetches nothing.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;

/**
 * A banner view. A load reports on the main looper; once loaded it is a blank light-grey view
 * of its AdSize (dp), and before that it takes no space.
 */
public class AdView extends FrameLayout {

    private final Handler handler = new Handler(Looper.getMainLooper());
    private String adUnitId;
    private AdSize adSize;
    private AdListener adListener;
    private boolean loaded;

    public AdView(Context context) {
        super(context);
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdSize(AdSize adSize) {
        this.adSize = adSize;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public void loadAd(AdRequest adRequest) {
        final boolean offline = Network.isOffline(getContext());
        handler.post(new Runnable() {
            @Override
            public void run() {
                AdListener listener = adListener;
                if (offline) {
                    if (listener != null) {
                        listener.onAdFailedToLoad(new LoadAdError(Network.NO_NETWORK));
                    }
                    return;
                }
                loaded = true;
                setBackgroundColor(0xFFEEEEEE);
                requestLayout();
                if (listener != null) {
                    listener.onAdLoaded();
                }
            }
        });
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (!loaded || adSize == null) {
            setMeasuredDimension(0, 0);
            return;
        }
        float density = getResources().getDisplayMetrics().density;
        setMeasuredDimension(Math.round(adSize.getWidth() * density), Math.round(adSize.getHeight() * density));
    }
}
