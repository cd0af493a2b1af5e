// Stand-in for Bukkit's org.bukkit.block.Block.
package org.bukkit.block;

import org.bukkit.Material;

public interface Block {
	Material getType();
}
