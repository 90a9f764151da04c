package sampler.core;

/**
 * An object generating named output for the logging system (can be a Class<?>
 * or anything else that may need to make a log entry).
 */
public final class NamedSource implements NameSource {
    private final String name;

    /**
     * The name is kept as given and returned unchanged by getName.
     */
    public NamedSource(String name) {
        this.name = name;
    }

    @Override
    public final String getName() {
        return name;
    }
}
