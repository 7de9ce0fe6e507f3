// Stand-in for CraftBukkit (no registry here serves it): the host server's part, doing the real work.
package org.bukkit.craftbukkit;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

import org.bukkit.craftbukkit.v1_8_R3.CraftServer;

/*
 * java -jar server.jar <plugin.jar>...: loads each plug-in from the working directory's point of view,
 * then takes one action a line from standard input until "stop" or the end of input.
 */
public class Main
{
	public static void main(String[] args) throws Exception
	{
		CraftServer server = new CraftServer(new File("."));
		for (String jar : args)
		{
			server.loadPlugin(new File(jar));
		}
		BufferedReader console = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
		for (String line = console.readLine(); line != null && !line.trim().equals("stop"); line = console.readLine())
		{
			CraftServer.print("> " + line);
			server.dispatch(line);
		}
		server.shutdown();
	}
}
