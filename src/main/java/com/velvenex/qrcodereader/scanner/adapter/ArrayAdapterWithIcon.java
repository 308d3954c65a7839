/*
 * Lets a dialog list show icons beside names, with icon and name matched by position, so icons
 * must hold at least as many entries as names. getView lets ArrayAdapter build the text row, then
 * attaches the icon to the left of android.R.id.text1.
 */
package com.velvenex.qrcodereader.scanner.adapter;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import androidx.annotation.NonNull;

import java.util.List;

/**
 * Dialog rows of the app picker: each name with its icon on the left.
 */
public class ArrayAdapterWithIcon extends ArrayAdapter<String> {

    private final List<Drawable> icons;

    public ArrayAdapterWithIcon(Activity activity, List<String> names, List<Drawable> icons) {
        super(activity, android.R.layout.select_dialog_item, names);
        this.icons = icons;
    }

    @NonNull
    @Override
    public View getView(int position, View convertView, @NonNull ViewGroup parent) {
        View view = super.getView(position, convertView, parent);
        TextView textView = view.findViewById(android.R.id.text1);
        Drawable icon = icons.get(position);
        // 40 dp in pixels; at density 2.0 this is 80, and the padding below is 80 / 3 = 26.
        int size = (int) (40 * getContext().getResources().getDisplayMetrics().density);
        if (icon != null) {
            // setCompoundDrawables draws nothing without bounds; a null icon leaves the row as
            // text only.
            icon.setBounds(0, 0, size, size);
        }
        textView.setCompoundDrawables(icon, null, null, null);
        textView.setCompoundDrawablePadding(size / 3);
        return view;
    }
}
