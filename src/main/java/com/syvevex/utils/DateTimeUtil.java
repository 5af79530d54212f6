/*
 * Static helpers that parse date strings with SimpleDateFormat and then either rebuild them as
 * display or ISO-like strings or pull out single calendar fields. Each method builds its own
 * formatter, so the methods share no state. Parse failures are printed and swallowed. After a
 * failure the string methods return an empty string and the int methods return 0. The Date methods
 * return null or the current time, depending on the method.
 */
package com.syvevex.utils;

import java.text.DateFormatSymbols;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

public class DateTimeUtil {
    /**
     * The plus sign is a literal character in this pattern, so the SSSS after it is parsed as
     * milliseconds, not as a zone offset.
     */
    public static String DATE_FORMAT = "yyyy-MM-dd'T'HH:mm:ss+SSSS";

    public static String dateTimeTextMonth(String datetime, String formatDateTime) {

        SimpleDateFormat formatDate = new SimpleDateFormat(formatDateTime);

        String date = "";
        try {
            Date yourDate = formatDate.parse(datetime);
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(yourDate);
            int day = calendar.get(Calendar.DAY_OF_MONTH);
            // getMonths() is indexed by the zero-based Calendar.MONTH and gives month names in the
            // default locale. For example, "2020-03-05" with "yyyy-MM-dd" yields "March 5, 2020"
            // in an English locale, and the day is not zero-padded.
            String monthName = new DateFormatSymbols().getMonths()[calendar.get(Calendar.MONTH)];
            int year = calendar.get(Calendar.YEAR);

            date = monthName + " " + day + ", " + year;
        } catch (ParseException e) {
            e.printStackTrace();
        }


        return date;
    }

    public static String dateTimeNumberMonth(String datetime, String formatDateTime) {

        SimpleDateFormat formatDate = new SimpleDateFormat(formatDateTime);

        String date = "";
        try {
            Date yourDate = formatDate.parse(datetime);
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(yourDate);
            String day = String.valueOf(calendar.get(Calendar.DAY_OF_MONTH));
            // Calendar.MONTH is zero-based, hence the +1; after padding, 5 March 2020 becomes
            // "03/05/2020".
            String month = String.valueOf(calendar.get(Calendar.MONTH) + 1);
            String year = String.valueOf(calendar.get(Calendar.YEAR));

            day = countDayNumberLength(day);
            month = countDayNumberLength(month);

            date = month + "/" + day + "/" + year;
        } catch (ParseException e) {
            e.printStackTrace();
        }


        return date;
    }

    public static int dateTimeGetYear(String datetime, String formatDateTime) {
        SimpleDateFormat formatDate = new SimpleDateFormat(formatDateTime);
        // Returned as 0 when parsing fails.
        int year = 0;
        try {
            Date yourDate = formatDate.parse(datetime);
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(yourDate);
            year = calendar.get(Calendar.YEAR);
        } catch (ParseException e) {
            e.printStackTrace();
        }


        return year;
    }


    public static String countDayNumberLength(String number) {

        // Pads only one-character strings: "5" becomes "05", while "12" and "" come back
        // unchanged; a null argument throws NullPointerException.
        if (number.length() == 1) {
            return "0" + number;
        }
        return number;
    }

    public static int dateGetYear(String datetime, String formatDateTime) {
        SimpleDateFormat formatDate = new SimpleDateFormat(formatDateTime);
        int year = 0;
        try {
            Date yourDate = formatDate.parse(datetime);
            Calendar calendar = Calendar.getInstance();
            // The parser still reads the text in the default time zone, but the field is read in
            // UTC, so the two can differ. For example, with a UTC+2 default, "2020-01-01 01:00" is
            // 2019-12-31 23:00 UTC, and the year comes back as 2019.
            calendar.setTimeZone(TimeZone.getTimeZone("UTC"));
            calendar.setTime(yourDate);
            year = calendar.get(Calendar.YEAR);
        } catch (ParseException e) {
            e.printStackTrace();
        }


        return year;
    }

    public static int dateGetMonth(String datetime, String formatDateTime) {
        SimpleDateFormat formatDate = new SimpleDateFormat(formatDateTime);
        int month = 0;
        try {
            Date yourDate = formatDate.parse(datetime);
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeZone(TimeZone.getTimeZone("UTC"));
            calendar.setTime(yourDate);
            // Zero-based, so January gives 0, which is the same value returned when parsing fails.
            month = calendar.get(Calendar.MONTH);
        } catch (ParseException e) {
            e.printStackTrace();
        }


        return month;
    }

