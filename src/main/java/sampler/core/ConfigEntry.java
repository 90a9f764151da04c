/*
 * Holds one config entry's key together with its text value, comment and order. copyFrom
 * overwrites everything except the key, and equality compares key and value only, ignoring comment
 * and order.
 */
package sampler.core;

/**
 * Storage for a config key-value pair with metadata.
 */
public class ConfigEntry {
    ConfigEntry(String key, String value, String comment, int order) {
        this.key = key;
        this.value = value;
        this.comment = comment;
        this.order = order;
    }

    public final String key;
    public String value;
    public String comment;
    public int order;

    public final void copyFrom(ConfigEntry other) {
        value = other.value;
        comment = other.comment;
        order = other.order;
    }

    @Override
    public boolean equals(Object o) {
        // The class must match exactly, so a subclass instance never equals a ConfigEntry.
        if (o != null && o.getClass() == ConfigEntry.class) {
            ConfigEntry other = (ConfigEntry)o;
            return key.equals(other.key) && value.equals(other.value);
        }
        return false;
    }

    @Override
    public String toString() {
        return key + '=' + value;
    }
}
