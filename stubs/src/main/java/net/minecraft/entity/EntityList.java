// Stand-in for the host (Minecraft 1.12.2 / Forge): the registry of entity classes by id, e.g. minecraft:pig. Not part of the mod.
package net.minecraft.entity;

import net.minecraft.entity.item.EntityItem;
import net.minecraft.entity.passive.EntityPig;
import net.minecraft.util.ResourceLocation;
import net.minecraft.util.registry.RegistryNamespaced;
import net.minecraft.world.World;

public class EntityList {
	public static final RegistryNamespaced<ResourceLocation, Class<? extends Entity>> field_191308_b = new RegistryNamespaced<>();

	static {
		// Only two ids are registered here, where Minecraft registers every vanilla entity.
		field_191308_b.func_177775_a(1, new ResourceLocation("item"), EntityItem.class);
		field_191308_b.func_177775_a(90, new ResourceLocation("pig"), EntityPig.class);
	}

	public static Class<? extends Entity> getClass(ResourceLocation key) {
		return field_191308_b.func_82594_a(key);
	}

	/** getKey */
	public static ResourceLocation func_191301_a(Entity entity) {
		return func_191306_a(entity.getClass());
	}

	/** getKey */
	public static ResourceLocation func_191306_a(Class<? extends Entity> clazz) {
		return field_191308_b.func_177774_c(clazz);
	}

	/** createEntityByIDFromName */
	public static Entity func_188429_b(ResourceLocation key, World world) {
		Class<? extends Entity> clazz = getClass(key);
		if (clazz == null) {
			return null;
		}
		try {
			return clazz.getConstructor(World.class).newInstance(world);
		} catch (ReflectiveOperationException e) {
			throw new RuntimeException(e);
		}
	}
}
