// Stand-in for the host (Minecraft 1.12.2 / Forge): chunk events. Not part of the mod.
package net.minecraftforge.event.world;

import net.minecraft.world.chunk.Chunk;

public class ChunkEvent extends WorldEvent
{
	private final Chunk chunk;

	public ChunkEvent(Chunk chunk)
	{
		super(chunk.func_177412_p());
		this.chunk = chunk;
	}

	public Chunk getChunk()
	{
		return chunk;
	}

	public static class Load extends ChunkEvent
	{
		public Load(Chunk chunk)
		{
			super(chunk);
		}
	}
}
