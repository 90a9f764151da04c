/*
 * Callback that receives each network manager passed to SamplingDispatch.broadcast.
 */
package sampler;

import net.minecraft.network.NetworkManager;

public interface ManagerListener
{

	void handle(NetworkManager manager);
	
}
