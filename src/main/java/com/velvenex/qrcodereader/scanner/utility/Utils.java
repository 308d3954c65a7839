/*
 * Shows the app's rating prompts in two forms: a chain of custom AlertDialogs picked by a dialog
 * id, and a rating bar already placed in the activity's layout. In the chain, the first dialog's
 * positive button dismisses it and opens the second. The second dialog's positive button stores
 * rate_dialog_value as 1 through AppPreference and calls AppUtils.rateThisApp. The rating bar also
 * stores that value, may call rateThisApp, and logs each choice through FlurryAgent.
 */
package com.velvenex.qrcodereader.scanner.utility;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.flurry.android.FlurryAgent;
import com.velvenex.qrcodereader.scanner.R;
import com.velvenex.qrcodereader.scanner.data.constant.Constants;
import com.velvenex.qrcodereader.scanner.data.preference.AppPreference;

public class Utils {

    /**
     * Builds a new dialog on every call; dialogId picks the wording here and the button actions in
     * the click listeners below.
     */
    public static void showAskDialog(final Activity activity, final int dialogId) {

        // Inflated with no parent, so the root view's layout parameters are not applied.
        final View dialoglayout = LayoutInflater.from(activity).inflate(R.layout.custom_dialog, null);
        final AlertDialog dialog = new AlertDialog.Builder(activity).create();
        dialog.setView(dialoglayout);

        Button ok_sure_Btn = dialoglayout.findViewById(R.id.btn_yes);
        Button no_thanks_Btn = dialoglayout.findViewById(R.id.btn_no);
        TextView title = dialoglayout.findViewById(R.id.title_customdialog);

        // Any id other than the second or third, including an unknown one, gets the first dialog's
        // title and its yes and not really labels.
        if (dialogId == Constants.SECOND_DIALOG_ID) {

            title.setText(activity.getResources().getString(R.string.title2));
            ok_sure_Btn.setText(activity.getResources().getString(R.string.ok_sure));
            no_thanks_Btn.setText(activity.getResources().getString(R.string.no_thanks));

        } else if (dialogId == Constants.THIRD_DIALOG_ID) {

            title.setText(activity.getResources().getString(R.string.title3));
            ok_sure_Btn.setText(activity.getResources().getString(R.string.ok_sure));
            no_thanks_Btn.setText(activity.getResources().getString(R.string.no_thanks));

        } else {

            title.setText(activity.getResources().getString(R.string.title1));
            ok_sure_Btn.setText(activity.getResources().getString(R.string.yes));
            no_thanks_Btn.setText(activity.getResources().getString(R.string.not_really));

        }

        ok_sure_Btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // From the first dialog, yes closes it and recursively builds the second, so
                // FIRST_DIALOG_ID leads to showAskDialog(activity, SECOND_DIALOG_ID); the third
                // dialog and unknown ids fall through to a plain dismiss.
                if (dialogId == Constants.FIRST_DIALOG_ID) {
                    /* Do some logic, show another dialog */

                    dialog.dismiss();
                    showAskDialog(activity, Constants.SECOND_DIALOG_ID);

                } else if (dialogId == Constants.SECOND_DIALOG_ID){

                    /* Means that user clicked yes on second dialog */

                    AppPreference.getInstance(activity.getApplicationContext()).setInteger("rate_dialog_value", 1);
                    // The value is stored before rateThisApp is called, so it is set whatever that
                    // call does.
                    AppUtils.rateThisApp(activity);
                    dialog.dismiss();


                 }else{

                    // close this dialog
                    dialog.dismiss();

                }
            }
        });


        no_thanks_Btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Only the first dialog's negative button stores rate_dialog_value; the negatives
                // of the second and third dialogs just close them.
                if (dialogId == Constants.FIRST_DIALOG_ID) {
                    AppPreference.getInstance(activity.getApplicationContext()).setInteger("rate_dialog_value", 1);
                    dialog.dismiss();
                } else {
                    dialog.dismiss();
                }
            }
        });

        dialog.show();
    }


    /**
     * Needs rateBarLayout, ratingbar and closeRatingBar in the activity's current layout; each call
     * replaces the stars' and the close button's listeners.
     */
    public static void showRatingBarTwoStep(final Activity activity){

        final RelativeLayout rateBarLayout = activity.findViewById(R.id.rateBarLayout);
        RatingBar ratingBar = activity.findViewById(R.id.ratingbar);
        Button closeRateBar = activity.findViewById(R.id.closeRatingBar);

        rateBarLayout.setVisibility(View.VISIBLE);

        ratingBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
                float rateValue = ratingBar.getRating();
                // Exact float tests: 1, 2 or 3 stars store the value and thank the user, and
                // anything above 3, such as 3.5 or 5, stores it and calls rateThisApp. A value of
                // 0, or a half star below 3 such as 2.5, only resets the bar.
                if (rateValue == 1.0 || rateValue == 2.0 || rateValue == 3.0) {
                    FlurryAgent.logEvent("Rate 1 or 3 star TwoStep");
                    AppPreference.getInstance(activity.getApplicationContext()).setInteger("rate_dialog_value", 1);
                    Toast.makeText(activity, "Thank you for submit", Toast.LENGTH_SHORT).show();
                } else if (rateValue > 3.0) {
                    FlurryAgent.logEvent("Rate 4 or 5star TwoStep");
                    AppPreference.getInstance(activity.getApplicationContext()).setInteger("rate_dialog_value", 1);
                    AppUtils.rateThisApp(activity);
                } else {
                    ratingBar.setRating(0.0f);
                }
                // Every rating change hides the bar and clears the stars, so the next
                // showRatingBarTwoStep call starts from 0.
                rateBarLayout.setVisibility(View.GONE);
                ratingBar.setRating(0.0f);
            }
        });

        closeRateBar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FlurryAgent.logEvent("Close on RatingBar TwoStep");
                // Closing only hides the bar; unlike a rating, it does not write
                // rate_dialog_value.
                rateBarLayout.setVisibility(View.GONE);
            }
        });


    }

}
