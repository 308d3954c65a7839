package com.velvenex.qrcodereader.scanner.utility;

import android.app.Activity;

import androidx.appcompat.app.AlertDialog;

/**
 * Yes / no prompts; only the positive answer reaches the caller.
 */
public class DialogUtils {

    public interface DialogActionListener {
        void onPositiveClick();
    }

    public static void showDialogPrompt(Activity activity, String title, String message, String positiveText,
                                        String negativeText, boolean isCancelable,
                                        final DialogActionListener listener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        if (title != null) {
            builder.setTitle(title);
        }
        builder.setMessage(message)
                .setCancelable(isCancelable)
                .setPositiveButton(positiveText, (dialog, which) -> {
                    dialog.dismiss();
                    if (listener != null) {
                        listener.onPositiveClick();
                    }
                })
                .setNegativeButton(negativeText, (dialog, which) -> dialog.dismiss());
        builder.create().show();
    }
}
