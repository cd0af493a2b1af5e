/*
 * Reads and writes an integer "Exp" NBT entry on Bukkit item stacks through the v1_15_R1 server
 * classes.
 */
package com.solvetix.xpconomy.nms;

import net.minecraft.server.v1_15_R1.NBTTagCompound;

import org.bukkit.craftbukkit.v1_15_R1.inventory.CraftItemStack;
import org.bukkit.inventory.ItemStack;

public class v1_15_R1 implements NMS {
    @Override
    public int getExp(ItemStack itemstack) {
        net.minecraft.server.v1_15_R1.ItemStack is = CraftItemStack.asNMSCopy(itemstack);
        NBTTagCompound tag = is.getTag();
        // Type id 3 is the NBT int type, so no tag, no key or a non-int Exp all give -1.
        if (tag != null && tag.hasKeyOfType("Exp", 3)) {
            return tag.getInt("Exp");
        } else {
            return -1;
        }
    }

    @Override
    public ItemStack setExp(ItemStack itemstack, int exp) {
        net.minecraft.server.v1_15_R1.ItemStack is = CraftItemStack.asNMSCopy(itemstack);
        NBTTagCompound tag = is.getTag();
        // A stack with no tag gets no Exp entry, so getExp on the returned stack still gives -1.
        if (tag != null) {
            tag.setInt("Exp", exp);
            is.setTag(tag);
        }
        return CraftItemStack.asBukkitCopy(is);
    }
}
