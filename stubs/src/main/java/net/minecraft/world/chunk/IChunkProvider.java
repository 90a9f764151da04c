// Stand-in for the host (Minecraft 1.12.2 / Forge): a world's source of chunks. Not part of the mod.
package net.minecraft.world.chunk;

public interface IChunkProvider {
	/** getLoadedChunk: null when the chunk is not loaded */
	Chunk func_186026_b(int x, int z);

	/** provideChunk: loads the chunk if needed */
	Chunk func_186025_d(int x, int z);

	/** tick */
	boolean func_73156_b();

	/** makeString */
	String func_73148_d();
}
