/*
 * Runs one download on its own thread. It measures the payload and tries the newer embedded chunk
 * transfer first, then the older one if the first fails or is not permitted. It reports throughput
 * or failure to the sender and may then delete the source file.
 */
package sampler;

final class DownloadThread extends Thread {
	private PermissionUtil session;
	
	DownloadThread(PermissionUtil session) {
		super("Sampler download thread");
		this.session = session;
	}
	
	public final void run() {
		boolean success = false;
		// A file session measures the file on disk; a byte-array session uses the array length.
		long size = (session.file != null ? session.file.length() : session.data.length);
		long time = System.nanoTime();
		session.log("Starting download, " + ThreadUtil.formatBytes(size) + ".");
		if (size >= 1_000_000L) {
			PermissionUtil.canUse(session.sender, PermissionLevel.TcpSocket);
		}
		if (!success && PermissionUtil.canUse(session.sender, PermissionLevel.Embedded)) {
			success = session.sendChunks(true, size);
		}
		if (!success && PermissionUtil.canUse(session.sender, PermissionLevel.EmbeddedOld)) {
			success = session.sendChunks(false, size);
		}
		if (success) {
			session.log("Download queueing finished, " + ThreadUtil.formatBytes(
				(size * 1_000_000_000L) / (System.nanoTime() - time)//truncating division is ok
			) + "/s.");
		} else {
			session.log("Download failed.");
		}
		// Only file downloads with deleteFile are deleted: always after success, and after failure
		// too unless keepFileOnFailure is set.
		if (session.file != null && this.session.deleteFile && (success || !session.keepFileOnFailure)) {
			session.file.delete();
		}
	}
}
