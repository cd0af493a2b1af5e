// Stand-in for Bukkit's org.bukkit.World: a named world and its folder.
package org.bukkit;

import java.io.File;

public class World {
	private final String name;
	private final File folder;

	public World(String name, File folder) {
		this.name = name;
		this.folder = folder;
	}

	public String getName() { return name; }

	public File getWorldFolder() { return folder; }
}
