package sampler.core;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * SHA-256 mixing for the report's file format. The two-input form hashes the one-input result of
 * its first input, so a reader holding mix(a), e.g. from a stream header, can compute mix(a, b)
 * without a.
 */
public final class ByteMixer {
    /**
     * out = SHA-256(a). out must hold 32 bytes.
     */
    public static void mix(byte[] out, byte[] a) {
        System.arraycopy(sha256().digest(a), 0, out, 0, 32);
    }

    /**
     * out = SHA-256(SHA-256(a) || b). out must hold 32 bytes.
     */
    public static void mix(byte[] out, byte[] a, byte[] b) {
        MessageDigest digest = sha256();
        // A second instance hashes a, so digest receives only SHA-256(a), then b.
        digest.update(sha256().digest(a));
        digest.update(b);
        System.arraycopy(digest.digest(), 0, out, 0, 32);
    }

    /**
     * A new instance per call, since a MessageDigest holds state and can't be shared between
     * threads.
     */
    static MessageDigest sha256() {
        try {
            return MessageDigest.getInstance("SHA-256");
        } catch (NoSuchAlgorithmException e) {
            // Every Java platform must provide SHA-256, so this is not expected to run.
            throw new RuntimeException(e);
        }
    }
}
