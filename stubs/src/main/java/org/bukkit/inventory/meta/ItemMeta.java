// Stand-in for the Bukkit API (no registry here serves it): only what the project and its stand-in server call.
package org.bukkit.inventory.meta;

public interface ItemMeta
{
	boolean hasDisplayName();

	String getDisplayName();

	void setDisplayName(String name);
}
