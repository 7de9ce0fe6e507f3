// Stand-in for the Bukkit API (no registry here serves it): only what the project calls.
package org.bukkit.block;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;

public interface Block
{
	Material getType();

	byte getData();

	void setType(Material type);

	void setData(byte data);

	int getX();

	int getY();

	int getZ();

	World getWorld();

	Location getLocation();

	BlockFace getFace(Block block);
}
