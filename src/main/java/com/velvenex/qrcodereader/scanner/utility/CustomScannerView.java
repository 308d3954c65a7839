package com.velvenex.qrcodereader.scanner.utility;

import android.content.Context;
import android.content.res.Configuration;
import android.hardware.Camera;
import android.util.AttributeSet;

import me.dm7.barcodescanner.core.DisplayUtils;
import me.dm7.barcodescanner.core.IViewFinder;
import me.dm7.barcodescanner.zxing.ZXingScannerView;

/**
 * Scanner view of the scan page. It draws with CustomViewFinderView and keeps the last preview
 * frame and its camera, so ConvertImage can save the frame of a scanned code.
 */
public class CustomScannerView extends ZXingScannerView {

    // No initializer: the super constructor calls createViewFinderView, which sets this field,
    // before the field initializers of this class would run (and would reset it).
    private CustomViewFinderView customViewFinderView;
    private byte[] imageData;
    private Camera camera;
    private int previewWidth;
    private int previewHeight;

    public CustomScannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected IViewFinder createViewFinderView(Context context) {
        customViewFinderView = new CustomViewFinderView(context);
        return customViewFinderView;
    }

    public CustomViewFinderView getCustomViewFinderView() {
        return customViewFinderView;
    }

    /**
     * Keeps the frame, its camera and the preview size before the library decodes it. The size is
     * read here, while the camera is open, so it is still known after the camera is released. It is
     * the size the library decodes with: turned to portrait as the library turns the frame.
     */
    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        this.imageData = data;
        this.camera = camera;
        try {
            Camera.Size size = camera.getParameters().getPreviewSize();
            boolean turned = DisplayUtils.getScreenOrientation(getContext()) == Configuration.ORIENTATION_PORTRAIT
                    && getRotationCount() % 2 == 1;
            previewWidth = turned ? size.height : size.width;
            previewHeight = turned ? size.width : size.height;
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
        super.onPreviewFrame(data, camera);
    }

    public byte[] getImageData() {
        return imageData;
    }

    public Camera getCamera() {
        return camera;
    }

    public int getPreviewWidth() {
        return previewWidth;
    }

    public int getPreviewHeight() {
        return previewHeight;
    }
}
