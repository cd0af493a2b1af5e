// Stand-in for Bukkit's org.bukkit.metadata.FixedMetadataValue: a value a plugin attaches to an entity.
package org.bukkit.metadata;

import org.bukkit.plugin.Plugin;

public class FixedMetadataValue implements MetadataValue {
	private final Plugin plugin;
	private final Object value;

	public FixedMetadataValue(Plugin plugin, Object value) {
		this.plugin = plugin;
		this.value = value;
	}

	@Override
	public int asInt() { return ((Number) value).intValue(); }

	@Override
	public Plugin getOwningPlugin() { return plugin; }
}
