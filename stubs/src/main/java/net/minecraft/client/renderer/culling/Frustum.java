// Stand-in for the host (Minecraft 1.12.2 / Forge): the view frustum; the stand-in camera sees everything. Not part of the mod.
package net.minecraft.client.renderer.culling;

import net.minecraft.util.math.AxisAlignedBB;

public class Frustum
{
	private double field_78545_a;
	private double field_78543_b;
	private double field_78544_c;

	/** setPosition */
	public void func_78547_a(double x, double y, double z)
	{
		this.field_78545_a = x;
		this.field_78543_b = y;
		this.field_78544_c = z;
	}

	/** isBoundingBoxInFrustum */
	public boolean func_78546_a(AxisAlignedBB box)
	{
		return true;
	}
}
