// Stand-in for CraftBukkit (no registry here serves it): the host server's part, doing the real work.
package org.bukkit.craftbukkit.v1_8_R3.inventory;

import net.minecraft.server.v1_8_R3.Item;

import org.bukkit.Material;
import org.bukkit.inventory.ItemStack;

public class CraftItemStack extends ItemStack
{
	private CraftItemStack(Material type)
	{
		super(type);
	}

	//a stack of the item; an unknown item (null) gives AIR
	public static CraftItemStack asNewCraftStack(Item item)
	{
		return new CraftItemStack(item == null ? Material.AIR : item.material);
	}
}
