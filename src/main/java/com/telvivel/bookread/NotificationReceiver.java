/*
 * Builds and posts one reminder notification each time the broadcast arrives. It creates the
 * channel on Android 8 and later and reads the last opened book from the son_kitap_bilgiler
 * preferences. The tap is pointed either at Main2Activity or at BookDetails, with the saved fields
 * passed as extras. Posting under the same id replaces the previous reminder, so reminders do not
 * stack.
 */
package com.telvivel.bookread;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;

import androidx.core.app.NotificationCompat;

/**
 * The daily alarm that SettingsActivity schedules lands here and posts a reading reminder. Tapping
 * it opens the last book's details (son_kitap_bilgiler) with notification=true, or the home screen
 * when no book has been read yet.
 */
public class NotificationReceiver extends BroadcastReceiver {

    /**
     * Channel id and notification id used for every reminder. Because the id is fixed, at most one
     * reminder is shown at a time.
     */
    static final String CHANNEL_ID = "okuma_hatirlatici";
    static final int NOTIFICATION_ID = 100;

    @Override
    public void onReceive(Context context, Intent intent) {
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Creating a channel that already exists only updates its name, so this runs on each
            // broadcast without adding channels.
            NotificationChannel channel = new NotificationChannel(CHANNEL_ID,
                    context.getString(R.string.hatirlatici_kanal), NotificationManager.IMPORTANCE_DEFAULT);
            notificationManager.createNotificationChannel(channel);
        }

        SharedPreferences prefs = context.getSharedPreferences("son_kitap_bilgiler", Context.MODE_PRIVATE);
        // -1 means no book has been saved, and that value picks the home screen below.
        int bookID = prefs.getInt("bookID", -1);

        Intent acilacak;
        String metin;
        if (bookID == -1) {
            acilacak = new Intent(context, Main2Activity.class);
            metin = context.getString(R.string.hatirlatici_metin);
        } else {
            acilacak = new Intent(context, BookDetails.class);
            acilacak.putExtra("title", prefs.getString("title", ""));
            acilacak.putExtra("image", prefs.getString("image", " "));
            acilacak.putExtra("author", prefs.getString("author", " "));
            acilacak.putExtra("pageNumber", prefs.getInt("pageNumber", 0));
            acilacak.putExtra("description", prefs.getString("description", " "));
            acilacak.putExtra("bookUrl", prefs.getString("bookUrl", " "));
            acilacak.putExtra("bookID", bookID);
            acilacak.putExtra("category", prefs.getString("category", null));
            acilacak.putExtra("notification", true);
            metin = context.getString(R.string.hatirlatici_metin_kitap, prefs.getString("title", ""));
        }
        // NEW_TASK is required to start an activity from a receiver's context, and CLEAR_TASK
        // replaces any existing task, so the tap opens a fresh stack.
        acilacak.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);

        // With UPDATE_CURRENT and request code 0, each posting overwrites the extras of the
        // earlier pending intent, so the tap always carries the latest book. IMMUTABLE is added
        // from API 23, where the flag exists.
        int flags = PendingIntent.FLAG_UPDATE_CURRENT;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            flags |= PendingIntent.FLAG_IMMUTABLE;
        }
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, acilacak, flags);

        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(android.R.drawable.ic_dialog_info)
                .setContentTitle(context.getString(R.string.hatirlatici_baslik))
                .setContentText(metin)
                .setContentIntent(pendingIntent)
                .setAutoCancel(true);
        notificationManager.notify(NOTIFICATION_ID, builder.build());
    }
}
