/*
 * Frees one slot of a download's in-flight chunk limit when a chunk send completes, waking the
 * thread waiting in sendChunks.
 */
package sampler;

import io.netty.util.concurrent.Future;
import io.netty.util.concurrent.GenericFutureListener;

final class PendingChunkListener implements GenericFutureListener {
	private PermissionUtil download;
	
	PendingChunkListener(PermissionUtil download) {
		this.download = download;
	}
	
	public final void operationComplete(Future arg) {
		synchronized (download) {
			download.pendingChunks--;
			download.notifyAll();
		}
	}
}
