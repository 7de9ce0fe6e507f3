// Stand-in for the Minecraft server (NMS v1_8_R3), which no registry here serves: only what the reflection code looks up.
package net.minecraft.server.v1_8_R3;

public class ChatComponentText implements IChatBaseComponent
{
	/**
	 * This stub keeps no style or siblings, unlike the game's component.
	 */
	private final String text;

	public ChatComponentText(String text)
	{
		this.text = text;
	}

	@Override
	public String toString()
	{
		return text;
	}
}
