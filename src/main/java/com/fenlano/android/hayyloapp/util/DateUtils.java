/*
 * Converts between Date and text using patterns the callers pass in, adds and strips day-of-month
 * ordinal suffixes, rounds times, and provides a date-and-time picker dialog that writes into an
 * EditText. Each call creates its own SimpleDateFormat, so no formatter is shared between threads.
 * The suffix methods build on dateToString and dateFromString: one formats and then fills in '%s',
 * the other strips suffixes and '%s', parses, and then settles a missing year. The picker keeps
 * its state in fields, which the setters must fill before the dialog is shown.
 */
package com.fenlano.android.hayyloapp.util;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.TimePickerDialog;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TimePicker;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

/**
 * Date helpers on SimpleDateFormat patterns given by the callers (device time zone unless the
 * name says UTC). Patterns may carry a '%s' that the "Suffix" methods fill with the day's ordinal
 * suffix ("3rd"), and read back by dropping it. Parsing failures give null, formatting a null
 * date gives "".
 */
public class DateUtils {

    private static final String TAG = DateUtils.class.getSimpleName();

    /**
     * Server timestamp format, as in DateTimeUtility.
     */
    private static final String SERVER_DATE_TIME_FORMAT = DateTimeUtility.WEBSERVICE_TIMESTAMP_FORMAT;

    private DateUtils() {
    }

    public static String dateToString(Date date, String format) {
        if (date == null) {
            return "";
        }
        // A new formatter on every call because SimpleDateFormat is not thread-safe. The default
        // locale decides the month and weekday names.
        return new SimpleDateFormat(format, Locale.getDefault()).format(date);
    }

    /**
     * Null when the text is empty or does not match the pattern.
     */
    public static Date dateFromString(String date, String format) {
        if (TextUtils.isEmpty(date)) {
            return null;
        }
        try {
            // The formatter is lenient by default, so an out-of-range day rolls into the next
            // month instead of failing. Text left over after the pattern is matched is ignored
            // rather than treated as an error.
            return new SimpleDateFormat(format, Locale.getDefault()).parse(date);
        } catch (ParseException e) {
            LogEx.w(TAG, "cannot parse \"" + date + "\" as " + format);
            return null;
        }
    }

    /**
     * Parses a UTC time; the Date shows in local time when formatted.
     */
    public static Date dateFromUTCString(String date, String format) {
        if (TextUtils.isEmpty(date)) {
            return null;
        }
        SimpleDateFormat sdf = new SimpleDateFormat(format, Locale.getDefault());
        // With UTC set, the wall-clock text is read as UTC. Without it the device time zone would
        // shift the instant by its offset.
        sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
        try {
            return sdf.parse(date);
        } catch (ParseException e) {
            LogEx.w(TAG, "cannot parse UTC \"" + date + "\" as " + format);
            return null;
        }
    }

    /**
     * Now in UTC, "yyyy-MM-dd HH:mm:ss"; the form check-in times are stored in.
     */
    public static String getCurrentUTCTime() {
        // Locale.US keeps the digits and field layout independent of the device language.
        SimpleDateFormat sdf = new SimpleDateFormat(SERVER_DATE_TIME_FORMAT, Locale.US);
        sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
        return sdf.format(new Date());
    }

    /**
     * Formats the date and puts the day-of-month suffix where the pattern has '%s'. Example:
     * "E d'%s' MMM" gives "Mon 3rd Jun".
     */
    public static String dateToStringSuffix(Date date, String format) {
        if (date == null) {
            return "";
        }
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        String text = dateToString(date, format);
        // Patterns must quote the marker, as in d'%s'. Unquoted, the s would be read as the
        // seconds field and the '%s' would not survive formatting.
        return text.replace("%s", getDayOfMonthSuffix(calendar.get(Calendar.DAY_OF_MONTH)));
    }

