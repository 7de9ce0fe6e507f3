// Stand-in for the Minecraft server (NMS v1_8_R3), which no registry here serves: only what the reflection code looks up.
package net.minecraft.server.v1_8_R3;

import java.util.ArrayList;
import java.util.List;

//a player's connection: keeps every packet sent to the player
public class PlayerConnection
{
	public final List<Packet> received = new ArrayList<>();

	public void sendPacket(Packet packet)
	{
		received.add(packet);
	}
}
