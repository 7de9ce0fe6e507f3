// Stand-in for the Minecraft server (NMS v1_8_R3), which no registry here serves: only what the reflection code looks up.
package net.minecraft.server.v1_8_R3;

import java.util.Arrays;

public class PacketPlayOutUpdateSign implements Packet
{
	public BlockPosition position;
	public IChatBaseComponent[] lines;

	public PacketPlayOutUpdateSign()
	{
	}

	public PacketPlayOutUpdateSign(World world, BlockPosition position, IChatBaseComponent[] lines)
	{
		this.position = position;
		this.lines = lines.clone();
	}

	@Override
	public String toString()
	{
		return "sign " + position + " " + Arrays.toString(lines);
	}
}
