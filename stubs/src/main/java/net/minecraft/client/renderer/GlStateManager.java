// Stand-in for the host (Minecraft 1.12.2 / Forge): GL state switches; the stand-in has no device, so they only note the state. Not part of the mod.
package net.minecraft.client.renderer;

public class GlStateManager
{
	/**
	 * color and blendFunc drop their arguments here; Minecraft hands them to OpenGL.
	 */
	public static boolean texture2D = true;
	public static boolean blend;
	public static boolean lighting;
	public static boolean depthMask = true;

	/** disableTexture2D */
	public static void func_179090_x()
	{
		texture2D = false;
	}

	/** enableTexture2D */
	public static void func_179098_w()
	{
		texture2D = true;
	}

	/** color */
	public static void func_179131_c(float red, float green, float blue, float alpha)
	{
	}

	/** enableBlend */
	public static void func_179147_l()
	{
		blend = true;
	}

	/** disableBlend */
	public static void func_179084_k()
	{
		blend = false;
	}

	/** blendFunc */
	public static void func_179112_b(int srcFactor, int dstFactor)
	{
	}

	/** depthMask */
	public static void func_179132_a(boolean flag)
	{
		depthMask = flag;
	}

	/** disableLighting */
	public static void func_179140_f()
	{
		lighting = false;
	}

	/** enableLighting */
	public static void func_179145_e()
	{
		lighting = true;
	}
}
