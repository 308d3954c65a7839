/*
 * Keeps one process-wide wrapper around a BillingProcessor for a single in-app product whose id
 * and license key come from string resources. Buying the product or restoring it sets the
 * "ads_visibility" preference to false, and consuming it sets the preference back to true. Of the
 * billing callbacks, only onProductPurchased does more than log.
 */
package com.velvenex.qrcodereader.scanner.utility;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import com.anjlab.android.iab.v3.BillingProcessor;
import com.anjlab.android.iab.v3.TransactionDetails;
import com.velvenex.qrcodereader.scanner.R;
import com.velvenex.qrcodereader.scanner.data.preference.AppPreference;

public class  InAppPurchase implements BillingProcessor.IBillingHandler{
    /**
     * Created by the first getInstance call; the context passed to later calls is ignored.
     */
    private static InAppPurchase inAppPurchase;
    private Context mActivity;
    private Context context;

    private BillingProcessor bp;
    public BillingProcessor getBp() {
        return bp;
    }

    private InAppPurchase(Context context) {
        bp = new BillingProcessor(context, context.getResources().getString(R.string.inapp_license_key), this);
        bp.initialize();
        this.context = context;
    }

    /**
     * Check-then-create runs without synchronization.
     */
    public static InAppPurchase getInstance(Context context) {
        if (inAppPurchase == null) {
            inAppPurchase = new InAppPurchase(context);
        }
        return inAppPurchase;
    }

    @Override
    public void onProductPurchased(String s, TransactionDetails transactionDetails) {
        Log.d("REEESS", "onPurchaseHistoryRestored");
        // Ads are hidden for any purchased product id, because the id argument is not compared
        // with the configured product.
        AppPreference.getInstance(context).setBoolean("ads_visibility", false);
    }

    @Override
    public void onPurchaseHistoryRestored() {
        Log.d("REEESS", "onPurchaseHistoryRestored");
    }

    @Override
    public void onBillingError(int i, Throwable throwable) {
        Log.d("REEESS", "onBillingError");
    }

    @Override
    public void onBillingInitialized() {
        Log.d("REEESS", "onBillingInitialized");
    }

    public void purchase(Activity activity) {
        bp.purchase(activity, context.getResources().getString(R.string.inapp_product_id));
    }

    public void restore() {
        // Owned purchases are reloaded first so that isPurchased checks fresh data instead of only
        // the local cache.
        bp.loadOwnedPurchasesFromGoogle();
        if (bp.isPurchased(context.getResources().getString(R.string.inapp_product_id))){
            Toast.makeText(context, "Product has been restored. Please restart the app.",Toast.LENGTH_LONG).show();
            AppPreference.getInstance(context).setBoolean("ads_visibility", false);
        } else {
            Toast.makeText(context, "Product can not be restored",Toast.LENGTH_SHORT).show();
        }
    }

    public void consume() {
        bp.consumePurchase(context.getResources().getString(R.string.inapp_product_id));
        // Ads are re-enabled regardless of the boolean returned by consumePurchase.
        AppPreference.getInstance(context).setBoolean("ads_visibility", true);
    }
}
