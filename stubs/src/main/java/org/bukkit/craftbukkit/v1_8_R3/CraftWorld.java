// Stand-in for CraftBukkit (no registry here serves it): the host server's part, doing the real work.
package org.bukkit.craftbukkit.v1_8_R3;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.craftbukkit.v1_8_R3.block.CraftBlock;

//blocks by x y z with material and data; AIR where nothing was set
public class CraftWorld implements World
{
	private final Map<List<Integer>, Material> types = new HashMap<>();
	private final Map<List<Integer>, Byte> data = new HashMap<>();
	private final net.minecraft.server.v1_8_R3.World handle = new net.minecraft.server.v1_8_R3.World();

	public net.minecraft.server.v1_8_R3.World getHandle()
	{
		return handle;
	}

	@Override
	public Block getBlockAt(int x, int y, int z)
	{
		return new CraftBlock(this, x, y, z);
	}

	public Material getType(int x, int y, int z)
	{
		Material type = types.get(Arrays.asList(x, y, z));
		return type == null ? Material.AIR : type;
	}

	public byte getData(int x, int y, int z)
	{
		Byte value = data.get(Arrays.asList(x, y, z));
		return value == null ? 0 : value;
	}

	public void setBlock(int x, int y, int z, Material type, byte value)
	{
		// Any y is kept; the game's world holds y 0 to 255 only.
		types.put(Arrays.asList(x, y, z), type);
		data.put(Arrays.asList(x, y, z), value);
		CraftServer.print("block " + x + " " + y + " " + z + " " + type + " " + value);
	}
}
