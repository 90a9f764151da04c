package sampler;

import net.minecraft.network.NetworkManager;

/**
 * ForgeEventHandler calls the one held in ProfilerHub.connectListener, if any.
 */
public interface ConnectListener
{

	/**
	 * Called when the client has connected to a server.
	 */
	void onConnect(NetworkManager manager);
	
}
