/*
 * Starts screens from an activity: a plain start that can also finish the caller, and the result
 * screen, whose intent carries one history entry's values as extras under fixed keys.
 */
package com.velvenex.qrcodereader.scanner.utility;

import android.app.Activity;
import android.content.Intent;

import com.velvenex.qrcodereader.scanner.activity.ResultActivity;

/**
 * Starts the app's screens.
 */
public class ActivityUtils {

    /**
     * Created on the first getInstance call; it holds no other state.
     */
    private static ActivityUtils activityUtils;

    public static ActivityUtils getInstance() {
        if (activityUtils == null) {
            activityUtils = new ActivityUtils();
        }
        return activityUtils;
    }

    public void invokeActivity(Activity activity, Class<?> tClass, boolean shouldFinish) {
        activity.startActivity(new Intent(activity, tClass));
        // Finishing after the start takes the calling screen off the back stack, so Back does not
        // return to it.
        if (shouldFinish) {
            activity.finish();
        }
    }

    /**
     * The extras are the entry's own values; fragmentType tells which page opened it and position
     * where the entry stands there.
     */
    public void invokeResultActivity(Activity activity, String result, String imageFile, String codeType,
                                     String color, int fragmentType, int position) {
        Intent intent = new Intent(activity, ResultActivity.class);
        intent.putExtra("result", result);
        intent.putExtra("image", imageFile);
        intent.putExtra("type", codeType);
        intent.putExtra("color", color);
        // The two ways in count position differently: ScanFragment passes the stored index (oldest
        // first), while HistoryFragment passes the shown index (newest first). With three scanned
        // entries, the newest is position 2 from the scanner but position 0 from history.
        intent.putExtra("fragment_type", fragmentType);
        intent.putExtra("position", position);
        activity.startActivity(intent);
    }
}
