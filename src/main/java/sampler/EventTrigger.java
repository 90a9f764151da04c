/*
 * Event-driven capture. When active is true, the core sampler is started with clearing and the
 * time is noted. When active is false and the sampler is running, the elapsed milliseconds are
 * logged and the samples are saved to an "nps" file named from the event, the duration and the
 * current time. A failed export disables the active trigger.
 */
package sampler;

import java.io.File;
import java.io.IOException;

import sampler.core.SamplerException;

final class EventTrigger implements StateCallback {
    public EventTrigger(String eventName, File outputDir) {
        this.eventName = eventName;
        this.outputDir = outputDir;
    }

    @Override public final void onStateChange(boolean active) {
        long now;
        if (active) {
            SamplerState.coreInstance.start(true);
            startNanos = System.nanoTime();
        } else if (SamplerState.coreInstance.isRunning()) {
            long elapsedMillis;
            File file;
            // Both times are truncated to milliseconds before subtracting, so the result can
            // differ from the true duration by one millisecond.
            elapsedMillis = (now = System.nanoTime() / 1000000L)
                    - startNanos / 1000000L;
            FmlMod.logger.info("Captured " + elapsedMillis + " ms " + eventName + " event.");
            file = ThreadUtil.resolveWritableFile(
                    outputDir, eventName + "-" + elapsedMillis + "-" + now, "nps");
            if (file != null) {
                try {
                    long samples = SamplerState.coreInstance.saveTo(file);
                    FmlMod.logger.info(
                            samples + " " + eventName +
                            " samples exported to " +
                            file + ".");
                } catch (IOException | SamplerException e) {
                    FmlMod.logger.warn(eventName + " export failed.", e);
                    FmlMod.logger.info("Disabling trigger.");
                    // Failed exports are not retried; this clears TriggerCommand's active trigger.
                    TriggerCommand.stopTrigger();
                }
            } else {
                FmlMod.logger.warn(eventName + " export file creation failed.");
            }
        }
    }

    private final String eventName;
    private final File outputDir;
    private long startNanos;
}
