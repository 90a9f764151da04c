// Stand-in for the host (Minecraft 1.12.2 / Forge): posted once each mod container is made. Not part of the mod.
package net.minecraftforge.fml.common.event;

import net.minecraftforge.fml.common.discovery.ASMDataTable;

public class FMLConstructionEvent
{
	private final ASMDataTable asmData;

	public FMLConstructionEvent(ASMDataTable asmData)
	{
		this.asmData = asmData;
	}

	public ASMDataTable getASMHarvestedData()
	{
		return asmData;
	}
}
