/*
 * Turns the scanner's current camera preview frame into a JPEG in the app's internal files
 * directory, cropped to the scanner's framing rectangle, and returns that file's path.
 * getStringImage converts the raw frame to a bitmap, rotates it, saves it, then hands the saved
 * path to decodeImageRegion, which reopens the file and overwrites it with only the framed region.
 * Saving must come before cropping because the region decoder reads from the file on disk, not
 * from the in-memory bitmap.
 */
package com.velvenex.qrcodereader.scanner.utility;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapRegionDecoder;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.YuvImage;
import android.hardware.Camera;
import android.text.format.DateFormat;
import android.util.Log;

import com.velvenex.qrcodereader.scanner.R;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Date;

public class ConvertImage {

    private CustomScannerView zXingScannerView;
    private Activity activity;

    public ConvertImage(CustomScannerView zXingScannerView, Activity activity) {
        this.zXingScannerView = zXingScannerView;
        this.activity = activity;
    }

    public String getStringImage() {
        // The placeholder drawable is the fallback: if frame conversion throws, the rotated and
        // saved image is this placeholder instead of a camera frame.
        Bitmap myBitmap = BitmapFactory.decodeResource(activity.getResources(),
                R.drawable.ic_qr_placeholder);

        try {
            myBitmap = convertYuvByteArrayToBitmap(zXingScannerView.getImageData(), zXingScannerView.getCamera());
        } catch (RuntimeException e) {
            e.printStackTrace();
        }

        Matrix matrix = new Matrix();
        matrix.postRotate(90f);

        // Rotation swaps width and height, so a 640x480 preview frame becomes a 480x640 bitmap;
        // filter=true smooths the resampled pixels.
        Bitmap bmp = Bitmap.createBitmap(myBitmap, 0, 0, myBitmap.getWidth(), myBitmap.getHeight(), matrix, true);
        String path = saveToInternal(bmp);

        decodeImageRegion(path, bmp);

        return path;
    }

    /**
     * Any RuntimeException, such as YuvImage rejecting a preview format other than NV21 or YUY2,
     * reaches the caller, which falls back to the placeholder.
     */
    private static Bitmap convertYuvByteArrayToBitmap(byte[] data, Camera camera) throws RuntimeException {

        Camera.Parameters parameters = camera.getParameters();
        Camera.Size size = parameters.getPreviewSize();

        YuvImage image = new YuvImage(data, parameters.getPreviewFormat(), size.width, size.height, null);

        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Compressing the whole frame to JPEG and decoding it back is how the YUV bytes become a
        // Bitmap; quality 100 keeps loss low before the later crop.
        image.compressToJpeg(new Rect(0, 0, size.width, size.height), 100, out);

        byte[] imageBytes = out.toByteArray();
        return BitmapFactory.decodeByteArray(imageBytes, 0, imageBytes.length);
    }

    private String saveToInternal(Bitmap bitmapImage) {
        // Names are second-resolution timestamps, so two saves within the same second write to the
        // same file and the later one replaces the earlier.
        String format = DateFormat.format("dd_MM_yyyy_HH_mm_ss", new Date()).toString();
        File file = new File(activity.getFilesDir(), format + ".jpg");

        String filepath = file.getAbsolutePath();
        Log.d("SAVED", "saveToInternal: filepath = " + filepath);

        FileOutputStream outputStream;
        try {
            outputStream = new FileOutputStream(file);
            bitmapImage.compress(Bitmap.CompressFormat.JPEG, 100, outputStream);
            outputStream.flush();
            outputStream.close();

        } catch (Exception e) {
            e.printStackTrace();
        }
        // The path is returned even when writing failed, because the exception is only printed.
        return filepath;
    }

    private void decodeImageRegion(String path, Bitmap bmp) {
        try {
            BitmapRegionDecoder decoder = BitmapRegionDecoder.newInstance(path, true);

            int previewWidth = zXingScannerView.getPreviewWidth();
            int previewHeight = zXingScannerView.getPreviewHeight();

            Log.d("Www", "getFramingRectInPreview: previewWidth = " + previewWidth);
            Log.d("Hhh", "getFramingRectInPreview: previewHeight = " + previewHeight);

            // Example: a 1080x1920 preview and a 480x640 bitmap give ratios 2.25 and 3.0, so scale
            // is 3.0 and a framing-rect left edge of 300 maps to 100 in the bitmap.
            float widthScale = (float) previewWidth / bmp.getWidth();
            float heightScale = (float) previewHeight / bmp.getHeight();
            float scale = Math.max(widthScale, heightScale);

            // Map the framing rect from preview coordinates to image coordinates, on a copy: the
            // scanner keeps using its own rect for decoding
            Rect rect = new Rect(zXingScannerView.getFramingRectInPreview(previewWidth, previewHeight));
            // Dividing by the scale converts each preview-pixel edge to bitmap pixels; the int
            // casts truncate toward zero.
            rect.left = (int) (rect.left / scale);
            rect.right = (int) (rect.right / scale);
            rect.top = (int) (rect.top / scale);
            rect.bottom = (int) (rect.bottom / scale);

            Bitmap cropped_image = decoder.decodeRegion(rect, null);
            decoder.recycle();

            // Overwrite the saved image with the cropped region
            try {
                FileOutputStream out = new FileOutputStream(path);
                // The cropped region is re-encoded at quality 80, replacing the full-frame JPEG
                // written at quality 100.
                cropped_image.compress(Bitmap.CompressFormat.JPEG, 80, out);

                out.flush();
                out.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
