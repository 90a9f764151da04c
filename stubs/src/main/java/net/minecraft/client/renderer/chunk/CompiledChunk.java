// Stand-in for the host (Minecraft 1.12.2 / Forge): what a render chunk holds after building: its tile entities. Not part of the mod.
package net.minecraft.client.renderer.chunk;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.tileentity.TileEntity;

public class CompiledChunk
{
	private final List<TileEntity> field_178499_e = new ArrayList<>();

	/** getTileEntities */
	public List<TileEntity> func_178485_b()
	{
		return this.field_178499_e;
	}

	/** addTileEntity */
	public void func_178490_a(TileEntity tileEntity)
	{
		this.field_178499_e.add(tileEntity);
	}
}
