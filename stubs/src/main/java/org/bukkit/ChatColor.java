// Stand-in for the Bukkit API (no registry here serves it): the colours the project uses, with the game's codes.
package org.bukkit;

public enum ChatColor
{
	DARK_PURPLE('5'), GOLD('6'), AQUA('b'), RED('c');

	private final char code;

	ChatColor(char code)
	{
		this.code = code;
	}

	@Override
	public String toString()
	{
		return "\u00a7" + code;
	}
}
