// Stand-in for CraftBukkit (no registry here serves it): the host server's part, doing the real work.
package org.bukkit.craftbukkit.v1_8_R3;

import java.io.File;
import java.io.InputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.AbstractMap.SimpleEntry;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.server.v1_8_R3.Packet;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Server;
import org.bukkit.block.Block;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.craftbukkit.v1_8_R3.entity.CraftPlayer;
import org.bukkit.craftbukkit.v1_8_R3.inventory.CraftInventoryPlayer;
import org.bukkit.craftbukkit.v1_8_R3.scheduler.CraftScheduler;
import org.bukkit.event.Event;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.Action;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.event.inventory.CraftItemEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.Recipe;
import org.bukkit.inventory.ShapedRecipe;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.yaml.snakeyaml.Yaml;

/*
 * The server: loads plug-ins from their jars, keeps the world, the players, the recipes,
 * the commands and the event handlers, and takes the players' actions as console lines.
 */
public class CraftServer implements Server, PluginManager
{
	private static final int REACH = 5;

	private final File root;
	private final CraftWorld world = new CraftWorld();
	private final CraftScheduler scheduler = new CraftScheduler();
	private final Map<String, CraftPlayer> players = new LinkedHashMap<>();
	private final List<JavaPlugin> plugins = new ArrayList<>();
	private final Map<String, Command> commands = new HashMap<>();
	private final Map<String, JavaPlugin> commandOwners = new HashMap<>();
	private final Map<String, String> permissionDefaults = new HashMap<>();
	private final List<Map.Entry<Listener, Method>> handlers = new ArrayList<>();
	private final List<Recipe> recipes = new ArrayList<>();
	private final CommandSender console = new CommandSender()
	{
		@Override
		public String getName()
		{
			return "console";
		}

		@Override
		public void sendMessage(String message)
		{
			print("[console] " + message);
		}

		@Override
		public boolean hasPermission(String name)
		{
			return true;
		}
	};

	//root: the folder that holds plugins/<name>/ for each plug-in's data
	public CraftServer(File root)
	{
		this.root = root;
		Bukkit.setServer(this);
	}

	public static void print(String line)
	{
		System.out.println(line);
	}

	//a plug-in's exception: reported, and the server goes on
	public static void report(String where, Throwable e)
	{
		Throwable cause = e instanceof InvocationTargetException ? e.getCause() : e;
		print("Exception in " + where + ": " + cause);
		cause.printStackTrace(System.out);
	}

	//reads the jar's plugin.yml, loads its main class in a class loader of its own and enables it
	@SuppressWarnings("unchecked")
	public JavaPlugin loadPlugin(File jar) throws Exception
	{
		URLClassLoader loader = new URLClassLoader(new URL[]{jar.toURI().toURL()}, getClass().getClassLoader());
		Map<String, Object> description;
		try (InputStream in = loader.findResource("plugin.yml").openStream())
		{
			description = new Yaml().load(in);
		}
		JavaPlugin plugin = (JavaPlugin) Class.forName((String) description.get("main"), true, loader).getDeclaredConstructor().newInstance();
		plugin.init(this, new File(root, "plugins/" + description.get("name")));
		// Only each command's name and usage are read here. Its aliases and its permission key in
		// plugin.yml are ignored, so onCommand runs for any sender who types the name. Loading
		// also fails when plugin.yml lacks a commands or permissions section, while Bukkit treats
		// both as optional.
		for (Map.Entry<String, Map<String, Object>> command : ((Map<String, Map<String, Object>>) description.get("commands")).entrySet())
		{
			commands.put(command.getKey(), new Command(command.getKey(), (String) command.getValue().get("usage")));
			commandOwners.put(command.getKey(), plugin);
		}
		for (Map.Entry<String, Map<String, Object>> permission : ((Map<String, Map<String, Object>>) description.get("permissions")).entrySet())
		{
			permissionDefaults.put(permission.getKey(), String.valueOf(permission.getValue().get("default")));
		}
		plugins.add(plugin);
		print("Enabling " + description.get("name") + " v" + description.get("version"));
		// onLoad is never called in this stub; Bukkit calls it before onEnable.
		try
		{
			plugin.onEnable();
		}
		catch (RuntimeException e)
		{
			report("enabling " + description.get("name"), e);
		}
		return plugin;
	}

	//disables the plug-ins
	public void shutdown()
	{
		// Plug-ins are disabled here in load order and their scheduled tasks stay in the
		// scheduler, whereas Bukkit disables them in reverse order and cancels each one's tasks.
		for (JavaPlugin plugin : plugins)
		{
			try
			{
				plugin.onDisable();
			}
			catch (RuntimeException e)
			{
				report("disabling a plug-in", e);
			}
		}
		print("Server stopped");
	}

	//a permission that plugin.yml does not declare is for ops only
	public boolean hasPermission(String permission, boolean op)
	{
		// Only the defaults true and op grant anything here, so "not op" grants nobody, unlike
		// Bukkit, where it grants every player who is not an operator.
		String value = permissionDefaults.getOrDefault(permission, "op");
		return "true".equals(value) || (op && "op".equals(value));
	}

