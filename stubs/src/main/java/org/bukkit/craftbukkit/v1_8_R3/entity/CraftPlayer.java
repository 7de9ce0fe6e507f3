// Stand-in for CraftBukkit (no registry here serves it): the host server's part, doing the real work.
package org.bukkit.craftbukkit.v1_8_R3.entity;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import net.minecraft.server.v1_8_R3.EntityPlayer;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.craftbukkit.v1_8_R3.CraftServer;
import org.bukkit.craftbukkit.v1_8_R3.inventory.CraftInventoryPlayer;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.util.Vector;

public class CraftPlayer implements Player
{
	private static final double EYE_HEIGHT = 1.62;

	private final CraftServer server;
	private final String name;
	private final UUID uniqueId;
	private final EntityPlayer handle = new EntityPlayer();
	private final CraftInventoryPlayer inventory = new CraftInventoryPlayer();
	private Location location;
	private Vector velocity = new Vector(0, 0, 0);
	private float fallDistance;
	private boolean op;

	public CraftPlayer(CraftServer server, String name, Location location)
	{
		this.server = server;
		this.name = name;
		this.uniqueId = UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
		this.location = location.clone();
	}

	public EntityPlayer getHandle()
	{
		return handle;
	}

	@Override
	public String getName()
	{
		return name;
	}

	@Override
	public void sendMessage(String message)
	{
		CraftServer.print("[" + name + "] " + message);
	}

	@Override
	public boolean hasPermission(String permission)
	{
		return server.hasPermission(permission, op);
	}

	public void setOp(boolean op)
	{
		this.op = op;
	}

	@Override
	public UUID getUniqueId()
	{
		return uniqueId;
	}

	@Override
	public Location getLocation()
	{
		return location.clone();
	}

	//a teleport stops the player's motion
	@Override
	public boolean teleport(Location location)
	{
		this.location = location.clone();
		this.velocity = new Vector(0, 0, 0);
		CraftServer.print(name + " teleported to " + location);
		return true;
	}

	//the player walks to the location: the step taken becomes the velocity
	public void move(Location to)
	{
		velocity = new Vector(to.getX() - location.getX(), to.getY() - location.getY(), to.getZ() - location.getZ());
		location = to.clone();
	}

	@Override
	public Vector getVelocity()
	{
		return new Vector(velocity.getX(), velocity.getY(), velocity.getZ());
	}

	@Override
	public void setVelocity(Vector velocity)
	{
		this.velocity = new Vector(velocity.getX(), velocity.getY(), velocity.getZ());
		CraftServer.print(name + " velocity " + velocity);
	}

	@Override
	public float getFallDistance()
	{
		return fallDistance;
	}

	public void setFallDistance(float fallDistance)
	{
		this.fallDistance = fallDistance;
	}

	@Override
	public CraftInventoryPlayer getInventory()
	{
		return inventory;
	}

	//the empty hand is an AIR stack
	@Override
	public ItemStack getItemInHand()
	{
		ItemStack item = inventory.getItem(inventory.getHeldItemSlot());
		return item == null ? new ItemStack(Material.AIR) : item;
	}

	@Override
	public Block getTargetBlock(Set<Material> transparent, int maxDistance)
	{
		// The transparent set is ignored, and only AIR is seen through. Bukkit does the same when
		// the set is null but honours a given set.
		List<Block> blocks = getLineOfSight(maxDistance);
		return blocks.get(blocks.size() - 1);
	}

	@Override
	public List<Block> getLastTwoTargetBlocks(Set<Material> transparent, int maxDistance)
	{
		List<Block> blocks = getLineOfSight(maxDistance);
		return blocks.subList(Math.max(0, blocks.size() - 2), blocks.size());
	}

	/*
	 * The blocks along the look from the eye, each sharing a face with the one before,
	 * up to the first one that is not air or the end of maxDistance.
	 */
	private List<Block> getLineOfSight(int maxDistance)
	{
		Vector direction = location.getDirection();
		double[] start = {location.getX(), location.getY() + EYE_HEIGHT, location.getZ()};
		double[] step = {direction.getX(), direction.getY(), direction.getZ()};
		int[] block = new int[3];
		double[] next = new double[3], delta = new double[3];
		for (int axis = 0; axis < 3; axis++)
		{
			block[axis] = (int) Math.floor(start[axis]);
			delta[axis] = Math.abs(1 / step[axis]);
			double toBorder = step[axis] > 0 ? block[axis] + 1 - start[axis] : start[axis] - block[axis];
			next[axis] = step[axis] == 0 ? Double.POSITIVE_INFINITY : toBorder * delta[axis];
		}
		List<Block> blocks = new ArrayList<>();
		double distance = 0;
		// maxDistance is used uncapped here, whereas Bukkit limits line-of-sight distance to 120
		// blocks.
		while (distance <= maxDistance)
		{
			Block current = location.getWorld().getBlockAt(block[0], block[1], block[2]);
			blocks.add(current);
			if (current.getType() != Material.AIR)
			{
				break;
			}
			int axis = next[0] < next[1] ? (next[0] < next[2] ? 0 : 2) : (next[1] < next[2] ? 1 : 2);
			distance = next[axis];
			block[axis] += step[axis] > 0 ? 1 : -1;
			next[axis] += delta[axis];
		}
		return blocks;
	}
}
