package sampler;

import net.minecraft.entity.player.EntityPlayerMP;

/**
 * Grants the legacy embedded download permission set; queued for tag 0 packets.
 */
final class StartLegacySamplerTask implements Runnable {

	private NetworkChannel owner;
	private EntityPlayerMP player;

	StartLegacySamplerTask(NetworkChannel owner, EntityPlayerMP player) {
		this.owner = owner;
		this.player = player;
	}

	@Override
	public final void run() {
		PermissionUtil.setPermissions(player, NetworkChannel.legacyDownloadPermissions);
	}

}