	@Override
	public Collection<CraftPlayer> getOnlinePlayers()
	{
		return players.values();
	}

	public CraftPlayer getPlayer(String name)
	{
		// A name that is not online throws here, and names match exactly; Bukkit's getPlayer
		// returns null and also matches case-insensitively.
		CraftPlayer player = players.get(name);
		if (player == null)
		{
			throw new IllegalArgumentException("no player " + name + " is online");
		}
		return player;
	}

	public CraftWorld getWorld()
	{
		return world;
	}

	@Override
	public PluginManager getPluginManager()
	{
		return this;
	}

	@Override
	public CraftScheduler getScheduler()
	{
		return scheduler;
	}

	@Override
	public CommandSender getConsoleSender()
	{
		return console;
	}

	@Override
	public boolean addRecipe(Recipe recipe)
	{
		return recipes.add(recipe);
	}

	@Override
	public Iterator<Recipe> recipeIterator()
	{
		return recipes.iterator();
	}

	@Override
	public void registerEvents(Listener listener, Plugin plugin)
	{
		// getMethods finds public methods only, so a non-public @EventHandler is skipped here,
		// while Bukkit also registers the listener's declared non-public methods.
		for (Method method : listener.getClass().getMethods())
		{
			if (method.isAnnotationPresent(EventHandler.class) && method.getParameterCount() == 1 && Event.class.isAssignableFrom(method.getParameterTypes()[0]))
			{
				handlers.add(new SimpleEntry<>(listener, method));
			}
		}
	}

	//hands the event to each handler that takes its type
	public <T extends Event> T callEvent(T event)
	{
		// Handlers run in registration order; EventHandler priority and ignoreCancelled are
		// ignored here, so a handler still receives an event that an earlier one cancelled, unlike
		// Bukkit.
		for (Map.Entry<Listener, Method> handler : handlers)
		{
			if (handler.getValue().getParameterTypes()[0].isInstance(event))
			{
				try
				{
					handler.getValue().invoke(handler.getKey(), event);
				}
				catch (ReflectiveOperationException e)
				{
					report(event.getClass().getSimpleName() + " handler", e);
				}
			}
		}
		return event;
	}

	//a sender types a command: the plug-in that declares it handles it, false answers with its usage
	public void performCommand(CommandSender sender, String line)
	{
		String[] words = line.replaceFirst("^/", "").split(" ");
		String label = words[0].toLowerCase();
		Command command = commands.get(label);
		if (command == null)
		{
			sender.sendMessage("Unknown command. Type \"/help\" for help.");
			return;
		}
		try
		{
			if (!commandOwners.get(label).onCommand(sender, command, label, Arrays.copyOfRange(words, 1, words.length)) && command.getUsage() != null)
			{
				sender.sendMessage(command.getUsage().replace("<command>", label));
			}
		}
		catch (RuntimeException e)
		{
			report("command " + label, e);
		}
	}

	//one console line, a player's action or the server's, then one server tick
	public void dispatch(String line)
	{
		String[] w = line.trim().split("\\s+");
		try
		{
			switch (w[0])
			{
				case "setblock":
					world.setBlock(parse(w[1]), parse(w[2]), parse(w[3]), Material.valueOf(w[4].toUpperCase()), (byte) (w.length > 5 ? parse(w[5]) : 0));
					break;
				case "block":
					Block block = world.getBlockAt(parse(w[1]), parse(w[2]), parse(w[3]));
					print("block " + w[1] + " " + w[2] + " " + w[3] + " is " + block.getType() + " " + block.getData());
					break;
				case "join":
					join(w[1]);
					break;
				case "op":
					getPlayer(w[1]).setOp(true);
					print("Made " + w[1] + " a server operator");
					break;
				case "move":
					move(getPlayer(w[1]), w);
					break;
				case "cmd":
					performCommand("console".equals(w[1]) ? console : getPlayer(w[1]), line.trim().split("\\s+", 3)[2]);
					break;
				case "hold":
					getPlayer(w[1]).getInventory().setHeldItemSlot(parse(w[2]));
					break;
				case "click":
					click(getPlayer(w[1]), "right".equals(w[2]));
					break;
				case "craft":
					craft(getPlayer(w[1]), Arrays.copyOfRange(w, 2, 11));
					break;
				case "fall":
					fall(getPlayer(w[1]), Float.parseFloat(w[2]));
					break;
				case "break":
					breakBlock(getPlayer(w[1]), world.getBlockAt(parse(w[2]), parse(w[3]), parse(w[4])));
					break;
				case "tick":
					for (int n = parse(w[1]); n > 1; n--)
					{
						scheduler.tick();
					}
					break;
				case "info":
					info(getPlayer(w[1]));
					break;
				case "":
					break;
				default:
					print("Unknown action " + w[0] + ": setblock, block, join, op, move, cmd, hold, click, craft, fall, break, tick, info, stop");
			}
		}
		catch (RuntimeException e)
		{
			print("Cannot do \"" + line.trim() + "\": " + e);
		}
		scheduler.tick();
	}

	private static int parse(String number)
	{
		return Integer.parseInt(number);
	}

