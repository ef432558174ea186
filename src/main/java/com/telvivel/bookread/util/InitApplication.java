package com.telvivel.bookread.util;

import android.app.Application;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.facebook.FacebookSdk;

/**
 * The app's Application (named in the manifest). It keeps itself in a static field for screens
 * that need it before they have their own context, starts the Facebook SDK that the sign-out
 * in Profile uses, and holds the one Volley queue that every screen's requests go through.
 */
public class InitApplication extends Application {

    private static InitApplication instance;
    private RequestQueue requestQueue;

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

    /** The app's one request queue, started on first use, so its dispatcher threads start once. */
    public RequestQueue getRequestQueue() {
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(this);
        }
        return requestQueue;
    }
}
