package com.telvivel.bookread;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.widget.Spinner;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlarmManager;

import backend.BackendServer;
import backend.State;

/** Job 21: the settings from the drawer save the languages and the data saver; the reminder is scheduled, fired and cancelled. */
public class SettingsTest extends AccountTest {

    @Test
    public void settingsSavedAndReminderScheduledFiredCancelled() {
        firstRunDone(0);
        State.Book last = BackendServer.state().book(5);
        context().getSharedPreferences("son_kitap_bilgiler", 0).edit().putInt("bookID", last.id).putString("title", last.title).apply();
        Main2Activity home = startHome();
        drawer(home, R.id.settings);
        shadowOf(Looper.getMainLooper()).idle();
        View settings = ((SettingsActivity) home.getSupportFragmentManager().findFragmentByTag("SettingsTag")).getView();
        ((Spinner) settings.findViewById(R.id.spinner_settings)).setSelection(1);
        ((Spinner) settings.findViewById(R.id.spinner_settings_lang)).setSelection(1);
        shadowOf(Looper.getMainLooper()).idle();
        settings.findViewById(R.id.save_settings).performClick();
        SharedPreferences first = context().getSharedPreferences("FirstPreference", 0);
        assertEquals(1, first.getInt("book_lang", 0));
        assertEquals(1, first.getInt("app_lang", 0));
        settings.findViewById(R.id.checkboxVeri).performClick();
        assertTrue(context().getSharedPreferences("veritasarrufu", 0).getBoolean("acik", false));

        settings.findViewById(R.id.ayarlarHatirlaticiCheck).performClick();
        ShadowAlarmManager alarms = shadowOf(home.getSystemService(AlarmManager.class));
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
        assertEquals(AlarmManager.INTERVAL_DAY, alarm.getIntervalMs());
        assertEquals(NotificationReceiver.class.getName(), shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());
        alarms.fireAlarm(alarm);
        shadowOf(Looper.getMainLooper()).idle();
        Notification reminder = shadowOf(context().getSystemService(NotificationManager.class)).getAllNotifications().get(0);
        Intent open = shadowOf(reminder.contentIntent).getSavedIntent();
        assertEquals(BookDetails.class.getName(), open.getComponent().getClassName());
        assertTrue(open.getBooleanExtra("notification", false));
        assertEquals(last.id, open.getIntExtra("bookID", -1));
        assertEquals(last.title, open.getStringExtra("title"));

        settings.findViewById(R.id.ayarlarHatirlaticiCheck).performClick();
        assertNull(alarms.peekNextScheduledAlarm());
    }
}
