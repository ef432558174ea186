package com.telvivel.bookread.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Turns the server's UTC timestamp "yyyy-MM-dd HH:mm:ss" into local time "dd.MM.yyyy HH:mm".
 * Text in any other form is returned unchanged.
 */
public class ConvertLocalDate {

    private String createdDate;

    public ConvertLocalDate(String createdDate) {
        this.createdDate = createdDate;
    }

    public String getDate() {
        if (createdDate == null) {
            return null;
        }
        SimpleDateFormat utc = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        utc.setTimeZone(TimeZone.getTimeZone("UTC"));
        utc.setLenient(false);
        try {
            Date date = utc.parse(createdDate);
            return new SimpleDateFormat("dd.MM.yyyy HH:mm", Locale.US).format(date);
        } catch (ParseException e) {
            return createdDate;
        }
    }
}
