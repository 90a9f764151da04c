/*
 * tps command, server side only. It reports tick timing kept by SamplerState.sampleHandler: total
 * and active periods, each as latest, average, minimum and maximum in milliseconds. It adds a
 * status derived from the average total period. Anyone may run it unless restrictTickRateInfo is
 * set.
 */
package sampler;

import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.Map;

import sampler.core.Core;

/**
 * The tps command.
 */
public final class TpsSubcommand extends Command {
    @Override public final String getName() { return "tps"; }

    /**
     * isClientEnabled always returns false for this command.
     */
    @Override public final boolean isClientEnabled() { return false; }

    @Override public final Collection getTabCompletions(CommandSender sender) {
        return Arrays.asList("");
    }

    /**
     * Level 0 opens the command to everyone; with the restriction set, the inherited level
     * applies.
     */
    @Override public final int getPermissionLevel() {
        return Core.config.restrictTickRateInfo ?
                super.getPermissionLevel() : 0;
    }

    @Override public final boolean checkArgs(
            List args, Map options) {
        return hasOnlyOptions(args, options, 0, 0);
    }

    @Override public final void execute(
            CommandSender sender, List args, Map options) {
        TickTimeSampler tickSampler = SamplerState.sampleHandler;
        double totalLatest, totalAvg, totalMin, totalMax;
        double activeLatest, activeAvg, activeMin, activeMax;
        // All eight values are read while holding the sampler's monitor, so they form one snapshot
        // with respect to code that locks the same object.
        synchronized (tickSampler) {
            totalLatest = tickSampler.latestSample(tickSampler.tickDurations);
            totalAvg    = TickTimeSampler.average(tickSampler.tickDurations);
            totalMin    = TickTimeSampler.minimum(tickSampler.tickDurations);
            totalMax    = TickTimeSampler.maximum(tickSampler.tickDurations);
            activeLatest = tickSampler.latestSample(tickSampler.tickTimes);
            activeAvg    = TickTimeSampler.average(tickSampler.tickTimes);
            activeMin    = TickTimeSampler.minimum(tickSampler.tickTimes);
            activeMax    = TickTimeSampler.maximum(tickSampler.tickTimes);
        }
        String status;
        // Thresholds are on the average total period in ms. Below 45 counts as recovering, and 45
        // to 55 inclusive is normal. For example, 62.5 ms is over 55 but not over 80, so it is
        // "slight lag".
        if (totalAvg < 45.0) {
            status = "recovering from lag";
        } else if (totalAvg > 100.0) {
            status = "severe lag";
        } else if (totalAvg > 80.0) {
            status = "moderate lag";
        } else if (totalAvg > 55.0) {
            status = "slight lag";
        } else {
            status = "normal";
        }
        if (totalMax > 400.0) {
            status += ", lag spikes";
        }
        // 1000/avg gives ticks per second and 5000/avg gives that as a percentage of 20 ticks per
        // second. An average of 62.5 ms prints "16.0 (80%, slight lag)"; %% prints a literal
        // percent sign.
        sender.sendFormatted(
                "average tps: %.1f (%.0f%%, %s)",
                1000.0 / totalAvg,
                5000.0 / totalAvg,
                status);
        sender.sendFormatted(
                "total period: %.1f ms (avg %.1f ms, min %.1f ms, max %.1f ms)",
                totalLatest, totalAvg, totalMin, totalMax);
        sender.sendFormatted(
                "active period: %.1f ms (avg %.1f ms, min %.1f ms, max %.1f ms)",
                activeLatest, activeAvg, activeMin, activeMax);
    }
}
