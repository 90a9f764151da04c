package sampler.core;

import java.security.SecureRandom;

/**
 * Random bytes for the report's file format.
 */
public final class RandomBytes {
    /**
     * One shared instance serves every caller of fill.
     */
    private static final SecureRandom random = new SecureRandom();

    /**
     * Fills the whole array.
     */
    public static void fill(byte[] bytes) {
        random.nextBytes(bytes);
    }
}
