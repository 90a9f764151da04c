// Stand-in for the host (Minecraft 1.12.2 / Forge): the world renderer: the render chunks in view and the tile entities drawn outside them. Not part of the mod.
package net.minecraft.client.renderer;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.WorldClient;
import net.minecraft.client.renderer.chunk.RenderChunk;
import net.minecraft.entity.Entity;
import net.minecraft.tileentity.TileEntity;
import net.minecraft.util.math.BlockPos;

public class RenderGlobal
{
	private final Minecraft field_72777_q;
	private WorldClient field_72769_h;
	/** renderInfos: one entry per render chunk in view */
	private List<ContainerLocalRenderInformation> field_72755_R = new ArrayList<>(69696);
	/** setTileEntities: tile entities drawn regardless of their chunk */
	private final Set<TileEntity> field_181024_n = new HashSet<>();

	public RenderGlobal(Minecraft minecraft)
	{
		this.field_72777_q = minecraft;
		// the star, sky and horizon display lists
		GLAllocation.func_74526_a(3);
	}

	/** setWorldAndLoadRenderers */
	public void func_72732_a(WorldClient world)
	{
		this.field_72769_h = world;
		this.field_72755_R = new ArrayList<>(69696);
		synchronized (this.field_181024_n)
		{
			this.field_181024_n.clear();
		}
	}

	/** updateTileEntities: moves the set of globally drawn tile entities */
	public void func_181023_a(java.util.Collection<TileEntity> toRemove, java.util.Collection<TileEntity> toAdd)
	{
		synchronized (this.field_181024_n)
		{
			this.field_181024_n.removeAll(toRemove);
			this.field_181024_n.addAll(toAdd);
		}
	}

	/**
	 * The frame's visibility pass: one render chunk per 16x16x16 section of the world's loaded tile
	 * entities, each compiled with the tile entities it holds (the stand-in's camera sees all).
	 */
	public void updateRenderInfos(WorldClient world, Entity viewEntity)
	{
		Map<BlockPos, RenderChunk> sections = new LinkedHashMap<>();
		// Sections come only from tile entities, so a section without any is never in view here;
		// Minecraft walks render chunks outward from the camera through the frustum.
		for (TileEntity tileEntity : world.field_147482_g)
		{
			BlockPos pos = tileEntity.func_174877_v();
			BlockPos origin = new BlockPos(pos.func_177958_n() & ~15, pos.func_177956_o() & ~15, pos.func_177952_p() & ~15);
			sections.computeIfAbsent(origin, RenderChunk::new).field_178590_b.func_178490_a(tileEntity);
		}
		List<ContainerLocalRenderInformation> infos = new ArrayList<>(sections.size());
		for (RenderChunk renderChunk : sections.values())
			infos.add(new ContainerLocalRenderInformation(renderChunk));
		this.field_72755_R = infos;
	}

	class ContainerLocalRenderInformation
	{
		final RenderChunk field_178036_a;

		private ContainerLocalRenderInformation(RenderChunk renderChunk)
		{
			this.field_178036_a = renderChunk;
		}
	}
}
