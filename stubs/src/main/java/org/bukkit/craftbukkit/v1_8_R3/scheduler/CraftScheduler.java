// Stand-in for CraftBukkit (no registry here serves it): the host server's part, doing the real work.
package org.bukkit.craftbukkit.v1_8_R3.scheduler;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

import org.bukkit.craftbukkit.v1_8_R3.CraftServer;
import org.bukkit.plugin.Plugin;
import org.bukkit.scheduler.BukkitScheduler;

//repeating tasks, run on the server's ticks
public class CraftScheduler implements BukkitScheduler
{
	private static class Task
	{
		final Plugin plugin;
		final Runnable runnable;
		final long period;
		long nextRun;

		Task(Plugin plugin, Runnable runnable, long nextRun, long period)
		{
			this.plugin = plugin;
			this.runnable = runnable;
			this.nextRun = nextRun;
			this.period = period;
		}
	}

	private final Map<Integer, Task> tasks = new LinkedHashMap<>();
	private int lastId;
	private long currentTick;

	@Override
	public int scheduleSyncRepeatingTask(Plugin plugin, Runnable task, long delay, long period)
	{
		tasks.put(++lastId, new Task(plugin, task, currentTick + Math.max(1, delay), Math.max(1, period)));
		return lastId;
	}

	@Override
	public void cancelTask(int taskId)
	{
		tasks.remove(taskId);
	}

	@Override
	public void cancelTasks(Plugin plugin)
	{
		tasks.values().removeIf(task -> task.plugin == plugin);
	}

	//one server tick: runs each task that is due; a task that throws is reported and stays scheduled
	public void tick()
	{
		currentTick++;
		for (Map.Entry<Integer, Task> entry : new ArrayList<>(tasks.entrySet()))
		{
			Task task = entry.getValue();
			if (tasks.get(entry.getKey()) != task || task.nextRun > currentTick)
			{
				continue;
			}
			task.nextRun = currentTick + task.period;
			try
			{
				task.runnable.run();
			}
			catch (RuntimeException e)
			{
				CraftServer.report("task " + entry.getKey(), e);
			}
		}
	}
}
