// Stand-in for the Bukkit API (no registry here serves it): only what the project calls.
package org.bukkit.entity;

import java.util.List;
import java.util.Set;

import org.bukkit.Material;
import org.bukkit.block.Block;

public interface LivingEntity extends Entity
{
	//one of the real API's two overloads, so that a null argument stays unambiguous
	Block getTargetBlock(Set<Material> transparent, int maxDistance);

	List<Block> getLastTwoTargetBlocks(Set<Material> transparent, int maxDistance);
}
