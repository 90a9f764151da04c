package sampler;

/**
 * Ms-valued frame time arrays produced by SampleBuffer.getSampleSnapshot, oldest to newest: wall
 * time, the world rendering part, the rest, and the collections run per frame. The arrays are
 * stored as passed, without copying. A server has no frames, so its snapshot holds empty arrays.
 */
public final class SampleSnapshot {
    /**
     * Public and shared, so writing to an array changes it for every holder of this snapshot.
     */
    public final double[] wallTimes;
    public final double[] wrUpdateTimes;
    public final double[] otherTimes;
    public final int[] collectionCounts;

    public SampleSnapshot(double[] wallTimes, double[] wrUpdateTimes, double[] otherTimes, int[] collectionCounts) {
        this.wallTimes = wallTimes;
        this.wrUpdateTimes = wrUpdateTimes;
        this.otherTimes = otherTimes;
        this.collectionCounts = collectionCounts;
    }

    /**
     * The empty snapshot of a server.
     */
    public SampleSnapshot() {
        // Each call builds new empty arrays.
        this(new double[0], new double[0], new double[0], new int[0]);
    }
}
