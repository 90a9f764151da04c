/*
 * Shows or sets whether CallTreeNode includes line numbers. With one argument it resets the
 * sampler core, then sets the static flag. In both cases it reports the resulting setting.
 */
package sampler;

import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.Map;

public final class IncludeLineNumbersCommand extends Command {

    @Override
    public final String getName() {
        return "includelinenumbers";
    }

    @Override
    public final String getUsage() {
        return "[yes/no]";
    }

    @Override
    public final Collection getTabCompletions(CommandSender sender) {
        return Arrays.asList(new String[] { "", "yes", "no" });
    }

    @Override
    public final boolean checkArgs(List args, Map options) {
        return hasOnlyOptions(args, options, 0, 1);
    }

    @Override
    public final void execute(CommandSender sender, List args, Map options) {
        if (args.size() == 1) {
            // The core is reset before the flag changes.
            SamplerState.coreInstance.reset();
            // checkArgs does not check the word: "yes" in any case enables line numbers, and
            // anything else, such as "no" or "maybe", disables them.
            CallTreeNode.includeLineNumbers = ((String) args.get(0)).equalsIgnoreCase("yes");
        }

        sender.sendMessage(CallTreeNode.includeLineNumbers ? "Line numbers are included." : "Line numbers are excluded.");
    }
}
