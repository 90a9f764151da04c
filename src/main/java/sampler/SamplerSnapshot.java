package sampler;

/**
 * Immutable record of one loaded chunk: its coordinates, the tile entities and entities in it, and
 * its average and maximum update time. The arrays are stored as passed, not copied.
 */
public final class SamplerSnapshot {
	public final int chunkX, chunkZ;
	public final ThreadStateSample[] tileEntities;
	public final TpsSample[] entities;
	public final int avgTime, maxTime;
	
	public SamplerSnapshot(int chunkX, int chunkZ, ThreadStateSample[] tileEntities, TpsSample[] entities, int avgTime, int maxTime) {
		this.chunkX = chunkX;
		this.chunkZ = chunkZ;
		this.tileEntities = tileEntities;
		this.entities = entities;
		this.avgTime = avgTime;
		this.maxTime = maxTime;
	}
}
