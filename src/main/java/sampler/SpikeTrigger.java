/*
 * Lag-spike capture. On every state change, whatever the value of active, the time since the
 * sampler was last restarted is measured. If the sampler is running and that time reaches
 * spikeMillis, the samples are saved as "spike-<ms>-<now>.nps". The sampler is then restarted with
 * clearing.
 */
package sampler;

import java.io.File;
import java.io.IOException;

import sampler.core.SamplerException;

final class SpikeTrigger implements StateCallback {
    public SpikeTrigger(int spikeMillis, File outputDir) {
        this.spikeMillis = spikeMillis;
        this.outputDir = outputDir;
        // Set here so the first state change measures from construction.
        startNanos = System.nanoTime();
    }

    @Override public final void onStateChange(boolean active) {
        long now, elapsedMillis;
        if (SamplerState.coreInstance.isRunning()
                && (elapsedMillis = (now = System.nanoTime() / 1000000L)
                        - startNanos / 1000000L) >= spikeMillis) {
            FmlMod.logger.info("Captured " + elapsedMillis + " ms lag spike.");
            File file = ThreadUtil.resolveWritableFile(
                    outputDir, "spike-" + elapsedMillis + "-" + now, "nps");
            if (file != null) {
                try {
                    long samples = SamplerState.coreInstance.saveTo(file);
                    FmlMod.logger.info(
                            samples + " lag spike samples exported to " +
                            file + ".");
                } catch (IOException | SamplerException e) {
                    FmlMod.logger.warn("Lag spike export failed.", e);
                    TriggerCommand.stopTrigger();
                    // Returning skips the restart below, so the sampler is left as it is after a
                    // failed export.
                    return;
                }
            } else {
                FmlMod.logger.warn("Lag spike export file creation failed.");
            }
        }
        // Runs both after a save and after a short interval. For example, with spikeMillis 500, a
        // change 120 ms after the last restart discards those samples and starts over.
        SamplerState.coreInstance.start(true);
        startNanos = System.nanoTime();
    }

    private final int spikeMillis;
    private final File outputDir;
    private long startNanos;
}
