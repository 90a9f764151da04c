package sampler;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import sampler.core.SamplerException;

/**
 * Takes a snapshot of the sampled data without clearing it and lists its threads by sample count,
 * most first. A running sampler keeps running.
 */
public final class SnapshotCommand extends Command {
   @Override
   public final String getName() {
      return "snapshot";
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
      ThreadSampleSet snapshot;
      try {
         // false keeps the data, and a running sampler is started again after the copy.
         snapshot = SamplerState.coreInstance.takeSnapshot(false);
      } catch (SamplerException e) {
         // Nothing else is sent, and no partial list is shown.
         sender.sendFormatted("The snapshot failed: %s", new Object[]{e.getMessage()});
         return;
      }

      // Sorting a copy leaves the snapshot's own collection in its order.
      List<ThreadNode> threads = new ArrayList<ThreadNode>(snapshot.getThreadNodes());
      if (threads.isEmpty()) {
         sender.sendMessage("The snapshot holds no samples.");
         return;
      }

      // The root of a thread's call tree counts every sample taken of that thread.
      Collections.sort(threads, (first, second) -> Long.compare(second.tree.count, first.tree.count));
      sender.sendFormatted("%d threads, %d samples:", new Object[]{threads.size(), snapshot.sampleCount});
      for (ThreadNode thread : threads) {
         sender.sendFormatted("  %d %s", new Object[]{thread.tree.count, thread.threadName});
      }
   }
}
