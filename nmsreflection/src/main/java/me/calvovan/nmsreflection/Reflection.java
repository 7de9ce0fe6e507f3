/*
 * Finds server classes by name. NMS lookups are passed to NMSReflection, and CraftBukkit classes
 * are resolved under the running server's version package.
 */
package me.calvovan.nmsreflection;

import org.bukkit.Bukkit;

public class Reflection
{
	//class net.minecraft.server.<version>.<name>
	public static Class<?> getNMSClass(String name)
	{
		return NMSReflection.getNMSClass(name);
	}

	//class org.bukkit.craftbukkit.<version>.<name>, e.g. "inventory.CraftItemStack"
	public static Class<?> getOCBClass(String name)
	{
		// Takes the fourth package segment, so org.bukkit.craftbukkit.v1_8_R3.CraftServer gives
		// v1_8_R3.
		String version = Bukkit.getServer().getClass().getPackage().getName().split("\\.")[3];
		try
		{
			return Class.forName("org.bukkit.craftbukkit." + version + "." + name);
		}
		catch (ClassNotFoundException e)
		{
			// A missing class is printed and yields null.
			e.printStackTrace();
			return null;
		}
	}
}
