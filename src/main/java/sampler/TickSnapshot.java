package sampler;

/**
 * Ms-valued arrays produced by TickTimeSampler.snapshot. The arrays are stored as passed, without
 * copying.
 */
public final class TickSnapshot {
    public final double[] primaryTimes;
    public final double[] secondaryTimes;
    public final int[] sampleCounts;

    private TickSnapshot(double[] primaryTimes, double[] secondaryTimes, int[] sampleCounts) {
        this.primaryTimes = primaryTimes;
        this.secondaryTimes = secondaryTimes;
        this.sampleCounts = sampleCounts;
    }

    /**
     * The marker byte is ignored and only separates this package-visible constructor from the
     * private one.
     */
    TickSnapshot(double[] primary, double[] secondary, int[] counts, byte marker) {
        this(primary, secondary, counts);
    }
}
