package sampler.core;

import java.io.BufferedOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

import sampler.ThreadSampleSet;

/**
 * Sampling profiler.
 */
public final class Sampler {
    private static AtomicInteger threadCounter = new AtomicInteger();

    /**
     * The mean sample interval in microseconds.
     */
    public int intervalMicros = 10000;

    /**
     * The minimum sample interval in microseconds.
     */
    public int minIntervalMicros = intervalMicros / 2;

    public static Sampler create() {
        return new Sampler();
    }

    /**
     * Field initializers run before this body, so samplingThread already exists here. It is a
     * daemon, so it does not keep the JVM alive.
     */
    private Sampler() {
        samplingThread.setDaemon(true);
        samplingThread.setPriority(Math.min(6, Thread.MAX_PRIORITY));
        samplingThread.start();
    }

    /**
     * the sampling thread.
     */
    public final Thread samplingThread = new SamplerThread(this,
            "Sampler sampling thread " + threadCounter.getAndIncrement());

    long startTimeMillis;
    long endTimeMillis;
    long sampleCount;
    long delayCount;

    final AtomicInteger nextNodeId = new AtomicInteger();
    final LongObjectMap tree = new LongObjectMap();

    /**
     * 0  - stopped, 1 - running, 2 - suspended, 3 - destroyed
     */
    public final AtomicInteger state = new AtomicInteger(0);

    /**
     * 0 - idle, 1 - sampling, 2 - thread exited
     */
    final AtomicInteger workerState = new AtomicInteger(0);
    final AtomicBoolean resetRequested = new AtomicBoolean(false);

    /**
     * @return true on confirmed start (sampler thread running), false
     * otherwise (on failure or cancellation)
     */
    public final boolean start(boolean reset) {
        // This is set before the state change so the worker sees it when it leaves its idle wait.
        if (reset) {
            resetRequested.set(true);
        }
        // Only a stopped sampler (state 0) can be started. A running, suspended or destroyed one
        // returns false.
        if (state.compareAndSet(0, 1)) {
            //notify worker
            synchronized (this) {
                notifyAll();
            }

            // Wait until the worker reports sampling or exits, or until another thread changes the
            // state. The one-second timeout re-checks in case a notify was missed.
            while (workerState.get() == 0 && state.get() == 1) {
                try {
                    synchronized (this) {
                        wait(1000);
                    }
                } catch (InterruptedException ignore) {
                }
            }
            return workerState.get() == 1;
        }

        return false;
    }

    /**
     * @return true on success. false if there was no state change (successful
     * or not).
     */
    public final boolean stop() {
        if (state.compareAndSet(1, 0)) {
            //signal the worker
            synchronized (this) {
                notifyAll();
            }
            // The interrupt cuts the worker's sleep short, so it reaches the idle wait without
            // finishing the current interval.
            samplingThread.interrupt();

            while (workerState.get() == 1 && state.get() == 0) {
                try {
                    synchronized (this) {
                        wait(1000);
                    }
                } catch (InterruptedException ignore) {
                }
            }
            return workerState.get() != 1;
        }

        return false;
    }

    public final boolean isRunning() {
        return samplingThread.isAlive() && workerState.get() == 1;
    }

    /**
     * Stops the sampler, takes a snapshot of the current state and starts the
     * worker again if it was running before.
     *
     * @param stopAfter whether the sampled data is cleared after the snapshot
     * @return the sampled results that can be accessed or saved to file.
     * @throws SamplerException if the sampler is destroyed or could not be stopped
     */
    public final ThreadSampleSet takeSnapshot(boolean stopAfter) throws SamplerException {
        if (state.get() == 3) {
            throw new SamplerException("Sampler destroyed");
        }

        //whether the sampler was running and has to be started again afterwards
        boolean didStop = false;
        // State 2 blocks start() while the tree is read. A running sampler is stopped first and
        // restarted in the finally block.
        while (!state.compareAndSet(0, 2)) {
            didStop = stop();
            if (!didStop && state.get() != 0) {
                throw new SamplerException("Sampler stop failed");
            }
        }

        while (workerState.get() == 1 && state.get() == 2) {
            try {
                synchronized (this) {
                    wait(1000);
                }
            } catch (InterruptedException ignore) {
            }
        }

        if (workerState.get() != 0) {
            throw new SamplerException("Sampler stop failed");
        }
        try {
            return new ThreadSampleSet(startTimeMillis, endTimeMillis, sampleCount, delayCount,
                    new LongMapValues(tree, (byte) 0), !stopAfter);
        } finally {
            // Without a restart the data is cleared here. With a restart, start(stopAfter) asks
            // the worker to clear it instead.
            if (!didStop && stopAfter) {
                clearData();
            }
            if (state.compareAndSet(2, 0) && didStop) {
                start(stopAfter);
            }
        }
    }

    /**
     * Stops the sampler and saves the current set to the file. Does not start
     * the sampler after that.
     *
     * @param file a File to save data to.
     * @return the number of samples taken.
     */
    public final long saveTo(File file) throws IOException, SamplerException {
        try {
            // Directories and read-only files are rejected before FileOutputStream creates or
            // truncates the file.
            if (file.exists() && (file.isDirectory() || !file.canWrite())) {
                throw new SamplerException("The file " + file + " is not writable");
            }
            try (DataOutputStream dos = new DataOutputStream(new BufferedOutputStream(new FileOutputStream(file)))) {
                ThreadSampleSet samples = takeSnapshot(false);
                ProfileWriter.write(dos, samples);
                return samples.sampleCount;
            }
        } catch (Throwable ex) {
            // Checked exceptions such as SamplerException and IOException leave unwrapped.
            throw sneakyThrow(ex);
        }
    }

    /**
     * Asks this instance to reset all data on the next worker cycle. A running
     * sampler is stopped and started again to apply the request.
     *
     * @return false if a running sampler could not be stopped, true otherwise.
     */
    public final boolean reset() {
        resetRequested.set(true);
        // A stopped sampler is cleared at once, under state 2 as takeSnapshot reads the tree.
        if (state.compareAndSet(0, 2)) {
            clearData();
            state.set(0);
        } else if (state.get() == 1) {
            if (!stop()) {
                return false;
            }
            //start if we were running before
            start(false);
        }
        return true;
    }

    final void clearData() {
        startTimeMillis = 0L;
        sampleCount = 0L;
        delayCount = 0L;

        nextNodeId.set(0);
        tree.clear();
    }

    // rethrows any throwable unchanged without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
