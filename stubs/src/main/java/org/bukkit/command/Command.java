// Stand-in for the Bukkit API (no registry here serves it): only what the project calls.
package org.bukkit.command;

public class Command
{
	private final String name, usage;

	public Command(String name, String usage)
	{
		this.name = name;
		this.usage = usage;
	}

	public String getName()
	{
		return name;
	}

	public String getUsage()
	{
		return usage;
	}
}
