package com.velvenex.qrcodereader.scanner.fragment;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.media.AudioManager;
import android.media.ToneGenerator;
import android.os.Build;
import android.os.Bundle;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.google.zxing.ResultPoint;
import com.velvenex.qrcodereader.scanner.R;
import com.velvenex.qrcodereader.scanner.data.constant.Constants;
import com.velvenex.qrcodereader.scanner.data.preference.AppPreference;
import com.velvenex.qrcodereader.scanner.utility.ActivityUtils;
import com.velvenex.qrcodereader.scanner.utility.AppUtils;
import com.velvenex.qrcodereader.scanner.utility.ConvertImage;
import com.velvenex.qrcodereader.scanner.utility.CustomScannerView;
import com.velvenex.qrcodereader.scanner.utility.CustomViewFinderView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

import me.dm7.barcodescanner.zxing.ZXingScannerView;

/**
 * Scan page, page 0 of the main screen. The camera runs only while the page is shown and
 * resumed. A decoded code is framed, stored in the scanned history and then opened: a web
 * address in the browser when "open_url" is on, anything else on the result screen.
 */
public class ScanFragment extends Fragment implements ZXingScannerView.ResultHandler {

    private Context mContext;
    private Activity mActivity;
    private CustomScannerView scannerView;
    private CustomViewFinderView customViewFinderView;
    private ToneGenerator toneGenerator;
    // Fragment's own default is "shown"; the pager sets it, possibly before onCreate.
    private boolean isPageShown = true;
    private boolean isCameraRunning = false;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initVar();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_scan, container, false);
        initView(view);
        return view;
    }

    private void initVar() {
        this.mActivity = getActivity();
        this.mContext = mActivity.getApplicationContext();
    }

    private void initView(View view) {
        scannerView = view.findViewById(R.id.scanner_view);
        customViewFinderView = scannerView.getCustomViewFinderView();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (isPageShown) {
            startCamera();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        stopCamera();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (toneGenerator != null) {
            toneGenerator.release();
            toneGenerator = null;
        }
    }

    /**
     * FragmentPagerAdapter calls this with true for the shown page and false for the others. It
     * can come before onCreateView, so the camera starts here only once the page is resumed;
     * otherwise onResume starts it.
     */
    @Override
    public void setMenuVisibility(boolean menuVisible) {
        super.setMenuVisibility(menuVisible);
        isPageShown = menuVisible;
        if (menuVisible && isResumed()) {
            startCamera();
        } else if (!menuVisible) {
            stopCamera();
        }
    }

    private void startCamera() {
        if (scannerView == null || isCameraRunning) {
            return;
        }
        scannerView.setResultHandler(this);
        scannerView.setAutoFocus(AppPreference.getInstance(mContext).getBoolean("autofocus", true));
        scannerView.startCamera();
        isCameraRunning = true;
    }

    private void stopCamera() {
        if (scannerView == null || !isCameraRunning) {
            return;
        }
        scannerView.stopCamera();
        isCameraRunning = false;
    }

    /**
     * Called on the main thread by ZXingScannerView, which stops the preview and forgets this
     * handler before the call; the preview is resumed at the end for the next code.
     */
    @Override
    public void handleResult(Result result) {
        String text = result.getText();
        AppPreference preference = AppPreference.getInstance(mContext);

        if (preference.getBoolean("vibrate", true)) {
            vibrate();
        }
        if (preference.getBoolean("sound", false)) {
            beep();
        }
        if (preference.getBoolean("copy", false)) {
            ClipboardManager clipboard = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
            clipboard.setPrimaryClip(ClipData.newPlainText("QR code", text));
        }

        drawCodeRect(result);

        String image = "empty";
        if (preference.getBoolean("take_photo", false)) {
            image = new ConvertImage(scannerView, mActivity).getStringImage();
        }
        String type = result.getBarcodeFormat() == BarcodeFormat.QR_CODE ? "QR CODE" : "BARCODE";
        String color = Integer.toString(Color.BLACK);
        int position = saveResult(text, color, type, image);

        if (preference.getBoolean("open_url", true) && AppUtils.isWebAddress(text)) {
            AppUtils.openWebAddress(mActivity, text);
        } else {
            ActivityUtils.getInstance().invokeResultActivity(mActivity, text, image, type, color,
                    Constants.SCANNER_FRAGMENT, position);
        }

        if (isCameraRunning) {
            scannerView.resumeCameraPreview(this);
        }
    }

    private void vibrate() {
        Vibrator vibrator = (Vibrator) mContext.getSystemService(Context.VIBRATOR_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            vibrator.vibrate(VibrationEffect.createOneShot(200, VibrationEffect.DEFAULT_AMPLITUDE));
        } else {
            vibrator.vibrate(200);
        }
    }

    private void beep() {
        if (toneGenerator == null) {
            toneGenerator = new ToneGenerator(AudioManager.STREAM_NOTIFICATION, 100);
        }
        toneGenerator.startTone(ToneGenerator.TONE_PROP_BEEP, 150);
    }

    /**
     * The result points are in the coordinates of the framing rect in the preview; their
     * bounds are handed with that rect to the view finder, which draws the frame.
     */
    private void drawCodeRect(Result result) {
        ResultPoint[] points = result.getResultPoints();
        if (points == null || points.length == 0) {
            return;
        }
        float minX = Float.MAX_VALUE, minY = Float.MAX_VALUE;
        float maxX = -Float.MAX_VALUE, maxY = -Float.MAX_VALUE;
        for (ResultPoint point : points) {
            if (point == null) {
                continue;
            }
            minX = Math.min(minX, point.getX());
            minY = Math.min(minY, point.getY());
            maxX = Math.max(maxX, point.getX());
            maxY = Math.max(maxY, point.getY());
        }
        if (minX > maxX) {
            return;
        }
        Rect codeRect = new Rect((int) minX, (int) minY, (int) maxX, (int) maxY);
        Rect previewRect = scannerView.getFramingRectInPreview(scannerView.getPreviewWidth(), scannerView.getPreviewHeight());
        customViewFinderView.setDrawRectangle(true, codeRect, previewRect, result.getBarcodeFormat());
        customViewFinderView.invalidate();
    }

    /**
     * Appends one entry to each of the six parallel scanned lists and returns the index of the
     * new entry. The date has the format of GenerateActivity.saveResults.
     */
    private int saveResult(String text, String color, String type, String image) {
        String currentDate;
        if (Locale.getDefault().equals(Locale.US)) {
            currentDate = new SimpleDateFormat("MM.dd.yyyy HH:mm").format(Calendar.getInstance().getTime());
        } else {
            currentDate = new SimpleDateFormat("dd.MM.yyyy HH:mm").format(Calendar.getInstance().getTime());
        }
        appendTo("date_list_of_scanned", currentDate);
        appendTo("color_list_of_scanned", color);
        appendTo("type_of_code_scanned", type);
        appendTo("is_favorite_of_scanned", "false");
        appendTo("image_data_of_scanned", image);
        return appendTo("result_list_of_scanned", text);
    }

    /**
     * Returns the index of the appended entry.
     */
    private int appendTo(String key, String value) {
        ArrayList<String> list = AppPreference.getInstance(mContext).getStringArray(key);
        list.add(value);
        AppPreference.getInstance(mContext).setStringArray(key, list);
        return list.size() - 1;
    }
}
