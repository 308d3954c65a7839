/*
 * Displays one stored code and offers to copy it or, for a web address, to open it. onCreate runs
 * four steps in a fixed order: read the theme and extras, inflate and bind the views, fill them,
 * then attach the click handlers. The fields set from the extras are read by every later step and
 * by the button handlers. The image comes either from a file on disk or from a CodeGenerator that
 * delivers its bitmap through a listener.
 */
package com.velvenex.qrcodereader.scanner.activity;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.velvenex.qrcodereader.scanner.R;
import com.velvenex.qrcodereader.scanner.data.preference.AppPreference;
import com.velvenex.qrcodereader.scanner.utility.AppUtils;
import com.velvenex.qrcodereader.scanner.utility.CodeGenerator;
import com.velvenex.qrcodereader.scanner.utility.ads.AdManager;


/**
 * Shows one scanned, created or favorite code: its text, its type and its image, which is the
 * saved photo when there is one, else the code generated again in its colour. The extras come
 * from ActivityUtils.invokeResultActivity ("result", "image", "type", "color").
 */
public class ResultActivity extends AppCompatActivity {

    /**
     * The same object as this, kept so lambdas and listeners can pass the activity without
     * qualifying it.
     */
    private Activity mActivity;
    private TextView resultText, resultType;
    private ImageView resultImage;
    private Button copyBtn, openBtn;

    /**
     * Filled once in initVars; any of these is null when its extra is missing.
     */
    private String result;
    private String image;
    private String type;
    private String color;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Order matters: initFunctionality writes into views that initViews finds, and it reads
        // the fields that initVars fills.
        initVars();
        initViews();
        initFunctionality();
        initListeners();
    }

    /**
     * The theme is set before setContentView, which initViews calls.
     */
    private void initVars() {
        boolean isDark = AppPreference.getInstance(getApplicationContext()).getBoolean("dark", false);
        if (isDark) {
            setTheme(R.style.DarkTheme);
        }
        mActivity = ResultActivity.this;

        Intent intent = getIntent();
        result = intent.getStringExtra("result");
        image = intent.getStringExtra("image");
        type = intent.getStringExtra("type");
        color = intent.getStringExtra("color");
    }

    private void initViews() {
        setContentView(R.layout.activity_result);
        setSupportActionBar(findViewById(R.id.toolbar));
        getSupportActionBar().setTitle(getString(R.string.result));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        resultText = findViewById(R.id.result_text);
        resultType = findViewById(R.id.result_type);
        resultImage = findViewById(R.id.result_image);
        copyBtn = findViewById(R.id.copy_btn);
        openBtn = findViewById(R.id.open_btn);

        // AdMobAdapter gives the adViewResult frame a medium rectangle.
        AdManager.getInstance(mActivity).showBannerAd(findViewById(R.id.adViewResult), mActivity);
    }

    private void initFunctionality() {
        resultText.setText(result);
        resultType.setText(type);
        // The open button is laid out only for text that AppUtils takes as a web address; copying
        // is always offered.
        openBtn.setVisibility(AppUtils.isWebAddress(result) ? View.VISIBLE : View.GONE);

        Bitmap bitmap = null;
        // "empty" marks an entry saved without a photo, so no file is read; ScanFragment stores it
        // when "take_photo" is off.
        if (!"empty".equals(image)) {
            bitmap = BitmapFactory.decodeFile(image);
        }
        // BitmapFactory.decodeFile returns null when the file is gone or cannot be decoded, so a
        // lost photo also falls back to a generated code.
        if (bitmap != null) {
            resultImage.setImageBitmap(bitmap);
        } else {
            generateImage();
        }
    }

    /**
     * Encodes the result again in its stored colour; a "BARCODE" type gives a barcode, anything
     * else a QR code.
     */
    private void generateImage() {
        // The colour extra is an int stored as a decimal string, e.g.
        // Integer.toString(Color.BLACK), so it is parsed back here; it is set on the class, not on
        // this generator.
        CodeGenerator.setBLACK(Integer.parseInt(color));

        CodeGenerator generator = new CodeGenerator();
        if ("BARCODE".equals(type)) {
            generator.generateBarFor(result);
        } else {
            generator.generateQRFor(result, "QR");
        }
        // The listener is attached before execute so it is in place when the generated bitmap is
        // handed back.
        generator.setResultListener(new CodeGenerator.ResultListener() {
            @Override
            public void onResult(Bitmap bitmap) {
                resultImage.setImageBitmap(bitmap);
            }
        });
        generator.execute();
    }

    private void initListeners() {
        copyBtn.setOnClickListener(v -> {
            ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
            // The label "result" is the clip's description; only the decoded text is placed on the
            // clipboard.
            clipboard.setPrimaryClip(ClipData.newPlainText("result", result));
            AppUtils.showToast(mActivity, getString(R.string.copied));
        });

        openBtn.setOnClickListener(v -> AppUtils.openWebAddress(mActivity, result));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow closes this screen and returns to whichever page opened it.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
