// Stand-in for the Bukkit API (no registry here serves it): only what the project calls.
package org.bukkit;

import org.bukkit.command.CommandSender;
import org.bukkit.scheduler.BukkitScheduler;

public final class Bukkit
{
	private static Server server;

	public static Server getServer()
	{
		return server;
	}

	public static void setServer(Server server)
	{
		// Overwrites; Bukkit throws when already set.
		Bukkit.server = server;
	}

	public static CommandSender getConsoleSender()
	{
		return server.getConsoleSender();
	}

	public static BukkitScheduler getScheduler()
	{
		return server.getScheduler();
	}
}
