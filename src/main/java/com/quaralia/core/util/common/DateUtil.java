/*
 * Formats dates with SimpleDateFormat in the default locale. It also turns a "yyyy-MM-dd HH:mm:ss"
 * timestamp into a short label by comparing its calendar day with today and then yesterday.
 * getDateStr parses first, then tests today, yesterday and this year in that order, using sameDay
 * for the day checks.
 */
package com.quaralia.core.util.common;

import com.quaralia.core.util.EpointUtil;
import com.quaralia.core.structure.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class DateUtil {
    public static final String DateFormat_24 = "yyyy-MM-dd HH:mm:ss";

    public static String convertDate(Date date, String format) {
        // A new formatter is built on each call, so no SimpleDateFormat instance is shared between
        // callers.
        return new SimpleDateFormat(format, Locale.getDefault()).format(date);
    }

    /**
     * A "yyyy-MM-dd HH:mm:ss" time as a short relative form: "HH:mm" today, "昨天" (yesterday),
     * "MM-dd" in this year and "yyyy-MM-dd" before. Text that does not parse is returned as it is.
     */
    public static String getDateStr(String time) {
        Date date;
        try {
            date = new SimpleDateFormat(DateFormat_24, Locale.getDefault()).parse(time);
        } catch (ParseException e) {
            // Text that does not parse is returned as it is, so callers always get something to
            // display.
            return time;
        }
        Calendar then = Calendar.getInstance();
        then.setTime(date);
        Calendar now = Calendar.getInstance();
        Calendar yesterday = Calendar.getInstance();
        // Subtracting one day of the year rolls back across month and year ends: on the first of
        // January it gives the last day of the previous year.
        yesterday.add(Calendar.DAY_OF_YEAR, -1);
        // Yesterday is tested before the same-year branch, so yesterday is labelled as such even
        // when it falls in the previous year. A later time today still shows as HH:mm.
        if (sameDay(then, now)) {
            return convertDate(date, "HH:mm");
        } else if (sameDay(then, yesterday)) {
            return EpointUtil.getApplication().getString(R.string.core_yesterday);
        } else if (then.get(Calendar.YEAR) == now.get(Calendar.YEAR)) {
            return convertDate(date, "MM-dd");
        }
        return convertDate(date, "yyyy-MM-dd");
    }

    private static boolean sameDay(Calendar a, Calendar b) {
        // Year and day of year must both match; day of year alone would treat the same date in
        // different years as one day.
        return a.get(Calendar.YEAR) == b.get(Calendar.YEAR) && a.get(Calendar.DAY_OF_YEAR) == b.get(Calendar.DAY_OF_YEAR);
    }
}
