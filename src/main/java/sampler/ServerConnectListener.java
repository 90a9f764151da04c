package sampler;

import net.minecraft.network.NetworkManager;

/**
 * Set through SamplerHub.setServerConnectListener; a new one replaces the old.
 */
public interface ServerConnectListener
{

	/**
	 * Called when a client has connected to the server.
	 */
	void onServerConnect(NetworkManager manager);
	
}
