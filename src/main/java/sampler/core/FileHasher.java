package sampler.core;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.MessageDigest;

/**
 * Hashes mod files for the report.
 */
public final class FileHasher {
    /**
     * Writes SHA-256 of the file's bytes into hash, which must hold 32 bytes, and returns hash. A
     * read error is thrown as UncheckedIOException.
     */
    public static byte[] hashFile(Path file, byte[] hash) {
        MessageDigest digest = ByteMixer.sha256();
        // Read in 8 KB chunks, so a large file is never held in memory whole.
        byte[] buffer = new byte[8192];
        try (InputStream in = Files.newInputStream(file)) {
            int count;
            while ((count = in.read(buffer)) != -1) {
                digest.update(buffer, 0, count);
            }
        } catch (IOException e) {
            // The checked IOException becomes unchecked so callers need not declare it.
            throw new UncheckedIOException(e);
        }
        System.arraycopy(digest.digest(), 0, hash, 0, 32);
        // The same array passed in, now filled.
        return hash;
    }
}
