/*
 * Finds runs of alternating set and unset grid cells whose widths fit an expected ratio pattern,
 * then grows one matching line into four corner points. findCornerPoints probes lines with
 * findGuardPattern, which slides a window of run counters along one line and asks computeVariance
 * to score each full window. One counters array is reused for every line of a search.
 */
package patterns;

import java.util.Arrays;

import geometry.ImagePoint;

import bits.BitGrid;

public abstract class PatternFinder {
    private static final int MAX_PIXEL_DRIFT = 5;
    private static final float MAX_VARIANCE = 0.42f;
    public static final int[] FIRST_PATTERN = {};
    public static final int[] SECOND_PATTERN = {};
    public static final int[] THIRD_PATTERN = {};
    public static final int[] FOURTH_PATTERN = {};
    public static final int[] FIFTH_PATTERN = {};

    /**
     * Returns the start column of the matched window and the column that ends it, or null; the
     * second get argument stays fixed while the column advances from rowOffset toward endX.
     */
    public static int[] findGuardPattern(BitGrid bitMatrix, int rowOffset, int startX, int endX, int[] pattern, int[] counters) {
        int position;
        Arrays.fill(counters, 0, counters.length, 0);
        int cursor = rowOffset;
        int lookahead = 0;
        // Step back over at most a few set pixels before the start.
        while (bitMatrix.get(cursor, startX) && cursor > 0) {
            int lookaheadTemp = lookahead + 1;
            if (lookahead >= 3) {
                break;
            }
            cursor--;
            lookahead = lookaheadTemp;
        }
        int patternCount = 0;
        boolean isWhite = false;
        int patternLength = pattern.length;
        int colOffset = cursor;
        int column = cursor;
        while (true) {
            if (column >= endX) {
                position = column;
                break;
            }
            // A cell that differs from isWhite extends the current run; because isWhite starts
            // false, the first run counts set cells, and an unset first cell leaves counters[0] at
            // zero.
            if (bitMatrix.get(column, startX) != isWhite) {
                counters[patternCount] = counters[patternCount] + 1;
            } else {
                if (patternCount == patternLength - 1) {
                    if (computeVariance(counters, pattern) < MAX_VARIANCE) {
                        return new int[]{colOffset, column};
                    }
                    // When a full window fails, the first two runs are dropped: counters [2,1,3,1]
                    // become [3,1,0,0], colOffset grows by 3, and the new run starts at index 2.
                    colOffset += counters[0] + counters[1];
                    int lastCounter = patternCount - 1;
                    System.arraycopy(counters, 2, counters, 0, lastCounter);
                    counters[lastCounter] = 0;
                    counters[patternCount] = 0;
                    patternCount--;
                } else {
                    patternCount++;
                }
                counters[patternCount] = 1;
                isWhite ^= true;
            }
            column++;
        }
        // At endX a full window still counts, ending at the last scanned column.
        return (patternCount == patternLength - 1 && computeVariance(counters, pattern) < MAX_VARIANCE) ? new int[]{colOffset, position - 1} : null;
    }

    /**
     * Finds the topmost line holding the pattern and follows it downward, returning top-left,
     * top-right, bottom-left and bottom-right points, or all nulls when the span is shorter than
     * maxCorrection; width is the start column and startX is the column bound.
     */
    public static ImagePoint[] findCornerPoints(BitGrid bitMatrix, int height, int startX, int startY, int width, int maxCorrection, int[] pattern) {
        ImagePoint[] result = new ImagePoint[4];
        int[] guard = new int[pattern.length];
        int topRow;
        boolean foundTop;
        int yPos = startY;
        while (true) {
            if (yPos >= height) {
                topRow = yPos;
                foundTop = false;
                break;
            }
            int[] top = findGuardPattern(bitMatrix, width, yPos, startX, pattern, guard);
            if (top != null) {
                // Walk upwards while the pattern is still found.
                while (true) {
                    topRow = yPos;
                    if (topRow <= 0) {
                        break;
                    }
                    yPos = topRow - 1;
                    int[] previous = findGuardPattern(bitMatrix, width, yPos, startX, pattern, guard);
                    if (previous == null) {
                        break;
                    }
                    top = previous;
                }
                float row = topRow;
                result[0] = new ImagePoint(top[0], row);
                result[1] = new ImagePoint(top[1], row);
                foundTop = true;
                break;
            }
            yPos += 5;
        }
        int y = topRow + 1;
        if (foundTop) {
            int[] bottom = {(int) result[0].x, (int) result[1].x};
            int deviation = 0;
            // Each line starts scanning at the last accepted left column, and drift is measured
            // against the last accepted line, so gradual slants are followed.
            for (; y < height; y++) {
                int[] bottom2 = findGuardPattern(bitMatrix, bottom[0], y, startX, pattern, guard);
                if (bottom2 != null && Math.abs(bottom[0] - bottom2[0]) < MAX_PIXEL_DRIFT && Math.abs(bottom[1] - bottom2[1]) < MAX_PIXEL_DRIFT) {
                    bottom = bottom2;
                    deviation = 0;
                } else {
                    // Up to 26 misses in a row are tolerated; the 27th ends the search.
                    if (deviation > 25) {
                        break;
                    }
                    deviation++;
                }
            }
            // Moves y back to the last accepted line: with a match at 40 and misses through 67, y
            // becomes 67 - 27 = 40.
            y -= deviation + 1;
            float row = y;
            result[2] = new ImagePoint(bottom[0], row);
            result[3] = new ImagePoint(bottom[1], row);
        }
        if (y - topRow < maxCorrection) {
            Arrays.fill(result, null);
        }
        return result;
    }


    /**
     * Scores the measured run widths in pattern against the expected ratios in cluster as an
     * average per-pixel deviation, or infinity when any single run is too far off.
     */
    public static float computeVariance(int[] pattern, int[] cluster) {
        int length = pattern.length;
        int totalAssignedSize = 0;
        int totalValueSize = 0;
        for (int i = 0; i < length; i++) {
            totalAssignedSize += pattern[i];
            totalValueSize += cluster[i];
        }
        if (totalAssignedSize < totalValueSize) {
            return Float.POSITIVE_INFINITY;
        }
        float unitBarWidth = (float) totalAssignedSize / totalValueSize;
        float maxVariance = 0.8f * unitBarWidth;
        float totalVariance = 0.0f;
        for (int i = 0; i < length; i++) {
            float expected = cluster[i] * unitBarWidth;
            float actual = pattern[i];
            float variance = actual > expected ? actual - expected : expected - actual;
            if (variance > maxVariance) {
                return Float.POSITIVE_INFINITY;
            }
            totalVariance += variance;
        }
        // Example: [3,2,4] against [1,1,2] gives a unit of 2.25 and deviations of 0.25, 0.25 and
        // 0.5, so the result is 1.0 / 9, about 0.11.
        return totalVariance / totalAssignedSize;
    }
}
