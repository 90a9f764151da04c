// Stand-in for the host (Minecraft 1.12.2 / Forge): a container wrapping a coremod's container. Not part of the mod.
package net.minecraftforge.fml.common;

public class InjectedModContainer extends DummyModContainer
{
	public final ModContainer wrappedContainer;

	public InjectedModContainer(ModContainer mc)
	{
		super(mc.getMetadata());
		this.wrappedContainer = mc;
	}
}
