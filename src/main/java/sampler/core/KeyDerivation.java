package sampler.core;

/**
 * Turns mixed bytes into the report cipher's key material.
 */
public final class KeyDerivation {
    /**
     * Returns SHA-256 of the input: 32 bytes, which AesStreams splits into a 16-byte key and a
     * 16-byte IV.
     */
    public static byte[] derive(byte[] input) {
        // A new 32-byte array each call, unlike ByteMixer.mix.
        return ByteMixer.sha256().digest(input);
    }
}
