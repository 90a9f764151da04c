package sampler;

import java.util.Arrays;

/**
 * A class entry of NameIndex: the class name and the 1-based indexes of its superclass (0 for
 * none) and of its interfaces.
 */
public final class StackKey {
    public final String name;
    public final int superIndex;
    public final int[] interfaceIndexes;

    public StackKey(String name, int superIndex, int[] interfaceIndexes) {
        this.name = name;
        this.superIndex = superIndex;
        this.interfaceIndexes = interfaceIndexes;
    }

    /**
     * Indexes are compared by content, not by reference. The array is stored as given, so later
     * changes to it change the key.
     */
    @Override public final boolean equals(Object object) {
        if (!(object instanceof StackKey)) return false;
        StackKey other = (StackKey)object;
        return name.equals(other.name) && superIndex == other.superIndex
                && Arrays.equals(interfaceIndexes, other.interfaceIndexes);
    }

    /**
     * Built from the same parts as equals, so equal keys find each other in hash maps and sets.
     */
    @Override public final int hashCode() {
        return (name.hashCode() * 31 + superIndex) * 31 + Arrays.hashCode(interfaceIndexes);
    }
}
