package sampler;

/**
 * Runs the stall watchdog while the server is up. Synchronized, so a tick never interrupts a
 * watchdog that is being stopped.
 */
final class ServerHooks {

    private static boolean running;

    static synchronized void onStarted() {
        StallWatchdog.start();
        running = true;
    }

    static synchronized void onStopping() {
        running = false;
        StallWatchdog.stop();
    }

    /**
     * Called at the end of each server tick, as proof of progress.
     */
    static synchronized void onTick() {
        if (running) {
            StallWatchdog.interruptThread();
        }
    }
}
