// Stand-in for the host (Minecraft 1.12.2 / Forge): a registry of values by key and by numeric id. Not part of the mod.
package net.minecraft.util.registry;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

public class RegistryNamespaced<K, V> implements Iterable<V> {
	protected final Map<K, V> field_82596_a = new HashMap<>();
	private final Map<V, K> keysByValue = new IdentityHashMap<>();
	private final Map<V, Integer> idsByValue = new IdentityHashMap<>();
	private final List<V> valuesById = new ArrayList<>();

	public void func_177775_a(int id, K key, V value) {
		field_82596_a.put(key, value);
		keysByValue.put(value, key);
		idsByValue.put(value, id);
		while (valuesById.size() <= id) {
			valuesById.add(null);
		}
		valuesById.set(id, value);
	}

	public V func_82594_a(K key) {
		return field_82596_a.get(key);
	}

	public K func_177774_c(V value) {
		return keysByValue.get(value);
	}

	public int func_148757_b(V value) {
		Integer id = idsByValue.get(value);
		return id == null ? -1 : id;
	}

	public V func_148754_a(int id) {
		return id >= 0 && id < valuesById.size() ? valuesById.get(id) : null;
	}

	public Set<K> func_148742_b() {
		return field_82596_a.keySet();
	}

	@Override
	public Iterator<V> iterator() {
		return valuesById.stream().filter(Objects::nonNull).iterator();
	}
}
