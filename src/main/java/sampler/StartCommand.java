package sampler;

import java.util.List;
import java.util.Map;

/**
 * The start command.
 */
public final class StartCommand extends Command {
    @Override public final String getName() { return "start"; }
    @Override public final String getUsage() { return "[--noClear]"; }

    @Override public final boolean checkArgs(
            List args, Map options) {
        // No positional arguments are allowed, and the only option accepted is noclear, which is
        // the key that usage's --noClear is looked up under.
        return hasOnlyOptions(args, options, 0, 0, "noclear");
    }

    @Override public final void execute(
            CommandSender sender, List args, Map options) {
        // While a trigger is active it owns the sampler, so a manual start is refused.
        if (TriggerCommand.isTriggerActive()) {
            sender.sendMessage(
                    "The sampler is in use by a trigger, use stop to " +
                    "disable it first.");
        } else if (SamplerState.coreInstance.start(
                !options.containsKey("noclear"))) {
            // This branch is reached only when start returned true. Its argument is false
            // exactly when --noClear was given.
            sender.sendMessage("The sampler has been started.");
        } else if (SamplerState.coreInstance.isRunning()) {
            // start refused, and isRunning tells an already running sampler apart from one
            // that can't start.
            sender.sendMessage("The sampler is already running.");
        } else {
            sender.sendMessage("The sampler can't be started.");
        }
    }
}
