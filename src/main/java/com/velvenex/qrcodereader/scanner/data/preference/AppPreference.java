package com.velvenex.qrcodereader.scanner.data.preference;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONArray;
import org.json.JSONException;

import java.util.ArrayList;
import java.util.List;

/**
 * The app's settings and histories in one SharedPreferences file. String lists are stored as JSON
 * arrays, so items may hold commas and new lines.
 */
public class AppPreference {

    private static final String PREF_NAME = "qr_code_reader_preferences";
    private static AppPreference appPreference;
    private final SharedPreferences sharedPreferences;

    private AppPreference(Context context) {
        sharedPreferences = context.getApplicationContext().getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    /**
     * A null context returns the instance made earlier; pages can ask before they are attached.
     */
    public static AppPreference getInstance(Context context) {
        if (appPreference == null) {
            appPreference = new AppPreference(context);
        }
        return appPreference;
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        return sharedPreferences.getBoolean(key, defaultValue);
    }

    public void setBoolean(String key, boolean value) {
        sharedPreferences.edit().putBoolean(key, value).apply();
    }

    /**
     * -1 while the key has never been stored.
     */
    public int getInteger(String key) {
        return sharedPreferences.getInt(key, -1);
    }

    public void setInteger(String key, int value) {
        sharedPreferences.edit().putInt(key, value).apply();
    }

    public String getString(String key) {
        return sharedPreferences.getString(key, null);
    }

    public void setString(String key, String value) {
        sharedPreferences.edit().putString(key, value).apply();
    }

    /**
     * A new list each call, empty when the key is unset; callers change it and save it back.
     */
    public ArrayList<String> getStringArray(String key) {
        ArrayList<String> list = new ArrayList<>();
        String json = sharedPreferences.getString(key, null);
        if (json != null) {
            try {
                JSONArray array = new JSONArray(json);
                for (int i = 0; i < array.length(); i++) {
                    list.add(array.getString(i));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return list;
    }

    /**
     * A null list removes the key.
     */
    public void setStringArray(String key, List<String> list) {
        if (list == null) {
            sharedPreferences.edit().remove(key).apply();
        } else {
            sharedPreferences.edit().putString(key, new JSONArray(list).toString()).apply();
        }
    }
}
