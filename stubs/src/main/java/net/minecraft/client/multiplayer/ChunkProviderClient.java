// Stand-in for the host (Minecraft 1.12.2 / Forge): the client world's chunks, as the server has sent them. Not part of the mod.
package net.minecraft.client.multiplayer;

import it.unimi.dsi.fastutil.longs.Long2ObjectMap;
import it.unimi.dsi.fastutil.longs.Long2ObjectOpenHashMap;

import net.minecraft.util.math.ChunkPos;
import net.minecraft.world.World;
import net.minecraft.world.chunk.Chunk;
import net.minecraft.world.chunk.IChunkProvider;

public class ChunkProviderClient implements IChunkProvider
{
	/** loadedChunks */
	private final Long2ObjectMap<Chunk> field_73236_b = new Long2ObjectOpenHashMap<>(8192);
	/** world */
	private final World field_73235_d;

	public ChunkProviderClient(World world)
	{
		this.field_73235_d = world;
	}

	/** unloadChunk */
	public void func_73234_b(int x, int z)
	{
		this.field_73236_b.remove(ChunkPos.func_77272_a(x, z));
	}

	/** loadChunk: a new empty chunk, loaded */
	public Chunk func_73158_c(int x, int z)
	{
		Chunk chunk = new Chunk(this.field_73235_d, x, z);
		this.field_73236_b.put(ChunkPos.func_77272_a(x, z), chunk);
		chunk.func_76631_c();
		return chunk;
	}

	@Override
	public Chunk func_186026_b(int x, int z)
	{
		return this.field_73236_b.get(ChunkPos.func_77272_a(x, z));
	}

	@Override
	public Chunk func_186025_d(int x, int z)
	{
		// A missing chunk is loaded here, while Minecraft returns its shared empty chunk.
		Chunk chunk = this.func_186026_b(x, z);
		return chunk != null ? chunk : this.func_73158_c(x, z);
	}

	/** tick: each loaded chunk's tick */
	@Override
	public boolean func_73156_b()
	{
		for (Chunk chunk : this.field_73236_b.values())
			chunk.func_150804_b(false);
		return false;
	}

	@Override
	public String func_73148_d()
	{
		return "MultiplayerChunkCache: " + this.field_73236_b.size() + ", " + this.field_73236_b.size();
	}
}
