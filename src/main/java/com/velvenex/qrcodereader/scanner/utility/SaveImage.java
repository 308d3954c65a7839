package com.velvenex.qrcodereader.scanner.utility;

import android.graphics.Bitmap;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.velvenex.qrcodereader.scanner.data.constant.Constants;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Writes a code image as a PNG into the SAVE_TO folder off the UI thread and reports its path on
 * the UI thread. The file is named after the start of the encoded text and the time.
 */
public class SaveImage {

    private final String input;
    private final Bitmap bitmap;
    private SaveListener saveListener;

    public interface SaveListener {
        void onSaved(String path);
    }

    public SaveImage(String input, Bitmap bitmap) {
        this.input = input;
        this.bitmap = bitmap;
    }

    public void setSaveListener(SaveListener saveListener) {
        this.saveListener = saveListener;
    }

    public void execute() {
        Handler handler = new Handler(Looper.getMainLooper());
        new Thread(() -> {
            String path = save();
            handler.post(() -> {
                if (path != null && saveListener != null) {
                    saveListener.onSaved(path);
                }
            });
        }).start();
    }

    private String save() {
        File folder = new File(Environment.getExternalStorageDirectory(), Constants.SAVE_TO);
        if (!folder.exists() && !folder.mkdirs()) {
            return null;
        }
        String name = input.replaceAll("[^A-Za-z0-9]+", "_");
        if (name.length() > 20) {
            name = name.substring(0, 20);
        }
        File file = new File(folder, name + "_" + System.currentTimeMillis() + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            return file.getAbsolutePath();
        } catch (IOException e) {
            Log.d("SaveImage", "cannot save: " + e.getMessage());
            return null;
        }
    }
}
