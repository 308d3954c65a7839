/*
 * A plain stand-in for the material colour picker dialog (not served), written from this app's
 * callers. Its layout holds only the OK button the app looks up.
 */
package com.pes.androidmaterialcolorpickerdialog;

import android.app.Activity;
import android.app.Dialog;

import com.velvenex.qrcodereader.scanner.R;

/**
 * A dialog whose content is layout materialcolorpicker__layout_color_picker, with the button
 * okColorButton; the starting colour is not shown.
 */
public class ColorPicker extends Dialog {

    public ColorPicker(Activity activity, int red, int green, int blue) {
        super(activity);
        setContentView(R.layout.materialcolorpicker__layout_color_picker);
    }
}
