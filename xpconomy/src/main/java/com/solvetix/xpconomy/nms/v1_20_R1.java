/*
 * Reads and writes an int "Exp" entry in an item stack's NBT tag for one server version, working
 * on converted copies and returning a new Bukkit copy from setExp.
 */
package com.solvetix.xpconomy.nms;

import net.minecraft.nbt.NBTTagCompound;

import org.bukkit.craftbukkit.v1_20_R1.inventory.CraftItemStack;
import org.bukkit.inventory.ItemStack;

public class v1_20_R1 implements NMS
{
	@Override
	public int getExp( ItemStack itemstack )
	{
		net.minecraft.world.item.ItemStack is = CraftItemStack.asNMSCopy( itemstack );
		NBTTagCompound tag = is.v();
		// 3 is the NBT type id of an int tag
		if ( tag != null && tag.b("Exp", 3) )
		{
			return tag.h( "Exp" );
		}
		else
		{
			// -1 means there is no tag or no int "Exp" entry, so it differs from a stored 0.
			return -1;
		}
	}

	@Override
	public ItemStack setExp( ItemStack itemstack, int exp )
	{
		net.minecraft.world.item.ItemStack is = CraftItemStack.asNMSCopy( itemstack );
		NBTTagCompound tag = is.v();
		if ( tag != null )
		{
			tag.a( "Exp", exp );
			is.c( tag );
		}
		// With a null tag the exp is not stored and an unchanged copy is returned.
		return CraftItemStack.asBukkitCopy( is );
	}
}
