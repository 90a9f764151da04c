// Stand-in for the host (Minecraft 1.12.2 / Forge): a chunk the client is to load, with its tile entities (by class and position; the stand-in sends no block data). Not part of the mod.
package net.minecraft.network.play.server;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.network.NetHandlerPlayClient;
import net.minecraft.network.Packet;
import net.minecraft.network.PacketBuffer;
import net.minecraft.tileentity.TileEntity;
import net.minecraft.util.math.BlockPos;
import net.minecraft.world.chunk.Chunk;

public class SPacketChunkData implements Packet<NetHandlerPlayClient>
{
	public int field_149284_a;
	public int field_149282_b;
	/** the tile entities' class names and positions */
	public final List<String> tileEntityClasses = new ArrayList<>();
	public final List<BlockPos> tileEntityPositions = new ArrayList<>();

	public SPacketChunkData()
	{
	}

	public SPacketChunkData(Chunk chunk)
	{
		this.field_149284_a = chunk.field_76635_g;
		this.field_149282_b = chunk.field_76647_h;
		for (TileEntity tileEntity : chunk.func_177434_r().values())
		{
			this.tileEntityClasses.add(tileEntity.getClass().getName());
			this.tileEntityPositions.add(tileEntity.func_174877_v());
		}
	}

	@Override
	public void func_148837_a(PacketBuffer buf) throws IOException
	{
		this.field_149284_a = buf.readInt();
		this.field_149282_b = buf.readInt();
		// Minecraft sends each tile entity as an NBT compound rather than a class name plus
		// position, and reads a full-chunk flag, a section mask and a data array before them.
		for (int i = buf.func_150792_a(); i > 0; --i)
		{
			this.tileEntityClasses.add(buf.func_150789_c(256));
			this.tileEntityPositions.add(new BlockPos(buf.readInt(), buf.readInt(), buf.readInt()));
		}
	}

	@Override
	public void func_148840_b(PacketBuffer buf) throws IOException
	{
		buf.writeInt(this.field_149284_a);
		buf.writeInt(this.field_149282_b);
		buf.func_150787_b(this.tileEntityClasses.size());
		for (int i = 0; i < this.tileEntityClasses.size(); ++i)
		{
			BlockPos pos = this.tileEntityPositions.get(i);
			buf.func_180714_a(this.tileEntityClasses.get(i));
			buf.writeInt(pos.func_177958_n());
			buf.writeInt(pos.func_177956_o());
			buf.writeInt(pos.func_177952_p());
		}
	}

	@Override
	public void func_148833_a(NetHandlerPlayClient handler)
	{
		handler.func_147263_a(this);
	}
}
