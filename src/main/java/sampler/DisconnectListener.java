package sampler;

import net.minecraft.network.NetworkManager;

/**
 * ForgeEventHandler calls the one held in ProfilerHub.disconnectListener, if any.
 */
public interface DisconnectListener
{

	/**
	 * Called when the client has been disconnected from its server.
	 */
	void onDisconnect(NetworkManager manager);
	
}
