/*
 * Stop command. It deactivates any active trigger, then reports whether the core sampler's stop
 * call succeeded. Stop takes no positional arguments.
 */
package sampler;

import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.Map;

/**
 * The stop command.
 */
public final class StopCommand extends Command {
    @Override public final String getName() { return "stop"; }

    /**
     * A single empty suggestion, since the command has no arguments.
     */
    @Override public final Collection getTabCompletions(CommandSender sender) {
        return Arrays.asList("");
    }

    @Override public final boolean checkArgs(
            List args, Map options) {
        return hasOnlyOptions(args, options, 0, 0);
    }

    @Override public final void execute(
            CommandSender sender, List args, Map options) {
        // Any trigger is stopped first. Trigger callbacks call start(true) and would keep
        // sampling going otherwise.
        if (TriggerCommand.isTriggerActive()) {
            TriggerCommand.stopTrigger();
            sender.sendMessage("The trigger has been deactivated.");
        }
        // The result of stop decides the message: false means the sampler was not running.
        if (SamplerState.coreInstance.stop()) {
            sender.sendMessage("The sampler has been stopped.");
        } else {
            sender.sendMessage("The sampler is not running.");
        }
    }
}