    /**
     * Reads a date written with day suffixes: "Mon 3rd Jun 10:00AM" with "E d MMM hh:mma". A '%s'
     * in the pattern is ignored. When the pattern has no year, the current year is taken, or the
     * next or previous one when only that matches a weekday in the text.
     */
    public static Date dateFromStringSuffix(String date, String format) {
        if (TextUtils.isEmpty(date) || format == null) {
            return null;
        }
        // Both the quoted and the unquoted marker are removed, so the pattern matches the text
        // once its suffixes are stripped.
        String cleanFormat = format.replace("'%s'", "").replace("%s", "");
        // Removes st, nd, rd or th straight after a digit unless another letter follows, so "31st"
        // becomes "31" while "10:00AM" is left alone.
        String cleanDate = date.replaceAll("(?<=\\d)(st|nd|rd|th)(?![A-Za-z])", "");
        // Without a year in the pattern, read in a leap year so that the 29th of February stays.
        Date parsed = cleanFormat.contains("y") ? dateFromString(cleanDate, cleanFormat)
                : dateFromString("2000 " + cleanDate, "yyyy " + cleanFormat);
        // A pattern that carries a year keeps the parsed year as it is. Only year-less results go
        // on to the year search.
        if (parsed == null || cleanFormat.contains("y")) {
            return parsed;
        }
        Calendar parsedCal = Calendar.getInstance();
        parsedCal.setTime(parsed);
        int thisYear = Calendar.getInstance().get(Calendar.YEAR);
        boolean hasWeekday = cleanFormat.contains("E");
        // Tries this year first, then next year, then last year.
        for (int offset : new int[]{0, 1, -1}) {
            Calendar candidate = (Calendar) parsedCal.clone();
            candidate.set(Calendar.YEAR, thisYear + offset);
            // The lenient calendar rolls 29 February in a non-leap year over to 1 March, so the
            // day of month changes and that year is skipped.
            if (candidate.get(Calendar.DAY_OF_MONTH) != parsedCal.get(Calendar.DAY_OF_MONTH)) {
                continue;
            }
            // The weekday written in the text tells which year is meant.
            String weekday = dateToString(candidate.getTime(), "EEE").toLowerCase(Locale.getDefault());
            // Without a weekday in the pattern, the first year that keeps the day wins. Otherwise
            // the short weekday name of the candidate, lowercased, must appear in the text.
            if (!hasWeekday || cleanDate.toLowerCase(Locale.getDefault()).contains(weekday)) {
                return candidate.getTime();
            }
        }
        // When no year matches, the date is placed in this year anyway, rolling to 1 March for 29
        // February in a non-leap year.
        parsedCal.set(Calendar.YEAR, thisYear);
        return parsedCal.getTime();
    }

    /**
     * Re-formats a date string from one pattern to another (the output may carry '%s' for the
     * day suffix). Unreadable input is returned as it is; null gives "".
     */
    public static String getUtilsDateFormat(String date, String fromFormat, String toFormat) {
        if (TextUtils.isEmpty(date)) {
            return "";
        }
        Date parsed = dateFromString(date, fromFormat);
        // The input is read with fromFormat with no suffix handling. Input that fails to parse
        // comes back unchanged, so callers may receive either format.
        return parsed == null ? date : dateToStringSuffix(parsed, toFormat);
    }

    public static String getDateFormat(Calendar calendar, String format) {
        return dateToString(calendar.getTime(), format);
    }

    /**
     * The calendar's time cut to the minute (seconds and milliseconds dropped), so that two
     * calendars set to the same hour and minute compare equal.
     */
    public static Date getDateFormat(Calendar calendar) {
        // Works on a clone so the caller's calendar keeps its seconds.
        Calendar copy = (Calendar) calendar.clone();
        copy.set(Calendar.SECOND, 0);
        copy.set(Calendar.MILLISECOND, 0);
        return copy.getTime();
    }

