package sampler;

/**
 * Mutable record of one @API annotation of a package. All three fields stay null until assigned.
 */
public final class ConnectionInfo {
	public String provides;
	public String owner;
	public String apiVersion;
}
