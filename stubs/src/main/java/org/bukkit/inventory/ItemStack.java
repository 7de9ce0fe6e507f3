// Stand-in for the Bukkit API (no registry here serves it): only what the project and its stand-in server call.
package org.bukkit.inventory;

import org.bukkit.Material;
import org.bukkit.craftbukkit.v1_8_R3.inventory.CraftMetaItem;
import org.bukkit.inventory.meta.ItemMeta;

public class ItemStack
{
	private final Material type;
	private final int amount;
	private ItemMeta meta;

	public ItemStack(Material type)
	{
		this(type, 1);
	}

	public ItemStack(Material type, int amount)
	{
		this.type = type;
		this.amount = amount;
	}

	public Material getType()
	{
		return type;
	}

	public boolean hasItemMeta()
	{
		return meta != null;
	}

	//a copy of the item's meta; AIR has none
	public ItemMeta getItemMeta()
	{
		if (type == Material.AIR)
		{
			return null;
		}
		return new CraftMetaItem(meta == null ? null : meta.getDisplayName());
	}

	public boolean setItemMeta(ItemMeta meta)
	{
		this.meta = meta == null ? null : new CraftMetaItem(meta.getDisplayName());
		return true;
	}

	@Override
	public ItemStack clone()
	{
		ItemStack copy = new ItemStack(type, amount);
		copy.setItemMeta(meta);
		return copy;
	}

	//the same type, amount and display name
	@Override
	public boolean equals(Object other)
	{
		// Bukkit also compares durability and the rest of the meta.
		return other instanceof ItemStack && toString().equals(other.toString());
	}

	@Override
	public int hashCode()
	{
		return toString().hashCode();
	}

	@Override
	public String toString()
	{
		return amount + " " + type + (meta == null ? "" : " \"" + meta.getDisplayName() + "\"");
	}
}
