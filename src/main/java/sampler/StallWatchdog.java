/*
 * Owns the single daemon watchdog thread along with its threshold and event subscriber lists. Each
 * interruptThread call ends the thread's current wait, which restarts its stall timer.
 */
package sampler;

import java.util.List;

public final class StallWatchdog {

    /**
     * Read in milliseconds from the system property sampler.stallTime, default 30000; smaller
     * values are raised to 51.
     */
    static final long stallThresholdMs = Math.max(51L, Long.valueOf(System.getProperty("sampler.stallTime", "30000")));

    static final List triggerSubscribers = SamplerApiImpl.subscribersFor("serverWatchdogTrigger");

    static final List recoverSubscribers = SamplerApiImpl.subscribersFor("serverWatchdogRecover");

    private static WatchdogThread watchdogThread;

    public static void start() {
        if (watchdogThread != null) {
            return;
        }

        (watchdogThread = new WatchdogThread()).setDaemon(true);
        watchdogThread.start();
    }

    public static void stop() {
        if (watchdogThread == null) {
            return;
        }

        // The flag is set before the interrupt so that the woken thread leaves its loop instead of
        // starting a new wait.
        watchdogThread.stopped = true;
        watchdogThread.interrupt();
        watchdogThread = null;
    }

    public static void interruptThread() {
        watchdogThread.interrupt();
    }
}
