// Stand-in for the Minecraft server (NMS v1_8_R3), which no registry here serves: only what the reflection code looks up.
package net.minecraft.server.v1_8_R3;

import java.util.HashMap;
import java.util.Map;

//named byte tags; a boolean is stored as the byte 1 or 0
public class NBTTagCompound
{
	private final Map<String, Byte> bytes = new HashMap<>();

	public void setByte(String key, byte value)
	{
		bytes.put(key, value);
	}

	public void setBoolean(String key, boolean value)
	{
		setByte(key, (byte) (value ? 1 : 0));
	}

	public boolean getBoolean(String key)
	{
		Byte value = bytes.get(key);
		return value != null && value != 0;
	}
}
