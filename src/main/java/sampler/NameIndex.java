package sampler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NameIndex {
    public final Map<String, Integer> nameToIndex = new HashMap<String, Integer>(256);
    public final List<StackKey> names = new ArrayList<StackKey>(256);

    public final Integer getIndex(String name) {
        return nameToIndex.get(name);
    }

    /**
     * Shared zero-length array for callers that need an empty int[].
     */
    public static final int[] EMPTY_INTS = new int[0];
    /**
     * This is true when assertions are disabled for this class.
     */
    static final boolean assertionsOff = ! NameIndex.class.desiredAssertionStatus();
}
