// Stand-in for the Bukkit API (no registry here serves it): only what the project calls.
package org.bukkit.event.player;

import org.bukkit.entity.Player;

public class PlayerMoveEvent extends PlayerEvent
{
	public PlayerMoveEvent(Player player)
	{
		super(player);
	}
}
