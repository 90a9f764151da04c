package sampler;

import java.util.ArrayList;
import java.util.List;

/**
 * Batch of stack frame information for multiple threads.
 */
public final class SampleBatch {
    public final List<ThreadSample> samples;
    public final boolean complete;

    /**
     * capacity only presizes the list. complete is fixed here, while samples stays mutable.
     */
    public SampleBatch(int capacity, boolean complete) {
        this.samples = new ArrayList<ThreadSample>(capacity);
        this.complete = complete;
    }
}
