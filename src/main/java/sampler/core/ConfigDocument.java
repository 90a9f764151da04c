package sampler.core;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The entries of an INI document or of one of its sections, with the sections it holds.
 */
public class ConfigDocument {
    final Map<String, ConfigEntry> entries = new LinkedHashMap<>();
    final Map<String, ConfigDocument> sections = new LinkedHashMap<>();
    /**
     * The comment lines above a section's header as written; null if there are none.
     */
    String comment;

    /**
     * Returns null if there is no entry with this key.
     */
    public ConfigEntry getEntry(String key) {
        return entries.get(key);
    }

    /**
     * Returns null if there is no section with this name.
     */
    public ConfigDocument getSection(String name) {
        return sections.get(name);
    }

    /**
     * Sets the value of an existing entry, or adds the entry after the last one.
     */
    final ConfigEntry put(String key, String value) {
        ConfigEntry entry = entries.get(key);
        if (entry != null) {
            // Only the value changes; the entry keeps its comment and order.
            entry.value = value;
            return entry;
        }
        // One past the highest order, 0 when empty: orders 3 and 7 give 8.
        int order = 0;
        for (ConfigEntry other : entries.values()) {
            order = Math.max(order, other.order + 1);
        }
        entries.put(key, entry = new ConfigEntry(key, value, null, order));
        return entry;
    }

    /**
     * Returns the section with this name, adding an empty one if there is none.
     */
    final ConfigDocument addSection(String name) {
        ConfigDocument section = sections.get(name);
        if (section == null) {
            // A new section has no comment.
            sections.put(name, section = new ConfigDocument());
        }
        return section;
    }

    /**
     * Compares keys and values of all entries and sections; comments and order don't count.
     */
    @Override
    public boolean equals(Object o) {
        if (o instanceof ConfigDocument) {
            ConfigDocument other = (ConfigDocument)o;
            return entries.equals(other.entries) && sections.equals(other.sections);
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Equal documents have equal key sets and sections, so this agrees with equals.
        return entries.keySet().hashCode() * 31 + sections.hashCode();
    }
}
