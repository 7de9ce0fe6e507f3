// Stand-in for the Minecraft server (NMS v1_8_R3), which no registry here serves: only what the reflection code looks up.
package net.minecraft.server.v1_8_R3;

public class EntityPlayer
{
	public final PlayerConnection playerConnection = new PlayerConnection();
	public int ping;
	public boolean noAI, invulnerable;

	//the entity keeps no tag of its own, as in the game: c writes its flags into one
	public NBTTagCompound getNBTTag()
	{
		return null;
	}

	//writes the entity's flags into the compound
	public void c(NBTTagCompound tag)
	{
		// Only these two flags pass through the tag in this stub, unlike the game's entity, which
		// also saves and loads position and motion.
		tag.setBoolean("NoAI", noAI);
		tag.setBoolean("Invulnerable", invulnerable);
	}

	//reads the entity's flags from the compound
	public void f(NBTTagCompound tag)
	{
		noAI = tag.getBoolean("NoAI");
		invulnerable = tag.getBoolean("Invulnerable");
	}
}
