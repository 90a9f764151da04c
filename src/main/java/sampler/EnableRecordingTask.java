package sampler;

import net.minecraft.entity.player.EntityPlayerMP;

/**
 * Runnable that starts tick-time recording for one player; queued from the server packet with tag
 * 2.
 */
final class EnableRecordingTask implements Runnable {

	private NetworkChannel owner;
	private EntityPlayerMP player;

	EnableRecordingTask(NetworkChannel owner, EntityPlayerMP player) {
		this.owner = owner;
		this.player = player;
	}

	@Override
	public final void run() {
		TickTimeSampler.addPlayer(player);
	}

}
