/*
 * Reaches the server by reflection for two jobs: getting and setting the message of the day
 * through MinecraftServer.getServer, and turning an item id into a Bukkit Material. The Material
 * lookup builds a MinecraftKey, reads the item from Item.REGISTRY, wraps it with
 * CraftItemStack.asNewCraftStack and returns that stack's type. On failure, getMotd returns "" and
 * getMaterialByID returns null.
 */
package me.calvovan.nmsreflection;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;

import org.bukkit.Material;
import org.bukkit.inventory.ItemStack;

public class ReflectionUtils extends Reflection
{
	/*

	        VANILLA MINECRAFT

	 */

	//get and set Motd
	public static void setMotd(String motd)
	{
		try
		{
			// getServer is static, so the Class object passed as the target is ignored.
			Object minecraftServer = getNMSClass("MinecraftServer").getMethod("getServer").invoke(getNMSClass("MinecraftServer"));
			minecraftServer.getClass().getMethod("setMotd", String.class).invoke(minecraftServer, motd);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	public static String getMotd()
	{
		try
		{
			Object minecraftServer = getNMSClass("MinecraftServer").getMethod("getServer").invoke(getNMSClass("MinecraftServer"));
			String motd = (String) minecraftServer.getClass().getMethod("getMotd").invoke(minecraftServer);
			return motd;
		}
		catch (Exception e)
		{
			e.printStackTrace();
			return "";
		}
	}

	//getMaterial from minecraft ID
	public static Material getMaterialByID(String minecraftID)
	{
		try
		{
			Constructor<?> mkConstructor = getNMSClass("MinecraftKey").getConstructor(String.class);
			Object mk = mkConstructor.newInstance(minecraftID);
			Object registry = getNMSClass("Item").getField("REGISTRY").get(null);
			Method asNewCraftStack = getOCBClass("inventory.CraftItemStack").getMethod("asNewCraftStack", getNMSClass("Item"));
			Method getID = registry.getClass().getMethod("get", Object.class);
			// The registry is looked up with the key object, not the raw string.
			Object item = getID.invoke(registry, mk);
			ItemStack itemstack = (ItemStack) asNewCraftStack.invoke(getOCBClass("inventory.CraftItemStack"), item);

			return itemstack.getType();
		}
		catch (Exception e)
		{
			e.printStackTrace();
			return null;
		}
	}
}
