package com.telvivel.bookread.util;

import android.app.Application;

import com.facebook.FacebookSdk;

/**
 * The app's Application (named in the manifest). It keeps itself in a static field for screens
 * that need it before they have their own context, and starts the Facebook SDK that the sign-out
 * in Profile uses.
 */
public class InitApplication extends Application {

    private static InitApplication instance;

    public static InitApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        FacebookSdk.sdkInitialize(getApplicationContext());
    }

    public boolean isNightModeEnabled() {
        return getSharedPreferences("karanlikmod", MODE_PRIVATE).getBoolean("DARK_MODE", false);
    }
}
