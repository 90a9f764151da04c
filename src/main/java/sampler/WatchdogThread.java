/*
 * Times stalls by sleeping for the threshold: an interrupt ends the wait, while a sleep that runs
 * out counts as a stall. For each stall, ThreadDumpWriter writes reports at growing intervals and
 * trigger subscribers are told of each dump. Once an interrupt arrives, the recovery is logged and
 * recover subscribers are told. The stopped flag set by StallWatchdog.stop ends the outer loop
 * after the next interrupt.
 */
package sampler;

import java.nio.file.Path;
import java.util.Date;

import net.minecraftforge.fml.relauncher.Side;

import sampler.api.EventRegistry;

final class WatchdogThread extends Thread {
    volatile boolean stopped;

    protected WatchdogThread() {
        super("Sampler watchdog thread");
    }

    @Override
    public final void run() {
        // Numbers stalls over the thread's whole life; it rises once per stall, on the stall's
        // first dump.
        int stallCount = 0;

        while (!this.stopped) {
            final long stallStartTime = System.nanoTime();
            int dumpCount = 0;
            long sleepTime = StallWatchdog.stallThresholdMs;

            for (;;) {
                try {
                    Thread.sleep(sleepTime);
                } catch (InterruptedException ie) {
                    // Recovery is reported only when at least one dump was written; in every case
                    // the outer loop then restarts the timer, or exits if stopped is set.
                    if (dumpCount > 0) {
                        final long stallTime = (System.nanoTime() - stallStartTime);
                        FmlMod.logger.info(new StringBuilder().append("Execution stall #").append(stallCount).append(" recovered after ").append(Math.round(stallTime * 1e-9)).append(" s.").toString());

                        if (!StallWatchdog.recoverSubscribers.isEmpty()) {
                            final long stallTimeMs = stallTime / 1_000_000L;

                            for (Object consumer: StallWatchdog.recoverSubscribers) {
                                ((EventRegistry.IntegerEventConsumer) consumer).onEvent("serverWatchdogRecover", stallTimeMs);
                            }
                        }
                    }

                    break;
                }

                // When ThreadUtil reports the client side and sideBase reports an integrated
                // server, this thread never writes a dump or counts a stall.
                if (ThreadUtil.getSide() == Side.CLIENT && FmlMod.sideBase.isIntegratedServer()) {
                    if (dumpCount != 0) { // stall already reported, keep waiting for the recovery
                        sleepTime = StallWatchdog.stallThresholdMs;
                        continue;
                    }

                    break; // nothing reported, start over
                }

                if (dumpCount == 0) {
                    ++stallCount;
                }

                // each further dump doubles the waiting time
                final long stallTime = (StallWatchdog.stallThresholdMs << dumpCount);
                sleepTime = stallTime;
                FmlMod.logger.warn(new StringBuilder().append("The watchdog detected that execution has been stalled for ").append(Math.round(stallTime * 1.0e-3)).append(" s (#").append(stallCount).append(").").toString());
                final Date date = new Date();
                final String report = ThreadDumpWriter.buildDumpReport(
                    "Stall report",
                    String.format(
                        ", stalled for at least %d ms.%nThread dump #%d for stall #%d",
                        stallTime,
                        dumpCount + 1, // count from one
                        stallCount
                    ),
                    date
                );
                // The first report has no suffix, and later ones get "-1", "-2" and so on.
                final Path path = ThreadDumpWriter.writeDumpFile(report, date, "stall-reports", "stall-", dumpCount == 0 ? "" : "-" + dumpCount);

                if (path == null) {
                    FmlMod.logger.warn("Stall report creation failed.");
                } else {
                    FmlMod.logger.info(new StringBuilder().append("Stall report created at ").append(path).append(".").toString());
                }

                if (!StallWatchdog.triggerSubscribers.isEmpty()) {
                    for (Object consumer: StallWatchdog.triggerSubscribers) {
                        ((EventRegistry.GenericEventConsumer) consumer).onEvent("serverWatchdogTrigger", dumpCount, stallTime, report);
                    }
                }

                ++dumpCount;
            }
        }
    }
}
