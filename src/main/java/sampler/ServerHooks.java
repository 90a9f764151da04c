package sampler;

/**
 * Runs the stall watchdog while the server is up.
 */
final class ServerHooks {

    /**
     * Started only once the server is up, so start-up isn't timed as a stall.
     */
    static void onStarted() {
        StallWatchdog.start();
    }

    static void onStopping() {
        StallWatchdog.stop();
    }

    /**
     * Called at the end of each server tick, as proof of progress.
     */
    static void onTick() {
        StallWatchdog.interruptThread();
    }
}
