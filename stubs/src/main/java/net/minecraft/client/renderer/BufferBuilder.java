// Stand-in for the host (Minecraft 1.12.2 / Forge): collects vertices until the tessellator draws them; draws nothing. Not part of the mod.
package net.minecraft.client.renderer;

import net.minecraft.client.renderer.vertex.VertexFormat;

public class BufferBuilder
{
	private boolean field_179010_r;
	private int field_178997_d;
	private VertexFormat field_179011_q;

	/** begin */
	public void func_181668_a(int glMode, VertexFormat format)
	{
		if (this.field_179010_r)
			throw new IllegalStateException("Already building!");
		this.field_179010_r = true;
		this.field_179011_q = format;
		this.field_178997_d = 0;
	}

	/** pos */
	public BufferBuilder func_181662_b(double x, double y, double z)
	{
		// The coordinates are dropped here; Minecraft writes them into its vertex buffer.
		return this;
	}

	/** color */
	public BufferBuilder func_181669_b(int red, int green, int blue, int alpha)
	{
		return this;
	}

	/** endVertex */
	public void func_181675_d()
	{
		++this.field_178997_d;
	}

	/** finishDrawing */
	public void func_178977_d()
	{
		if (!this.field_179010_r)
			throw new IllegalStateException("Not building!");
		this.field_179010_r = false;
	}

	/** getVertexCount */
	public int func_178989_h()
	{
		return this.field_178997_d;
	}
}
