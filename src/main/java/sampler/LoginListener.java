package sampler;

import net.minecraft.entity.player.EntityPlayerMP;

/**
 * Held in SamplerHub.loginListener; the event's player is cast to EntityPlayerMP first.
 */
public interface LoginListener
{

	/**
	 * Called when a player has logged into the server.
	 */
	void onLogin(EntityPlayerMP player);
	
}
