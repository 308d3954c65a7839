/*
 * Builds QR codes and barcodes from user input for one content kind, chosen by the launching
 * intent's type extra. initListener maps that extra to the static CURRENT_BTN and shapes the form.
 * onTextChanged then enables generation once the kind's required fields are filled. A generate tap
 * formats the fields into a payload such as a WIFI:, MATMSG:, vCard or vCalendar string and passes
 * it to generateCode, whose result callback shows the bitmap, reveals save and share, and appends
 * a record to six parallel history lists in preferences. Helper flows fill fields from the contact
 * picker, the geocoder, map taps, the device location, the clipboard and the installed-app list,
 * with the contact and location flows behind permission checks.
 */
package com.velvenex.qrcodereader.scanner.activity;

import android.Manifest;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.app.TimePickerDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.location.Address;
import android.location.Criteria;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.provider.ContactsContract;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.velvenex.qrcodereader.scanner.R;
import com.velvenex.qrcodereader.scanner.adapter.ArrayAdapterWithIcon;
import com.velvenex.qrcodereader.scanner.data.constant.Constants;
import com.velvenex.qrcodereader.scanner.data.preference.AppPreference;
import com.velvenex.qrcodereader.scanner.utility.AppUtils;
import com.velvenex.qrcodereader.scanner.utility.CodeGenerator;
import com.velvenex.qrcodereader.scanner.utility.CustomMapView;
import com.velvenex.qrcodereader.scanner.utility.InstalledAppInfo;
import com.velvenex.qrcodereader.scanner.utility.SaveImage;
import com.velvenex.qrcodereader.scanner.utility.ads.AdManager;
import com.pes.androidmaterialcolorpickerdialog.ColorPicker;

import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Objects;
import java.util.TimeZone;

/**
 * initFunctionality registers this one instance as the TextWatcher of all five input fields, and
 * getMapAsync in initView registers it as the map callback. So onTextChanged and onMapReady are
 * both called on this same object.
 */
public class GenerateActivity extends AppCompatActivity implements TextWatcher, OnMapReadyCallback {

    /**
     * Values of current_find_action, which decides whether find_mini_btn opens the contact picker,
     * geocodes the typed address or lists installed apps.
     */
    private static final int FIND_ADDRESS = 1;
    private static final int FIND_APPLICATION = 2;
    private static final int FIND_CONTACT = 0;
    /**
     * Request code for the contact picker, matched in onActivityResult. Its value equals
     * FIND_ADDRESS, but the two are compared against different variables and never meet.
     */
    static final int PICK_CONTACT = 1;
    /**
     * Static, so the content kind belongs to the class rather than the instance. initListener
     * overwrites it for each recognized generationType, and both the generate click switch and
     * onTextChanged read it.
     */
    private static int CURRENT_BTN = 0;
    /**
     * Holds START_DATE or END_DATE. The date buttons set it, and onTime reads it to decide which
     * field and which Date receive the pick.
     */
    private static int CURRENT_DATE_BUTTON = 0;
    private static final int TYPE_BAR = 1;
    private static final int TYPE_QR = 0;
    private static int TYPE = 0;
    /**
     * Content kinds stored in CURRENT_BTN. These are local codes, mapped in initListener from the
     * Constants.TYPE_ values carried by the intent extra.
     */
    private static final int TEXT = 0;
    private static final int CONTACT = 1;
    private static final int URL = 2;
    private static final int EMAIL = 3;
    private static final int WIFI = 4;
    private static final int BARCODE = 5;
    private static final int SMS = 6;
    private static final int PHONE = 7;
    private static final int LOCATION = 8;
    private static final int EVENT = 9;
    private static final int CLIPBOARD = 10;
    private static final int APPLICATION = 11;
    private static final int START_DATE = 0;
    private static final int END_DATE = 1;
    /**
     * Starts at FIND_CONTACT. The APP, VCARD, SMS, PHONE and GEO setups reassign it.
     */
    private int current_find_action = FIND_CONTACT;
    /**
     * Set true once both location permissions are confirmed. onRequestPermissionsResult clears it
     * when either location permission is denied.
     */
    private boolean mLocationPermissionsGranted = false;
    private boolean isLocationPermissionForWIFI = false;
    /**
     * 1 while onTextChanged finds every required field of the current kind filled, 0 otherwise.
     * The generate click does nothing unless it is 1.
     */
    private int generate_action = 0;
    /**
     * mActivity serves dialogs, permission requests and the preference calls made with the
     * activity. mContext is the application context, used for toasts, the geocoder and most
     * preference calls.
     */
    private Activity mActivity;
    /**
     * Null until onMapReady runs; initMap checks for that before using it.
     */
    private GoogleMap gMap;
    private Context mContext;

    Button btnColor;
    TextView typeText;
    RelativeLayout inputLayout, inputLayout2, inputLayout3, inputLayout4, inputLayout5, mapLayout;
    /**
     * Value of the intent extra "type", compared against the Constants.TYPE_ values to pick the
     * kind.
     */
    int generationType;
    private ImageButton find_mini_btn, start_date_btn, end_date_btn;
    private Button generate_btn, myLocationBtn;
    private EditText inputText, inputText2, inputText3, inputText4, inputText5;
    private Spinner wifiType;
    /**
     * Last generated bitmap. Together with inputStr, its payload, it is what save and share hand
     * to SaveImage.
     */
    private Bitmap output;
    ColorPicker colorPicker;
    private LinearLayout share, save;
    private ImageView typeImg, outputBitmap;
    private CustomMapView mapView;
    private String inputStr;

    String input;
    /**
     * Picked start and end instants, set by onTime and formatted into DTSTART and DTEND for
     * events. Both stay null until a pick completes.
     */
    private Date startDatePattern, endDatePattern;

