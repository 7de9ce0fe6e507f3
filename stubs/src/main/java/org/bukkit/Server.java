// Stand-in for the Bukkit API (no registry here serves it): only what the project calls.
package org.bukkit;

import java.util.Collection;
import java.util.Iterator;

import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Recipe;
import org.bukkit.plugin.PluginManager;
import org.bukkit.scheduler.BukkitScheduler;

public interface Server
{
	Collection<? extends Player> getOnlinePlayers();

	PluginManager getPluginManager();

	BukkitScheduler getScheduler();

	CommandSender getConsoleSender();

	boolean addRecipe(Recipe recipe);

	Iterator<Recipe> recipeIterator();
}
