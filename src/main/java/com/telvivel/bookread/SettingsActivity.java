/*
 * Shows app settings as a full-screen dialog and turns the choices into shared preferences and a
 * daily alarm. Two spinners pick the book-content language and the app language, which are written
 * to FirstPreference only when Save is tapped. A data-saving checkbox writes its state at once.
 * The reminder time picker and the reminder checkbox share the secSaat and secDakika fields and
 * one Calendar, and they schedule or cancel the same repeating NotificationReceiver broadcast.
 * Closing through the toolbar restarts Main2Activity in a new task when a spinner choice differs
 * from the value loaded on open; otherwise it passes a back press to the dialog.
 */
package com.telvivel.bookread;

import android.app.AlarmManager;
import android.app.Dialog;
import android.app.PendingIntent;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;

import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class SettingsActivity extends DialogFragment{

    /**
     * Table name handed to DatabaseHelper when the view is built.
     */
    private static final String TABLE_NAME = "Kitaplarim";
    /**
     * Current spinner choices, where index 0 is Türkçe and 1 is English; loaded from
     * FirstPreference and changed by the spinner listeners.
     */
    private int bookLang = 0;
    private int appLang = 0;
    private String UID;
    private String URL_PRODUCTS = "http://bookserver.example/database/kullanici_verileri.php";
    private int veri_kontrol = 0;
    /**
     * Reminder time in 24-hour form, 20:00 until onCreateView loads the saved hour and minute; set
     * by the time picker and read by toggleReminder.
     */
    private int secSaat = 20;
    private int secDakika = 0;
    private boolean readyToPurchase=false;
    private static final String SUBSCRIPTION_ID = "premium_1";
    private Boolean subsProOK = false;



    /**
     * Called on each click of the data-saving checkbox; both branches write its new checked state
     * to the acik key of veritasarrufu, so the stored flag follows the box.
     */
    private void saveDataSharing(View v){

        CheckBox checkboxVeri = (CheckBox) v;
        boolean checkVeri = checkboxVeri.isChecked();
        if(checkVeri){
            SharedPreferences preferences = getActivity().getSharedPreferences("veritasarrufu",Context.MODE_PRIVATE);
            preferences.edit().putBoolean("acik",true).apply();

        }
        else{
            SharedPreferences preferences = getActivity().getSharedPreferences("veritasarrufu",Context.MODE_PRIVATE);
            preferences.edit().putBoolean("acik",false).apply();
        }
    }

    /**
     * Opens a 24-hour picker preset to the current clock time, not to the saved reminder time. On
     * confirm it stores the time in the fields and in hatirlatici, shows it and moves the shared
     * calendar to the next occurrence. It reschedules the alarm only if the reminder box is
     * ticked; otherwise the time is just kept for when the reminder is switched on.
     */
    private void showTimePicker(Calendar calendar,TextView selecSaat,CheckBox ayarlarHatirlatıcıCheck,View
            view,View v){
        Calendar cal = Calendar.getInstance();
        int hour = cal.get(Calendar.HOUR_OF_DAY);
        int minute = cal.get(Calendar.MINUTE);


        TimePickerDialog timePicker= new TimePickerDialog(getActivity(), new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePicker picker, int hour, int minute) {

                secSaat=hour;
                secDakika=minute;
                // The shared calendar may have been moved to tomorrow by an earlier call.
                calendar.setTimeInMillis(System.currentTimeMillis());
                calendar.set(Calendar.HOUR_OF_DAY, hour);
                calendar.set(Calendar.MINUTE,minute);
                // No zero padding is added, so 9:05 is shown as 9:5.
                selecSaat.setText(hour + ":" + minute);

                SharedPreferences preferences = getActivity().getSharedPreferences("hatirlatici",Context.MODE_PRIVATE);
                preferences.edit().putInt("saat",hour).putInt("dakika",minute).apply();


                Date now = new Date();

                // A time already past today fires tomorrow: at 21:30, choosing 20:00 sets the
                // first trigger to 20:00 the next day, while 22:00 stays today.
                if (calendar.getTime().compareTo(now) < 0) {
                    calendar.add(Calendar.DATE, 1);
                }

                if(ayarlarHatirlatıcıCheck.isChecked()) {

                    Intent intent = new Intent(view.getContext(), NotificationReceiver.class);

                    // Request code 0 with the same intent and FLAG_UPDATE_CURRENT gives the same
                    // PendingIntent as toggleReminder, so scheduling here replaces the existing
                    // alarm instead of adding a second one, and cancelling there removes it.
                    final PendingIntent pendingIntent = PendingIntent.getBroadcast(view.getContext(), 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
                    AlarmManager alarmManager = (AlarmManager) view.getContext().getSystemService(Context.ALARM_SERVICE);
                    if (alarmManager != null) {
                        // Inexact and repeating once a day, so the system may shift the moment;
                        // RTC_WAKEUP wakes the device for it.
                        alarmManager.setInexactRepeating(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), AlarmManager.INTERVAL_DAY, pendingIntent);
                    }

                }

            }
        },hour,minute,true);//Yes 24 hour time
        timePicker.setTitle("Select Time");
        timePicker.show();

    }


    /**
     * Called by the reminder checkbox listener. Rebuilds the next trigger from secSaat and
     * secDakika the same way as the picker, then either schedules the daily broadcast and stores
     * acik true, or cancels it and stores false.
     */
    private void toggleReminder(Calendar calendar, View view, CompoundButton buttonView, boolean isChecked){

        calendar.setTimeInMillis(System.currentTimeMillis());
        calendar.set(Calendar.HOUR_OF_DAY,secSaat);
        calendar.set(Calendar.MINUTE,secDakika);

        Date now = new Date();

        if (calendar.getTime().compareTo(now) < 0) {
            calendar.add(Calendar.DATE, 1);
        }

        Intent intent = new Intent(view.getContext(), NotificationReceiver.class);

        final PendingIntent pendingIntent = PendingIntent.getBroadcast(view.getContext(), 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        AlarmManager alarmManager = (AlarmManager) view.getContext().getSystemService(Context.ALARM_SERVICE);


        if(isChecked) {

            if (alarmManager != null) {
                alarmManager.setInexactRepeating(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), AlarmManager.INTERVAL_DAY, pendingIntent);
            }

            SharedPreferences preferences = getActivity().getSharedPreferences("hatirlatici",Context.MODE_PRIVATE);
            preferences.edit().putBoolean("acik",true).apply();
        }
        else{
            alarmManager.cancel(pendingIntent);

            SharedPreferences preferences = getActivity().getSharedPreferences("hatirlatici",Context.MODE_PRIVATE);
            preferences.edit().putBoolean("acik",false).apply();
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Full-screen style; onStart also stretches the window to the whole screen.
        setStyle(DialogFragment.STYLE_NORMAL,R.style.FullScreenDialogStyle);
    }


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.activity_settings, container, false);

        Toolbar myToolbar = view.findViewById(R.id.toolbar_settings);
        myToolbar.setNavigationIcon(R.drawable.ic_close_grey_24dp);
        myToolbar.setTitle(R.string.ayarlar);

        new DatabaseHelper(view.getContext(),TABLE_NAME);


        // Spinner Drop down elements
        String[] secenekler = { "Türkçe" , "English"};

        // Get a reference Spinner
        Spinner spinner = view.findViewById(R.id.spinner_settings);
        Spinner spinner_lang = view.findViewById(R.id.spinner_settings_lang);

        // Spinner adapter
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(getActivity(),
                android.R.layout.simple_spinner_item,
                secenekler
        );
        // Drop down layout style - list view with radio button
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        // attaching data adapter to spinner
        spinner.setAdapter(adapter);

        spinner_lang.setAdapter(adapter);

        SharedPreferences sharedpreferences = getActivity().getSharedPreferences("FirstPreference", Context.MODE_PRIVATE);
        bookLang = sharedpreferences.getInt("book_lang",0);
        appLang = sharedpreferences.getInt("app_lang",0);

        // Snapshot of the values on open, captured by the toolbar close listener to detect a
        // change.
        final int savedBookLang = bookLang;
        final int savedAppLang = appLang;

        // Selections are set before the listeners are attached, so bookLang and appLang start
        // equal to the stored values.
        spinner.setSelection(savedBookLang);


        spinner_lang.setSelection(appLang);


        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                bookLang = i;
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        spinner_lang.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                appLang = i;
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        Button save = view.findViewById(R.id.save_settings);
        save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                final View toastSaved = getLayoutInflater().inflate(R.layout.custom_toast, view.findViewById(R.id.custom_toast_layout_id));
                TextView text = toastSaved.findViewById(R.id.textToast);
                text.setText(R.string.saved);
                Toast toast = new Toast(getContext());
                toast.setGravity(Gravity.FILL_HORIZONTAL|Gravity.BOTTOM,
                        0, 30);
                toast.setDuration(Toast.LENGTH_SHORT);
                toast.setView(toastSaved);
                toast.show();

                // Only this button writes the spinner choices; apply saves them asynchronously.
                getActivity().getSharedPreferences("FirstPreference", Context.MODE_PRIVATE).edit()
                        .putInt("book_lang",bookLang)
                        .putInt("app_lang",appLang)
                        .apply();

            }
        });



        myToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Compares the current spinner choices rather than the stored ones, so changing a
                // spinner and closing without Save also restarts.
                if(bookLang!=savedBookLang || appLang!=savedAppLang) {
                    Intent intent = new Intent(getDialog().getContext(), Main2Activity.class);
                    // CLEAR_TASK with NEW_TASK leaves Main2Activity as the only activity, so
                    // screens opened afterwards are created fresh and read the preferences again.
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK|Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                    getDialog().dismiss();
                }

                else
                    getDialog().onBackPressed();
            }
        });


        CheckBox checkBox = view.findViewById(R.id.checkboxVeri);
        SharedPreferences preferences = getActivity().getSharedPreferences("veritasarrufu",Context.MODE_PRIVATE);
        boolean status=preferences.getBoolean("acik",false);
        if(status)
            checkBox.setChecked(true);
        // A click listener rather than a check-change listener, so setting the box from code above
        // does not write back.
        checkBox.setOnClickListener(v -> saveDataSharing(v));

        final TextView selecSaat = view.findViewById(R.id.secilenSaat);
        final Calendar calendar = Calendar.getInstance();
        CheckBox ayarlarHatirlatıcıCheck = view.findViewById(R.id.ayarlarHatirlaticiCheck);
        SharedPreferences preferences1 = getActivity().getSharedPreferences("hatirlatici",Context.MODE_PRIVATE);
        boolean status1=preferences1.getBoolean("acik",false);
        // Missing keys fall back to 20 and 0, so with nothing saved the label reads 20:0.
        secSaat = preferences1.getInt("saat",20);
        secDakika = preferences1.getInt("dakika",0);
        selecSaat.setText(getActivity().getSharedPreferences("hatirlatici",Context.MODE_PRIVATE).getInt("saat",20)+":"+getActivity().getSharedPreferences("hatirlatici",Context.MODE_PRIVATE).getInt("dakika",0));
        // The box is ticked before the change listener is attached below, so restoring its state
        // does not reschedule the alarm or rewrite the flag.
        if(status1){
            ayarlarHatirlatıcıCheck.setChecked(true);
        }

        Button openTimePicker = view.findViewById(R.id.settingsSaatsec);
        openTimePicker.setOnClickListener(v -> showTimePicker(calendar,selecSaat,ayarlarHatirlatıcıCheck,view,v));

        ayarlarHatirlatıcıCheck.setOnCheckedChangeListener((buttonView, isChecked) -> toggleReminder(calendar,view,buttonView,isChecked));


        // The dialog's own window needs these flags on API 21 and later for the status bar color
        // to show.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // set the status bar color
            Window window = getDialog().getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(ContextCompat.getColor(getActivity(),R.color.colorPrimary));
        }


        return view;
    }




    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        // getDialog is null when the fragment is not shown as a dialog, and the resize is skipped
        // then.
        if (dialog != null)
        {
            int width = ViewGroup.LayoutParams.MATCH_PARENT;
            int height = ViewGroup.LayoutParams.MATCH_PARENT;
            dialog.getWindow().setLayout(width, height);
        }
    }

    /**
     * Sets the JVM default locale and applies a configuration holding only that locale to the
     * activity's resources, so strings loaded after the call come from that language.
     */
    public void setLocale(String lang) {

        Locale myLocale = new Locale(lang);
        Locale.setDefault(myLocale);
        Configuration config = new Configuration();
        config.locale = myLocale;
        getActivity().getResources().updateConfiguration(config, getActivity().getResources().getDisplayMetrics());

    }
}
