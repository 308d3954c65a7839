/*
 * A map view that keeps its parent from taking over touch gestures from the moment a finger goes
 * down until it lifts. This lets the map pan and zoom inside a container that would otherwise
 * intercept the drag.
 */
package com.velvenex.qrcodereader.scanner.utility;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.google.android.gms.maps.MapView;

public class CustomMapView extends MapView {


    public CustomMapView(Context context, AttributeSet attr) {
        super(context, attr);

    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        int action = ev.getAction();
        // Only ACTION_DOWN and ACTION_UP change the setting; moves, cancels and other actions
        // leave whatever was set last.
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                // Disallow the parent to intercept touch events.
                System.out.println("locked");
                this.getParent().requestDisallowInterceptTouchEvent(true);
                break;

            case MotionEvent.ACTION_UP:
                // Allow the parent to intercept touch events.
                System.out.println("unlocked");
                this.getParent().requestDisallowInterceptTouchEvent(false);
                break;
        }
        // Every event is still passed to the map itself, whatever the action.
        return super.dispatchTouchEvent(ev);

    }

}
