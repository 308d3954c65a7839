package com.velvenex.qrcodereader.scanner.app;

import android.app.Application;

/**
 * The application class named in the manifest; it starts the app-open ads.
 */
public class App extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        new AppOpenManager(this);
    }
}
