package sampler;

import java.util.ArrayList;
import java.util.List;

/**
 * Batch of stack frame information for multiple threads.
 */
public final class SampleBatch {
    public final List<ThreadData> samples;
    public final boolean complete;

    /**
     * capacity only presizes the list. complete is fixed here, while samples stays mutable.
     */
    public SampleBatch(int capacity, boolean complete) {
        this.samples = new ArrayList<ThreadData>(capacity);
        this.complete = complete;
    }
}