    /**
     * Example: (14, 30) gives "2:30 PM", (9, 0) gives "9:00 AM".
     */
    public static String getTimeAMOrPM(int hourOfDay, int minute) {
        Calendar calendar = Calendar.getInstance();
        // The date fields stay at today. Only the time reaches the "h:mm a" output, and Locale.US
        // fixes the AM/PM markers.
        calendar.set(Calendar.HOUR_OF_DAY, hourOfDay);
        calendar.set(Calendar.MINUTE, minute);
        return new SimpleDateFormat("h:mm a", Locale.US).format(calendar.getTime());
    }

    /**
     * Moves the calendar up to the next half hour, seconds cleared. Example: 10:12 gives 10:30,
     * 10:47 gives 11:00, 10:30 stays. The same calendar is changed and returned.
     */
    public static Calendar getThirtyMinuterRound(Calendar calendar) {
        int minute = calendar.get(Calendar.MINUTE);
        // A time with leftover seconds counts as past its minute, so 10:30:15 moves on to 11:00.
        boolean exact = calendar.get(Calendar.SECOND) == 0 && calendar.get(Calendar.MILLISECOND) == 0;
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        if (minute % 30 != 0 || !exact) {
            // Example: at 10:47, 47 % 30 = 17, so 13 minutes are added, which reaches 11:00. add
            // carries into the hour and day.
            calendar.add(Calendar.MINUTE, 30 - minute % 30);
        }
        return calendar;
    }

    /**
     * Rounds to the nearest minute. Example: 09:29:40 gives 09:30:00. Null stays null.
     */
    public static Date getDateRound(Date date) {
        if (date == null) {
            return null;
        }
        long minuteMs = TimeUnit.MINUTES.toMillis(1);
        // Half a minute is added before the integer division truncates, so a time 30 seconds or
        // more into a minute goes up to the next minute.
        return new Date(((date.getTime() + minuteMs / 2) / minuteMs) * minuteMs);
    }

    /**
     * date2 minus date1 in the given unit, truncated.
     */
    public static long getDateDiff(Date date1, Date date2, TimeUnit timeUnit) {
        // convert truncates toward zero: 90 seconds in MINUTES gives 1, and -90 seconds gives -1.
        // The result is negative when date2 is earlier than date1.
        return timeUnit.convert(date2.getTime() - date1.getTime(), TimeUnit.MILLISECONDS);
    }

    private static String getDayOfMonthSuffix(int day) {
        // 11, 12 and 13 take "th" although they end in 1, 2 and 3, while 21 gives "st" and 22
        // gives "nd".
        if (day >= 11 && day <= 13) {
            return "th";
        }
        switch (day % 10) {
            case 1:
                return "st";
            case 2:
                return "nd";
            case 3:
                return "rd";
            default:
                return "th";
        }
    }

    /**
     * Date picker for the reminder screens. It writes the picked date into the edit text as
     * "EEE dd'th' MMMM" and into its tag as "yyyy-MM-dd". With setShowTimePicker(true) the
     * time handed in (text "2:30 PM", tag "14:30") is appended as " 2:30 PM" and "!14:30", and a
     * time picker follows whose choice replaces it. The picker opens on the date in the edit
     * text's tag, or today plus setDays days; past days can't be picked.
     */
    public static class DatePickerDialogSpecial extends DialogFragment implements DatePickerDialog.OnDateSetListener {

        private static final String DISPLAY_FORMAT = "EEE dd'th' MMMM";
        private static final String VALUE_FORMAT = "yyyy-MM-dd";

        private EditText mEditText;
        private boolean mShowTimePicker;
        /**
         * Days from today the picker opens on when the edit text has no readable tag.
         */
        private int mDays;
        /**
         * Time for the part of the tag after '!', in "H:mm" form, e.g. "14:30". It seeds the time
         * picker and is replaced when a time is picked.
         */
        private String mTagEdtTime;
        /**
         * Time text shown after the date in the edit text, e.g. "2:30 PM".
         */
        private String mTextEdtTime;

