/*
 * Prints counts of loaded chunks, tile entities, ticking tile entities and entities, either for
 * every world with a grand total or for one dimension with an optional limit. execute picks the
 * worlds, and dumpWorld builds one summary line per world while adding into a shared int[4] of
 * totals. When the limit is above zero, describeTopClasses appends per-class counts of ticking
 * tile entities and entities. The result is one newline-separated string that is sent line by
 * line.
 */
package sampler;

import it.unimi.dsi.fastutil.longs.Long2ObjectMap;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.Map;

import net.minecraft.world.World;
import net.minecraft.world.chunk.Chunk;
import net.minecraft.world.chunk.IChunkProvider;
import net.minecraft.world.gen.ChunkProviderServer;

import sampler.core.CountedElement;
import sampler.core.Multiset;

public class CountsCommand extends Command {
   /**
    * Found on first use by searching the client chunk provider's class for a Long2ObjectMap field,
    * then reused.
    */
   private static Field loadedChunksField;

   @Override
   public final String getName() {
      return "counts";
   }

   @Override
   public final String getUsage() {
      return "[<dim-id>] [<limit>]";
   }

   @Override
   public final Collection getTabCompletions(CommandSender sender) {
      return Arrays.asList("", "0", "0 3", "123");
   }

   @Override
   public final boolean checkArgs(List args, Map options) {
      return this.hasOnlyOptions(args, options, 0, 2);
   }

   @Override
   public final void execute(CommandSender sender, List args, Map options) {
      String output;
      if (args.isEmpty()) {
         String text = "";
         List worlds = FmlMod.sideBase.getWorlds();
         // Slots 0 to 3 hold chunks, tile entities, ticking tile entities and entities, the order
         // in which the Total line prints them.
         int[] totals = new int[4];

         for (World world : (List<World>)worlds) {
            // Limit 0 keeps the all-worlds listing to one summary line per world.
            text = text + dumpWorld(world, totals, 0) + "\n";
         }

         output = text + String.format("Total: %d dimensions, %d chunks, %d tes, %d ticking tes, %d entities", worlds.size(), totals[0], totals[1], totals[2], totals[3]);
      } else {
         int dimension = this.parseIntArg((String)args.get(0));
         World world = FmlMod.sideBase.getWorldByDimension(dimension);
         // A dimension given alone uses a default limit of 6 classes per list.
         int limit = args.size() >= 2 ? this.parseIntArg((String)args.get(1)) : 6;

         if (world == null) {
            sender.sendFormatted("The specified dimension id %d is unavailable.", new Object[]{dimension});
            return;
         }

         output = dumpWorld(world, new int[4], limit);
      }

      for (String line : output.split("\\n")) {
         sender.sendMessage(line);
      }
   }

   private static String dumpWorld(World world, int[] totals, int limit) {
      String text = "";
      int tileEntityCount = 0;

      try {
         Collection chunks;
         // When no chunk collection is returned, the tile entity count stays 0.
         if ((chunks = FmlMod.sideBase.getLoadedChunks(world)) != null) {
            for (Chunk chunk : (Collection<Chunk>)chunks) {
               tileEntityCount += chunk.func_177434_r().size();
            }
         }
      } catch (NoSuchFieldError e) {
         FmlMod.logger.warn("Can't retrieve chunks.", e);
      }

      text = text + String.format("%s (%d): %d chunks, %d tes, %d ticking tes, %d entities", world.field_73011_w.func_186058_p().func_186065_b(), world.field_73011_w.getDimension(), getLoadedChunkCount(world.func_72863_F()), tileEntityCount, world.field_175730_i.size(), world.field_72996_f.size());
      totals[0] += getLoadedChunkCount(world.func_72863_F());
      totals[1] += tileEntityCount;
      totals[2] += world.field_175730_i.size();
      totals[3] += world.field_72996_f.size();
      if (limit > 0) {
         text = text + describeTopClasses(world.field_175730_i, limit, "ticking tes");
         text = text + describeTopClasses(world.field_72996_f, limit, "entities");
      }

      return text;
   }

   /**
    * Returns the server provider's own count, the size of the client provider's chunk map, or -1
    * for any other provider.
    */
   private static int getLoadedChunkCount(IChunkProvider provider) {
      if (provider instanceof ChunkProviderServer) {
         return ((ChunkProviderServer)provider).func_73152_e();
      } else {
         // The client chunk provider is looked up by name so that this also loads on a dedicated server
         if (provider.getClass().getName().equals("net.minecraft.client.multiplayer.ChunkProviderClient")) {
            if (loadedChunksField == null) {
               loadedChunksField = ReflectionUtils.findFieldByType(provider.getClass(), Long2ObjectMap.class);
            }

            return ((Long2ObjectMap)ReflectionUtils.getFieldValue(loadedChunksField, provider)).size();
         } else {
            return -1;
         }
      }
   }

   /**
    * Counts objects by runtime class and lists the first limit entries from entriesByCount, each
    * as a count and a class name.
    */
   private static String describeTopClasses(List objects, int limit, String label) {
      String text = "";
      Multiset counts = new Multiset();

      for (Object object : objects) {
         counts.add(object.getClass(), 1);
      }

      // Each object adds 1, so the multiset total must match the list size; this is checked only
      // with assertions enabled.
      assert counts.total == objects.size();

      List entries = counts.entriesByCount();
      int shown = 0;

      // Takes at most limit entries from the start of entriesByCount.
      for (int i = 0; i < limit && i < entries.size(); ++i) {
         CountedElement entry = (CountedElement)entries.get(i);
         text = text + "\n  " + entry.count + "x " + ((Class)entry.element).getName();
         shown += entry.count;
      }

      // Example: 9 classes with limit 6 shows 6 lines, then "3 more classes" with the objects
      // those lines did not account for.
      if (entries.size() > limit) {
         text = text + "\n  ... " + (entries.size() - limit) + " more classes with " + (objects.size() - shown) + " " + label + ".";
      }

      return text;
   }
}
