// Stand-in for the RateThisApp library (com.kobakei:ratethisapp, not served by any registry):
// counts launches, keeps the install date and asks once both thresholds are met, written from the app's callers only.
package com.kobakei.ratethisapp;

import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;

public class RateThisApp {

    private static final String PREFS = "RateThisApp";
    private static final String KEY_INSTALL_DATE = "install_date";
    private static final String KEY_LAUNCH_TIMES = "launch_times";
    private static final String KEY_OPT_OUT = "opt_out";
    private static final long DAY_MILLIS = 24L * 60 * 60 * 1000;

    private static Config config = new Config(7, 10);
    private static Callback callback;

    public interface Callback {
        void onYesClicked();

        void onNoClicked();

        void onCancelClicked();
    }

    /** Thresholds (days since install, number of launches) and the dialog's string resources. */
    public static class Config {
        final int days;
        final int launches;
        int title;
        int message;
        int yesButton;
        int noButton;
        int cancelButton;

        public Config(int days, int launches) {
            this.days = days;
            this.launches = launches;
        }

        public void setTitle(int stringRes) {
            title = stringRes;
        }

        public void setMessage(int stringRes) {
            message = stringRes;
        }

        public void setYesButtonText(int stringRes) {
            yesButton = stringRes;
        }

        public void setNoButtonText(int stringRes) {
            noButton = stringRes;
        }

        public void setCancelButtonText(int stringRes) {
            cancelButton = stringRes;
        }
    }

    public static void init(Config config) {
        RateThisApp.config = config;
    }

    public static void setCallback(Callback callback) {
        RateThisApp.callback = callback;
    }

    /** Call once per launch: keeps the first install date and counts the launch. */
    public static void onCreate(Context context) {
        SharedPreferences prefs = prefs(context);
        SharedPreferences.Editor editor = prefs.edit();
        if (!prefs.contains(KEY_INSTALL_DATE)) {
            editor.putLong(KEY_INSTALL_DATE, System.currentTimeMillis());
        }
        editor.putInt(KEY_LAUNCH_TIMES, prefs.getInt(KEY_LAUNCH_TIMES, 0) + 1);
        editor.apply();
    }

    /** Shows the dialog when both thresholds are met and the user has not opted out. */
    public static boolean showRateDialogIfNeeded(Context context) {
        SharedPreferences prefs = prefs(context);
        long days = (System.currentTimeMillis() - prefs.getLong(KEY_INSTALL_DATE, System.currentTimeMillis())) / DAY_MILLIS;
        boolean needed = !prefs.getBoolean(KEY_OPT_OUT, false)
                && days >= config.days
                && prefs.getInt(KEY_LAUNCH_TIMES, 0) >= config.launches;
        if (needed) {
            showRateDialog(context);
        }
        return needed;
    }

    /** The user will not be asked again. */
    public static void stopRateDialog(Context context) {
        prefs(context).edit().putBoolean(KEY_OPT_OUT, true).apply();
    }

    private static void showRateDialog(final Context context) {
        new AlertDialog.Builder(context)
                .setTitle(text(context, config.title, "Rate this app"))
                .setMessage(text(context, config.message, "If you enjoy this app, please take a moment to rate it."))
                .setPositiveButton(text(context, config.yesButton, "Rate now"), (dialog, which) -> {
                    // Here the yes button only reports to the callback and opts out, unlike the
                    // RateThisApp library, which also opens the app's page on Google Play.
                    if (callback != null) {
                        callback.onYesClicked();
                    }
                    stopRateDialog(context);
                })
                .setNegativeButton(text(context, config.noButton, "No, thanks"), (dialog, which) -> {
                    if (callback != null) {
                        callback.onNoClicked();
                    }
                    stopRateDialog(context);
                })
                .setNeutralButton(text(context, config.cancelButton, "Later"), (dialog, which) -> dialog.cancel())
                // Cancel, back or a tap outside: ask again later, counting from now.
                .setOnCancelListener(dialog -> {
                    if (callback != null) {
                        callback.onCancelClicked();
                    }
                    prefs(context).edit()
                            .putLong(KEY_INSTALL_DATE, System.currentTimeMillis())
                            .putInt(KEY_LAUNCH_TIMES, 0)
                            .apply();
                })
                .show();
    }

    private static CharSequence text(Context context, int stringRes, String fallback) {
        return stringRes != 0 ? context.getText(stringRes) : fallback;
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