    /**
     * The order matters: initVar applies the theme before initView inflates the layout, and
     * initView binds the views that initFunctionality and initListener then use.
     */
    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initVar();
        initView(savedInstanceState);
        initFunctionality();
        initListener();
    }

    /**
     * Passes the low-memory signal on to the map view, whose lifecycle calls this class forwards
     * by hand.
     */
    @Override
    public void onLowMemory() {
        super.onLowMemory();
        mapView.onLowMemory();
    }

    /**
     * The map view is torn down before the activity's own teardown.
     */
    @Override
    protected void onDestroy() {
        mapView.onDestroy();
        super.onDestroy();
    }

    /**
     * setTheme only takes effect when it runs before setContentView, which is why the dark
     * preference is read here, ahead of initView.
     */
    private void initVar() {
        if (AppPreference.getInstance(getApplicationContext()).getBoolean("dark", false)) {
            setTheme(R.style.DarkTheme);
        }
        mActivity = this;
        mContext = getApplicationContext();
        Intent incomingIntent = getIntent();
        // Without the extra, the screen falls back to plain text.
        generationType = incomingIntent.getIntExtra("type", Constants.TYPE_TEXT);
        AdManager.getInstance(mActivity).loadFullScreenAd(mActivity);
    }

    /**
     * Binds every view, sets up the toolbar with an up arrow, and starts the async map load whose
     * result arrives in onMapReady.
     */
    private void initView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_generate);
        //toolbar
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(getString(R.string.menu_generate));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        inputText = findViewById(R.id.inputText);
        inputText2 = findViewById(R.id.inputText2);
        inputText3 = findViewById(R.id.inputText3);
        inputText4 = findViewById(R.id.inputText4);
        inputText5 = findViewById(R.id.inputText5);
        inputLayout = findViewById(R.id.inputLayout);
        inputLayout2 = findViewById(R.id.inputLayout2);
        inputLayout3 = findViewById(R.id.inputLayout3);
        inputLayout4 = findViewById(R.id.inputLayout4);
        inputLayout5 = findViewById(R.id.inputLayout5);
        outputBitmap = findViewById(R.id.outputBitmap);
        typeImg = findViewById(R.id.type_img);
        typeText = findViewById(R.id.type_text);
        find_mini_btn = findViewById(R.id.contact_choose_btn);
        start_date_btn = findViewById(R.id.choose_start_date);
        end_date_btn = findViewById(R.id.choose_end_date);
        save = findViewById(R.id.save_layout_btn);
        share = findViewById(R.id.shareqr_layout_btn);
        generate_btn = findViewById(R.id.generate_btn);
        wifiType = findViewById(R.id.wifi_type);
        colorPicker = new ColorPicker(mActivity, 0, 0, 0);
        btnColor = colorPicker.findViewById(R.id.okColorButton);
        mapLayout = findViewById(R.id.mapLayout);
        myLocationBtn = findViewById(R.id.myLocation);
        mapView = findViewById(R.id.mapView);
        // The map view receives the saved state first, then getMapAsync asks for the map. gMap
        // stays null until that callback runs.
        mapView.onCreate(savedInstanceState);
        mapView.getMapAsync(this);
        // Save and share stay hidden until a code has been generated. The find button is made
        // invisible rather than gone, so its space is kept.
        save.setVisibility(View.GONE);
        share.setVisibility(View.GONE);
        find_mini_btn.setVisibility(View.INVISIBLE);
        FrameLayout frameLayout = findViewById(R.id.adViewMainGeneral);
        AdManager.getInstance(mActivity).showBannerAd(frameLayout, mActivity);
    }

    /**
     * One watcher on all five fields means an edit in any of them reruns the whole required-field
     * check in onTextChanged.
     */
    private void initFunctionality() {
        inputText.addTextChangedListener(this);
        inputText2.addTextChangedListener(this);
        inputText3.addTextChangedListener(this);
        inputText4.addTextChangedListener(this);
        inputText5.addTextChangedListener(this);
    }

    private void initListener() {
        // Builds the payload string for the current kind from the fields and passes it, with a
        // type label, to generateCode. The label is QR CODE for every kind except the barcode.
        generate_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ignores taps until onTextChanged has marked the required fields as filled.
                if (generate_action == 1) {
                    String type = "QR CODE";
                    CodeGenerator.setBLACK(Color.BLACK);
                    // Preloaded with the first field. TEXT, URL, APPLICATION, CLIPBOARD and
                    // BARCODE build on it; the other kinds replace it.
                    input = inputText.getText().toString();
                    switch (CURRENT_BTN) {
                        case TEXT:
                            generateCode(input, type);
                            break;
                        case WIFI:
                            String wifiEncryption = "";
                            // Spinner position 0 maps to WPA and 1 to WEP. Any other position
                            // leaves the encryption empty, so the T: part is dropped. With SSID
                            // home;1, password p:w and WPA, the payload is
                            // WIFI:S:home\;1;T:WPA;P:p\:w;;
                            if (wifiType.getSelectedItemPosition() == 0) {
                                wifiEncryption = "WPA";
                            } else if (wifiType.getSelectedItemPosition() == 1) {
                                wifiEncryption = "WEP";
                            }
                            if (wifiEncryption.equals("")) {
                                input = "WIFI:S:" + escapeWifi(inputText.getText().toString()) + ";P:" + escapeWifi(inputText2.getText().toString()) + ";;";
                            } else {
                                input = "WIFI:S:" + escapeWifi(inputText.getText().toString()) + ";T:" + wifiEncryption + ";P:" + escapeWifi(inputText2.getText().toString()) + ";;";
                            }
                            generateCode(input, type);
                            break;
                        case EMAIL:
                            // Recipient, subject and body are inserted as typed, without the
                            // escaping applied to the WiFi fields.
                            input = "MATMSG:TO:" + inputText.getText().toString() + ";SUB:" + inputText2.getText().toString() + ";BODY:" +
                                    inputText3.getText().toString() + ";;";
                            generateCode(input, type);
                            break;
                        case PHONE:
                            input = "TEL:" + inputText.getText().toString();
                            generateCode(input, type);
                            break;
                        case URL:
                        case APPLICATION:
                            if (!input.contains("https://") && !input.contains("http://")) {
                                input = "http://" + input;
                                generateCode(input, type);
                            } else {
                                generateCode(input, type);
                            }
                            break;
                        case SMS:
                            // Number and message are joined by a colon after SMSTO:. For example,
                            // number 123 and text hi give SMSTO:123:hi.
                            input = "SMSTO:" + inputText.getText().toString() + ":" + inputText2.getText().toString();
                            generateCode(input, type);
                            break;
                        case CLIPBOARD:
                            // The first field already holds what onWindowFocusChanged copied from
                            // the clipboard, possibly edited since.
                            generateCode(input, type);
                            break;
                        case CONTACT:
                            // The email field passes when it is empty or contains an @ anywhere;
                            // anything else blocks generation.
                            if (inputText4.getText().toString().contains("@")
                                    || inputText4.getText().length() == 0) {
                                // vCard 3.0 lines in the order N, TEL, EMAIL, ADR, taken from
                                // fields one, two, four and three. Empty fields still produce
                                // their line, with no value.
                                input = "BEGIN:VCARD\nVERSION:3.0\nN:" + inputText.getText().toString() + "\nTEL:" +
                                        inputText2.getText().toString() + "\nEMAIL:" + inputText4.getText().toString() + "\nADR:" +
                                        inputText3.getText().toString() + "\nEND:VCARD";
                                generateCode(input, type);
                            } else {
                                // Flags the email field by recoloring its text and showing a
                                // toast; the posted runnable restores black 500 ms later.
                                inputText4.setTextColor(getResources().getColor(R.color.viewfinder_laser));
                                AppUtils.showToast(mContext, getResources().getString(R.string.not_correct_wifi));
                                new Handler().postDelayed(() -> inputText4.setTextColor(getResources()
                                        .getColor(R.color.materialcolorpicker__black)), 500);
                            }
                            break;
                        case LOCATION:
                            // Only latitude and longitude go into the payload; the address in the
                            // first field is left out. For example, 48.1 and 11.5 give
                            // GEO:48.1,11.5.
                            input = "GEO:" + inputText2.getText().toString() + "," + inputText3.getText().toString();
                            generateCode(input, type);
                            break;
                        case EVENT:
                            // Summary, location and description each add their line, ending in a
                            // newline, only when their field is non-empty.
                            String summary = (inputText.getText().toString().length() != 0) ? "SUMMARY:" + inputText.getText().toString()
                                    + "\n" : "";
                            String location = (inputText2.getText().toString().length() != 0) ? "LOCATION:" + inputText2.getText()
                                    .toString() + "\n" : "";
                            String description = (inputText3.getText().toString().length() != 0) ? "DESCRIPTION:" + inputText3.getText()
                                    .toString() + "\n" : "";
                            String date_start = "";
                            // DTSTART is written only when the start field shows text and a Date
                            // was picked. onTime sets both together.
                            if (inputText4.getText().toString().length() != 0) {
                                if (startDatePattern != null) {
                                    try {
                                        // The pattern prints the instant in GMT with a literal Z.
                                        // A local 14:30 picked in a zone two hours ahead of GMT
                                        // therefore comes out with the time part T123000Z.
                                        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMdd'T'HHmmss'Z'");
                                        simpleDateFormat.setTimeZone(TimeZone.getTimeZone("GMT"));
                                        date_start = "DTSTART:" + simpleDateFormat.format(startDatePattern) + "\n";
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                            String date_end = "";
                            if (inputText5.getText().toString().length() != 0) {
                                if (endDatePattern != null) {
                                    try {
                                        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMdd'T'HHmmss'Z'");
                                        simpleDateFormat.setTimeZone(TimeZone.getTimeZone("GMT"));
                                        date_end = "DTEND:" + simpleDateFormat.format(endDatePattern) + "\n";
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                            // The optional lines sit between BEGIN:VEVENT and END:VEVENT, wrapped
                            // in a VCALENDAR of version 2.0, with newline separators.
                            input = "BEGIN:VCALENDAR" + "\n" + "VERSION:2.0" + "\n" + "BEGIN:VEVENT" + "\n" + summary + location + description
                                    + date_start + date_end +
                                    "END:VEVENT\nEND:VCALENDAR";
                            generateCode(input, type);
                            break;
                        // The "barcode:" prefix is part of the encoded content and of the saved
                        // history entry.
                        case BARCODE:
                            input = "barcode:" + input;
                            // generateCode picks the barcode encoder from CURRENT_BTN, not from
                            // this label. The label is only stored in the history.
                            type = "BARCODE";
                            generateCode(input, type);
                            break;
                    }
                }
            }
        });
        // The encryption choice is read from the spinner only at generate time, so these handlers
        // do nothing.
        wifiType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
        // Configures the screen for the kind named by generationType. Each branch sets
        // CURRENT_BTN, the hints, input types and row visibility, the find button's icon and
        // action, and the header image and title. TEXT and CLIPBOARD are checked in separate ifs,
        // before the else-if chain.
        if (generationType == Constants.TYPE_TEXT) {
            CURRENT_BTN = TEXT;
            save.setVisibility(View.GONE);
            share.setVisibility(View.GONE);
            find_mini_btn.setVisibility(View.INVISIBLE);
            inputText.setHint(R.string.type_here_text);
            inputText.setInputType(InputType.TYPE_CLASS_TEXT
                    | InputType.TYPE_TEXT_FLAG_MULTI_LINE | InputType.TYPE_TEXT_FLAG_IME_MULTI_LINE);
            typeImg.setImageResource(R.drawable.ic_plain_text);
            typeText.setText(R.string.result_text);
        }
        if (generationType == Constants.TYPE_CLIPBOARD) {
            CURRENT_BTN = CLIPBOARD;
            save.setVisibility(View.GONE);
            share.setVisibility(View.GONE);
            find_mini_btn.setVisibility(View.INVISIBLE);
            inputText.setHint(R.string.type_here_text);
            inputText.setInputType(InputType.TYPE_CLASS_TEXT
                    | InputType.TYPE_TEXT_FLAG_MULTI_LINE | InputType.TYPE_TEXT_FLAG_IME_MULTI_LINE);
            typeImg.setImageResource(R.drawable.ic_clipboard);
            typeText.setText(R.string.result_clipboard);
        }
        if (generationType == Constants.TYPE_APP) {
            CURRENT_BTN = APPLICATION;
            save.setVisibility(View.GONE);
            share.setVisibility(View.GONE);
            // For apps, the find button opens the installed-app list through showAppList.
            find_mini_btn.setVisibility(View.VISIBLE);
            find_mini_btn.setImageResource(R.drawable.ic_contact_plus_btn);
            current_find_action = FIND_APPLICATION;
            inputText.setHint(R.string.type_here_app_url);
            inputText.setInputType(InputType.TYPE_CLASS_TEXT
                    | InputType.TYPE_TEXT_FLAG_MULTI_LINE | InputType.TYPE_TEXT_FLAG_IME_MULTI_LINE);
            typeImg.setImageResource(R.drawable.ic_app);
            typeText.setText(R.string.result_app);
        } else if (generationType == Constants.TYPE_VCARD) {
            CURRENT_BTN = CONTACT;
            save.setVisibility(View.GONE);
            share.setVisibility(View.GONE);
            find_mini_btn.setVisibility(View.VISIBLE);
            find_mini_btn.setImageResource(R.drawable.ic_contact_plus_btn);
            current_find_action = FIND_CONTACT;
            inputText.setHint(R.string.type_here_name);
            inputText.setInputType(InputType.TYPE_CLASS_TEXT);
            inputText2.setHint(R.string.type_here_phone_number);
            inputText2.setInputType(InputType.TYPE_CLASS_PHONE);
            inputText3.setHint(R.string.type_here_address);
            inputText3.setInputType(InputType.TYPE_CLASS_TEXT);
            inputText4.setHint(R.string.type_here_email);
            inputText4.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
            inputLayout2.setVisibility(View.VISIBLE);
            inputLayout3.setVisibility(View.VISIBLE);
            inputLayout4.setVisibility(View.VISIBLE);
            typeImg.setImageResource(R.drawable.ic_vcard);
            typeText.setText(R.string.result_vcard);
        } else if (generationType == Constants.TYPE_WEB) {
            CURRENT_BTN = URL;
            save.setVisibility(View.GONE);
            share.setVisibility(View.GONE);
            find_mini_btn.setVisibility(View.INVISIBLE);
            inputText.setHint(R.string.type_here_url);
            inputText.setInputType(InputType.TYPE_CLASS_TEXT);
            typeImg.setImageResource(R.drawable.ic_web);
            typeText.setText(R.string.result_url);
        } else if (generationType == Constants.TYPE_EMAIL) {
            CURRENT_BTN = EMAIL;
            save.setVisibility(View.GONE);
            share.setVisibility(View.GONE);
            find_mini_btn.setVisibility(View.INVISIBLE);
            inputText.setHint(R.string.type_here_email);
            inputText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
            inputText2.setHint(R.string.type_here_email_subject);
            inputText2.setInputType(InputType.TYPE_CLASS_TEXT);
            inputText3.setHint(R.string.type_here_text);
            inputText3.setInputType(InputType.TYPE_CLASS_TEXT
                    | InputType.TYPE_TEXT_FLAG_MULTI_LINE | InputType.TYPE_TEXT_FLAG_IME_MULTI_LINE);
            inputLayout2.setVisibility(View.VISIBLE);
            inputLayout3.setVisibility(View.VISIBLE);
            // The body field gets twice the first row's minimum height.
            inputText3.setMinHeight(inputLayout.getMinimumHeight() * 2);
            typeImg.setImageResource(R.drawable.ic_email);
            typeText.setText(R.string.result_email);
        } else if (generationType == Constants.TYPE_WIFI) {
            CURRENT_BTN = WIFI;
            save.setVisibility(View.GONE);
            share.setVisibility(View.GONE);
            find_mini_btn.setVisibility(View.INVISIBLE);
            // The fifth text field is hidden while its row is shown. The EVENT setup does the
            // reverse, hiding wifiType and keeping the field, so this row is shared between the
            // spinner and the fifth field.
            inputText5.setVisibility(View.GONE);
            inputText.setHint(R.string.type_here_wifi_ssid);
            inputText.setInputType(InputType.TYPE_CLASS_TEXT);
            inputText2.setHint(R.string.type_here_wifi_password);
            inputText2.setInputType(InputType.TYPE_CLASS_TEXT);
            inputLayout2.setVisibility(View.VISIBLE);
            inputLayout5.setVisibility(View.VISIBLE);
            typeImg.setImageResource(R.drawable.ic_wifi);
            typeText.setText(R.string.result_wifi);
        } else if (generationType == Constants.TYPE_BARCODE) {
            CURRENT_BTN = BARCODE;
            save.setVisibility(View.GONE);
            share.setVisibility(View.GONE);
            find_mini_btn.setVisibility(View.INVISIBLE);
            inputText.setHint(R.string.type_here_barcode);
            inputText.setInputType(InputType.TYPE_CLASS_TEXT);
            typeImg.setImageResource(R.drawable.ic_barcode);
            typeText.setText(R.string.result_barcode);
        } else if (generationType == Constants.TYPE_SMS) {
            CURRENT_BTN = SMS;
            save.setVisibility(View.GONE);
            share.setVisibility(View.GONE);
            find_mini_btn.setVisibility(View.VISIBLE);
            find_mini_btn.setImageResource(R.drawable.ic_contact_plus_btn);
            current_find_action = FIND_CONTACT;
            inputText.setHint(R.string.type_here_phone_number);
            inputText.setInputType(InputType.TYPE_CLASS_PHONE);
            inputText2.setHint(R.string.type_here_sms_text);
            inputText2.setInputType(InputType.TYPE_CLASS_TEXT
                    | InputType.TYPE_TEXT_FLAG_MULTI_LINE | InputType.TYPE_TEXT_FLAG_IME_MULTI_LINE);
            inputLayout2.setVisibility(View.VISIBLE);
            inputText2.setMinHeight(inputLayout.getMinimumHeight() * 2);
            typeImg.setImageResource(R.drawable.ic_sms);
            typeText.setText(R.string.result_sms);
        } else if (generationType == Constants.TYPE_PHONE) {
            CURRENT_BTN = PHONE;
            save.setVisibility(View.GONE);
            share.setVisibility(View.GONE);
            find_mini_btn.setVisibility(View.VISIBLE);
            find_mini_btn.setImageResource(R.drawable.ic_contact_plus_btn);
            current_find_action = FIND_CONTACT;
            inputText.setHint(R.string.type_here_phone_number);
            inputText.setInputType(InputType.TYPE_CLASS_PHONE);
            typeImg.setImageResource(R.drawable.ic_call);
            typeText.setText(R.string.result_phone);
        } else if (generationType == Constants.TYPE_GEO) {
            CURRENT_BTN = LOCATION;
            save.setVisibility(View.GONE);
            share.setVisibility(View.GONE);
            // For location, the find button searches for the typed address, and the map is shown
            // below the fields.
            find_mini_btn.setVisibility(View.VISIBLE);
            find_mini_btn.setImageResource(R.drawable.ic_search_mini_btn);
            current_find_action = FIND_ADDRESS;
            mapLayout.setVisibility(View.VISIBLE);
            inputText.setHint(R.string.type_here_address_to_find);
            inputText.setInputType(InputType.TYPE_CLASS_TEXT);
            inputText2.setHint(R.string.type_here_latitude);
            inputText2.setInputType(InputType.TYPE_CLASS_NUMBER
                    | InputType.TYPE_NUMBER_FLAG_DECIMAL | InputType.TYPE_NUMBER_FLAG_SIGNED);
            inputText3.setHint(R.string.type_here_longitude);
            inputText3.setInputType(InputType.TYPE_CLASS_NUMBER
                    | InputType.TYPE_NUMBER_FLAG_DECIMAL | InputType.TYPE_NUMBER_FLAG_SIGNED);
            inputLayout2.setVisibility(View.VISIBLE);
            inputLayout3.setVisibility(View.VISIBLE);
            typeImg.setImageResource(R.drawable.ic_location);
            typeText.setText(R.string.result_geo);
        } else if (generationType == Constants.TYPE_EVENT) {
            CURRENT_BTN = EVENT;
            save.setVisibility(View.GONE);
            share.setVisibility(View.GONE);
            find_mini_btn.setVisibility(View.INVISIBLE);
            inputText.setHint(R.string.type_here_event_title);
            inputText.setInputType(InputType.TYPE_CLASS_TEXT);
            inputText2.setHint(R.string.type_here_event_location);
            inputText2.setInputType(InputType.TYPE_CLASS_TEXT);
            inputText3.setHint(R.string.type_here_event_description);
            inputText3.setInputType(InputType.TYPE_CLASS_TEXT);
            inputText4.setHint(R.string.type_here_start_date);
            inputText5.setHint(R.string.type_here_end_date);
            // The date fields cannot take focus, so their text comes only from the pickers,
            // through onTime.
            inputText4.setFocusable(false);
            inputText5.setFocusable(false);
            wifiType.setVisibility(View.GONE);
            start_date_btn.setVisibility(View.VISIBLE);
            end_date_btn.setVisibility(View.VISIBLE);
            inputLayout2.setVisibility(View.VISIBLE);
            inputLayout3.setVisibility(View.VISIBLE);
            inputLayout4.setVisibility(View.VISIBLE);
            inputLayout5.setVisibility(View.VISIBLE);
            typeImg.setImageResource(R.drawable.ic_event);
            typeText.setText(R.string.result_event);
        }

        // Dispatches on the current_find_action chosen during setup.
        find_mini_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (current_find_action == FIND_CONTACT) {
                    // When contacts permission is missing, the check requests it and returns
                    // false, and the picker is not opened. The user taps again once access is
                    // granted.
                    if (checkReadContactsPermission()) {
                        Intent i = new Intent(Intent.ACTION_PICK,
                                ContactsContract.Contacts.CONTENT_URI);
                        startActivityForResult(i, PICK_CONTACT);
                    }
                } else if (current_find_action == FIND_ADDRESS) {
                    try {
                        // Any lookup failure, including no match, ends in the catch and its toast.
                        // The latitude and longitude fields are only set after a position comes back.
                        LatLng address = getLocationFromAddress(mContext, inputText.getText().toString());
                        getLocationOnMapByCoordinates(address);
                        inputText2.setText(String.valueOf(address.latitude));
                        inputText3.setText(String.valueOf(address.longitude));
                    } catch (Exception e) {
                        Toast.makeText(mContext, R.string.error_nothing_try_enter_manually, Toast.LENGTH_SHORT).show();
                    }
                } else if (current_find_action == FIND_APPLICATION) {
                    showAppList();
                }
            }
        });

        // Resets the five parts to the -100 sentinel before showing the dialogs. onTime then only
        // accepts a result when the date dialog has filled year, month and day in this round.
        start_date_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CURRENT_DATE_BUTTON = START_DATE;
                year = -100;
                month = -100;
                day = -100;
                hours = -100;
                minutes = -100;
                showDatePicker();
            }
        });

        end_date_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CURRENT_DATE_BUTTON = END_DATE;
                year = -100;
                month = -100;
                day = -100;
                hours = -100;
                minutes = -100;
                showDatePicker();
            }
        });

        // Both buttons use the output and inputStr from the last onResult. They are visible only
        // after a code exists.
        save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveAndShare(false, inputStr, output);
            }
        });

        share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveAndShare(true, inputStr, output);
            }
        });
        // Starts the chain checkLocationPermission, checkLocationStatusOnDevice, initMap,
        // getCurrentLocation, which ends with the three location fields filled.
        myLocationBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isLocationPermissionForWIFI = false;
                checkLocationPermission();
            }
        });
    }

    /**
     * The encoder is chosen from CURRENT_BTN, not from typeOfCode. The result listener is attached
     * before execute() starts the work. onResult shows the bitmap, keeps it for save and share,
     * and records the entry in the history.
     */
    private void generateCode(String input, String typeOfCode) {
        CodeGenerator generator = new CodeGenerator();
        if (CURRENT_BTN == BARCODE) {
            generator.generateBarFor(input);
        } else {
            generator.generateQRFor(input, "QR");
        }
        generator.setResultListener(new CodeGenerator.ResultListener() {
            @Override
            public void onResult(Bitmap bitmap) {
                // inputStr and the history keep the formatted payload, including any prefix such
                // as barcode:.
                output = bitmap;
                inputStr = input;
                outputBitmap.setImageBitmap(bitmap);

                outputBitmap.setVisibility(View.VISIBLE);
                // isShown is false while save is hidden, so both buttons reappear on the first
                // result after onTextChanged hid them.
                if (!save.isShown()) {
                    save.setVisibility(View.VISIBLE);
                    share.setVisibility(View.VISIBLE);
                }
                // Each generation appends a history record, so repeated taps with the same input
                // create repeated entries.
                saveResults(input, typeOfCode);
                try {
                    // When no view holds focus, getCurrentFocus returns null and the call throws.
                    // The empty catch then leaves the keyboard as it is.
                    InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    inputManager.hideSoftInputFromWindow(mActivity.getCurrentFocus()
                            .getWindowToken(), 0);
                } catch (Exception e) {
                }
            }
        });
        generator.execute();
    }

    /**
     * Appends one record to six parallel string lists in preferences: payload, type label,
     * creation time, color, favorite flag and image data. Each list gains exactly one element per
     * call, so index i refers to the same record in all six. Any change must add to every list to
     * keep them aligned.
     */
    private void saveResults(String input, String typeOfCode) {
        Log.d("GENNN", input);
        ArrayList<String> resultList = AppPreference.getInstance(mActivity).getStringArray("result_list_of_created");
        ArrayList<String> typeList = AppPreference.getInstance(mActivity).getStringArray("type_of_code_created");
        ArrayList<String> dateList = AppPreference.getInstance(mActivity).getStringArray("date_list_of_created");
        ArrayList<String> colorList = AppPreference.getInstance(mActivity).getStringArray("color_list_of_created");
        ArrayList<String> isFavoriteList = AppPreference.getInstance(mContext).getStringArray("is_favorite_of_created");
        ArrayList<String> imageDataList = AppPreference.getInstance(mContext).getStringArray("image_data_of_created");
        String currentDate;
        // Only an exact en_US default locale puts the month first, as in 03.05 for the fifth of
        // March. Any other locale, en_GB included, puts the day first, as in 05.03.
        if (Locale.getDefault().equals(Locale.US)) {
            currentDate = new SimpleDateFormat("MM.dd.yyyy HH:mm").format(Calendar.getInstance().getTime());
        } else {
            currentDate = new SimpleDateFormat("dd.MM.yyyy HH:mm").format(Calendar.getInstance().getTime());
        }
        resultList.add(input);
        AppPreference.getInstance(mContext).setStringArray("result_list_of_created", resultList);
        typeList.add(typeOfCode);
        AppPreference.getInstance(mActivity).setStringArray("type_of_code_created", typeList);
        dateList.add(currentDate);
        AppPreference.getInstance(mContext).setStringArray("date_list_of_created", dateList);
        // The color is stored as the decimal string of Color.BLACK, -16777216. The favorite flag
        // starts as false, and the image data as the placeholder text empty.
        colorList.add(Integer.toString(Color.BLACK));
        AppPreference.getInstance(mContext).setStringArray("color_list_of_created", colorList);
        isFavoriteList.add("false");
        AppPreference.getInstance(mContext).setStringArray("is_favorite_of_created", isFavoriteList);
        imageDataList.add("empty");
        AppPreference.getInstance(mContext).setStringArray("image_data_of_created", imageDataList);
    }

    private void updateFavoriteDate(String result, String oldDate, String newDate) {
        ArrayList<String> favoritesResults = new ArrayList<>(AppPreference.getInstance(mContext).getStringArray("result_list_of_favorites"));
        ArrayList<String> favoritesDates = new ArrayList<>(AppPreference.getInstance(mContext).getStringArray("date_list_of_favorites"));
        for (int i = 0; i < favoritesResults.size(); i++) {
            if (favoritesResults.get(i).equals(result)
                    && favoritesDates.get(i).equals(oldDate)) {
                AppPreference.getInstance(mContext).setStringArray("date_list_of_favorites", null);
                favoritesDates.set(i, newDate);
                AppPreference.getInstance(mContext).setStringArray("date_list_of_favorites", favoritesDates);
                break;
            }
        }
    }

    /**
     * The DatePicker reports a zero-based month, which is kept as is here and shifted in onTime.
     * Choosing a date immediately opens the time picker.
     */
    private DatePickerDialog.OnDateSetListener onDate = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker view, int selectedYear, int selectedMonth, int selectedDay) {
            year = selectedYear;
            month = selectedMonth;
            day = selectedDay;
            showTimePicker();
        }
    };

    /**
     * Proceeds only if no part still holds the -100 sentinel. The parts are joined without padding
     * and parsed as dd.MM.yyyy HH:mm, which accepts single digits: day 5, month index 2 and 14:07
     * become 5.3.<year> 14:7. The Date is stored for the current button and shown as dd MMM, yyyy
     * HH:mm, and setText then triggers onTextChanged.
     */
    private TimePickerDialog.OnTimeSetListener onTime = new TimePickerDialog.OnTimeSetListener() {
        @Override
        public void onTimeSet(TimePicker view, int selectedHours, int selectedMinutes) {
            hours = selectedHours;
            minutes = selectedMinutes;
            if (year != -100 && month != -100 && day != -100 && hours != -100 && minutes != -100) {
                // Increments the field itself, so the month is one-based from here on. The date
                // buttons reset it before the next pick.
                month += 1;
                String date = day + "." + month + "." + year + " " + hours + ":" + minutes;
                Log.d("DDATT", date);
                try {
                    Date pattern = new SimpleDateFormat("dd.MM.yyyy HH:mm").parse(date);
                    SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd MMM, yyyy HH:mm");
                    if (CURRENT_DATE_BUTTON == START_DATE) {
                        startDatePattern = pattern;
                        inputText4.setText(simpleDateFormat.format(pattern));
                    } else {
                        endDatePattern = pattern;
                        inputText5.setText(simpleDateFormat.format(pattern));
                    }
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }
        }
    };

    /**
     * Parts of the pick in progress; -100 marks a part that has not been chosen yet.
     */
    private int year;
    private int month;
    private int day;
    private int hours;
    private int minutes;

    @Override
    public void afterTextChanged(Editable s) {

    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    /**
     * Ignores which field changed and rechecks the required fields of the current kind. EMAIL
     * needs all three, SMS both, EVENT all five, and LOCATION latitude and longitude; every other
     * kind, CONTACT and WIFI included, needs only the first field. A pass colors the button
     * primary and sets generate_action to 1. A failure greys the button according to the dark
     * preference, sets generate_action to 0, and hides save and share.
     */
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        if (CURRENT_BTN == EMAIL) {
            if (inputText.getText().toString().length() != 0
                    && inputText2.getText().toString().length() != 0
                    && inputText3.getText().toString().length() != 0) {
                generate_btn.setBackgroundResource(R.color.colorPrimary);
                generate_action = 1;
            } else {
                if (AppPreference.getInstance(mContext).getBoolean("dark", false)) {
                    generate_btn.setBackgroundResource(R.color.grey_DARK);
                } else {
                    generate_btn.setBackgroundResource(R.color.grey);
                }
                generate_action = 0;
                save.setVisibility(View.GONE);
                share.setVisibility(View.GONE);
            }
        } else if (CURRENT_BTN == SMS) {
            if (inputText.getText().toString().length() != 0
                    && inputText2.getText().toString().length() != 0) {
                generate_btn.setBackgroundResource(R.color.colorPrimary);
                generate_action = 1;
            } else {
                if (AppPreference.getInstance(mContext).getBoolean("dark", false)) {
                    generate_btn.setBackgroundResource(R.color.grey_DARK);
                } else {
                    generate_btn.setBackgroundResource(R.color.grey);
                }
                generate_action = 0;
                save.setVisibility(View.GONE);
                share.setVisibility(View.GONE);
            }
        } else if (CURRENT_BTN == EVENT) {
            if (inputText.getText().toString().length() != 0
                    && inputText2.getText().toString().length() != 0
                    && inputText3.getText().toString().length() != 0
                    && inputText4.getText().toString().length() != 0
                    && inputText5.getText().toString().length() != 0) {
                generate_btn.setBackgroundResource(R.color.colorPrimary);
                generate_action = 1;
            } else {
                if (AppPreference.getInstance(mContext).getBoolean("dark", false)) {
                    generate_btn.setBackgroundResource(R.color.grey_DARK);
                } else {
                    generate_btn.setBackgroundResource(R.color.grey);
                }
                generate_action = 0;
                save.setVisibility(View.GONE);
                share.setVisibility(View.GONE);
            }
        } else if (CURRENT_BTN == LOCATION) {
            // The address field does not count here, since the payload uses only the coordinates.
            if (inputText2.getText().toString().length() != 0
                    && inputText3.getText().toString().length() != 0) {
                generate_btn.setBackgroundResource(R.color.colorPrimary);
                generate_action = 1;
            } else {
                if (AppPreference.getInstance(mContext).getBoolean("dark", false)) {
                    generate_btn.setBackgroundResource(R.color.grey_DARK);
                } else {
                    generate_btn.setBackgroundResource(R.color.grey);
                }
                generate_action = 0;
                save.setVisibility(View.GONE);
                share.setVisibility(View.GONE);
            }
        } else {
            if (inputText.getText().toString().length() != 0) {
                generate_btn.setBackgroundResource(R.color.colorPrimary);
                generate_action = 1;
            } else {
                if (AppPreference.getInstance(mContext).getBoolean("dark", false)) {
                    generate_btn.setBackgroundResource(R.color.grey_DARK);
                } else {
                    generate_btn.setBackgroundResource(R.color.grey);
                }
                generate_action = 0;
                save.setVisibility(View.GONE);
                share.setVisibility(View.GONE);
            }
        }


    }

    /**
     * For CLIPBOARD, each time the window gains focus, including on return from another app, the
     * first clip item is copied into the field and encoded at once, bypassing generate_action.
     * Each such pass adds a history entry. A missing clip, or an item without text, throws and is
     * reported as an empty clipboard.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) {
            if (CURRENT_BTN == CLIPBOARD) {
                try {
                    ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                    ClipData clip = clipboard.getPrimaryClip();
                    ClipData.Item item = clip.getItemAt(0);
                    inputText.setText(item.getText());
                    generateCode(item.getText().toString(), "QR CODE");
                } catch (Exception e) {
                    AppUtils.showToast(mContext, getResources().getString(R.string.clipboard_is_empty));
                }
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The toolbar's up arrow closes the screen.
        if (id == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Only the contact picker result is handled; a cancelled pick leaves the fields untouched.
     */
    @Override
    public void onActivityResult(int reqCode, int resultCode, Intent data) {
        super.onActivityResult(reqCode, resultCode, data);
        switch (reqCode) {
            case PICK_CONTACT:
                if (resultCode == Activity.RESULT_OK) {
                    Uri contactData = data.getData();
                    Cursor c = mActivity.getContentResolver().query(contactData, null, null, null, null);
                    // The picked contact's _ID and HAS_PHONE_NUMBER decide whether a phone row is
                    // looked up. A contact without a number changes nothing.
                    if (c.moveToFirst()) {
                        String id =
                                c.getString(c.getColumnIndexOrThrow(ContactsContract.Contacts._ID));

                        String hasPhone =
                                c.getString(c.getColumnIndex(ContactsContract.Contacts.HAS_PHONE_NUMBER));

                        if (hasPhone.equalsIgnoreCase("1")) {
                            // Phone rows are selected by CONTACT_ID, and the first one is used.
                            // data1 is the column that Phone.NUMBER names, so a contact with
                            // several numbers yields whichever row comes first.
                            Cursor phones = mActivity.getContentResolver().query(
                                    ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null,
                                    ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = " + id, null, null);
                            phones.moveToFirst();
                            String cNumber = phones.getString(phones.getColumnIndex("data1"));
                            String userName = c.getString(c.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));
                            // A contact card takes both name and number, SMS and phone take only
                            // the number, and other kinds ignore the pick.
                            if (CURRENT_BTN == CONTACT) {
                                inputText.setText(userName);
                                inputText2.setText(cNumber);
                            } else if (CURRENT_BTN == SMS || CURRENT_BTN == PHONE) {
                                inputText.setText(cNumber);
                            }
                            phones.close();
                        }
                    }
                    c.close();
                }
                break;
        }
    }

    /**
     * When storage permission is missing, the request is made and nothing is saved; the user
     * repeats the tap after granting. Otherwise SaveImage writes the bitmap, and onSaved either
     * shares the file at the returned path or names the target folder in a toast.
     */
    private void saveAndShare(boolean share, String input, Bitmap bitmap) {
        if (checkWritePermission()) {
            if (share) {
                AppUtils.showToast(mContext, getString(R.string.preparing));
            }
            SaveImage saveImage = new SaveImage(input, bitmap);
            saveImage.setSaveListener(new SaveImage.SaveListener() {
                @Override
                public void onSaved(String path) {
                    if (share) {
                        // share the image
                        AppUtils.shareImage(mActivity, path);
                    } else {
                        AppUtils.showToast(mContext, getString(R.string.saved_to) + "'" + Constants.SAVE_TO + "' " + getString(R.string.directory_in));
                    }
                }
            });
            saveImage.execute();
        }
    }

    /**
     * All three permission requests use code 445. onRequestPermissionsResult tells them apart by
     * the permission names in the result.
     */
    private boolean checkWritePermission() {
        if (ContextCompat.checkSelfPermission(mActivity,
                Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(mActivity,
                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    445);
            return false;
        } else {
            return true;
        }
    }

    private boolean checkReadContactsPermission() {
        if (ContextCompat.checkSelfPermission(mActivity,
                Manifest.permission.READ_CONTACTS) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(mActivity,
                    new String[]{Manifest.permission.READ_CONTACTS},
                    445);
            return false;
        } else {
            return true;
        }

    }

    /**
     * Both fine and coarse location must be granted. If either is missing, both are requested and
     * the flow resumes in onRequestPermissionsResult.
     */
    private void checkLocationPermission() {
        if (ContextCompat.checkSelfPermission(mActivity,
                Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                || ContextCompat.checkSelfPermission(mActivity,
                Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(mActivity,
                    new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION},
                    445);
        } else {
            mLocationPermissionsGranted = true;
            checkLocationStatusOnDevice(false);
        }
    }

    /**
     * The provider checked is NETWORK_PROVIDER. With getLocation false an alert dialog is shown,
     * otherwise only a toast.
     */
    public void checkLocationStatusOnDevice(boolean getLocation) {
        try {
            LocationManager manager = (LocationManager) mActivity.getSystemService(Context.LOCATION_SERVICE);
            // Only the network provider is checked. When it is on, initMap continues the flow; any
            // exception along the way ends in a generic error toast.
            boolean networkLocationEnabled = manager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
            if (!networkLocationEnabled) {
                if (!getLocation) {
                    AppUtils.buildAlertMessageNoGps(mActivity);
                } else {
                    Toast.makeText(mContext, R.string.inform_gps, Toast.LENGTH_SHORT).show();
                }
            } else {
                initMap();
            }
        } catch (Exception e) {
            Toast.makeText(mContext, R.string.error_unknown, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions, int[] grantResults) {
        // This starts true and turns false if either location permission was denied. A storage or
        // contacts grant leaves locationPermissionWasGranted false, so that action needs another
        // tap.
        mLocationPermissionsGranted = true;
        boolean locationPermissionWasGranted = false;
        switch (requestCode) {
            case 445: {
                // permissions and grantResults are parallel arrays. A denial of either location
                // permission clears the flag, and nothing in the loop sets it back, so one denial
                // outweighs any grant.
                for (int i = 0; i < permissions.length; i++) {
                    String permission = permissions[i];
                    int grantResult = grantResults[i];
                    if (permission.equals(Manifest.permission.ACCESS_FINE_LOCATION)) {
                        if (grantResult != PackageManager.PERMISSION_GRANTED) {
                            mLocationPermissionsGranted = false;
                            AppUtils.showToast(mContext, getString(R.string.permission_not_granted));
                        } else {
                            locationPermissionWasGranted = true;
                        }
                    } else if (permission.equals(Manifest.permission.ACCESS_COARSE_LOCATION)) {
                        if (grantResult != PackageManager.PERMISSION_GRANTED) {
                            mLocationPermissionsGranted = false;
                            AppUtils.showToast(mContext, getString(R.string.permission_not_granted));
                        } else {
                            locationPermissionWasGranted = true;
                        }
                    }
                }
            }
        }
        // Re-enters checkLocationPermission, which now finds both permissions granted and moves on
        // to the device check and the map.
        if (mLocationPermissionsGranted) {
            if (locationPermissionWasGranted) {
                checkLocationPermission();
            }
        }
    }

    /**
     * Requires both location permissions and a loaded map. The map's own my-location button is
     * hidden, since myLocationBtn starts the search instead.
     */
    private void initMap() {

        if (ContextCompat.checkSelfPermission(mActivity, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(mActivity, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            if (gMap != null) {
                gMap.setMyLocationEnabled(true);
                gMap.getUiSettings().setMyLocationButtonEnabled(false);
                getCurrentLocation();
            } else AppUtils.showToast(mContext, getString(R.string.permission_not_granted));
        } else AppUtils.showToast(mContext, getString(R.string.permission_not_granted));
    }


    /** In the WIFI: format a backslash, ; , : or " in a name or password stands behind a backslash. */
    private static String escapeWifi(String value) {
        // Each matched character gets one backslash in front of it. For example, a;b becomes a\;b
        // and a\b becomes a\\b.
        return value.replaceAll("([\\\\;,:\"])", "\\\\$1");
    }

    /**
     * Geocodes the name to up to five candidates and uses the first. A null list or an IOException
     * gives null. An empty list makes get(0) throw, and that exception reaches the caller's catch.
     */
    private LatLng getLocationFromAddress(Context context, String locationName) {
        Geocoder coder = new Geocoder(context);
        LatLng latLng = null;
        try {
            List<Address> addresses = coder.getFromLocationName(locationName, 5);
            if (addresses == null) {
                return null;
            }
            Address location = addresses.get(0);
            latLng = new LatLng(location.getLatitude(), location.getLongitude());
        } catch (IOException e) {
            e.printStackTrace();
        }
        return latLng;
    }

    /**
     * Asks the location manager for one fix matching coarse, medium-power criteria. The null
     * looper makes the callback run on the calling thread's looper, here the main thread. A fix
     * clears the map, reverse geocodes the position, and drops a marker at zoom 12. It then fills
     * the address, latitude and longitude, which re-enables generation through the watcher.
     */
    private void getCurrentLocation() {
        Toast.makeText(mActivity, R.string.searching, Toast.LENGTH_LONG).show();
        if (ContextCompat.checkSelfPermission(mActivity, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(mActivity, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            try {
                LocationListener listener = new LocationListener() {
                    @Override
                    public void onLocationChanged(Location location) {
                        gMap.clear();
                        LatLng myLocation = new LatLng(location.getLatitude(), location.getLongitude());
                        String address = getAddressFromCoordinates(mContext, myLocation.latitude, myLocation.longitude);
                        gMap.addMarker(new MarkerOptions().position(myLocation).title(address));
                        gMap.moveCamera(CameraUpdateFactory.newLatLngZoom(myLocation, 12));
                        mapView.onResume();
                        inputText.setText(address);
                        inputText2.setText(String.valueOf(myLocation.latitude));
                        inputText3.setText(String.valueOf(myLocation.longitude));
                    }

                    @Override
                    public void onStatusChanged(String s, int i, Bundle b) {

                    }

                    @Override
                    public void onProviderEnabled(String s) {

                    }

                    @Override
                    public void onProviderDisabled(String s) {
                        Toast.makeText(mActivity, R.string.error_nothing_try_enter_manually, Toast.LENGTH_SHORT).show();
                    }
                };
                Criteria criteria = new Criteria();
                criteria.setAccuracy(Criteria.ACCURACY_COARSE);
                criteria.setPowerRequirement(Criteria.POWER_MEDIUM);
                criteria.setAltitudeRequired(false);
                criteria.setBearingRequired(false);
                criteria.setSpeedRequired(false);
                criteria.setCostAllowed(true);
                criteria.setHorizontalAccuracy(Criteria.ACCURACY_MEDIUM);
                criteria.setVerticalAccuracy(Criteria.ACCURACY_MEDIUM);
                LocationManager locationManager = (LocationManager) mActivity.getSystemService(Context.LOCATION_SERVICE);
                locationManager.requestSingleUpdate(criteria, listener, null);
            } catch (Exception e) {
                Toast.makeText(mActivity, R.string.error_nothing_try_enter_manually, Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Replaces any marker with one at the given point and zooms to level 12. If the map has not
     * loaded yet, the resulting exception ends in the toast.
     */
    private void getLocationOnMapByCoordinates(LatLng address) {
        try {
            gMap.clear();
            gMap.addMarker(new MarkerOptions().position(address).title("Found location"));
            gMap.moveCamera(CameraUpdateFactory.newLatLngZoom(address, 12));
            mapView.onResume();
        } catch (Exception e) {
            Toast.makeText(mContext, R.string.error_nothing_try_enter_manually, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Reverse geocodes to up to five candidates and returns the first address line. A null list
     * gives null; an empty list or any exception gives an empty string. Marker titles and the
     * address field can therefore end up blank.
     */
    private static String getAddressFromCoordinates(Context context, double lat, double lng) {
        Geocoder coder = new Geocoder(context);
        String address = "";
        try {
            List<Address> addresses = coder.getFromLocation(lat, lng, 5);
            if (addresses == null) {
                return null;
            }
            address = addresses.get(0).getAddressLine(0);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return address;
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        // Stores the map for initMap and the location helpers. A tap replaces the marker and fills
        // the three location fields, as a device fix does, but leaves the camera where it is.
        gMap = googleMap;
        mapView.onResume();
        gMap.setOnMapClickListener(new GoogleMap.OnMapClickListener() {
            @Override
            public void onMapClick(LatLng address) {
                gMap.clear();
                String addressTitle = getAddressFromCoordinates(mContext, address.latitude, address.longitude);
                gMap.addMarker(new MarkerOptions().position(address).title(addressTitle));
                mapView.onResume();
                inputText.setText(addressTitle);
                inputText2.setText(String.valueOf(address.latitude));
                inputText3.setText(String.valueOf(address.longitude));
            }
        });
    }

    /**
     * Opens on today's date; onDate receives the choice.
     */
    private void showDatePicker() {
        Calendar calendar = Calendar.getInstance();
        DatePickerDialog datePickerDialog = new DatePickerDialog(this,
                onDate,
                calendar.get(Calendar.YEAR),
                calendar.get(Calendar.MONTH),
                calendar.get(Calendar.DAY_OF_MONTH));
        datePickerDialog.show();
    }

    /**
     * Opens on the current time in 24-hour mode; onTime receives the choice.
     */
    private void showTimePicker() {
        Calendar calendar = Calendar.getInstance();
        TimePickerDialog timePickerDialog = new TimePickerDialog(this,
                onTime,
                calendar.get(Calendar.HOUR_OF_DAY),
                calendar.get(Calendar.MINUTE),
                true
        );
        timePickerDialog.show();
    }

    /**
     * Shows a non-cancelable progress dialog, then collects launchable apps off the main thread.
     * The apps are sorted by label with String.compareTo, which puts upper-case initials before
     * lower-case ones. They are then split into parallel name and icon lists, so a tapped index
     * maps back to installedAppInfoList. A pick writes a store details URL ending in the package
     * name into the first field.
     */
    private void showAppList() {
        ProgressDialog progressDialog = showProgressDialog(mActivity);
        AsyncTask.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    final ArrayList<String> appNamesList = new ArrayList<>();
                    final ArrayList<Drawable> iconsApp = new ArrayList<>();
                    PackageManager mPackageManager = getPackageManager();
                    List<ApplicationInfo> interestingPackages = mPackageManager.getInstalledApplications(PackageManager.GET_META_DATA);
                    final ArrayList<InstalledAppInfo> installedAppInfoList = new ArrayList<>();
                    for (ApplicationInfo each : interestingPackages) {
                        // getLaunchIntentForPackage returns null for packages without a launcher
                        // entry, and those packages are left out of the list.
                        if (mPackageManager.getLaunchIntentForPackage(each.packageName) != null) {
                            //create appInfo object
                            InstalledAppInfo installedAppInfo = new InstalledAppInfo();
                            installedAppInfo.appName = each.loadLabel(getPackageManager()).toString();
                            installedAppInfo.packageName = each.packageName;
                            installedAppInfo.icon = each.loadIcon(getPackageManager());
                            installedAppInfoList.add(installedAppInfo);
                        }
                    }

                    //sort by application name
                    Collections.sort(installedAppInfoList, (appInfo1, appInfo2) -> appInfo1.appName.compareTo(appInfo2.appName));
                    for (InstalledAppInfo appInfo: installedAppInfoList) {
                        appNamesList.add(appInfo.appName);
                        iconsApp.add(appInfo.icon);
                    }
                    ArrayAdapterWithIcon adapter = new ArrayAdapterWithIcon(mActivity, appNamesList, iconsApp);
                    progressDialog.dismiss();
                    final AlertDialog.Builder builder = new AlertDialog.Builder(mActivity, R.style.AlertDialogCustom);
                    builder.setAdapter(adapter, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            String url = "https://play.google.com/store/apps/details?id=" + installedAppInfoList.get(which).packageName;
                            inputText.setText(url);
                        }
                    });
                    builder.setNegativeButton(mActivity.getResources().getString(R.string.cancel),
                            (dialog, id) -> dialog.cancel());
                    // The adapter and builder are made on the background thread; only create and
                    // show run on the main thread.
                    mActivity.runOnUiThread(() -> builder.create().show());
                } catch (Exception e) {
                    // Any failure while listing is reported by a toast posted to the main thread.
                    mActivity.runOnUiThread(() -> Toast.makeText(mContext, R.string.error_unknown, Toast.LENGTH_SHORT).show());
                }
            }
        });
    }

    /**
     * Shows the dialog first, then makes it non-cancelable and gives it a transparent window and
     * the custom progress layout. A missing window makes requireNonNull throw. Any failure along
     * the way is absorbed by the empty catch, and the dialog is returned as it stands.
     */
    private ProgressDialog showProgressDialog(Activity activity) {
        ProgressDialog progressDialog = new ProgressDialog(activity);
        try {
            progressDialog.show();
            progressDialog.setCancelable(false);
            Objects.requireNonNull(progressDialog.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            progressDialog.setContentView(R.layout.progress_dialog);
        } catch (Exception e) {
        }
        return progressDialog;
    }
}
