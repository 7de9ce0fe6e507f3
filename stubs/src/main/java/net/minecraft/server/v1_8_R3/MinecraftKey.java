// Stand-in for the Minecraft server (NMS v1_8_R3), which no registry here serves: only what the reflection code looks up.
package net.minecraft.server.v1_8_R3;

//an id such as "diamond" or "minecraft:diamond"
public class MinecraftKey
{
	private final String key;

	public MinecraftKey(String id)
	{
		this.key = id.toLowerCase().replaceFirst("^minecraft:", "");
	}

	@Override
	public boolean equals(Object other)
	{
		return other instanceof MinecraftKey && key.equals(((MinecraftKey) other).key);
	}

	@Override
	public int hashCode()
	{
		return key.hashCode();
	}
}
