// Stand-in for CraftBukkit (no registry here serves it): the host server's part, doing the real work.
package org.bukkit.craftbukkit.v1_8_R3.inventory;

import org.bukkit.inventory.meta.ItemMeta;

public class CraftMetaItem implements ItemMeta
{
	private String displayName;

	public CraftMetaItem(String displayName)
	{
		this.displayName = displayName;
	}

	@Override
	public boolean hasDisplayName()
	{
		return displayName != null;
	}

	@Override
	public String getDisplayName()
	{
		return displayName;
	}

	@Override
	public void setDisplayName(String name)
	{
		this.displayName = name;
	}
}
