// Stand-in for the host (Minecraft 1.12.2 / Forge): what a ray trace hit. Not part of the mod.
package net.minecraft.util.math;

public class RayTraceResult {
	public enum Type {
		MISS, BLOCK, ENTITY
	}

	public Type field_72313_a;
	public Vec3d field_72307_f;
	private final BlockPos blockPos;

	public RayTraceResult(Type type, Vec3d hitVec, BlockPos pos) {
		this.field_72313_a = type;
		this.field_72307_f = hitVec;
		this.blockPos = pos;
	}

	public BlockPos func_178782_a() {
		return blockPos;
	}
}
