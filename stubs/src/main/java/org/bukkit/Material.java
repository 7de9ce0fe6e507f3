// Stand-in for the Bukkit API (no registry here serves it): the materials the project and its stand-in world use.
package org.bukkit;

public enum Material
{
	AIR, STONE(true), WOOL(true), OBSIDIAN(true), TORCH, SIGN_POST, WALL_SIGN, QUARTZ_BLOCK(true),
	DIAMOND, DIAMOND_BOOTS, SIGN, IRON_BARDING;

	private final boolean solid;

	Material()
	{
		this(false);
	}

	Material(boolean solid)
	{
		this.solid = solid;
	}

	//whether a player collides with the block, as in the game
	public boolean isSolid()
	{
		return solid;
	}
}
