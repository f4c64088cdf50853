package com.fendario.seekbar.util;

import android.content.Context;
import android.graphics.Typeface;

import java.util.EnumMap;
import java.util.Map;

import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

/**
 * Font loading and angle helpers shared by the seek bar widgets.
 */
public class SeekBarUtils {

    /**
     * The hour on a 12-hour clock, its AM/PM marker, and the hour on a 24-hour clock.
     */
    public static final DateTimeFormatter HOUR_12_FORMAT = DateTimeFormat.forPattern("h");
    public static final DateTimeFormatter AM_PM_FORMAT = DateTimeFormat.forPattern("a");
    public static final DateTimeFormatter HOUR_24_FORMAT = DateTimeFormat.forPattern("H");

    /**
     * Roboto font weights that can be loaded from the assets.
     */
    public enum RobotoWeight {
        LIGHT, MEDIUM, REGULAR, BOLD
    }

    /**
     * Every RobotoWeight value has an entry here, so a non-null weight always finds a font file.
     */
    private static final Map<RobotoWeight, String> fontFileNames = new EnumMap<>(
            RobotoWeight.class);

    static {
        fontFileNames.put(RobotoWeight.LIGHT, "Roboto-Light.ttf");
        fontFileNames.put(RobotoWeight.MEDIUM, "Roboto-Medium.ttf");
        fontFileNames.put(RobotoWeight.REGULAR, "Roboto-Regular.ttf");
        fontFileNames.put(RobotoWeight.BOLD, "Roboto-Bold.ttf");
    }

    /**
     * A Typeface is created from assets the first time a weight is requested and reused after
     * that.
     */
    private static final Map<RobotoWeight, Typeface> typefaceCache = new EnumMap<>(
            RobotoWeight.class);

    public static Typeface loadTypeface(final Context context, final RobotoWeight weight) {
        final String filename = fontFileNames.get(weight);
        if (!typefaceCache.containsKey(weight)) {
            final Typeface typeface = Typeface.createFromAsset(context.getAssets(), filename);
            typefaceCache.put(weight, typeface);
        }
        return typefaceCache.get(weight);
    }

    /**
     * Determines if a progression from two angles is clockwise or counter clockwise (i.e. get from
     * fromAngle to toAngle by moving clockwise or counter clockwise).
     *
     * @param fromAngle
     *            Origin angle.
     * @param toAngle
     *            Destination angle.
     * @return Returns true if angle progression is clockwise, false otherwise.
     */
    public static boolean isClockwise(final int fromAngle, final int toAngle) {
        // Example: 10 to 350 gives diff 340. The raw direction (1) flips to -1, so the result is
        // false because the short way passes through 0. From 350 to 10 the result is true.
        final int diff = Math.abs(toAngle - fromAngle);
        // Equal angles give -1 here and diff 0, so isClockwise returns false.
        int clockwise = (fromAngle < toAngle) ? 1 : -1;
        clockwise *= (diff >= 180) ? -1 : 1;
        return clockwise == 1;
    }

    /**
     * Determines the difference, in degrees, between two angles.
     *
     * @param fromAngle
     *            Origin angle.
     * @param toAngle
     *            Destination angle.
     * @return Returns the difference between two angles in degrees.
     */
    public static int angleDifference(final int fromAngle, final int toAngle) {
        // A positive result means clockwise and a negative one counter clockwise. Example: 350 to
        // 10 gives 20, and 10 to 350 gives -20.
        final boolean clockwise = isClockwise(fromAngle, toAngle);
        final int diff = toAngle - fromAngle;
        final int wrappedDiff = diff % 360;

        int dist = diff;
        if (clockwise) {
            if (Math.abs(wrappedDiff) > 180) {
                dist = (360 - fromAngle) + toAngle;
            }
        } else {
            if (Math.abs(wrappedDiff) > 180) {
                dist = -(360 - diff);
            }
        }
        return dist;
    }

    /**
     * Special case variation of {@link #angleDifference} which returns 0 if no different between
     * angle exists based on 0-to-360 or 360-to-0 mappings.
     */
    public static int angleDifferenceOrZero(final int fromAngle, final int toAngle) {
        // Without this, 0 to 360 reaches angleDifference with diff 360, wrapped 0, and returns 360
        // although both angles mark the same position.
        if (fromAngle == 360 && toAngle == 0 || toAngle == 360 && fromAngle == 0
                || fromAngle == 0 && toAngle == 0) {
            return 0;
        }
        return angleDifference(fromAngle, toAngle);
    }
}
