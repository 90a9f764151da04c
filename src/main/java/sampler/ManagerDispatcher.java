/*
 * Adapts ObjectListener to ManagerListener: each object received is cast to ManagerListener and
 * handed the stored network manager.
 */
package sampler;

import net.minecraft.network.NetworkManager;

final class ManagerDispatcher implements ObjectListener
{
	
	ManagerDispatcher(NetworkManager manager)
	{
		this.manager = manager;
	}
	
	// ------------------------
	
	@Override
	public final void accept(Object object)
	{
		((ManagerListener)object).handle(manager);
	}

	// ------------------------

	private NetworkManager manager;
	
}
