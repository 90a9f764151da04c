/*
 * Receives files sent to this client. Packet type 0 opens a transfer under an id, type 1 appends a
 * chunk, and type 2 checks size and CRC32 and ends the transfer. Each transfer writes a new,
 * uniquely named file in the game directory. A write failure drops the transfer's file and stream,
 * so later packets for it do nothing. Results reach the player as chat messages.
 */
package sampler;

import io.netty.buffer.ByteBufInputStream;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.zip.CRC32;
import java.util.zip.Checksum;

import net.minecraft.util.text.TextComponentString;

/**
 * Incoming file transfer handling logic.
 */
public final class FileTransferHandler {
	/**
	 * Shared by all channels and keyed by the boxed transfer id; an entry lives from its type-0
	 * packet to its type-2 packet.
	 */
	private static final Map transfers = new HashMap();
	private final NetworkChannel channel;
	private File outputFile;
	private OutputStream outputStream;
	private Checksum checksum;
	private FileTransferHandler(NetworkChannel channel) {
		this.channel = channel;
	}
	static void handlePacket(NetworkChannel channel, int type, ByteBufInputStream in) throws IOException {
		if (type < 0 || type > 2) {
			throw new IllegalArgumentException();
		}
		// Newer servers put one extra byte before the id of an open packet; it is read and
		// discarded.
		if (type == 0 && hasChecksum(channel)) {
			in.read();
		}
		int id = in.readInt();
		FileTransferHandler session;
		switch (type) {
			default: return;
			case 0: {
				session = new FileTransferHandler(channel);
				transfers.put(id, session);
				break;
			}
			case 1: {
				session = (FileTransferHandler)transfers.get(id);
				break;
			}
			case 2: {
				session = (FileTransferHandler)transfers.remove(id);
				break;
			}
		}
		// A chunk or close for an id that is not open, or is already closed, is logged and
		// dropped.
		if (session == null) {
			FmlMod.logger.warn("invalid id " + id);
			return;
		}
		switch (type) {
			default: break;
			case 0: session.openOutput(in); break;
			case 1: session.writeChunk(in); break;
			case 2: session.close(in); break;
		}
	}
	private void openOutput(ByteBufInputStream in) throws IOException {
		// Each run of characters other than letters, digits, underscore, dot and hyphen becomes
		// one underscore, so "a b/c.txt" turns into "a_b_c.txt".
		String name = in.readUTF().replaceAll("[^\\w\\.\\-]+", "_");
		int p;
		String ext;
		// The text after the last dot is kept as the extension only if it is on the list, ignoring
		// case, so "dump.GZ" keeps GZ, "x.exe" becomes x.dat, and a name with no dot gets .dat.
		if ((p = name.lastIndexOf('.')) != -1) {
			ext = name.substring(p+1);
			boolean valid = false;
			for (String s : new String[]{"nps","srp","hprof","gz","dat","txt"})
				if (s.equalsIgnoreCase(ext)) {valid=true;break;}
			if (!valid) {
				ext = "dat";
			}
			name = name.substring(0, p);
		} else {
			ext = "dat";
		}
		outputFile = ThreadUtil.createUniqueFile(FmlMod.sideBase.getGameDirectory(), name, ext);
		if (outputFile == null) {
			sendMessage("Can't create new writable file " + name + "." + ext + ".");
			return;
		}
		sendMessage("Saving to " + outputFile + ".");
		try {
			outputStream = new FileOutputStream(outputFile);
		} catch (IOException e) {
			sendMessage("Can't write to " + outputFile + ", " + e.getMessage() + ".");
			try {
				if (outputStream != null) {
					outputStream.close();
				}
			} catch (IOException ignore) {

			}
			outputFile = null;
			outputStream = null;
			return;
		}
		checksum = new CRC32();
	}
	private void writeChunk(ByteBufInputStream in) throws IOException {
		if (outputFile == null || outputStream == null) {
			return;
		}
		int chunkSize;
		// Valid chunk sizes are 0 to 9,999,999 bytes. Anything else escapes handlePacket as an
		// IOException.
		if ((chunkSize = in.readInt()) < 0 || chunkSize >= 10_000_000) {
			throw sneakyThrow(new IOException("invalid chunk size"));
		}
		try {
			int count;
			byte[] buffer = new byte[4096];
			// Reads at most 4096 bytes at a time and never past the chunk, so a 10,000-byte chunk
			// takes reads of 4096, 4096 and 1808; an early end of input stops the copy short.
			while (chunkSize > 0 && (count = in.read(buffer, 0, Math.min(4096, chunkSize))) != -1) {
				outputStream.write(buffer, 0, count);
				checksum.update(buffer, 0, count);
				chunkSize -= count;
			}
		} catch (IOException e) {
			sendMessage("Can't write to " + outputFile + ", " + e.getMessage() + ".");
			// Nulling the file and stream marks the session failed, so later chunks and the close
			// return at once.
			outputFile = null;
			try {
				outputStream.close();
			} catch (IOException ignore) {

			}
			outputStream = null;
		}
	}
	private void close(ByteBufInputStream in) throws IOException {
		if (outputFile == null || outputStream == null) {
			return;
		}
		try {
			outputStream.close();
		} catch (IOException ignore) {

		}
		outputStream = null;
		int localCrc32 = (int)checksum.getValue();
		long fileSize;
		int crc32 = 0;
		if (hasChecksum(channel)) {
			fileSize = in.readLong();
			crc32 = in.readInt();
		} else {
			fileSize = in.readInt();
		}
		// A negative announced size skips the size check.
		if (fileSize >= 0 && outputFile.length() != fileSize) {
			sendMessage("Download failed, size mismatch, output file: " + outputFile.getName() + ".");
			return;
		}
		if (hasChecksum(channel) && crc32 != localCrc32) {
			sendMessage("Download failed, checksum mismatch, output file: " + outputFile.getName() + ".");
			return;
		}
		sendMessage("Download finished, output file: " + outputFile.getName() + ".");
	}
	private static void sendMessage(String message) {
		FmlMod.sideBase.sendMessage(new TextComponentString(message));
	}
	private static boolean hasChecksum(NetworkChannel channel) {
		// True when the major version exceeds 1 or the minor version is at least 29, so 2.0 and
		// 1.29 qualify and 1.28 does not.
		return (channel.serverMajor > 1 || channel.serverMinor >= 29);
	}
	//Rethrows a checked exception without declaring it
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		throw (T)thrown;
	}
}
