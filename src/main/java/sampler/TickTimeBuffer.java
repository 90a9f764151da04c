package sampler;

/**
 * The client world's tick times in nanoseconds, one slot per tick over the last 100 ticks, as the
 * server keeps them per dimension. Fed on the client thread by SamplingDispatch.recordGlobal,
 * which the instrumented runTick calls.
 */
public final class TickTimeBuffer {

    private static final int TICK_SAMPLE_COUNT = 100;

    private static final long[] samples = new long[TICK_SAMPLE_COUNT];

    private static int index;

    /**
     * Set by the first recorded tick, so it tells whether the instrumentation runs.
     */
    private static volatile boolean recording;

    public static void record(long value) {
        samples[index] = value;
        // The 101st record goes back to slot 0 and overwrites the oldest.
        index = (index + 1) % TICK_SAMPLE_COUNT;
        recording = true;
    }

    /**
     * The ring itself, in slot order; slots not yet written hold 0.
     */
    public static long[] getSamples() {
        // The array itself, so later records show up in it.
        return samples;
    }

    public static boolean isRecording() {
        return recording;
    }
}