	private void join(String name)
	{
		CraftPlayer player = new CraftPlayer(this, name, new Location(world, 0.5, 64, 0.5));
		players.put(name, player);
		print(name + " joined the game at " + player.getLocation());
		callEvent(new PlayerJoinEvent(player));
	}

	//move <player> <x> <y> <z> [<yaw> <pitch>]
	private void move(CraftPlayer player, String[] w)
	{
		Location from = player.getLocation();
		boolean look = w.length > 6;
		Location to = new Location(world, Double.parseDouble(w[2]), Double.parseDouble(w[3]), Double.parseDouble(w[4]),
				look ? Float.parseFloat(w[5]) : from.getYaw(), look ? Float.parseFloat(w[6]) : from.getPitch());
		if (!callEvent(new PlayerMoveEvent(player)).isCancelled())
		{
			player.move(to);
		}
	}

	//a click at the block in reach, or at the air; a right-click with boots in hand puts them on
	private void click(CraftPlayer player, boolean right)
	{
		boolean atBlock = player.getTargetBlock(null, REACH).getType() != Material.AIR;
		Action action = right ? (atBlock ? Action.RIGHT_CLICK_BLOCK : Action.RIGHT_CLICK_AIR) : (atBlock ? Action.LEFT_CLICK_BLOCK : Action.LEFT_CLICK_AIR);
		PlayerInteractEvent event = callEvent(new PlayerInteractEvent(player, action));
		ItemStack hand = player.getItemInHand();
		CraftInventoryPlayer inventory = player.getInventory();
		if (right && !event.isCancelled() && hand.getType().name().endsWith("_BOOTS") && inventory.getBoots() == null)
		{
			inventory.setBoots(hand);
			inventory.setItem(inventory.getHeldItemSlot(), null);
			print(player.getName() + " put on " + hand);
		}
	}

	//craft <player> <9 materials, row by row>
	private void craft(CraftPlayer player, String[] names)
	{
		Material[] grid = new Material[9];
		for (int i = 0; i < grid.length; i++)
		{
			grid[i] = Material.valueOf(names[i].toUpperCase());
		}
		for (Recipe recipe : recipes)
		{
			if (recipe instanceof ShapedRecipe && matches((ShapedRecipe) recipe, grid))
			{
				ItemStack result = recipe.getResult();
				if (!callEvent(new CraftItemEvent(player, result)).isCancelled())
				{
					player.getInventory().addItem(result);
					print(player.getName() + " crafted " + result);
				}
				return;
			}
		}
		print("No recipe matches " + Arrays.toString(grid));
	}

	private static boolean matches(ShapedRecipe recipe, Material[] grid)
	{
		String[] shape = recipe.getShape();
		for (int i = 0; i < grid.length; i++)
		{
			// The shape must sit in the grid's top-left corner as written, so a pattern shifted
			// down or right, or mirrored, does not match. For example, {"XX","XX"} placed in the
			// bottom two rows fails here, though the game accepts shifted and mirrored shaped
			// recipes.
			int row = i / 3, column = i % 3;
			Material ingredient = row < shape.length && column < shape[row].length() ? recipe.getIngredient(shape[row].charAt(column)) : null;
			if ((ingredient == null ? Material.AIR : ingredient) != grid[i])
			{
				return false;
			}
		}
		return true;
	}

	//the player lands from that height: fall damage as in the game, one point a block past three
	private void fall(CraftPlayer player, float blocks)
	{
		player.setFallDistance(blocks);
		double damage = Math.ceil(blocks - 3);
		boolean hurt = damage > 0 && !callEvent(new EntityDamageEvent(player, EntityDamageEvent.DamageCause.FALL)).isCancelled();
		print(player.getName() + (hurt ? " took " + damage + " fall damage" : " took no fall damage"));
		player.setFallDistance(0);
	}

	private void breakBlock(CraftPlayer player, Block block)
	{
		if (!callEvent(new BlockBreakEvent(block)).isCancelled())
		{
			block.setType(Material.AIR);
		}
	}

	//location, look, velocity, items, and the packets received: how many of each
	private void info(CraftPlayer player)
	{
		CraftInventoryPlayer inventory = player.getInventory();
		print(player.getName() + " at " + player.getLocation() + ", velocity " + player.getVelocity());
		print("  hand (slot " + inventory.getHeldItemSlot() + "): " + player.getItemInHand() + ", boots: " + inventory.getBoots());
		StringBuilder items = new StringBuilder("  inventory:");
		for (int slot = 0; slot < 36; slot++)
		{
			if (inventory.getItem(slot) != null)
			{
				items.append(" ").append(slot).append(": ").append(inventory.getItem(slot)).append(";");
			}
		}
		print(items.toString());
		Map<String, Integer> packets = new LinkedHashMap<>();
		for (Packet packet : player.getHandle().playerConnection.received)
		{
			packets.merge(String.valueOf(packet), 1, Integer::sum);
		}
		print("  packets received:" + (packets.isEmpty() ? " none" : ""));
		for (Map.Entry<String, Integer> packet : packets.entrySet())
		{
			print("    " + packet.getKey() + " x" + packet.getValue());
		}
	}
}
