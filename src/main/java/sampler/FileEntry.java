package sampler;

import java.util.List;

/**
 * Mutable record of one package: its name and its @API records. Both stay null until assigned.
 */
public final class FileEntry {
	public String name;
	public List apis;
}
