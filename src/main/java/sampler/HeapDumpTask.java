package sampler;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.GZIPOutputStream;

/**
 * Deferred task for dumping the heap.
 */
final class HeapDumpTask implements Runnable {
	private final CommandSender sender;
	private final File heapFile;
	private final File outputFile;
	private final boolean compress;
	private final boolean startDownload;
	
	/**
	 * Creates a new heap dump task.
	 * @param sender the command sender
	 * @param heapFile the heap dump file location
	 * @param outputFile the compressed heap dump file location
	 * @param compress if true, the heap dump will be compressed
	 * @param startDownload if true, the dump will be sent to the client
	 */
	HeapDumpTask(CommandSender sender, File heapFile, File outputFile, boolean compress, boolean startDownload) {
		this.sender = sender;
		this.heapFile = heapFile;
		this.outputFile = outputFile;
		this.compress = compress;
		this.startDownload = startDownload;
	}
	
	/**
	 * Dumps the heap to heapFile, then, if compress is set, gzips it into outputFile. Once
	 * compression starts, heapFile is deleted whether or not it succeeded.
	 */
	public final void run() {
		sender.sendMessage("Creating heap dump...");
		try {
			MxBeanReflector.initHotSpotDiagnostic();
			// createDumpFile already created the file, and dumpHeap refuses an existing one.
			heapFile.delete();
			MxBeanReflector.dumpHeapMethod.invoke(MxBeanReflector.hotSpotDiagnosticBean, heapFile.getAbsolutePath(), Boolean.TRUE);
		} catch (Exception e) {
			sender.sendFormatted("Heapdump failed: %s", e);
			return;
		}
		// The dump call can return without an exception and still leave no readable file, so this
		// is checked before reporting success.
		if (!heapFile.exists() || heapFile.isDirectory() || !heapFile.canRead()) {
			sender.sendMessage("Heapdump failed: No output file created.");
			return;
		}
		boolean compressed = false;
		if (compress) {
			sender.sendFormatted("Compressing heap dump (%s)...", ThreadUtil.formatBytes(heapFile.length()));
			FileInputStream in = null;
			FileOutputStream fout = null;
			try {
				long lastReport = System.nanoTime(), time;
				long totalBytesRead = 0;
				int bytesRead;
				byte[] buffer = new byte[65536];
				in = new FileInputStream(heapFile);
				fout = new FileOutputStream(outputFile);
				GZIPOutputStream out = new GZIPOutputStream(fout, 65536);
				while ((bytesRead = in.read(buffer)) > 0) {
					out.write(buffer, 0, bytesRead);
					totalBytesRead += bytesRead;
					// Progress is reported at most once every 5 seconds (5_000_000_000 ns).
					if ((time = System.nanoTime()) - lastReport >= 5_000_000_000L) {
						lastReport = time;
						// For example, 1,500 MB read of a 3,000 MB dump reports 50.0%.
						double progress = (totalBytesRead * 100.0) / heapFile.length();
						sender.sendFormatted("Progress: %.1f%%", progress);
					}
				}
				// Closing the gzip stream writes its trailer, so compressed is set only after that
				// close succeeds.
				out.close();
				compressed = true;
			} catch (IOException e) {
				sender.sendFormatted("Compress failed: %s", e);
				return;
			} finally {
				try {
					if (in != null) {
						in.close();
					}
				} catch (IOException ignore) {
					
				}
				try {
					if (fout != null) {
						fout.close();
					}
				} catch (IOException ignore) {

				}
				heapFile.delete();
			}
		}
		// Reports outputFile only when compression finished, otherwise the uncompressed heapFile.
		sender.sendFormatted(
			"Heapdump successfully created at %s (%s).",
			(compressed ? outputFile : heapFile),
			ThreadUtil.formatBytes((compressed ? outputFile : heapFile).length())
		);
		if (startDownload) {
			new PermissionUtil(sender, (compressed ? outputFile : heapFile)).start();
		}
	}
}
