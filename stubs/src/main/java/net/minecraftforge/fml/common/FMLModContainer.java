// Stand-in for the host (Minecraft 1.12.2 / Forge): the container of an @Mod class; the stand-in loads none. Not part of the mod.
package net.minecraftforge.fml.common;

public class FMLModContainer extends DummyModContainer
{
	public FMLModContainer(ModMetadata md)
	{
		super(md);
	}
}
