// Stand-in for the Minecraft server (NMS v1_8_R3), which no registry here serves: only what the reflection code looks up.
package net.minecraft.server.v1_8_R3;

public interface Packet
{
}
