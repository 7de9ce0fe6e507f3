// Stand-in for the Bukkit API (no registry here serves it): only what the project calls.
package org.bukkit.event.inventory;

import org.bukkit.entity.HumanEntity;
import org.bukkit.event.Event;
import org.bukkit.inventory.ItemStack;

public class CraftItemEvent extends Event
{
	private final HumanEntity whoClicked;
	private final ItemStack currentItem;

	public CraftItemEvent(HumanEntity whoClicked, ItemStack currentItem)
	{
		this.whoClicked = whoClicked;
		this.currentItem = currentItem;
	}

	public HumanEntity getWhoClicked()
	{
		return whoClicked;
	}

	public ItemStack getCurrentItem()
	{
		return currentItem;
	}
}
