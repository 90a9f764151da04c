/*
 * Saves the sampler data held by SamplerState.coreInstance to a dump file, named by the optional
 * argument, and reports the sample count. With --download it also starts a PermissionUtil for the
 * sender and the written file.
 */
package sampler;

import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.Map;

import sampler.core.SamplerException;

public final class ExportCommand extends Command {
   @Override
   public final String getName() {
      return "export";
   }

   @Override
   public final String getUsage() {
      return "[<filename>] [--download]";
   }

   @Override
   public final boolean checkArgs(List args, Map options) {
      return this.hasOnlyOptions(args, options, 0, 1, "download", "output");
   }

   @Override
   public final void execute(CommandSender sender, List args, Map options) throws CommandException {
      boolean download = options.containsKey("download");
      // Download is refused with a CommandException before any file is created.
      if (download && !PermissionUtil.canUse(sender, PermissionLevel.Any)) {
         throw new CommandException("The download feature is unavailable.");
      }

      File file;
      // A null filename is passed when no argument is given; a null result means no file could be
      // created.
      if ((file = ThreadUtil.createDumpFile(args.isEmpty() ? null : (String)args.get(0), "snapshot", "nps")) != null) {
         try {
            long sampleCount = SamplerState.coreInstance.saveTo(file);
            sender.sendFormatted("%d samples have been exported to %s.", new Object[]{sampleCount, file});
            if (download) {
               new PermissionUtil(sender, file).start();
            }
         } catch (IOException | SamplerException e) {
            FmlMod.logger.warn("Export failed.", e);
            sender.sendFormatted("The export failed: %s", new Object[]{e.getMessage()});
         }
      } else {
         // Prints "unknown" as the name when no argument was given.
         sender.sendFormatted("The file %s can't be written.", new Object[]{args.isEmpty() ? "unknown" : args.get(0)});
      }
   }
}
