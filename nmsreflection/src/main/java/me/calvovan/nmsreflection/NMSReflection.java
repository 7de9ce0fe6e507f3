/*
 * Wraps reflective access to the version-specific server internals behind static helpers, each of
 * which resolves classes by simple name through getNMSClass, which inserts the running server's
 * package version. The helpers then build packets or read and write server values. The particle,
 * title and sign builders return an untyped Object that a caller hands to sendPacket, which
 * reaches a player's connection through getHandle and the playerConnection field. Most helpers
 * catch their own exceptions, print the stack trace and return a fallback (null, -1 or an empty
 * string) instead of throwing. The class holds no fields, so every lookup is repeated on each
 * call.
 */
package me.calvovan.nmsreflection;

import java.lang.reflect.Array;
import java.lang.reflect.Constructor;
import java.lang.reflect.Method;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;

public class NMSReflection {

    /**
     * Goes from the Bukkit player to its server-side handle, reads its playerConnection field and
     * calls the sendPacket overload declared for the Packet type, so packet must be an instance of
     * that class; any failure is only printed.
     */
    public static void sendPacket(Player player, Object packet) {
        try {
            Object handle = player.getClass().getMethod("getHandle").invoke(player);
            Object playerConnection = handle.getClass().getField("playerConnection").get(handle);

            playerConnection.getClass().getMethod("sendPacket", getNMSClass("Packet")).invoke(playerConnection, packet);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Broadcasts one packet object to each online player in turn; because the single-player form
     * catches its own exceptions, a failure for one player is printed and the loop goes on to the
     * next.
     */
    public static void sendPacket(Object packet) {
        for (Player player : Bukkit.getServer().getOnlinePlayers()) {
            sendPacket(player, packet);
        }
    }

    /**
     * Resolves a simple name inside the versioned server package, so "Packet" becomes
     * net.minecraft.server.<version>.Packet. On ClassNotFoundException it prints and returns null,
     * and callers then fail with a NullPointerException inside their own try.
     */
    public static Class<?> getNMSClass(String name) {
        // Server version package, e.g. the "v1_8_R3" part of the CraftBukkit package name
        String version = Bukkit.getServer().getClass().getPackage().getName().split("\\.")[3];

        try {
            return Class.forName("net.minecraft.server." + version + "." + name);
        } catch(ClassNotFoundException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Uses the same version segment as getNMSClass, but looks in the craftbukkit inventory
     * package, and returns null when the class is absent.
     */
    public static Class<?> getCraftItemStackClass() {
        try {
            String v = Bukkit.getServer().getClass().getPackage().getName().split("\\.")[3];
            return Class.forName("org.bukkit.craftbukkit." + v + ".inventory.CraftItemStack");
        } catch(ClassNotFoundException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Builds a world-particles packet from the EnumParticle constant whose field name is
     * particleType.getParticle(), passing all eleven constructor arguments in this order.
     */
    public static Object createParticle(ParticleEnum particleType, boolean force,
                                        float x, float y, float z, float offsetX, float offsetY, float offsetZ,
                                        float speed, int amount, int material, int data) {
        try {
            Object enumParticle = getNMSClass("EnumParticle").getField(particleType.getParticle()).get(null);

            Constructor<?> particleConstructor = getNMSClass("PacketPlayOutWorldParticles").getConstructor(getNMSClass("EnumParticle"), boolean.class, float.class, float.class, float.class, float.class, float.class, float.class, float.class, int.class, int[].class);
            int[] matAndData = { material, data };
            // -1 in either slot means no extra data: material 5 with data -1 gives a null array
            // instead of {5, -1}.
            if(material == -1 || data == -1) matAndData = null;
            Object particlePacket = particleConstructor.newInstance(enumParticle, force, x, y, z, offsetX, offsetY, offsetZ, speed, amount, matAndData);
            return particlePacket;
        } catch(Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Returns null without any reflection when the block is null or not one of the three sign
     * materials. Otherwise it builds an update-sign packet from a world object, the block position
     * and an array of four chat components.
     */
    public static Object createupdateSignPacket(Block block, String jsonText) {
        if(block == null)
            return null;
        if(block.getType() != Material.SIGN && block.getType() != Material.SIGN_POST && block.getType() != Material.WALL_SIGN)
            return null;
        try {
            Class<?> packetClass = getNMSClass("PacketPlayOutUpdateSign");
            // Takes the second entry of getDeclaredConstructors and invokes it with world, block
            // position and line array.
            Constructor<?> packetClassConstructor = packetClass.getDeclaredConstructors()[1];
            Object world = getNMSWorld(block.getWorld());
            Class<?> blockPositionCl = getNMSClass("BlockPosition");
            Constructor<?> blockPosConstr = blockPositionCl.getConstructor(int.class, int.class, int.class);
            Object blockPosition = blockPosConstr.newInstance(block.getLocation().getBlockX(), block.getLocation().getBlockY(), block.getLocation().getBlockZ());

            // The same JSON text is parsed for all four sign lines.
            Object text = signLines(jsonText, jsonText, jsonText, jsonText);
            Object packet = packetClassConstructor.newInstance(world,
                    blockPosition, text);

            return packet;
        } catch(Exception ex) {
            ex.printStackTrace();
        }
        return null;
    }
    /**
     * Looks up the EnumTitleAction constant named by enumTitleAction.getValue() and parses
     * jsonText into a chat component. The three timings go unchanged into the five-argument
     * constructor.
     */
    public static Object createTitlePacket(TitleEnum enumTitleAction, String jsonText, int fadeinTime, int duration, int fadeoutTime) {
        try {
            Class<?> enumActionCl = getNMSClass("PacketPlayOutTitle$EnumTitleAction");
            Object enumAction = enumActionCl.getField(enumTitleAction.getValue()).get(null);

            Constructor<?> titleConstructor = getNMSClass("PacketPlayOutTitle").getConstructor(enumActionCl, getNMSClass("IChatBaseComponent"), int.class, int.class, int.class);
            Object ichat = iChatBaseComponent(jsonText);
            Object packet = titleConstructor.newInstance(enumAction, ichat, fadeinTime, duration, fadeoutTime);

            return packet;
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return null;
    }

    /**
     * Parses JSON chat text through the static method a of that nested class. It returns null if
     * anything fails, and the packet builders then pass that null on as the component.
     */
    private static Object iChatBaseComponent(String text) {
        try {
            // The first nested class of IChatBaseComponent is its serializer, which parses JSON text
            return getNMSClass("IChatBaseComponent").getDeclaredClasses()[0].getMethod("a", String.class).invoke(null, text);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Gets the server-side world through getHandle, then returns the result of its no-argument
     * method b; the sign packet uses that result as its world argument.
     */
    private static Object getNMSWorld(World world) {
        try {
            Method getHandle = world.getClass().getMethod("getHandle");
            Object nmsWorld = getHandle.invoke(world);
            Method b = nmsWorld.getClass().getMethod("b");
            Object returnWorld = b.invoke(nmsWorld);

            return returnWorld;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Builds an array typed as IChatBaseComponent[] so it matches the packet constructor's
     * parameter. A line whose parsing fails leaves null in its slot, because iChatBaseComponent
     * returns null, and the array is still returned.
     */
    private static Object signLines(String l1, String l2, String l3, String l4) {
        Class<?> chatArrayCl = getNMSClass("IChatBaseComponent");
        Object chatArray = Array.newInstance(chatArrayCl, 4);
        Object chatComponent = null;
        try {
            chatComponent = iChatBaseComponent(l1);
            Array.set(chatArray, 0, chatComponent);

            chatComponent = iChatBaseComponent(l2);
            Array.set(chatArray, 1, chatComponent);

            chatComponent = iChatBaseComponent(l3);
            Array.set(chatArray, 2, chatComponent);

            chatComponent = iChatBaseComponent(l4);
            Array.set(chatArray, 3, chatComponent);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return chatArray;
    }

	/**
	 * Location form: narrows the double coordinates to float before delegating to the full
	 * builder.
	 */
	public static Object createParticle(ParticleEnum particleType, boolean force, Location loc, float offsetX, float offsetY, float offsetZ,
			float speed, int amount, int material, int data) {
    	return createParticle(particleType, force, (float) loc.getX(), (float) loc.getY(), (float) loc.getZ(), offsetX, offsetY, offsetZ, speed, amount, material, data);
    }
    
    /**
     * Delegates with -1 for material and data, so the packet carries a null data array.
     */
    public static Object createParticle(ParticleEnum particleType, boolean force, Location loc, float offsetX, float offsetY, float offsetZ,
    		float speed, int amount) {
    	return createParticle(particleType, force, loc, offsetX, offsetY, offsetZ, speed, amount, -1, -1);
    }
    
    /**
     * Same default as the Location form: -1, -1 makes the data array null.
     */
    public static Object createParticle(ParticleEnum particleType, boolean force, float x, float y, float z, float offsetX, float offsetY, float offsetZ,
    		float speed, int amount) {
    	return createParticle(particleType, force, x, y, z, offsetX, offsetY, offsetZ, speed, amount, -1, -1);
    }
    
    /**
     * Reads the int field ping from the player's server handle; -1 is returned only when the
     * reflective lookup fails.
     */
    public static int getPing(Player player) {
    	try {
			Object handle = player.getClass().getMethod("getHandle").invoke(player);
			int ping = handle.getClass().getField("ping").getInt(handle);
			return ping;
		} catch (Exception e) {
			e.printStackTrace();
		}
    	return -1;
    }
    
    public static void setMotd(String motd) {
    	try {
    		// getServer is called as a static method, so the class object passed as receiver is
    		// ignored; setMotd then runs on the instance it returns.
    		Object minecraftServer = getNMSClass("MinecraftServer").getMethod("getServer").invoke(getNMSClass("MinecraftServer"));
    		minecraftServer.getClass().getMethod("setMotd", String.class).invoke(minecraftServer, motd);
    	} catch (Exception e) {
    		e.printStackTrace();
    	}
    }
    
    /**
     * Uses the same server lookup as setMotd and returns an empty string rather than null on
     * failure.
     */
    public static String getMotd() {
    	try {
    		Object minecraftServer = getNMSClass("MinecraftServer").getMethod("getServer").invoke(getNMSClass("MinecraftServer"));
    		String motd = (String) minecraftServer.getClass().getMethod("getMotd").invoke(minecraftServer);
    		return motd;
    	} catch (Exception e) {
    		e.printStackTrace();
    	}
    	return "";
    }
    
    /**
     * Turns an item id such as "obsidian" into a Bukkit Material. It wraps the id in a
     * MinecraftKey, looks that key up in Item.REGISTRY, converts the resulting Item with
     * CraftItemStack.asNewCraftStack and reads the stack's type; any exception yields null.
     */
    public static Material getMaterialByID(String minecraftID){
    	try {
    		Constructor<?> mkConstructor = getNMSClass("MinecraftKey").getConstructor(String.class);
    		Object mk = mkConstructor.newInstance(minecraftID);
    		Object registry = getNMSClass("Item").getField("REGISTRY").get(null);
    		
    		Method asNewCraftStack = getCraftItemStackClass().getMethod("asNewCraftStack", getNMSClass("Item"));
    		Method getID = registry.getClass().getMethod("get", Object.class);
    		
    		Object item = getID.invoke(registry, mk);
    		// asNewCraftStack is static, so the class object given as receiver is ignored.
    		ItemStack itemstack = (ItemStack) asNewCraftStack.invoke(getCraftItemStackClass(), item);
    		
    		return itemstack.getType();
    	} catch (Exception e) {
    		e.printStackTrace();
    	}
    	return null;
    }		      
}
