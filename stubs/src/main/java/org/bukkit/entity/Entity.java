// Stand-in for Bukkit's org.bukkit.entity.Entity, as far as it holds metadata (Metadatable).
package org.bukkit.entity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.metadata.MetadataValue;
import org.bukkit.plugin.Plugin;

public abstract class Entity {
	private final Map<String, List<MetadataValue>> metadata = new HashMap<>();

	/** Replaces the value that the same plugin set under this key. */
	public void setMetadata(String key, MetadataValue value) {
		removeMetadata(key, value.getOwningPlugin());
		metadata.computeIfAbsent(key, k -> new ArrayList<>()).add(value);
	}

	public boolean hasMetadata(String key) { return !getMetadata(key).isEmpty(); }

	public List<MetadataValue> getMetadata(String key) { return new ArrayList<>(metadata.getOrDefault(key, List.of())); }

	public void removeMetadata(String key, Plugin plugin) {
		List<MetadataValue> values = metadata.get(key);
		if (values != null) values.removeIf(v -> v.getOwningPlugin() == plugin);
	}
}
