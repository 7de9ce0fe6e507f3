// Stand-in for the Bukkit API (no registry here serves it): only what the project calls.
package org.bukkit.command;

public interface CommandSender
{
	String getName();

	void sendMessage(String message);

	boolean hasPermission(String name);
}
