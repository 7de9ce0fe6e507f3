// Stand-in for the Bukkit API (no registry here serves it): only what the project and its stand-in server call.
package org.bukkit.inventory;

import java.util.HashMap;
import java.util.Map;

import org.bukkit.Material;

public class ShapedRecipe implements Recipe
{
	private final ItemStack result;
	private String[] rows = new String[0];
	private final Map<Character, Material> ingredients = new HashMap<>();

	public ShapedRecipe(ItemStack result)
	{
		this.result = result.clone();
	}

	public ShapedRecipe shape(String... rows)
	{
		// Bukkit would throw unless there are 1–3 rows, each 1–3 long.
		this.rows = rows.clone();
		return this;
	}

	public ShapedRecipe setIngredient(char key, Material ingredient)
	{
		ingredients.put(key, ingredient);
		return this;
	}

	public String[] getShape()
	{
		return rows.clone();
	}

	//the material a shape character stands for; null where none was set (an empty slot)
	public Material getIngredient(char key)
	{
		return ingredients.get(key);
	}

	@Override
	public ItemStack getResult()
	{
		return result.clone();
	}
}
