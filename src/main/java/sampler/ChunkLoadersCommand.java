/*
 * Reports which mods keep chunks loaded through ForgeChunkManager tickets, either for every world
 * or for one dimension given as the only argument. execute reads the per-world ticket multimaps by
 * reflection, regroups the tickets of the selected worlds by mod id, and sorts the mods by id with
 * EntryKeyComparator. For each mod it prints the chunk count and the ticket count against the
 * mod's ticket limit, then each ticket's chunk positions. It ends with totals over all mods.
 */
package sampler;

import com.google.common.collect.Multimap;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.util.math.ChunkPos;
import net.minecraft.world.World;
import net.minecraftforge.common.ForgeChunkManager;

public final class ChunkLoadersCommand extends Command {
   @Override
   public final String getName() {
      return "chunkloaders";
   }

   @Override
   public final boolean isClientEnabled() {
      return false;
   }

   @Override
   public final String getUsage() {
      return "[<dim-id>]";
   }

   @Override
   public final Collection getTabCompletions(CommandSender sender) {
      return Arrays.asList("", "0", "123");
   }

   @Override
   public final boolean checkArgs(List args, Map options) {
      return this.hasOnlyOptions(args, options, 0, 1);
   }

   @Override
   public final void execute(CommandSender sender, List args, Map options) {
      List worlds;
      // With no argument every world from FmlMod.sideBase is listed; otherwise the argument is
      // parsed as a dimension id, and an unknown id stops the command after one message.
      if (args.size() == 0) {
         worlds = FmlMod.sideBase.getWorlds();
      } else {
         int dimension = this.parseIntArg((String)args.get(0));
         World world = FmlMod.sideBase.getWorldByDimension(dimension);
         if (world == null) {
            sender.sendFormatted("The specified dimension id %d is unavailable.", new Object[]{dimension});
            return;
         }

         worlds = Arrays.asList(new World[]{world});
      }

      // ForgeChunkManager keeps the tickets of each world in a private static field
      Map ticketsByWorld = (Map)ReflectionUtils.getFieldValueByName(ForgeChunkManager.class, "tickets", null);
      // Maps each mod id to the list of its tickets, gathered across all selected worlds, so a mod
      // with tickets in two worlds gets one combined entry.
      Map ticketsByMod = new HashMap();
      for (World world : (List<World>)worlds) {
         // Worlds with no entry in the ticket map are skipped.
         if (ticketsByWorld.containsKey(world)) {
            for (ForgeChunkManager.Ticket ticket : (Collection<ForgeChunkManager.Ticket>)((Multimap)ticketsByWorld.get(world)).values()) {
               List modTickets = (List)ticketsByMod.get(ticket.getModId());
               if (modTickets == null) {
                  modTickets = new ArrayList();
                  ticketsByMod.put(ticket.getModId(), modTickets);
               }

               modTickets.add(ticket);
            }
         }
      }

      List entries;
      Collections.sort(entries = new ArrayList(ticketsByMod.entrySet()), new EntryKeyComparator(this));
      int totalChunks = 0;
      int totalTickets = 0;

      for (Map.Entry entry : (List<Map.Entry>)entries) {
         String modId = (String)entry.getKey();
         List modTickets = (List)entry.getValue();
         int chunkCount = 0;

         for (ForgeChunkManager.Ticket ticket : (List<ForgeChunkManager.Ticket>)modTickets) {
            // Chunk counts are summed per ticket, so a chunk named by two tickets is counted
            // twice.
            chunkCount += ticket.getChunkList().size();
         }

         totalChunks += chunkCount;
         totalTickets += modTickets.size();
         // The limit shown scales with the number of listed worlds: a per-mod maximum of 10 over 3
         // worlds prints as 30.
         sender.sendFormatted("%s: %d chunks, %d / %d tickets", new Object[]{modId, chunkCount, modTickets.size(), ForgeChunkManager.getMaxTicketLengthFor(modId) * worlds.size()});

         // Tickets without a player first, then player tickets
         for (int pass = 0; pass < 2; ++pass) {
            // Pass 0 prints tickets with no player and pass 1 prints player tickets, so each
            // ticket is printed exactly once.
            boolean playerTickets = pass == 1;

            for (ForgeChunkManager.Ticket ticket : (List<ForgeChunkManager.Ticket>)modTickets) {
               if (ticket.isPlayerTicket() == playerTickets) {
                  Collection chunks;
                  // Up to 5 chunks fit on the ticket's own line; longer lists get a header line
                  // followed by wrapped lines.
                  if ((chunks = ticket.getChunkList()).size() <= 5) {
                     if (!ticket.isPlayerTicket()) {
                        sender.sendFormatted("  no player: %s", new Object[]{chunks});
                        continue;
                     }

                     sender.sendFormatted("  %s: %s", new Object[]{ticket.getPlayerName(), chunks});
                     continue;
                  }

                  if (!ticket.isPlayerTicket()) {
                     sender.sendMessage("  no player:");
                  } else {
                     sender.sendFormatted("  %s:", new Object[]{ticket.getPlayerName()});
                  }

                  // Chunk positions are sent 5 per line, separated by spaces: 12 chunks give lines
                  // of 5, 5 and 2.
                  StringBuilder line = new StringBuilder();
                  int lineCount = 0;

                  for (ChunkPos pos : (Collection<ChunkPos>)chunks) {
                     if (line.length() > 0) {
                        line.append(' ');
                     }

                     line.append(pos);
                     if (++lineCount >= 5) {
                        sender.sendMessage(line.toString());
                        line.setLength(0);
                        lineCount = 0;
                     }
                  }

                  // Sends the last partial line; when the count is a multiple of 5 the builder is
                  // already empty.
                  if (line.length() > 0) {
                     sender.sendMessage(line.toString());
                  }
               }
            }
         }
      }

      sender.sendFormatted("overall: %d chunks, %d tickets", new Object[]{totalChunks, totalTickets});
   }
}
