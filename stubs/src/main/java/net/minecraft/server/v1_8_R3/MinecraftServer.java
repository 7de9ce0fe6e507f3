// Stand-in for the Minecraft server (NMS v1_8_R3), which no registry here serves: only what the reflection code looks up.
package net.minecraft.server.v1_8_R3;

public class MinecraftServer
{
	private static final MinecraftServer SERVER = new MinecraftServer();
	private String motd = "A Minecraft Server";

	public static MinecraftServer getServer()
	{
		return SERVER;
	}

	public String getMotd()
	{
		return motd;
	}

	public void setMotd(String motd)
	{
		this.motd = motd;
	}
}
