// Stand-in for the Bukkit API (no registry here serves it): only what the project and its stand-in server call.
package org.bukkit.inventory;

import java.util.HashMap;

public interface PlayerInventory
{
	HashMap<Integer, ItemStack> addItem(ItemStack... items);

	ItemStack getBoots();
}