        public DatePickerDialogSpecial() {
        }

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            Calendar calendar = Calendar.getInstance();
            Date current = null;
            if (mEditText != null && mEditText.getTag() != null) {
                // The tag may hold a time after '!', so only the part before it is read as the
                // date.
                current = dateFromString(mEditText.getTag().toString().split("!")[0], VALUE_FORMAT);
            }
            if (current != null) {
                calendar.setTime(current);
            } else {
                calendar.add(Calendar.DATE, mDays);
            }
            DatePickerDialog dialog = new DatePickerDialog(getActivity(), android.R.style.Theme_Holo_Light_Dialog, this,
                    calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
            if (dialog.getWindow() != null) {
                // ColorDrawable(0) is fully transparent, so only the picker's own theme shows.
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
            }
            Calendar today = Calendar.getInstance();
            today.set(Calendar.HOUR_OF_DAY, 0);
            today.set(Calendar.MINUTE, 0);
            today.set(Calendar.SECOND, 0);
            today.set(Calendar.MILLISECOND, 0);
            // The minimum is midnight today, so today can still be picked while earlier days are
            // disabled.
            dialog.getDatePicker().setMinDate(today.getTimeInMillis());
            return dialog;
        }

        @Override
        public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
            final Calendar picked = Calendar.getInstance();
            // set changes only the date fields and keeps the current time of day. month is
            // zero-based, as the picker passes it.
            picked.set(year, month, dayOfMonth);
            // The date is written at once with the previous time, so the field is updated even if
            // the time picker is dismissed.
            writeDate(picked.getTime(), mTextEdtTime, mTagEdtTime);

            final Activity activity = getActivity();
            if (!mShowTimePicker || activity == null) {
                return;
            }
            // Default start of 8:00 when the tag holds no time.
            int hour = 8;
            int minute = 0;
            if (!TextUtils.isEmpty(mTagEdtTime) && mTagEdtTime.contains(":")) {
                try {
                    String[] parts = mTagEdtTime.split(":");
                    hour = Integer.parseInt(parts[0].trim());
                    minute = Integer.parseInt(parts[1].trim());
                } catch (NumberFormatException e) {
                    LogEx.w(TAG, "unreadable time tag " + mTagEdtTime);
                }
            }
            TimePickerDialog timePicker = new TimePickerDialog(activity, android.R.style.Theme_Holo_Light_Dialog,
                    new TimePickerDialog.OnTimeSetListener() {
                        @Override
                        public void onTimeSet(TimePicker timeView, int hourOfDay, int minuteOfHour) {
                            mTextEdtTime = getTimeAMOrPM(hourOfDay, minuteOfHour);
                            // The fields are updated too, so a later date pick keeps the chosen
                            // time.
                            mTagEdtTime = String.format(Locale.US, "%d:%02d", hourOfDay, minuteOfHour);
                            writeDate(picked.getTime(), mTextEdtTime, mTagEdtTime);
                        }
                    }, hour, minute, false);
            if (timePicker.getWindow() != null) {
                timePicker.getWindow().setBackgroundDrawable(new ColorDrawable(0));
            }
            timePicker.show();
        }

        private void writeDate(Date date, String timeText, String timeTag) {
            if (mEditText == null) {
                return;
            }
            String text = dateToString(date, DISPLAY_FORMAT);
            String tag = dateToString(date, VALUE_FORMAT);
            if (mShowTimePicker) {
                // trim drops the trailing space when there is no time text. The tag still gets the
                // '!' separator, with nothing after it.
                text = String.format("%s %s", text, timeText == null ? "" : timeText).trim();
                tag = String.format("%s!%s", tag, timeTag == null ? "" : timeTag);
            }
            mEditText.setText(text);
            mEditText.setTag(tag);
        }

        public void setEditText(EditText editText) {
            mEditText = editText;
        }

        public void setShowTimePicker(boolean showTimePicker) {
            mShowTimePicker = showTimePicker;
        }

        public void setDays(int days) {
            mDays = days;
        }

        public void setTagEdtTime(String tagEdtTime) {
            mTagEdtTime = tagEdtTime;
        }

        public void setTextEdtTime(String textEdtTime) {
            mTextEdtTime = textEdtTime;
        }
    }
}
