/*
 * Opens the settings dialog fragment from the drawer, found by the SettingsTag tag. It checks that
 * the two spinners save to FirstPreference and that the data saver checkbox sets veritasarrufu. It
 * then checks the reminder. A time picked while the reminder is off must survive closing and
 * reopening the dialog. Ticking the reminder schedules a daily alarm at that time for
 * NotificationReceiver. Firing the alarm posts a notification that opens BookDetails for the last
 * book stored in son_kitap_bilgiler, and unticking cancels the alarm.
 */
package com.telvivel.bookread;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.widget.Spinner;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;

import java.util.Calendar;

import backend.BackendServer;
import backend.State;

/** The settings from the drawer save the languages and the data saver; the reminder is scheduled at the picked time, fired and cancelled. */
public class SettingsTest extends AccountTest {

    @Test
    public void settingsSavedAndReminderScheduledFiredCancelled() {
        firstRunDone(0);
        State.Book last = BackendServer.state().book(5);
        // The last book is seeded so the reminder has a book to point at; its id and title must
        // come back in the notification's intent.
        context().getSharedPreferences("son_kitap_bilgiler", 0).edit().putInt("bookID", last.id).putString("title", last.title).apply();
        Main2Activity home = startHome();
        drawer(home, R.id.settings);
        // Idling the main looper lets the fragment transaction run, so the fragment and its view
        // exist before they are looked up.
        shadowOf(Looper.getMainLooper()).idle();
        View settings = ((SettingsActivity) home.getSupportFragmentManager().findFragmentByTag("SettingsTag")).getView();
        ((Spinner) settings.findViewById(R.id.spinner_settings)).setSelection(1);
        ((Spinner) settings.findViewById(R.id.spinner_settings_lang)).setSelection(1);
        // Idled again so the new selections are handled before save is pressed.
        shadowOf(Looper.getMainLooper()).idle();
        settings.findViewById(R.id.save_settings).performClick();
        SharedPreferences first = context().getSharedPreferences("FirstPreference", 0);
        // Position 1 of each spinner is stored as 1, for the book language and for the app
        // language.
        assertEquals(1, first.getInt("book_lang", 0));
        assertEquals(1, first.getInt("app_lang", 0));
        settings.findViewById(R.id.checkboxVeri).performClick();
        assertTrue(context().getSharedPreferences("veritasarrufu", 0).getBoolean("acik", false));

        // 07:15 picked with the reminder off, settings closed and opened again: ticking the reminder keeps that time.
        settings.findViewById(R.id.settingsSaatsec).performClick();
        TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateTime(7, 15);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ((SettingsActivity) home.getSupportFragmentManager().findFragmentByTag("SettingsTag")).dismiss();
        shadowOf(Looper.getMainLooper()).idle();
        drawer(home, R.id.settings);
        shadowOf(Looper.getMainLooper()).idle();
        settings = ((SettingsActivity) home.getSupportFragmentManager().findFragmentByTag("SettingsTag")).getView();
        // The time is shown without zero padding: 7:15, not 07:15.
        assertEquals("7:15", text(settings, R.id.secilenSaat));

        settings.findViewById(R.id.ayarlarHatirlaticiCheck).performClick();
        ShadowAlarmManager alarms = shadowOf(home.getSystemService(AlarmManager.class));
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
        // The alarm repeats once per day.
        assertEquals(AlarmManager.INTERVAL_DAY, alarm.getIntervalMs());
        // The trigger time is read back in the default time zone and must match the picked 7:15.
        Calendar at = Calendar.getInstance();
        at.setTimeInMillis(alarm.getTriggerAtMs());
        assertEquals(7, at.get(Calendar.HOUR_OF_DAY));
        assertEquals(15, at.get(Calendar.MINUTE));
        assertEquals(NotificationReceiver.class.getName(), shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());
        // Firing delivers the alarm's PendingIntent to NotificationReceiver, and idling lets it
        // post the notification.
        alarms.fireAlarm(alarm);
        shadowOf(Looper.getMainLooper()).idle();
        Notification reminder = shadowOf(context().getSystemService(NotificationManager.class)).getAllNotifications().get(0);
        Intent open = shadowOf(reminder.contentIntent).getSavedIntent();
        assertEquals(BookDetails.class.getName(), open.getComponent().getClassName());
        assertTrue(open.getBooleanExtra("notification", false));
        assertEquals(last.id, open.getIntExtra("bookID", -1));
        assertEquals(last.title, open.getStringExtra("title"));

        // A second tick turns the reminder off and must leave no alarm scheduled.
        settings.findViewById(R.id.ayarlarHatirlaticiCheck).performClick();
        assertNull(alarms.peekNextScheduledAlarm());
    }
}
