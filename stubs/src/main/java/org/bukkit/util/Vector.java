// Stand-in for the Bukkit API (no registry here serves it): only what the project and its stand-in server call.
package org.bukkit.util;

import java.util.Locale;

public class Vector
{
	private double x, y, z;

	public Vector(double x, double y, double z)
	{
		this.x = x;
		this.y = y;
		this.z = z;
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

	public Vector setX(double x)
	{
		this.x = x;
		return this;
	}

	public Vector setZ(double z)
	{
		this.z = z;
		return this;
	}

	@Override
	public String toString()
	{
		// Bukkit gives full precision, comma-separated.
		return String.format(Locale.ROOT, "%.2f %.2f %.2f", x, y, z);
	}
}
