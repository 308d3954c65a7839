/*
 * View finder for the barcode scanner, set up as a square frame with a laser line and a border in
 * the theme's colorPrimary. It can also draw a highlight box around a just-scanned code.
 * setDrawRectangle stores the code's rectangle in preview coordinates, and the next onDraw maps it
 * into the framing rect, pads it by amounts that depend on the barcode format, clamps it to the
 * frame, strokes it, then clears the flag. Because of that, the box is drawn only once per
 * setDrawRectangle call.
 */
package com.velvenex.qrcodereader.scanner.utility;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Build;
import android.util.AttributeSet;
import android.util.TypedValue;

import com.google.zxing.BarcodeFormat;
import com.velvenex.qrcodereader.scanner.R;
import me.dm7.barcodescanner.core.ViewFinderView;

public class CustomViewFinderView extends ViewFinderView {
    /**
     * One-shot flag, set by setDrawRectangle and cleared by the first onDraw that sees it.
     */
    private boolean isDrawRectangle = false;
    private Rect scannedCodeRect;
    private Rect previewRect;
    private BarcodeFormat barcodeFormat;

    private Context mContext;

    public CustomViewFinderView(Context context) {
        super(context);
        mContext = context;
        init();
    }

    public CustomViewFinderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        init();
    }

    /**
     * previewRect must be non-null when the flag is set; a null reaches onDraw's catch and no box
     * is drawn.
     */
    public void setDrawRectangle(boolean isDrawRectangle, Rect scannedCodeRect, Rect previewRect, BarcodeFormat barcodeFormat) {
        this.isDrawRectangle = isDrawRectangle;
        this.scannedCodeRect = scannedCodeRect;
        this.previewRect = previewRect;
        this.barcodeFormat = barcodeFormat;
    }

    private void init() {
        int colorPrimaryId;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            colorPrimaryId = R.attr.colorPrimary;
        } else {
            // Before Lollipop the colorPrimary attribute is looked up by name in the app's own
            // package rather than through the generated attribute id.
            colorPrimaryId = getResources().getIdentifier("colorPrimary", "attr", mContext.getPackageName());
        }

        TypedValue outValue = new TypedValue();
        // resolveRefs=true follows references, so outValue.data holds the final color value used
        // for the border.
        mContext.getTheme().resolveAttribute(colorPrimaryId, outValue, true);

        setSquareViewFinder(true);
        setBorderColor(outValue.data);
        setLaserEnabled(true);
    }

    @Override
    public void onDraw(Canvas canvas) {

        if (isDrawRectangle && scannedCodeRect != null) {
            // Cleared before drawing, so a failure below is not retried on later frames either.
            isDrawRectangle = false;
            try {
                Rect framingRect = getFramingRect();

                // Scale the scanned code rect from preview coordinates into the framing rect
                float scale = (float) framingRect.right / previewRect.right;
                float topval = framingRect.top + (scale * scannedCodeRect.top);
                float bottomval = framingRect.top + (scale * scannedCodeRect.bottom);
                float leftval = framingRect.left + (scale * scannedCodeRect.left);
                // Right edge is the scaled left edge plus the scaled width. Example: framing right
                // 900 over preview right 1080 gives scale about 0.833, so a code spanning 120 to
                // 360 becomes 200 wide, starting 100 past the framing left.
                float rightval = (scale * scannedCodeRect.right) - (scale * scannedCodeRect.left) + leftval;

                if (barcodeFormat == BarcodeFormat.PDF_417) {
                    // The two ratios compare how close the box sits to each side of the frame;
                    // PDF417 boxes are stretched 40% on the right or pulled 20% left.
                    float leftRatio = leftval / framingRect.left;
                    float rightRatio = framingRect.right / rightval;
                    if (leftRatio < rightRatio) {
                        rightval *= 1.4f;
                    } else {
                        leftval *= 0.8f;
                    }
                }

                if (barcodeFormat == BarcodeFormat.QR_CODE) {
                    // These factors scale absolute canvas coordinates, so the padding for QR codes
                    // grows with distance from the canvas origin rather than with the code's size.
                    leftval *= 0.98;
                    rightval *= 1.02;
                    topval *= 0.98;
                    bottomval *= 1.02;
                }

                // Any format outside these four, such as linear barcodes, gets a much wider box
                // plus a small vertical stretch whose split depends on the top and bottom ratios.
                if (barcodeFormat != BarcodeFormat.QR_CODE
                        && barcodeFormat != BarcodeFormat.PDF_417
                        && barcodeFormat != BarcodeFormat.AZTEC
                        && barcodeFormat != BarcodeFormat.DATA_MATRIX) {
                    rightval *= 1.8f;
                    leftval *= 0.9f;
                    float topRatio = topval / framingRect.top;
                    float bottomRatio = framingRect.bottom / bottomval;
                    if (topRatio < bottomRatio) {
                        topval *= 0.98f;
                        bottomval *= 1.04f;
                    } else {
                        topval *= 0.96f;
                        bottomval *= 1.02f;
                    }
                }


                // Clamping keeps every padded edge inside the framing rect whatever the format
                // factors produced.
                leftval = Math.max(leftval, framingRect.left);
                rightval = Math.min(rightval, framingRect.right);
                topval = Math.max(topval, framingRect.top);
                bottomval = Math.min(bottomval, framingRect.bottom);

                Paint mPaint = new Paint();
                mPaint.setColor(getResources().getColor(R.color.colorAccent_DARK));
                mPaint.setStyle(Paint.Style.STROKE);
                mPaint.setStrokeWidth(8);
                canvas.drawRect(leftval, topval, rightval, bottomval, mPaint);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // The base finder is drawn after the box, so its border and laser appear on top of it.
        super.onDraw(canvas);
    }
}
