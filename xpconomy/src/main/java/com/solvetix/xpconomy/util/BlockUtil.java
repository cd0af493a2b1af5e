package com.solvetix.xpconomy.util;

import java.util.HashSet;
import java.util.Set;

import org.bukkit.Material;
import org.bukkit.block.Block;

public class BlockUtil {
  /**
   * A null block counts as not clickable; otherwise the material decides, and either check passing
   * is enough.
   */
  public static boolean isClickable(Block block) {
    if (block == null) return false;

    // Ask the Material API whether the block can be interacted with
    Material material = block.getType();
    if (material.isInteractable()) return true;

    // Fall back to the extra set of clickable materials
    if (CLICKABLE_MATERIALS.contains(material)) return true;

    return false;
  }

  private static final Set<Material> CLICKABLE_MATERIALS = new HashSet<>();

}
