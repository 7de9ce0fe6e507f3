// Stand-in for the Minecraft server (NMS v1_8_R3), which no registry here serves: only what the reflection code looks up.
package net.minecraft.server.v1_8_R3;

import java.util.HashMap;
import java.util.Map;

import org.bukkit.Material;

public class Item
{
	//the items by id; the id is the material's name but where the game names it otherwise
	public static final Map<MinecraftKey, Item> REGISTRY = new HashMap<>();

	static
	{
		for (Material material : Material.values())
		{
			// Every Bukkit material gets an entry under its Bukkit name in this stub, while the
			// game's registry keys only items, by their own ids.
			REGISTRY.put(new MinecraftKey(material == Material.IRON_BARDING ? "iron_horse_armor" : material.name()), new Item(material));
		}
	}

	public final Material material;

	private Item(Material material)
	{
		this.material = material;
	}
}
