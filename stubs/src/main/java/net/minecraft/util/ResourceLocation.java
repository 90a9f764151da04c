// Stand-in for the host (Minecraft 1.12.2 / Forge): a namespaced id such as minecraft:chest. Not part of the mod.
package net.minecraft.util;

import java.util.Locale;

public class ResourceLocation {
	protected final String field_110626_a;
	protected final String field_110625_b;

	public ResourceLocation(String location) {
		int colon = location.indexOf(':');
		this.field_110626_a = (colon > 0 ? location.substring(0, colon) : "minecraft").toLowerCase(Locale.ROOT);
		this.field_110625_b = (colon >= 0 ? location.substring(colon + 1) : location).toLowerCase(Locale.ROOT);
	}

	public String func_110623_a() {
		return this.field_110625_b;
	}

	@Override
	public String toString() {
		return this.field_110626_a + ":" + this.field_110625_b;
	}

	@Override
	public boolean equals(Object other) {
		return other instanceof ResourceLocation && toString().equals(other.toString());
	}

	/**
	 * Hashes the joined text, where Minecraft combines the two parts' hashes.
	 */
	@Override
	public int hashCode() {
		return toString().hashCode();
	}
}
