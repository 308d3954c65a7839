package com.velvenex.qrcodereader.scanner.data.constant;

/**
 * Values shared between screens: rate dialog ids, the "type" extra of GenerateActivity, the page
 * that opened the result screen, and the folder images are saved to.
 */
public class Constants {

    public static final int FIRST_DIALOG_ID = 1;
    public static final int SECOND_DIALOG_ID = 2;
    public static final int THIRD_DIALOG_ID = 3;

    public static final int TYPE_TEXT = 0;
    public static final int TYPE_CLIPBOARD = 1;
    public static final int TYPE_WEB = 2;
    public static final int TYPE_PHONE = 3;
    public static final int TYPE_VCARD = 4;
    public static final int TYPE_SMS = 5;
    public static final int TYPE_EMAIL = 6;
    public static final int TYPE_BARCODE = 7;
    public static final int TYPE_GEO = 8;
    public static final int TYPE_APP = 9;
    public static final int TYPE_WIFI = 10;
    public static final int TYPE_EVENT = 11;

    public static final int SCANNER_FRAGMENT = 0;
    public static final int HISTORY_SCANNED_FRAGMENT = 1;
    public static final int HISTORY_CREATED_FRAGMENT = 2;
    public static final int HISTORY_FAVORITES_FRAGMENT = 3;

    public static final String SAVE_TO = "QR Code Reader";
}
