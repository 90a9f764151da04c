// Stand-in for the host (Minecraft 1.12.2 / Forge): a 16x16x16 section as the renderer sees it. Not part of the mod.
package net.minecraft.client.renderer.chunk;

import net.minecraft.util.math.BlockPos;

public class RenderChunk
{
	public CompiledChunk field_178590_b = new CompiledChunk();
	private final BlockPos field_178586_f;

	public RenderChunk(BlockPos position)
	{
		this.field_178586_f = position;
	}
}
