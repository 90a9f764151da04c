package sampler;

import net.minecraft.entity.Entity;

/**
 * ForgeEventHandler calls every one in SamplerHub.entityJoinListeners for each join event.
 */
public interface EntityJoinListener
{

	/**
	 * Called when an entity joins a world, on either side.
	 */
	void onEntityJoin(Entity entity);
	
}
