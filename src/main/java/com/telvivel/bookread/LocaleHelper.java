package com.telvivel.bookread;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;

import java.util.Locale;

/**
 * Applies the app language to a context's resources. The choice itself is kept by the app in
 * FirstPreference/app_lang (0 Turkish, 1 English).
 */
public class LocaleHelper {

    public static Context onCreate(Context context) {
        int appLang = context.getSharedPreferences("FirstPreference", Context.MODE_PRIVATE).getInt("app_lang", 0);
        return setLocale(context, appLang == 0 ? "tr" : "en");
    }

    public static Context setLocale(Context context, String lang) {
        Locale locale = new Locale(lang);
        Locale.setDefault(locale);
        Resources resources = context.getResources();
        Configuration config = new Configuration(resources.getConfiguration());
        config.setLocale(locale);
        resources.updateConfiguration(config, resources.getDisplayMetrics());
        return context;
    }
}
