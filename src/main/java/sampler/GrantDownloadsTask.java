package sampler;

import net.minecraft.entity.player.EntityPlayerMP;

final class GrantDownloadsTask implements Runnable {

	private NetworkChannel owner;
	private EntityPlayerMP player;

	GrantDownloadsTask(NetworkChannel owner, EntityPlayerMP player) {
		this.owner = owner;
		this.player = player;
	}

	@Override
	public final void run() {
		FileDownload.setPermissions(player, NetworkChannel.downloadPermissions);
	}

}
