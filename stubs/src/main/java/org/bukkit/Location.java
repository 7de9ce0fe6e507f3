// Stand-in for the Bukkit API (no registry here serves it): only what the project and its stand-in server call.
package org.bukkit;

import java.util.Locale;
import java.util.Objects;

import org.bukkit.block.Block;
import org.bukkit.util.Vector;

public class Location
{
	private final World world;
	private double x, y, z;
	private float yaw, pitch;

	public Location(World world, double x, double y, double z)
	{
		this(world, x, y, z, 0, 0);
	}

	public Location(World world, double x, double y, double z, float yaw, float pitch)
	{
		this.world = world;
		this.x = x;
		this.y = y;
		this.z = z;
		this.yaw = yaw;
		this.pitch = pitch;
	}

	public World getWorld()
	{
		return world;
	}

	public double getX()
	{
		return x;
	}

	public double getY()
	{
		return y;
	}

	public double getZ()
	{
		return z;
	}

	public int getBlockX()
	{
		return (int) Math.floor(x);
	}

	public int getBlockY()
	{
		return (int) Math.floor(y);
	}

	public int getBlockZ()
	{
		return (int) Math.floor(z);
	}

	public float getYaw()
	{
		return yaw;
	}

	public float getPitch()
	{
		return pitch;
	}

	public void setYaw(float yaw)
	{
		this.yaw = yaw;
	}

	public void setPitch(float pitch)
	{
		this.pitch = pitch;
	}

	public Block getBlock()
	{
		return world.getBlockAt(getBlockX(), getBlockY(), getBlockZ());
	}

	public Location add(double x, double y, double z)
	{
		this.x += x;
		this.y += y;
		this.z += z;
		return this;
	}

	//unit vector of the look: yaw 0 is south (+z), 90 west, pitch 90 straight down
	public Vector getDirection()
	{
		double yawRad = Math.toRadians(yaw), pitchRad = Math.toRadians(pitch);
		double horizontal = Math.cos(pitchRad);
		return new Vector(-horizontal * Math.sin(yawRad), -Math.sin(pitchRad), horizontal * Math.cos(yawRad));
	}

	public Location setDirection(Vector vector)
	{
		double horizontal = Math.sqrt(vector.getX() * vector.getX() + vector.getZ() * vector.getZ());
		if (horizontal == 0)
		{
			pitch = vector.getY() > 0 ? -90 : 90;
			return this;
		}
		yaw = (float) ((Math.toDegrees(Math.atan2(-vector.getX(), vector.getZ())) + 360) % 360);
		pitch = (float) Math.toDegrees(Math.atan(-vector.getY() / horizontal));
		return this;
	}

	public Location clone()
	{
		return new Location(world, x, y, z, yaw, pitch);
	}

	@Override
	public boolean equals(Object other)
	{
		if (!(other instanceof Location))
		{
			return false;
		}
		Location location = (Location) other;
		return world == location.world && x == location.x && y == location.y && z == location.z && yaw == location.yaw && pitch == location.pitch;
	}

	@Override
	public int hashCode()
	{
		// Leaves the world out of the hash, unlike Bukkit, which mixes it in.
		return Objects.hash(x, y, z, yaw, pitch);
	}

	@Override
	public String toString()
	{
		// Gives two-decimal coordinates and one-decimal angles, unlike Bukkit's toString, which
		// lists the world and every field.
		return String.format(Locale.ROOT, "%.2f %.2f %.2f yaw %.1f pitch %.1f", x, y, z, yaw, pitch);
	}
}
