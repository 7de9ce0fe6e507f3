// Stand-in for the Bukkit API (no registry here serves it): only what the project and its stand-in server call.
package org.bukkit.plugin;

import org.bukkit.event.Listener;

public interface PluginManager
{
	void registerEvents(Listener listener, Plugin plugin);
}
