package sampler;

import net.minecraft.world.World;

/**
 * One abstract method; a lambda or method reference can serve as it.
 */
public interface WorldListener
{

	/**
	 * Called when a world has been loaded.
	 */
	void worldLoaded(World world);
	
}
