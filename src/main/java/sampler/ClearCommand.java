/*
 * Calls reset on SamplerState.coreInstance, the shared instance that ExportCommand saves from,
 * then sends the sender a confirmation; args and options are not read.
 */
package sampler;

import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.Map;

public final class ClearCommand extends Command {
   @Override
   public final String getName() {
      return "clear";
   }

   @Override
   public final Collection getTabCompletions(CommandSender sender) {
      return Arrays.asList("");
   }

   @Override
   public final boolean checkArgs(List args, Map options) {
      return this.hasOnlyOptions(args, options, 0, 0);
   }

   @Override
   public final void execute(CommandSender sender, List args, Map options) {
      SamplerState.coreInstance.reset();
      sender.sendMessage("The sampler data has been cleared.");
   }
}
