// Stand-in for the Minecraft server (NMS v1_8_R3), which no registry here serves: only what the reflection code looks up.
package net.minecraft.server.v1_8_R3;

public class BlockPosition
{
	/**
	 * This stub has no getX, getY or getZ, unlike the game's BlockPosition.
	 */
	private final int x, y, z;

	public BlockPosition(int x, int y, int z)
	{
		this.x = x;
		this.y = y;
		this.z = z;
	}

	@Override
	public String toString()
	{
		return x + " " + y + " " + z;
	}
}
