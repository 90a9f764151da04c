package sampler;

import java.util.Set;

/**
 * Mutable holder. Every field stays null or zero until assigned.
 */
public final class DownloadRequest {
	public String name;
	public String address;
	public String label;
	public byte type;
	public String hash;
	public int size;
	public String version;
	public byte[] data;
	public Set permissions;
}
