package sampler;

public final class SamplerCommandException extends Exception {

    public SamplerCommandException(String message) {
        super(message);
    }

    /**
     * A call with only a message picks the single-argument constructor, so the text is never
     * formatted.
     */
    public SamplerCommandException(String format, Object... args) {
        this(String.format(format, args));
    }
}
