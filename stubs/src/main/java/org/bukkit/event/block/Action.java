// Stand-in for the Bukkit API (no registry here serves it): only what the project calls.
package org.bukkit.event.block;

public enum Action
{
	/**
	 * Bukkit also has PHYSICAL.
	 */
	LEFT_CLICK_BLOCK, RIGHT_CLICK_BLOCK, LEFT_CLICK_AIR, RIGHT_CLICK_AIR
}
