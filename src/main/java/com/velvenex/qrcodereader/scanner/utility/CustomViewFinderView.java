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
import com.velvenex.qrcodereader.scanner.zxing.core.ViewFinderView;

public class CustomViewFinderView extends ViewFinderView {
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

    public void setDrawRectangle(boolean isDrawRectangle, Rect scannedCodeRect, Rect previewRect, BarcodeFormat barcodeFormat) {
        this.isDrawRectangle = isDrawRectangle;
        this.scannedCodeRect = scannedCodeRect;
        this.previewRect = previewRect;
        this.barcodeFormat = barcodeFormat;
    }

    private void init() {
        int colorAccentId;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            colorAccentId = R.attr.colorPrimary;
        } else {
            colorAccentId = getResources().getIdentifier("colorPrimary", "attr", mContext.getPackageName());
        }

        TypedValue outValue = new TypedValue();
        mContext.getTheme().resolveAttribute(colorAccentId, outValue, true);

        setSquareViewFinder(true);
        setBorderColor(outValue.data);
        setLaserEnabled(true);
    }

    @Override
    public void onDraw(Canvas canvas) {

        if (isDrawRectangle && scannedCodeRect != null) {
            isDrawRectangle = false;
            try {
                Rect framingRect = getFramingRect();

                // Scale the scanned code rect from preview coordinates into the framing rect
                float scale = (float) framingRect.right / (float) previewRect.right;
                float topval = framingRect.top + (scale * (float) scannedCodeRect.top);
                float bottomval = framingRect.top + (scale * (float) scannedCodeRect.bottom);
                float leftval = framingRect.left + (scale * (float) scannedCodeRect.left);
                float rightval = (scale * (float) scannedCodeRect.right) - (scale * (float) scannedCodeRect.left) + leftval;

                if (barcodeFormat == BarcodeFormat.PDF_417) {
                    float initalDiffX = (float) leftval / (float) framingRect.left;
                    float widthLract = (float) framingRect.right / (float) rightval;
                    if (initalDiffX < widthLract) {
                        rightval *= 1.4f;
                    } else {
                        leftval *= 0.8f;
                    }
                }

                if (barcodeFormat == BarcodeFormat.QR_CODE) {
                    leftval *= 0.98;
                    rightval *= 1.02;
                    topval *= 0.98;
                    bottomval *= 1.02;
                }

                if (barcodeFormat != BarcodeFormat.QR_CODE
                        && barcodeFormat != BarcodeFormat.PDF_417
                        && barcodeFormat != BarcodeFormat.AZTEC
                        && barcodeFormat != BarcodeFormat.DATA_MATRIX) {
                    rightval *= 1.8f;
                    leftval *= 0.9f;
                    float initalDiffY = (float) topval / (float) framingRect.top;
                    float widthLract = (float) framingRect.bottom / (float) bottomval;
                    if (initalDiffY < widthLract) {
                        topval *= 0.98f;
                        bottomval *= 1.04f;
                    } else {
                        topval *= 0.96f;
                        bottomval *= 1.02f;
                    }
                }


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

        super.onDraw(canvas);
    }
}
