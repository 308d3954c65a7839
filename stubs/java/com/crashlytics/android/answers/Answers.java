/*
 * A plain stand-in for Crashlytics Answers (not served), written from this app's callers.
 * It sends nothing; events only go to the log.
 */
package com.crashlytics.android.answers;

import android.util.Log;

/**
 * Logs each custom event's name under the tag "Answers".
 */
public class Answers {

    private static final Answers INSTANCE = new Answers();

    private Answers() {
    }

    public static Answers getInstance() {
        return INSTANCE;
    }

    public void logCustom(CustomEvent event) {
        Log.i("Answers", "custom event: " + event.eventName);
    }
}
