package sampler;

import java.util.Set;

/**
 * Mutable record of one loaded mod. Every field stays null or zero until assigned.
 */
public final class DownloadRequest {
	public String modId;
	public String name;
	public String sourceName;
	public byte type;
	public String state;
	public int classIndex;
	public String version;
	public byte[] sourceHash;
	public Set packages;
}
