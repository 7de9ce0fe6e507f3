// Stand-in for the Bukkit API (no registry here serves it): only what the project and its stand-in server call.
package org.bukkit.scheduler;

import org.bukkit.plugin.Plugin;

public interface BukkitScheduler
{
	//runs the task after delay ticks, then every period ticks; returns its id (never 0)
	int scheduleSyncRepeatingTask(Plugin plugin, Runnable task, long delay, long period);

	void cancelTask(int taskId);

	//cancels the plug-in's own tasks
	void cancelTasks(Plugin plugin);
}