    public static int dateGetDay(String datetime, String formatDateTime) {
        SimpleDateFormat formatDate = new SimpleDateFormat(formatDateTime);
        int day = 0;
        try {
            Date yourDate = formatDate.parse(datetime);
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeZone(TimeZone.getTimeZone("UTC"));
            calendar.setTime(yourDate);
            day = calendar.get(Calendar.DAY_OF_MONTH);
        } catch (ParseException e) {
            e.printStackTrace();
        }


        return day;
    }

    public static String getBirthday(String datetime) {

        // The parser is lenient by default, so "3/7/1990" parses and out-of-range parts roll over:
        // "13/01/2000" becomes January 1, 2001.
        SimpleDateFormat formatDate = new SimpleDateFormat("MM/dd/yyyy");

        String date = "";
        try {
            Date yourDate = formatDate.parse(datetime);
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(yourDate);
            String day = String.valueOf(calendar.get(Calendar.DAY_OF_MONTH));
            String month = String.valueOf(calendar.get(Calendar.MONTH) + 1);
            String year = String.valueOf(calendar.get(Calendar.YEAR));

            day = countDayNumberLength(day);
            month = countDayNumberLength(month);

            // Builds a midnight string with a Z suffix from the local calendar fields, so
            // "03/07/1990" gives "1990-03-07T00:00:00.000Z".
            date = year + "-" + month + "-" + day + "T00:00:00.000Z";
        } catch (ParseException e) {
            e.printStackTrace();
        }


        return date;
    }

    public static boolean checkDateInPast(String dateTime) {
        // Starts true, so a string that fails to parse is reported as being in the past.
        boolean isCheckPast = true;

        SimpleDateFormat formatDate = new SimpleDateFormat("MM/dd/yyyy");

        try {
            Date dateCompare = formatDate.parse(dateTime);
            // Formatting and then re-parsing the current date drops its time of day. Both sides
            // are therefore midnight, and a date equal to today counts as not past.
            Date dateCurrent = formatDate.parse(formatDate.format(new Date()));

            int checkCompare = dateCompare.compareTo(dateCurrent);

            if (checkCompare >= 0) {
                isCheckPast = false;
            }

        } catch (ParseException e) {
            e.printStackTrace();
        }


        return isCheckPast;
    }


    public static Date getDateFromString(String dateTime) {

        SimpleDateFormat formatDate = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ");

        Date date = null;

        // An empty string, or one that fails to parse, yields the current time rather than null; a
        // null argument throws NullPointerException.
        if (dateTime.equals("")) {
            date = new Date();
        } else {
            try {
                date = formatDate.parse(dateTime);
            } catch (ParseException e) {
                e.printStackTrace();
                date = new Date();
            }
        }

        return date;
    }

    /**
     * Parses a date string, falling back to a six-digit fractional-second format.
     * Returns null for an empty or unparseable string.
     */
    public static Date dateFromString(String stringFromDate) {
        SimpleDateFormat formatDate = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ");

        Date date = null;

        // A null argument throws NullPointerException here.
        if (!stringFromDate.equals("")) {

            try {
                date = formatDate.parse(stringFromDate);
            } catch (ParseException e1) {
                // This pattern has no zone, so the text is read in the default time zone. S reads
                // all six digits as one millisecond count, so ".123456" adds 123456 ms, about two
                // minutes.
                formatDate = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSSSS");
                try {
                    date = formatDate.parse(stringFromDate);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }

        }

        return date;
    }


    public static Date getDateFromStringWithFormat(String dateTime, String format) {

        SimpleDateFormat formatDate = new SimpleDateFormat(format);

        Date date = null;

        if (dateTime.equals("")) {
            date = new Date();
        } else {
            try {
                date = formatDate.parse(dateTime);

            } catch (ParseException e1) {
                // Tried only after the caller's format fails; if both formats fail, the current
                // time is returned rather than null.
                formatDate = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSSSS");
                try {
                    date = formatDate.parse(dateTime);
                } catch (ParseException e) {
                    e.printStackTrace();
                    date = new Date();
                }
            }
        }

        return date;
    }
}
