// Stand-in for the Vault plugin: present under the name Vault, it carries the Economy API for other plugins.
package net.milkbowl.vault;

import org.bukkit.plugin.java.JavaPlugin;

public class Vault extends JavaPlugin {
}
