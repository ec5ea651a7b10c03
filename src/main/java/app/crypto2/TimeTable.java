package app.crypto2;

/**
 * Maps a minute (six-bit index) to tenths of an hour, so that hour * 10 + steps[minute] counts
 * the day in 6-minute steps (0..239), the unit of the access records' time windows.
 */
public final class TimeTable {
    public static final int[] steps = new int[64];

    static {
        for (int i = 0; i < steps.length; i++) {
            // For example, minute 59 gives 9, so 23:59 is 23 * 10 + 9 = 239. Indices 60 to 63 give
            // 10.
            steps[i] = i / 6;
        }
    }

    private TimeTable() {
    }
}
