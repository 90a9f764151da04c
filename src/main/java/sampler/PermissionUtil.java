/*
 * Sends a file or byte array to a server player over the mod channel. canUse gates each method by
 * the player's stored permission set. A constructor requires Any, start hands the instance to a
 * DownloadThread, and that thread calls sendChunks once per permitted format. sendChunks keeps at
 * most five chunk sends unfinished, then sends a trailer with the size and, in the newer format,
 * the CRC32.
 */
package sampler;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.util.Set;
import java.util.zip.CRC32;

import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraftforge.fml.common.network.internal.FMLProxyPacket;

import sampler.core.Core;

/**
 * Provides functionality for sending files to the client,
 * depending on client permissions and properties.
 */
public final class PermissionUtil {
	final CommandSender sender;
	private final EntityPlayerMP player;
	final File file;
	private final String fileName;
	final byte[] data;
	final boolean deleteFile;
	final boolean keepFileOnFailure;
	/**
	 * Chunk sends not yet completed; raised by sendChunks and lowered by PendingChunkListener,
	 * both under this object's lock.
	 */
	int pendingChunks;
	
	public static boolean canUse(CommandSender target, PermissionLevel level) {
		if (target.isClientSide() || !(target.getSenderEntity() instanceof EntityPlayerMP) || !Core.config.enableDownloads) {
			return false;
		}
		PlayerData d = PlayerData.getOrCreate((EntityPlayerMP)target.getSenderEntity(), false);
		if (d == null) {
			return false;
		}
		Set permissions = d.permissions;
		// Any passes for any non-empty set; every other level needs that exact entry, so
		// {Embedded} allows Any and Embedded but not EmbeddedOld.
		if (level == PermissionLevel.Any && !permissions.isEmpty() || permissions.contains(level)) {
			return true;
		}
		return false;
	}
	
	public static void setPermissions(EntityPlayerMP player, Set permissions) {
		PlayerData.getOrCreate(player, true).permissions = permissions;
	}
	
	/**
	 * Creates an instance that downloads a file.
	 * @param sender the command sender
	 * @param file the file
	 */
	public PermissionUtil(CommandSender sender, File file) {
		// The readability check follows the delegating call because Java requires that call first,
		// so an unsuitable sender fails before an unreadable file does.
		this(sender, file, file.getName(), null, true, true);
		if (!file.canRead()) {
			throw new IllegalArgumentException("can't read file");
		}
	}
	
	/**
	 * Creates an instance that downloads a byte array.
	 * @param sender the command sender
	 * @param fileName the file name
	 * @param data the file data
	 */
	public PermissionUtil(CommandSender sender, String fileName, byte[] data) {
		this(sender, null, fileName, data, false, false);
		if (fileName == null) {
			throw new NullPointerException();
		}
		if (data == null) {
			throw new NullPointerException();
		}
	}
	
	private PermissionUtil(CommandSender sender, File file, String fileName, byte[] data, boolean deleteFile, boolean keepFileOnFailure) {
		if (!canUse(sender, PermissionLevel.Any)) {
			throw new IllegalArgumentException("target is not suitable");
		}
		this.sender = sender;
		this.player = (EntityPlayerMP)sender.getSenderEntity();
		this.file = file;
		this.fileName = fileName;
		this.data = data;
		this.deleteFile = deleteFile;
		this.keepFileOnFailure = keepFileOnFailure;
	}
	
	/**
	 * Starts this file transfer in a new thread;
	 */
	public final void start() {
		Thread thread = new DownloadThread(this);
		thread.setDaemon(true);
		thread.start();
	}
	
	final boolean sendChunks(boolean fileSizeLeadingLong, long fileSize) {
		log("Using embedded download method.");
		String formattedTotal = ThreadUtil.formatBytes(fileSize);
		try (InputStream in = this.file != null ? new FileInputStream(this.file) : new ByteArrayInputStream(this.data)) {
			//Open a new upload session
			int session;
			// A returned session id of 0 means the transfer could not be opened.
			if ((session = FmlMod.channel.sendRequest(this.player, this.fileName, fileSizeLeadingLong)) == 0) {
				log("Init send failed.");
			} else {
				//Send chunks until the end of stream
				CRC32 crc32 = new CRC32();
				long freq = 1_000_000_000L;
				long last = System.nanoTime(), time;
				long totalBytesRead = 0;
				int bytesRead;
				// A return of 0 ends the loop as a failure, -1 marks the end of the stream, and a
				// positive value counts bytes queued.
				while ((bytesRead = FmlMod.channel.sendStream(this.player, session, in, crc32, 32_000, new PendingChunkListener(this))) != 0) {
					if (bytesRead > 0) {
						totalBytesRead += bytesRead;
					}
					// Progress is logged at most once every five seconds.
					if ((time = System.nanoTime()) - last >= freq * 5) {
						last = time;
						log("Queued " + ThreadUtil.formatBytes(totalBytesRead) + " / " + formattedTotal + ".");
					}
					// Every sendStream call registers a listener, so each call counts here,
					// including the final -1 call; the thread blocks while five are outstanding.
					synchronized (this) {
						pendingChunks++;
						while (pendingChunks >= 5) {
							wait();
						}
					}
					if (bytesRead == -1) {
						//Stream finished, send finish message
						int crcResult = (int)crc32.getValue();
						// 17 bytes fit the larger layout of a type byte, an int session, a long
						// size and an int CRC; the older layout uses 9 bytes with an int size.
						ByteBuffer buffer = ByteBuffer.allocate(17);
						buffer.put((byte)3);
						buffer.putInt(session);
						if (fileSizeLeadingLong) {
							buffer.putLong(fileSize);
							buffer.putInt(crcResult);
						} else {
							buffer.putInt((int)fileSize);
						}
						// Flipping sets the limit to the bytes written, so the 9-byte layout does
						// not send the unused tail.
						buffer.flip();
						FMLProxyPacket packet = FmlMod.channel.bufferToPacket(buffer);
						return NetworkChannel.sendPacket(packet, this.player, null);
					}
				}
				log("Chunk send failed.");
			}
		} catch (IOException e) {
			log("File read failed, " + e.getMessage() + ".");
		} catch (InterruptedException e) {
			
		}
		// Reached after an open failure, a chunk failure, a read error or an interrupt while
		// waiting.
		return false;
	}
	
	final void log(String message) {
		sender.sendMessage(message);
	}
}
