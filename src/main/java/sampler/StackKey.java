package sampler;

import java.util.Arrays;

/**
 * Key for trace data lookups.
 */
public final class StackKey {
    public final String name;
    public final int id;
    public final int[] frames;

    public StackKey(String name, int id, int[] frames) {
        this.name = name;
        this.id = id;
        this.frames = frames;
    }

    /**
     * Frames are compared by content, not by reference. The array is stored as given, so later
     * changes to it change the key.
     */
    @Override public final boolean equals(Object object) {
        if (!(object instanceof StackKey)) return false;
        StackKey other = (StackKey)object;
        return name.equals(other.name) && id == other.id
                && Arrays.equals(frames, other.frames);
    }

    /**
     * Built from the same parts as equals, so equal keys find each other in hash maps and sets.
     */
    @Override public final int hashCode() {
        return (name.hashCode() * 31 + id) * 31 + Arrays.hashCode(frames);
    }
}
