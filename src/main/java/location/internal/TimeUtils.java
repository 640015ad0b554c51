/*
 * Formats millisecond timestamps and durations as readable text. formatDuration reuses one shared
 * builder under its lock and clears it before appendDuration runs. appendDuration writes units
 * from days down to milliseconds and leaves out any unit that is zero.
 */
package location.internal;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public final class TimeUtils {
    private static final SimpleDateFormat dateTimeFormat = new SimpleDateFormat("MM-dd HH:mm:ss.SSS", Locale.ROOT);
    private static final SimpleDateFormat dateTimeFormatNoMillis = new SimpleDateFormat("MM-dd HH:mm:ss", Locale.ROOT);
    private static final StringBuilder threadBuilder = new StringBuilder(33);

    public static String formatTimestamp(long j) {
        // Negative times are printed as the raw number instead of a date.
        if (j >= 0) {
            return dateTimeFormat.format(new Date(j));
        }
        return Long.toString(j);
    }

    public static String formatDuration(long j) {
        StringBuilder sb = threadBuilder;
        // The lock keeps concurrent callers from interleaving writes to the shared builder, and
        // toString copies the text out before the lock is released.
        synchronized (sb) {
            sb.setLength(0);
            appendDuration(j, sb);
            return sb.toString();
        }
    }

    public static StringBuilder appendDuration(long j, StringBuilder sb) {
        // Zero gets an explicit 0s because the unit steps below would append nothing for it.
        if (j == 0) {
            sb.append("0s");
            return sb;
        }
        sb.ensureCapacity(sb.length() + 27);
        int i = 0;
        if (j < 0) {
            sb.append("-");
            // Negating Long.MIN_VALUE overflows back to itself. Long.MAX_VALUE is used for the day
            // count instead, and flag i selects the exact remainder below.
            if (j != Long.MIN_VALUE) {
                j = -j;
            } else {
                j = Long.MAX_VALUE;
                i = 1;
            }
        }
        // Example: 90061001 ms yields 1d, then 1h, 1m, 1s and 1ms, so the output is 1d1h1m1s1ms.
        // Likewise, -1500 yields -1s500ms.
        if (j >= 86400000) {
            sb.append(j / 86400000);
            sb.append("d");
            j %= 86400000;
        }
        if (1 == i) {
            // 2^63 modulo one day: the exact remainder for Long.MIN_VALUE
            j = 25975808;
        }
        if (j >= 3600000) {
            sb.append(j / 3600000);
            sb.append("h");
            j %= 3600000;
        }
        if (j >= 60000) {
            sb.append(j / 60000);
            sb.append("m");
            j %= 60000;
        }
        if (j >= 1000) {
            sb.append(j / 1000);
            sb.append("s");
            j %= 1000;
        }
        if (j > 0) {
            sb.append(j);
            sb.append("ms");
        }
        return sb;
    }
}
