// Stand-in for the Minecraft server (NMS v1_8_R3), which no registry here serves: only what the reflection code looks up.
package net.minecraft.server.v1_8_R3;

public class PacketPlayOutTitle implements Packet
{
	public enum EnumTitleAction
	{
		TITLE, SUBTITLE, TIMES, CLEAR, RESET
	}

	public final EnumTitleAction action;
	public final IChatBaseComponent text;
	public final int fadeIn, stay, fadeOut;

	public PacketPlayOutTitle(EnumTitleAction action, IChatBaseComponent text, int fadeIn, int stay, int fadeOut)
	{
		this.action = action;
		this.text = text;
		this.fadeIn = fadeIn;
		this.stay = stay;
		this.fadeOut = fadeOut;
	}

	@Override
	public String toString()
	{
		return "title " + action + " \"" + text + "\" " + fadeIn + " " + stay + " " + fadeOut;
	}
}
