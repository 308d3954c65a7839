/*
 * A plain stand-in for Crashlytics Answers (not served), written from this app's callers.
 * It sends nothing; events only go to the log.
 */
package com.crashlytics.android.answers;

/**
 * A named event.
 */
public class CustomEvent {

    final String eventName;

    public CustomEvent(String eventName) {
        this.eventName = eventName;
    }
}
