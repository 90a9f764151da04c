/*
 * Totals the timings of one object; the average leaves out the single largest sample, and both
 * results are divided by 1000 with rounding.
 */
package sampler;

public final class TimingStats {
    long totalTime;
    long maxTime;
    long count;

    public final int getAverage() {
        final long countWithoutMax = count - 1L;
        final long totalWithoutMax = totalTime - maxTime;

        if (countWithoutMax <= 0L) {
            return 0;
        }

        // For example, count 3, total 5,000,000 and max 3,000,000 give (2,000,000 + 1,000) / 2,000
        // = 1,000; with one sample or none the result is 0.
        final long divisor = countWithoutMax * 1_000L;
        final long roundAdd = ((divisor + 1L) >>> 1);
        return (int) ((totalWithoutMax + roundAdd) / divisor);
    }

    public final int getMaxMicros() {
        return (int) ((maxTime + 500L) / 1_000L);
    }
}
