// Stand-in for the Bukkit API (no registry here serves it): only what the project and its stand-in server call.
package org.bukkit.configuration.file;

public class FileConfigurationOptions
{
	String header;

	public FileConfigurationOptions header(String header)
	{
		this.header = header;
		return this;
	}

	//the stand-in keeps no separate defaults: the values the plug-in sets are the ones saved
	public FileConfigurationOptions copyDefaults(boolean copyDefaults)
	{
		return this;
	}
}
