package com.velvenex.qrcodereader.scanner.zxing.core;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Base of CustomViewFinderView. It hands everything on to the barcode-scanner library's view
 * finder (mask, border, laser and framing rect).
 */
public class ViewFinderView extends me.dm7.barcodescanner.core.ViewFinderView {

    public ViewFinderView(Context context) {
        super(context);
    }

    public ViewFinderView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
