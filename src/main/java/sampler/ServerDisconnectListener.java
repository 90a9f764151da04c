package sampler;

import net.minecraft.network.NetworkManager;

/**
 * Set through SamplerHub.setServerDisconnectListener; a new one replaces the old.
 */
public interface ServerDisconnectListener
{

	/**
	 * Called when a client has been disconnected from the server.
	 */
	void onServerDisconnect(NetworkManager manager);
	
}
