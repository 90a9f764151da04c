package sampler;

/**
 * The client's frame times, as TickTimeSampler keeps the server's tick times: per frame the wall
 * time from its start to the next frame's start, the part up to the end of the world rendering,
 * the rest, and the collections run. Written on the client thread.
 */
public final class SampleBuffer {

    /**
     * Must stay a power of two, see TickTimeSampler.
     */
    private static final int FRAME_SAMPLE_COUNT = 2048;

    private final long[] wallTimes = new long[FRAME_SAMPLE_COUNT];

    private final long[] wrUpdateTimes = new long[FRAME_SAMPLE_COUNT];

    private final long[] otherTimes = new long[FRAME_SAMPLE_COUNT];

    private final byte[] collectionCounts = new byte[FRAME_SAMPLE_COUNT];

    private int index = 0;

    /**
     * 0 until the first frame starts.
     */
    private long frameStart;

    private long worldRendered;

    /**
     * The baseline passed to getCollectionDelta on every frame.
     */
    private final long[] gcCounts = GcCounts.getCollectionCounts();

    /**
     * Closes the previous frame and starts timing the next one.
     */
    final void frameStarted() {
        final long now = System.nanoTime();

        // The first call only starts the clock, since there is no earlier frame to store.
        if (frameStart != 0L) {
            final long wallTime = now - frameStart;
            // A frame without a world (a menu) has no world rendering part.
            final long wrUpdateTime = worldRendered > frameStart ? worldRendered - frameStart : 0L;

            // Only the stores are locked; frameStart and worldRendered are used on the client
            // thread alone.
            synchronized (this) {
                wallTimes[index] = wallTime;
                wrUpdateTimes[index] = wrUpdateTime;
                otherTimes[index] = wallTime - wrUpdateTime;
                // Stored in a byte, and getSampleSnapshot reads it back unsigned, 0 to 255.
                collectionCounts[index] = (byte) GcCounts.getCollectionDelta(gcCounts);
                index = TickTimeSampler.nextIndex(index);
            }
        }

        frameStart = now;
    }

    final void worldRendered() {
        // A frame that renders no world keeps the older stamp, which the frameStart comparison
        // then rejects.
        worldRendered = System.nanoTime();
    }

    /**
     * Copies the rings under the lock, oldest to newest, converting nanoseconds to milliseconds.
     */
    public final SampleSnapshot getSampleSnapshot() {
        final double[] walls = new double[FRAME_SAMPLE_COUNT];
        final double[] wrUpdates = new double[FRAME_SAMPLE_COUNT];
        final double[] others = new double[FRAME_SAMPLE_COUNT];
        final int[] counts = new int[FRAME_SAMPLE_COUNT];

        synchronized (this) {
            // Starts at the next slot to write, the oldest once the ring has wrapped; until then
            // the first slots read as zero.
            int index = this.index;

            for (int i = 0; i < FRAME_SAMPLE_COUNT; i++) {
                // For example, 16,666,667 ns becomes about 16.67 ms.
                walls[i] = wallTimes[index] * 1e-6;
                wrUpdates[i] = wrUpdateTimes[index] * 1e-6;
                others[i] = otherTimes[index] * 1e-6;
                counts[i] = collectionCounts[index] & 0xff;
                index = TickTimeSampler.nextIndex(index);
            }
        }

        return new SampleSnapshot(walls, wrUpdates, others, counts);
    }
}
