/*
 * Defines the gc command, which accepts no arguments. It runs GcTask for the sender on a daemon
 * thread, so the command returns without waiting.
 */
package sampler;

import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.Map;

public final class GcCommand extends Command {

  @Override
  public final String getName() {
    return "gc";
  }

  @Override
  public final Collection getTabCompletions(final CommandSender sender) {
    // Offers one empty completion.
    return Arrays.asList("");
  }

  @Override
  public final boolean checkArgs(final List args, final Map flags) {
    return hasOnlyOptions(args, flags, 0, 0);
  }

  @Override
  public final void execute(final CommandSender sender, final List args, final Map flags) {
    ThreadUtil.startDaemon(new GcTask(sender), "sampler gc thread");
  }

}
