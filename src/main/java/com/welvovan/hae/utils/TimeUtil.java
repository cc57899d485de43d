package com.welvovan.hae.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Each method builds a new SimpleDateFormat. That class is not thread-safe, so one shared
 * formatter could give wrong results across threads. All methods use the device's default time
 * zone.
 */
public class TimeUtil {
    public static final String FORMAT_1 = "dd-MM-yyyy";
    public static final String FORMAT_2 = "yyyy年MM月dd日(E) HH:mm";
    public static final String FORMAT_3 = "yyyy/MM/dd\nHH:mm";

    //例 01月01日
    public static final String FORMAT_4 = "MM月dd日";
    //例 前回記録日········· 2023/06/13 11:30
    public static final String FORMAT_5 = "前回記録日········· yyyy/MM/dd HH:mm";

    // 例：00：30
    public static final String FORMAT_6 = "HH:mm";

    // 例：11：30：23
    public static final String FORMAT_8 = "HH:mm:ss";

    // 例：07月18日(木) 11:30
    public static final String FORMAT_7 = "MM月dd日(E) HH:mm";

    // 例：2020年09月11日
    public static final String FORMAT_9 = "yyyy年MM月dd日";

    // 例：2020-09-11
    public static final String FORMAT_10 = "yyyy-MM-dd";


    // 例：2020-09
    public static final String YEAR_MONTH_FORMAT = "yyyy-MM";


    // 例：2020/09/11
    public static final String FORMAT_11 = "yyyy/MM/dd";

    // 例：2020/09/11 11:30
    public static final String FORMAT_12 = "yyyy/MM/dd HH:mm";


    // 例：2020-09-11 11:30:30
    public static final String DATE_TIME_FORMAT = "yyyy-MM-dd HH:mm:ss";

    // 例：2020-09-11
    public static final String DATE_FORMAT = "yyyy-MM-dd";


    // 例：2020/09/11 11:30:30
    public static final String TIME_TRACKING_FORMAT = "yyyy/MM/dd HH:mm:ss";


    // 例：20200911_113030
    public static final String TIME_REPORT_FORMAT = "yyyyMMdd_HHmmss";

    /**
     * format data
     *
     * @param format type format
     * @param date   input
     */
    public static String getTime(String format, Date date) {
        // With Locale.US, the (E) in FORMAT_2 or FORMAT_7 gives English weekdays such as "Thu",
        // not "木".
        SimpleDateFormat sdf = new SimpleDateFormat(format, Locale.US);
        return sdf.format(date);
    }

    /**
     * format data
     *
     * @param formatType type format
     * @param timeMilis  long int
     */
    public static String getTime(String formatType, long timeMilis) {
        SimpleDateFormat sdf = new SimpleDateFormat(formatType, Locale.US);
        Date date = new Date(timeMilis);
        return sdf.format(date);
    }

    /**
     * format data
     */
    public static String getTime(String formatType, long timeMilis, Locale locale) {
        SimpleDateFormat sdf = new SimpleDateFormat(formatType, locale);
        Date date = new Date(timeMilis);
        return sdf.format(date);
    }

    /**
     * @param dateString 　Date string input "2015/02/05"
     * @return Date data convert from string, or the epoch if parsing fails
     */
    public static Date getTime(String formatType, String dateString) {
        SimpleDateFormat sdf = new SimpleDateFormat(formatType, Locale.US);
        Date date;
        try {
            // Parsing is lenient, so "2020/02/30" rolls over to 2020/03/01 instead of failing. A
            // null dateString throws NullPointerException, which is not caught.
            date = sdf.parse(dateString);
        } catch (ParseException e) {
            // The epoch fallback cannot be told apart from a real 1970-01-01 00:00 UTC value.
            date = new Date(0);
        }
        return date;
    }

    /**
     * @param dateString 　Date string input "2015/02/05"
     * @return time in milliseconds converted from string, or -1 if parsing fails
     */
    public static long getTimeInMillis(String formatType, String dateString) {
        SimpleDateFormat sdf = new SimpleDateFormat(formatType, Locale.US);
        try {
            Date date = sdf.parse(dateString);
            return date.getTime();
        } catch (ParseException e) {
            // -1 is also the instant one millisecond before the epoch, so it only works as a
            // failure marker for later dates.
            return -1;
        }
    }

    /**
     * @param formatType Set the date format.
     * @return convert current time to string with format date passed.
     */
    public static String getCurrentTime(String formatType) {
        SimpleDateFormat sdf = new SimpleDateFormat(formatType, Locale.US);
        Date d = Calendar.getInstance().getTime();
        return sdf.format(d);
    }

    /**
     * @param date Date
     * @return Calendar
     */
    @SuppressWarnings("unused")
    public static Calendar dateToCalendar(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        return calendar;
    }

    /**
     * @param calendar Calendar
     * @return date
     */
    @SuppressWarnings("unused")
    public static Date calendarToDate(Calendar calendar) {
        return calendar.getTime();
    }

    /**
     * format date with the given type in the Japanese locale
     *
     * @return String, or null if date is null
     */
    @SuppressWarnings("unused")
    public static String getTimeFormatJP(String type, Date date) {
        // This overload returns null for a null date, while the Locale.US overloads throw.
        if (date == null) {
            return null;
        }
        SimpleDateFormat sdf = new SimpleDateFormat(type, Locale.JAPAN);
        return sdf.format(date);
    }


    /**
     * Any exception, including one from a null dateString, yields null. Japanese weekday names
     * such as 木 parse here but not in the Locale.US overloads.
     */
    public static Date getTimeFormatJP(String type, String dateString) {
        try {

            SimpleDateFormat sdf = new SimpleDateFormat(type, Locale.JAPAN);
            return sdf.parse(dateString);
        } catch (Exception e) {
            return null;
        }
    }
}
