/*
 * Static helpers: equality checks that treat two nulls as equal, and conversion between a Date and
 * a yyyy-MM-dd day text. Each call makes its own SimpleDateFormat, because instances of that class
 * must not be shared across threads.
 */
package com.obsalin.image;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public final class NetworkUtils {
    private static final String DAY_FORMAT = "yyyy-MM-dd";

    private NetworkUtils() {
    }

    /** Null-safe string equality, for SSIDs and IP addresses. */
    public static boolean isEqual(String a, String b) {
        return a == null ? b == null : a.equals(b);
    }

    public static boolean isSameAddress(String a, String b) {
        return isEqual(a, b);
    }

    /** Whether a reply body is exactly the expected text. */
    public static boolean matches(String body, String expected) {
        return isEqual(body, expected);
    }

    /** The day of the date, one key a day. */
    public static String formatDate(Date date) {
        // Uses the default time zone and drops the time of day, so two times on the same local day
        // give the same text.
        return new SimpleDateFormat(DAY_FORMAT, Locale.US).format(date);
    }

    /** The day a key names, or null when the text is no day. */
    public static Date parseDate(String text) {
        if (text == null) {
            return null;
        }
        try {
            // Yields midnight of that day in the default zone. Parsing is lenient, and any text
            // after a valid day is ignored.
            return new SimpleDateFormat(DAY_FORMAT, Locale.US).parse(text);
        } catch (ParseException e) {
            return null;
        }
    }
}
