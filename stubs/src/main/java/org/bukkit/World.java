// Stand-in for the Bukkit API (no registry here serves it): only what the project calls.
package org.bukkit;

import org.bukkit.block.Block;

public interface World
{
	Block getBlockAt(int x, int y, int z);
}
