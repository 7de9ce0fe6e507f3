// Stand-in for the Bukkit API (no registry here serves it): only what the project and its stand-in server call.
package org.bukkit.plugin.java;

import java.io.File;
import java.io.IOException;

import org.bukkit.Server;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.plugin.Plugin;

public abstract class JavaPlugin implements Plugin
{
	private Server server;
	private File configFile;
	private FileConfiguration config;

	//called by the server that loads the plug-in, before onEnable
	public final void init(Server server, File dataFolder)
	{
		this.server = server;
		this.configFile = new File(dataFolder, "config.yml");
	}

	public void onEnable()
	{
	}

	public void onDisable()
	{
	}

	public boolean onCommand(CommandSender sender, Command command, String label, String[] args)
	{
		return false;
	}

	public Server getServer()
	{
		return server;
	}

	//the data folder's config.yml, read at the first call
	public FileConfiguration getConfig()
	{
		if (config == null)
		{
			// Unlike Bukkit, no defaults are taken from the jar's config.yml.
			config = FileConfiguration.load(configFile);
		}
		return config;
	}

	public void saveConfig()
	{
		try
		{
			getConfig().save(configFile);
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
	}
}
