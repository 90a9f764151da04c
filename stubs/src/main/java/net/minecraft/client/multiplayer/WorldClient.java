// Stand-in for the host (Minecraft 1.12.2 / Forge): the client's copy of the world the player is in. Not part of the mod.
package net.minecraft.client.multiplayer;

import net.minecraft.client.network.NetHandlerPlayClient;
import net.minecraft.world.DimensionType;
import net.minecraft.world.World;
import net.minecraft.world.WorldProvider;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.world.WorldEvent;

public class WorldClient extends World
{
	/** connection */
	private final NetHandlerPlayClient field_73035_a;
	/** clientChunkProvider */
	private final ChunkProviderClient field_73033_b;

	public WorldClient(NetHandlerPlayClient netHandler, int dimension)
	{
		super(new WorldProvider(DimensionType.func_186069_a(dimension)), true);
		this.field_73035_a = netHandler;
		this.field_73033_b = new ChunkProviderClient(this);
		this.field_73020_y = this.field_73033_b;
		MinecraftForge.EVENT_BUS.post(new WorldEvent.Load(this));
	}

	/** tick: the world clock and the chunk ticks */
	@Override
	public void func_72835_b()
	{
		this.field_73033_b.func_73156_b();
		super.func_72835_b();
	}

	/** getChunkProvider */
	@Override
	public ChunkProviderClient func_72863_F()
	{
		return this.field_73033_b;
	}
}
