package sampler;

import net.minecraft.world.chunk.Chunk;

/**
 * ForgeEventHandler calls the one held in SamplerHub.chunkListener, if any.
 */
public interface ChunkListener
{

	/**
	 * Called when a chunk has been loaded.
	 */
	void chunkLoaded(Chunk chunk);
	
}
