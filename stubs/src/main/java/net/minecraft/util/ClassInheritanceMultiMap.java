// Stand-in for the host (Minecraft 1.12.2 / Forge): the entities of one chunk section. Not part of the mod.
package net.minecraft.util;

import java.util.AbstractSet;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Lacks the host's lookup by class.
 */
public class ClassInheritanceMultiMap<T> extends AbstractSet<T> {
	private final Class<T> baseClass;
	private final List<T> values = new ArrayList<>();

	public ClassInheritanceMultiMap(Class<T> baseClass) {
		this.baseClass = baseClass;
	}

	@Override
	public boolean add(T value) {
		return baseClass.isInstance(value) && !values.contains(value) && values.add(value);
	}

	@Override
	public Iterator<T> iterator() {
		return values.iterator();
	}

	@Override
	public int size() {
		return values.size();
	}
}
