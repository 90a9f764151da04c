/*
 * Static I/O helpers: varint and zigzag encoders for streams, locating the directory or jar a
 * class was loaded from, opening a resource relative to that location, expanding a leading ~ in
 * paths, and deflate-compressing byte arrays. getClasspathRoot and openResource work as a pair.
 * The first yields a root URL, and the second turns it into a Path and reads the resource from it,
 * either as a directory or as a zip archive.
 */
package sampler;

import java.io.Closeable;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.JarURLConnection;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.zip.Deflater;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import lombok.SneakyThrows;

public class IoHelper {

    /**
     * Writes 7 bits per byte, lowest first, setting the high bit while more bytes follow. For
     * example, 300 becomes 0xAC then 0x02. The unsigned shift makes negative values end after 5
     * bytes.
     */
    public static void writeVarInt(OutputStream stream, int value)
            throws IOException {
        do {
            int bits = value & 0x7f;
            value >>>= 7;
            if (value != 0) {
                bits |= 0x80;
            }
            stream.write(bits);
        } while (value != 0);
    }

    public static void writeZigZagInt(OutputStream stream, int value)
            throws IOException {
        // Zigzag maps small magnitudes to small codes: 0 to 0, -1 to 1, 1 to 2, -2 to 3. For
        // example, -1 gives (-2) ^ (-1), which is 1.
        value = (value << 1) ^ (value >> 31);
        writeVarInt(stream, value);
    }

    /**
     * Same layout as writeVarInt; negative longs take 10 bytes.
     */
    public static void writeVarLong(OutputStream stream, long value)
            throws IOException {
        do {
            int bits = (int) (value & 0x7fL);
            value >>>= 7;
            if (value != 0) {
                bits |= 0x80;
            }
            stream.write(bits);
        } while (value != 0);
    }

    public static void writeZigZagLong(OutputStream stream, long value)
            throws IOException {
        // Zigzag for longs, using an arithmetic shift by 63 to spread the sign bit.
        value = (value << 1) ^ (value >> 63);
        writeVarLong(stream, value);
    }

    /**
     * Ignores close failures. The argument must not be null.
     */
    public static void closeQuietly(Closeable closeable) {
        try {
            closeable.close();
        }
        catch (IOException e) {
        }
    }

    /**
     * For a jar URL it returns the jar file's URL. For a file URL it strips the class's relative
     * path and keeps the trailing slash. For example, with class x.Y at file:/a/b/x/Y.class,
     * classFilePath has 9 characters and the path has 14, so the character at index 4 must be '/',
     * and the result is /a/b/. Any other protocol, a path mismatch or an I/O error gives null.
     */
    public static URL getClasspathRoot(ClassLoader loader, String className) {
        String classFilePath = className.replace('.', '/').concat(".class");
        URL classFileUrl = loader.getResource(classFilePath);
        if (classFileUrl == null) {
            return null;
        }

        String classFileUrlProto = classFileUrl.getProtocol();
        try {
            if (classFileUrlProto.equals("jar")) {
                return ((JarURLConnection) classFileUrl.openConnection()).getJarFileURL();
            }

            if (!classFileUrlProto.equals("file")) {
                return null;
            }

            String classFileUrlPath;
            int classDirPathLen;
            // The path must be longer than the class path itself, to leave room for the separating
            // slash.
            if ((classFileUrlPath = classFileUrl.getPath()).length() <= classFilePath.length()) {
                return null;
            }
            if (!classFileUrlPath.endsWith(classFilePath)) {
                return null;
            }
            if (classFileUrlPath.charAt(classDirPathLen = classFileUrlPath.length() - classFilePath.length() - 1) != '/') {
                return null;
            }
            return new URL(classFileUrl, classFileUrlPath.substring(0, classDirPathLen + 1));
        }
        catch (IOException e) {
            return null;
        }
    }

    @SneakyThrows
    public static InputStream openResource(URL base, String relative) {
        Path basePath = toPath(base);
        if (basePath == null) {
            return null;
        }

        // A directory root is read as plain files; any other root is opened as a zip archive.
        if (Files.isDirectory(basePath)) {
            return Files.newInputStream(basePath.resolve(relative));
        }

        ZipFile basePathZip = null;
        try {
            ZipEntry entry;
            if ((entry = (basePathZip = new ZipFile(basePath.toFile())).getEntry(relative)) == null) {
                // Thrown inside the try, so the catch below still closes the archive.
                throw new FileNotFoundException(relative);
            }
            // On success the ZipFile is not closed here; it is handed over together with the entry
            // stream.
            return new ZipBackedInputStream(basePathZip.getInputStream(entry), basePathZip);
        }
        catch (IOException e) {
            if (basePathZip != null) {
                basePathZip.close();
            }
            throw e;
        }
    }

    /**
     * A null URL yields null. A URL that is not a valid URI becomes an unchecked exception.
     */
    public static Path toPath(URL url) {
        if (url == null) {
            return null;
        }
        try {
            return Paths.get(url.toURI());
        }
        catch (URISyntaxException e) {
            throw new RuntimeException(e);
        }
    }

    public static File resolveFile(String path) throws IOException {
        // An empty path means the current directory.
        if (path.isEmpty()) {
            path = ".";
        }

        if (path.charAt(0) == '~') {
            // Only "~" alone, or "~" followed by a separator, is expanded to user.home. A form
            // like "~name" is rejected.
            if ((path.length() == 1) || (path.charAt(1) == '/') || (path.charAt(1) == File.separatorChar)) {
                path = System.getProperty("user.home") + path.substring(1);
            }
            else {
                throw new RuntimeException("unsupported path: " + path);
            }
        }

        File file = new File(path);
        return file.getCanonicalFile();
    }

    public static byte[] compress(byte[] uncompressedData) {
        return compressPrefix(uncompressedData, uncompressedData.length);
    }

    private static byte[] compressPrefix(byte[] uncompressedData, int length) {
        // Requires 0 <= length <= uncompressedData.length. The second test is length >
        // uncompressedData.length.
        if ((length < 0) || ((0 > uncompressedData.length - length))) {
            throw new ArrayIndexOutOfBoundsException();
        }

        final int CHUNK = 256 * 1024;

        // Starts near the input size plus small margins, capped at 256 KiB. For example, a length
        // of 1000 gives 1000 + 125 + 16 + 5 = 1146 bytes.
        byte[] compressed = new byte[Math.min(CHUNK, length + ((length + 7) >>> 3) + ((length + 63) >>> 6) + 5)];

        int compressedLength = 0;

        Deflater deflater = new Deflater(Deflater.DEFAULT_COMPRESSION, false);
        try {
            deflater.setInput(uncompressedData, 0, length);
            deflater.finish();
            assert !deflater.finished();
            int compressedChunkLength;
            // Loops until deflate produces nothing more. When the buffer fills before the stream
            // finishes, it grows by another CHUNK.
            while ((compressedChunkLength = deflater.deflate(compressed, compressedLength, compressed.length - compressedLength)) != 0) {
                compressedLength += compressedChunkLength;
                if ((compressedLength == compressed.length) && !deflater.finished()) {
                    compressed = Arrays.copyOf(compressed, compressed.length + CHUNK);
                }
            }
            assert deflater.finished();
        }
        finally {
            // Releases the deflater's native memory even if deflating throws.
            deflater.end();
        }

        // Returns the buffer unchanged when it is already exactly full, avoiding a copy.
        if (compressed.length == compressedLength) {
            return compressed;
        }

        return Arrays.copyOf(compressed, compressedLength);
    }
}
