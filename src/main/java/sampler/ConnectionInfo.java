package sampler;

/**
 * Mutable holder. All three fields stay null until assigned.
 */
public final class ConnectionInfo {
	public String url;
	public String title;
	public String description;
}
