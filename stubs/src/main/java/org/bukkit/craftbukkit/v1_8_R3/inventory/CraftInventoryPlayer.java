// Stand-in for CraftBukkit (no registry here serves it): the host server's part, doing the real work.
package org.bukkit.craftbukkit.v1_8_R3.inventory;

import java.util.HashMap;

import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.PlayerInventory;

//36 slots (0 to 8 are the hotbar), the slot held in hand and the boots slot
public class CraftInventoryPlayer implements PlayerInventory
{
	private final ItemStack[] slots = new ItemStack[36];
	private int heldSlot;
	private ItemStack boots;

	@Override
	public HashMap<Integer, ItemStack> addItem(ItemStack... items)
	{
		HashMap<Integer, ItemStack> left = new HashMap<>();
		for (int i = 0; i < items.length; i++)
		{
			// Unlike Bukkit, never merges into matching stacks.
			int free = 0;
			while (free < slots.length && slots[free] != null)
			{
				free++;
			}
			if (free < slots.length)
			{
				slots[free] = items[i];
			}
			else
			{
				left.put(i, items[i]);
			}
		}
		return left;
	}

	@Override
	public ItemStack getBoots()
	{
		return boots;
	}

	public void setBoots(ItemStack boots)
	{
		this.boots = boots;
	}

	public ItemStack getItem(int slot)
	{
		return slots[slot];
	}

	public void setItem(int slot, ItemStack item)
	{
		slots[slot] = item;
	}

	public int getHeldItemSlot()
	{
		return heldSlot;
	}

	public void setHeldItemSlot(int slot)
	{
		this.heldSlot = slot;
	}
}
