package sampler;

/**
 * Information about one physical processor package.
 */
public final class ProcessorInfo {
    /**
     * Per-package data: identification, frequency in Hz, cache size in bytes, and core and thread
     * counts; -1 or null where unknown.
     */
    public final int physicalId;
    public final int cores, threads;
    public final int stepping;
    public final String vendor, modelName;
    public final int family, model;
    /**
     * long, because a frequency in Hz passes the int range above about 2.1 GHz (2,147,483,647 Hz).
     */
    public final long microcode, frequency;
    public final long cacheSize;

    /**
     * Parameter order differs from field order. microcode comes before modelName, and cores and
     * threads come last.
     */
    public ProcessorInfo(
            int physicalId,
            String vendor,
            int family,
            int model,
            int stepping,
            long microcode,
            String modelName,
            long frequency,
            long cacheSize,
            int cores,
            int threads) {
        // Each field is set from the parameter of the same name, so callers must pass arguments in
        // the parameter order, not the field order.
        this.physicalId = physicalId;
        this.vendor = vendor;
        this.family = family;
        this.model = model;
        this.stepping = stepping;
        this.microcode = microcode;
        this.modelName = modelName;
        this.frequency = frequency;
        this.cacheSize = cacheSize;
        this.cores = cores;
        this.threads = threads;
    }
}
