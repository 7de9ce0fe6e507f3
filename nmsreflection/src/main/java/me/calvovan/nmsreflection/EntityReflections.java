/*
 * Reads and changes state on the server-side object behind a Bukkit entity, using reflection
 * through its getHandle method. getPing reads the handle's public ping field. The NoAI and
 * Invulnerable helpers share one sequence: get the handle's NBT tag (or a new NBTTagCompound when
 * it is null), pass the compound to method c, then read or set one key. Setters then pass the
 * compound to method f. Reflection failures are printed, and getPing returns -1 while getNoAI
 * returns false.
 */
package me.calvovan.nmsreflection;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;

import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;

public class EntityReflections extends Reflection
{
	/*

	        VANILLA MINECRAFT

	 */

	public static int getPing(Player player)
	{
		try
		{
			Object handle = player.getClass().getMethod("getHandle").invoke(player);
			// Any failure, such as a missing field, falls to the catch block, so -1 means the ping
			// could not be read.
			int ping = handle.getClass().getField("ping").getInt(handle);
			return ping;
		}
		catch (Exception e)
		{
			e.printStackTrace();
			return -1;
		}
	}

	//NoAI getter and setter
	public static void setNoAI(LivingEntity entity, boolean value)
	{
		try{
			Object nmsentity = entity.getClass().getMethod("getHandle").invoke(entity);
			Object compound = nmsentity.getClass().getMethod("getNBTTag").invoke(nmsentity);
			// A new, empty compound is used when the entity has no stored tag.
			if(compound == null)
			{
				Constructor<?> nbtcConstr = getNMSClass("NBTTagCompound").getConstructor();
				compound = nbtcConstr.newInstance();
			}
			nmsentity.getClass().getMethod("c", getNMSClass("NBTTagCompound")).invoke(nmsentity, compound);
			// The key is set only after c has been given the compound, and before f receives it.
			compound.getClass().getMethod("setBoolean", String.class, boolean.class).invoke(compound, "NoAI", value);
			nmsentity.getClass().getMethod("f", getNMSClass("NBTTagCompound")).invoke(nmsentity, compound);
		} catch (IllegalAccessException | IllegalArgumentException | InvocationTargetException | NoSuchMethodException | SecurityException | InstantiationException e)
		{
			e.printStackTrace();
		}
	}

	public static boolean getNoAI(LivingEntity entity)
	{
		try{
			Object nmsentity = entity.getClass().getMethod("getHandle").invoke(entity);
			Object compound = nmsentity.getClass().getMethod("getNBTTag").invoke(nmsentity);
			if(compound == null)
			{
				compound = getNMSClass("NBTTagCompound").getConstructor().newInstance();
			}
			nmsentity.getClass().getMethod("c", getNMSClass("NBTTagCompound")).invoke(nmsentity, compound);
			// The invoke result is unboxed from Boolean.
			return (Boolean) compound.getClass().getMethod("getBoolean", String.class).invoke(compound, "NoAI");
		} catch (IllegalAccessException | IllegalArgumentException | InvocationTargetException | NoSuchMethodException | SecurityException | InstantiationException e)
		{
			e.printStackTrace();
			return false;
		}
	}

	//Invulnerable setter
	public static void setInvulnerable(LivingEntity entity, byte value)
	{
		try{
			Object nmsentity = entity.getClass().getMethod("getHandle").invoke(entity);
			Object compound = nmsentity.getClass().getMethod("getNBTTag").invoke(nmsentity);
			if(compound == null)
			{
				compound = getNMSClass("NBTTagCompound").getConstructor().newInstance();
			}
			nmsentity.getClass().getMethod("c", getNMSClass("NBTTagCompound")).invoke(nmsentity, compound);
			// Stores a single byte under "Invulnerable", using the same c-then-f order as setNoAI.
			compound.getClass().getMethod("setByte", String.class, byte.class).invoke(compound, "Invulnerable", value);
			nmsentity.getClass().getMethod("f", getNMSClass("NBTTagCompound")).invoke(nmsentity, compound);
		} catch (IllegalAccessException | IllegalArgumentException | InvocationTargetException | NoSuchMethodException | SecurityException | InstantiationException e)
		{
			e.printStackTrace();
		}
	}
}
