package sampler;

import java.util.ArrayList;
import java.util.List;

/**
 * The per-world records of a report, and whether update times were recorded for them.
 */
public final class SampleBatch {
    public final List<ThreadData> worlds;
    public final boolean timed;

    /**
     * capacity only presizes the list. timed is fixed here, while worlds stays mutable.
     */
    public SampleBatch(int capacity, boolean timed) {
        this.worlds = new ArrayList<ThreadData>(capacity);
        this.timed = timed;
    }
}
