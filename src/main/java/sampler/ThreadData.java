package sampler;

import java.util.ArrayList;
import java.util.List;

/**
 * Per-world record. The three lists start empty and are its only mutable parts.
 */
public final class ThreadData {
	public final int dimension;
	public final String dimensionName;
	public final int avgTickTime;
	public final int maxTickTime;
	public final List chunks = new ArrayList();
	public final List leftoverTileEntities = new ArrayList();
	public final List leftoverEntities = new ArrayList();
	
	public ThreadData(int dimension, String dimensionName, int avgTickTime, int maxTickTime) {
		this.dimension = dimension;
		this.dimensionName = dimensionName;
		this.avgTickTime = avgTickTime;
		this.maxTickTime = maxTickTime;
	}
}
