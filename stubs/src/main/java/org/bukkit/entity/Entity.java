// Stand-in for the Bukkit API (no registry here serves it): only what the project calls.
package org.bukkit.entity;

import java.util.UUID;

import org.bukkit.Location;
import org.bukkit.command.CommandSender;
import org.bukkit.util.Vector;

public interface Entity extends CommandSender
{
	UUID getUniqueId();

	Location getLocation();

	boolean teleport(Location location);

	Vector getVelocity();

	void setVelocity(Vector velocity);

	float getFallDistance();
}
