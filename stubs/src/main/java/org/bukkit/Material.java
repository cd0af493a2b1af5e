// Stand-in for Bukkit's org.bukkit.Material: the items the plugin names and a block or two.
package org.bukkit;

public enum Material {
	AIR, STONE, CHEST(true), GLASS_BOTTLE, EXPERIENCE_BOTTLE;

	private final boolean interactable;

	Material() { this(false); }

	Material(boolean interactable) { this.interactable = interactable; }

	/** True for a block that does something when right-clicked. */
	public boolean isInteractable() { return interactable; }
}
