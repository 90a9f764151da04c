package sampler;

/**
 * Immutable record of one entity: its position, the 1-based index of its class, whether the world
 * list holds it, and its average and maximum update time. Values are stored as given, without any
 * range check.
 */
public final class TpsSample {
	public final double x;
	public final double y;
	public final double z;
	public final int classIndex;
	public final boolean exists;
	public final int avgUpdateTime, maxUpdateTime;
	
	public TpsSample(double x, double y, double z, int classIndex, boolean exists, int avgUpdateTime, int maxUpdateTime) {
		this.x = x;
		this.y = y;
		this.z = z;
		this.classIndex = classIndex;
		this.exists = exists;
		this.avgUpdateTime = avgUpdateTime;
		this.maxUpdateTime = maxUpdateTime;
	}
}
