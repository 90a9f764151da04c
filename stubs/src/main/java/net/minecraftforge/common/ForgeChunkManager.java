// Stand-in for the host (Minecraft 1.12.2 / Forge): chunk-loading tickets per world and mod. Not part of the mod.
package net.minecraftforge.common;

import com.google.common.collect.ArrayListMultimap;
import com.google.common.collect.ImmutableSet;
import com.google.common.collect.Multimap;

import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

import net.minecraft.util.math.ChunkPos;
import net.minecraft.world.World;

public class ForgeChunkManager
{
	/** per world, the tickets by mod id */
	private static Map<World, Multimap<String, Ticket>> tickets = new HashMap<>();

	public static class Ticket
	{
		private final String modId;
		private final String player;
		private final Set<ChunkPos> requestedChunks = new LinkedHashSet<>();

		Ticket(String modId, String player)
		{
			this.modId = modId;
			this.player = player;
		}

		public String getModId()
		{
			return modId;
		}

		public boolean isPlayerTicket()
		{
			return player != null;
		}

		public String getPlayerName()
		{
			return player;
		}

		public ImmutableSet<ChunkPos> getChunkList()
		{
			return ImmutableSet.copyOf(requestedChunks);
		}
	}

	/** the most tickets a mod may hold in one world (Forge's default maximumTicketCount) */
	public static int getMaxTicketLengthFor(String modId)
	{
		return 200;
	}

	/** A new ticket of modId in world; player may be null. */
	public static Ticket requestTicket(String modId, World world, String player)
	{
		// Always a new ticket with no limit check; Forge gives null once a mod is over its limit.
		Ticket ticket = new Ticket(modId, player);
		tickets.computeIfAbsent(world, w -> ArrayListMultimap.create()).put(modId, ticket);
		return ticket;
	}

	public static void forceChunk(Ticket ticket, ChunkPos chunk)
	{
		ticket.requestedChunks.add(chunk);
	}
}
