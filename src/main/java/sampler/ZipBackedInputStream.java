package sampler;

import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipFile;

/**
 * A wrapper around an input stream that also closes a file when the
 * stream is closed. Useful when opening a file from a ZIP archive.
 */
final class ZipBackedInputStream extends InputStream {
	private final InputStream stream;
	private final ZipFile zipFile;
	
	/**
	 * Creates a new ZipBackedInputStream.
	 * @param stream the stream
	 * @param zipFile the zip file to close
	 */
	ZipBackedInputStream(InputStream stream, ZipFile zipFile) {
		this.stream = stream;
		this.zipFile = zipFile;
	}

	/**
	 * All reading, skipping and mark calls pass straight through to the wrapped stream.
	 */
	public final int read() throws IOException {
		return stream.read();
	}
	public final int read(byte[] buffer) throws IOException {
		return stream.read(buffer);
	}
	public final int read(byte[] buffer, int off, int len) throws IOException {
		return stream.read(buffer, off, len);
	}
	public final long skip(long n) throws IOException {
		return stream.skip(n);
	}
	public final int available() throws IOException {
		return stream.available();
	}
	/**
	 * The zip file is closed even if closing the entry stream throws, because the entry stream can
	 * only be read while its zip file is open.
	 */
	public final void close() throws IOException {
		try {
			stream.close();
		} finally {
			zipFile.close();
		}
	}
	public final void mark(int readLimit) {
		stream.mark(readLimit);
	}
	public final void reset() throws IOException {
		stream.reset();
	}
	public final boolean markSupported() {
		return stream.markSupported();
	}
	/**
	 * Closes both the stream and the zip file if the owner never called close.
	 */
	protected final void finalize() throws IOException {
		close();
	}
}
