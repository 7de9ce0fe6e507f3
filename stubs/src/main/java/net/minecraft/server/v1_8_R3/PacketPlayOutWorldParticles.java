// Stand-in for the Minecraft server (NMS v1_8_R3), which no registry here serves: only what the reflection code looks up.
package net.minecraft.server.v1_8_R3;

public class PacketPlayOutWorldParticles implements Packet
{
	public final EnumParticle particle;
	public final float x, y, z;
	public final int amount;

	/**
	 * Ignores offsets and speed, unlike the game.
	 */
	public PacketPlayOutWorldParticles(EnumParticle particle, boolean force, float x, float y, float z, float offsetX, float offsetY, float offsetZ, float speed, int amount, int... data)
	{
		this.particle = particle;
		this.x = x;
		this.y = y;
		this.z = z;
		this.amount = amount;
	}

	@Override
	public String toString()
	{
		return "particle " + particle;
	}
}
