// Stand-in for the Bukkit API (no registry here serves it): only what the project calls.
package org.bukkit.entity;

import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.PlayerInventory;

public interface HumanEntity extends LivingEntity
{
	PlayerInventory getInventory();

	ItemStack getItemInHand();
}
