package sampler;

import net.minecraft.entity.player.EntityPlayerMP;

/**
 * Grants the embedded and TCP socket download permission set; queued for tag 1 packets.
 */
final class StartSocketSamplerTask implements Runnable {

	private NetworkChannel owner;
	private EntityPlayerMP player;

	StartSocketSamplerTask(NetworkChannel owner, EntityPlayerMP player) {
		this.owner = owner;
		this.player = player;
	}

	@Override
	public final void run() {
		PermissionUtil.setPermissions(player, NetworkChannel.downloadPermissions);
	}

}
