// Stand-in for CraftBukkit (no registry here serves it): the host server's part, doing the real work.
package org.bukkit.craftbukkit.v1_8_R3.block;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.block.BlockFace;
import org.bukkit.craftbukkit.v1_8_R3.CraftWorld;

//a live view of one position of the world
public class CraftBlock implements Block
{
	private final CraftWorld world;
	private final int x, y, z;

	public CraftBlock(CraftWorld world, int x, int y, int z)
	{
		this.world = world;
		this.x = x;
		this.y = y;
		this.z = z;
	}

	@Override
	public Material getType()
	{
		return world.getType(x, y, z);
	}

	@Override
	public byte getData()
	{
		return world.getData(x, y, z);
	}

	@Override
	public void setType(Material type)
	{
		world.setBlock(x, y, z, type, (byte) 0);
	}

	@Override
	public void setData(byte data)
	{
		world.setBlock(x, y, z, getType(), data);
	}

	@Override
	public int getX()
	{
		return x;
	}

	@Override
	public int getY()
	{
		return y;
	}

	@Override
	public int getZ()
	{
		return z;
	}

	@Override
	public World getWorld()
	{
		return world;
	}

	@Override
	public Location getLocation()
	{
		return new Location(world, x, y, z);
	}

	//the face of this block that touches the given one, or null when they do not share a face
	@Override
	public BlockFace getFace(Block block)
	{
		// Only the six faces; CraftBukkit also returns SELF and horizontal diagonals.
		for (BlockFace face : BlockFace.values())
		{
			if (x + face.getModX() == block.getX() && y + face.getModY() == block.getY() && z + face.getModZ() == block.getZ())
			{
				return face;
			}
		}
		return null;
	}
}
