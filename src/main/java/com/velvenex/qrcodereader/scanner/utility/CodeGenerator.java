package com.velvenex.qrcodereader.scanner.utility;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;

import java.util.EnumMap;
import java.util.Map;

/**
 * Encodes a text as a QR code or a 1-D barcode (CODE_128) with ZXing off the UI thread, and hands
 * the image to the listener on the UI thread. BLACK is the colour of the dark modules.
 */
public class CodeGenerator {

    private static int BLACK = Color.BLACK;
    private static final int WHITE = Color.WHITE;
    private static final int QR_SIZE = 500;
    private static final int BAR_WIDTH = 600;
    private static final int BAR_HEIGHT = 300;

    private String input;
    private BarcodeFormat format = BarcodeFormat.QR_CODE;
    private ResultListener resultListener;

    public interface ResultListener {
        void onResult(Bitmap bitmap);
    }

    public static void setBLACK(int color) {
        BLACK = color;
    }

    public void generateQRFor(String input, String type) {
        this.input = input;
        this.format = BarcodeFormat.QR_CODE;
    }

    public void generateBarFor(String input) {
        this.input = input;
        this.format = BarcodeFormat.CODE_128;
    }

    public void setResultListener(ResultListener resultListener) {
        this.resultListener = resultListener;
    }

    public void execute() {
        final int color = BLACK;
        Handler handler = new Handler(Looper.getMainLooper());
        new Thread(() -> {
            Bitmap bitmap = encode(color);
            handler.post(() -> {
                if (bitmap != null && resultListener != null) {
                    resultListener.onResult(bitmap);
                }
            });
        }).start();
    }

    private Bitmap encode(int color) {
        try {
            Map<EncodeHintType, Object> hints = new EnumMap<>(EncodeHintType.class);
            hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
            boolean isQr = format == BarcodeFormat.QR_CODE;
            BitMatrix matrix = new MultiFormatWriter().encode(input, format,
                    isQr ? QR_SIZE : BAR_WIDTH, isQr ? QR_SIZE : BAR_HEIGHT, hints);
            int width = matrix.getWidth();
            int height = matrix.getHeight();
            int[] pixels = new int[width * height];
            for (int y = 0; y < height; y++) {
                for (int x = 0; x < width; x++) {
                    pixels[y * width + x] = matrix.get(x, y) ? color : WHITE;
                }
            }
            Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
            return bitmap;
        } catch (WriterException | IllegalArgumentException e) {
            Log.d("CodeGenerator", "cannot encode: " + e.getMessage());
            return null;
        }
    }
}
