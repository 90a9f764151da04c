// Stand-in for the host (Minecraft 1.12.2 / Forge): the loading states. Not part of the mod.
package net.minecraftforge.fml.common;

public enum LoaderState
{
	;

	public enum ModState
	{
		UNLOADED, LOADED, CONSTRUCTED, PREINITIALIZED, AVAILABLE, DISABLED, ERRORED
	}
}
