package sampler;

import java.util.List;

/**
 * Mutable holder. name and entries stay null until assigned.
 */
public final class FileEntry {
	public String name;
	public List entries;
}
