/*
 * Shows or changes the sampler's interval in microseconds: with no argument it reports the current
 * value, and with one it sets the interval only while the sampler is idle.
 */
package sampler;

import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.Map;

import sampler.core.Sampler;

public final class SampleIntervalCommand extends Command {

    @Override
    public final String getName() {
        return "sampleinterval";
    }

    @Override
    public final String getUsage() {
        return "[<\u00b5s>]";
    }

    @Override
    public final Collection getTabCompletions(CommandSender sender) {
        return Arrays.asList("", "2000", "10000");
    }

    @Override
    public final boolean checkArgs(List args, Map options) {
        return hasOnlyOptions(args, options, 0, 1);
    }

    @Override
    public final void execute(CommandSender sender, List args, Map options) throws CommandException {
        if (args.isEmpty()) {
            sender.sendFormatted("The sampling interval is %s \u00b5s.", SamplerState.coreInstance.intervalMicros);
            return;
        }
        int sampleInterval = parseIntArg((String) args.get(0));
        // Values of 100 or below are rejected, so the smallest accepted interval is 101.
        if (sampleInterval <= 100) {
            throw new CommandException("The specified sampling period %d is too low", sampleInterval);
        }
        boolean success;
        Sampler core = SamplerState.coreInstance;
        // Only a state of 0 allows a change; any other state leaves both fields untouched and
        // reports the sampler as busy.
        if (core.state.get() != 0) {
            success = false;
        } else {
            core.intervalMicros = sampleInterval;
            // The minimum is half the interval by integer division: 2000 gives 1000 and 101 gives
            // 50.
            core.minIntervalMicros = sampleInterval / 2;
            success = true;
        }
        if (success) {
            sender.sendFormatted("The sampling interval has been set to %s \u00b5s.", sampleInterval);
        } else {
            sender.sendMessage("The sampler is busy.");
        }
    }
}
