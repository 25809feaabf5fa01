package com.evsatix.pinoy.utilities;

import android.util.Log;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateUtil {

    private static final String TAG = "DateUtil";

    /**
     * Millis of the text read with the pattern, in the default time zone; 0 when it does not parse.
     */
    public static long parseDate(String pattern, String text) {
        try {
            return new SimpleDateFormat(pattern, Locale.US).parse(text).getTime();
        } catch (ParseException e) {
            Log.d(TAG, "cannot parse " + text + " as " + pattern);
            return 0;
        }
    }

    public static String getDate(String pattern, long millis) {
        return new SimpleDateFormat(pattern, Locale.US).format(new Date(millis));
    }
}
