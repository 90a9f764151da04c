package sampler;

import net.minecraft.entity.player.EntityPlayerMP;

/**
 * Runnable that stops tick-time recording for one player; queued from the server packet with tag
 * 3.
 */
final class DisableRecordingTask implements Runnable {

	private NetworkChannel owner;
	private EntityPlayerMP player;

	DisableRecordingTask(NetworkChannel owner, EntityPlayerMP player) {
		this.owner = owner;
		this.player = player;
	}

	@Override
	public final void run() {
		// Undoes the addPlayer call made by EnableRecordingTask for the same player.
		TickTimeSampler.removePlayer(player);
	}

}
