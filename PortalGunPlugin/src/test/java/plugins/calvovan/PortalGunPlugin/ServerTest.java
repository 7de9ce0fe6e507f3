package plugins.calvovan.PortalGunPlugin;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.bukkit.craftbukkit.v1_8_R3.CraftServer;
import org.bukkit.craftbukkit.v1_8_R3.entity.CraftPlayer;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.io.TempDir;

/*
 * Starts the stand-in server in a fresh folder, loads the plug-in from its plugin.yml as the start does,
 * and has the op alice online; everything the server prints is kept.
 */
public abstract class ServerTest
{
	@TempDir
	public File root;
	public CraftServer server;
	public CraftPlayer alice;
	private final PrintStream stdout = System.out;
	private final ByteArrayOutputStream output = new ByteArrayOutputStream();

	@BeforeEach
	public void start() throws Exception
	{
		// Redirected before the server starts, so messages printed while the plug-in enables are
		// captured too.
		System.setOut(new PrintStream(output, true, "UTF-8"));
		server = new CraftServer(root);
		// The path is resolved against the working directory, so the plug-in is loaded from the
		// classes built into target/classes.
		server.loadPlugin(new File("target/classes"));
		// alice is made an op because the item commands require one.
		run("join alice", "op alice");
		alice = server.getPlayer("alice");
	}

	@AfterEach
	public void restoreOutput()
	{
		System.setOut(stdout);
	}

	//stops the server, replaces a text in config.yml and starts again
	public void restartWith(String text, String replacement) throws Exception
	{
		// Every occurrence of text is replaced. Output from before the restart is dropped, and
		// alice is a new player afterwards.
		server.shutdown();
		File config = new File(root, "plugins/PortalGunPlugin/config.yml");
		String content = new String(Files.readAllBytes(config.toPath()), StandardCharsets.UTF_8);
		Files.write(config.toPath(), content.replace(text, replacement).getBytes(StandardCharsets.UTF_8));
		output.reset();
		start();
	}

	public void run(String... lines)
	{
		for (String line : lines)
		{
			server.dispatch(line);
		}
	}

	//what the server printed since the last call
	public String output()
	{
		String printed = new String(output.toByteArray(), StandardCharsets.UTF_8);
		output.reset();
		return printed;
	}

	//a quartz (or other) wall two blocks high
	public void wall(int x, int z, String material)
	{
		run("setblock " + x + " 64 " + z + " " + material, "setblock " + x + " 65 " + z + " " + material);
	}

	/*
	 * Alice stands at 0.5 64 0.5; looking down by 15 degrees she hits the lower block of a wall
	 * 4.5 blocks away: yaw 270 the wall at x 5 (west face), 90 at x -5 (east face), 180 at z -5 (south face).
	 */
	public void shoot(String side, int yaw)
	{
		run("move alice 0.5 64 0.5 " + yaw + " 15", "click alice " + side);
	}

	//alice's blue portal on the quartz wall at x 5, her orange one on the wall at x -5
	public void openBothPortals()
	{
		wall(5, 0, "quartz_block");
		wall(-5, 0, "quartz_block");
		run("cmd alice portalgun");
		shoot("right", 270);
		shoot("left", 90);
	}

	public String block(int x, int y, int z)
	{
		// Gives the type and the data value, such as WOOL 11 or QUARTZ_BLOCK 0.
		return server.getWorld().getType(x, y, z) + " " + server.getWorld().getData(x, y, z);
	}

	public long packets(CraftPlayer player, String kind)
	{
		// Counts packets whose printed form equals kind exactly, such as particle PORTAL, among
		// all the player has received since joining.
		return player.getHandle().playerConnection.received.stream().filter(packet -> String.valueOf(packet).equals(kind)).count();
	}
}
