/*
 * Holds three parallel arrays copied by TickTimeSampler.snapshot: tick durations and tick times
 * scaled to milliseconds, and per-slot counts, ordered from the sampler's index onward.
 */
package sampler;

public final class TickSnapshot {
    public final double[] tickDurations;
    public final double[] tickTimes;
    public final int[] tickCounts;

    private TickSnapshot(double[] tickDurations, double[] tickTimes, int[] tickCounts) {
        this.tickDurations = tickDurations;
        this.tickTimes = tickTimes;
        this.tickCounts = tickCounts;
    }

    TickSnapshot(double[] tickDurations, double[] tickTimes, int[] tickCounts, byte marker) {
        this(tickDurations, tickTimes, tickCounts);
    }
}
