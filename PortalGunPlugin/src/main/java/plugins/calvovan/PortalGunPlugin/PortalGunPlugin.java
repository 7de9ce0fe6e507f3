/*
 * Registers two craftable, display-named items, a portal gun and long-fall boots, and tears down
 * portal state when the plugin is disabled. onEnable first writes any missing config defaults and
 * reads keepVelocity. It then creates the EventListener with the onlyOnQuartz flag, seeds its
 * per-player flags, and builds both shaped recipes from the config. The recipe builders also
 * record each item's Material, which the give-commands and getters read afterwards. onDisable
 * reads the listener's portal blocks and saved block arrays to restore the world, then removes
 * recipes whose result equals either stored recipe result.
 */
package plugins.calvovan.PortalGunPlugin;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import me.calvovan.nmsreflection.ReflectionUtils;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.Recipe;
import org.bukkit.inventory.ShapedRecipe;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.plugin.java.JavaPlugin;

public class PortalGunPlugin extends JavaPlugin
{
	/**
	 * Holds the portal blocks and their saved material/data arrays, which onDisable reads
	 * directly.
	 */
	private EventListener eventListener;

	/**
	 * Set by addPortalGun; it stays null until onEnable has run.
	 */
	private Material portalGunMaterial;
	private Material portalBootsMaterial;

	private boolean keepVelocity;

	/**
	 * Kept so that onDisable can find and remove these exact recipes by their result.
	 */
	private ShapedRecipe portalGunRecipe, portalBootsRecipe;

	public static final String NOPERMISSIONMESS = ChatColor.RED + "I'm sorry, but you do not have permission to " + "perform this command. Please contact the server administrators" + " if you belive that is in error.";

	@Override
	public void onEnable()
	{
		super.onEnable();

		// Must run before the listener and recipe builders, because both read values that
		// loadConfig guarantees exist.
		this.loadConfig();

		boolean onlyQuartz = this.getConfig().getBoolean("onlyOnQuartz");
		this.eventListener = new EventListener(this, onlyQuartz);

		if (onlyQuartz)
		{
			Bukkit.getConsoleSender().sendMessage(ChatColor.RED + "Portals only on Quartz");
		}

		// Players who are already online never trigger a join, so each one is marked as allowed to
		// port both colours here.
		for (Player player : this.getServer().getOnlinePlayers())
		{
			this.eventListener.mayPortBlue.put(player.getUniqueId(), true);
			this.eventListener.mayPortOrange.put(player.getUniqueId(), true);
		}

		addPortalGun();
		addPortalBoots();
	}

	public void loadConfig()
	{
		this.getConfig().options().header("Here you can configurate the PortalGunPlugin!");

		// Because addConfigEntry only fills keys that are not set, values an admin edited in the
		// file survive a restart.
		addConfigEntry("keepVelocity", true);

		addConfigEntry("onlyOnQuartz", true);

		List<String> shapeListG = new ArrayList<>();
		// Each row is three characters, and each non-space character must appear as a symbol in
		// the matching ingredients list.
		shapeListG.add("OQ ");
		shapeListG.add("QDO");
		shapeListG.add(" OO");
		addConfigEntry("PortalGun.crafting.shape", shapeListG);

		List<String> ingredientListG = new ArrayList<>();
		// The "symbol : item id" format is split on " : " in addPortalGun and addPortalBoots.
		ingredientListG.add("O : obsidian");
		ingredientListG.add("Q : quartz_block");
		ingredientListG.add("D : diamond");
		addConfigEntry("PortalGun.crafting.ingredients", ingredientListG);

		addConfigEntry("PortalGun.item", "iron_horse_armor");

		List<String> shapeListB = new ArrayList<>();
		shapeListB.add("Q Q");
		shapeListB.add("QOQ");
		shapeListB.add("ODO");
		addConfigEntry("PortalBoots.crafting.shape", shapeListB);

		List<String> ingredientListB = new ArrayList<>();
		ingredientListB.add("Q : quartz_block");
		ingredientListB.add("O : obsidian");
		ingredientListB.add("D : diamond_boots");
		addConfigEntry("PortalBoots.crafting.ingredients", ingredientListB);

		addConfigEntry("PortalBoots.item", "diamond_boots");

		// copyDefaults followed by saveConfig writes the merged values back to the config file.
		this.getConfig().options().copyDefaults(true);
		saveConfig();

		this.keepVelocity = this.getConfig().getBoolean("keepVelocity");
	}

	@SuppressWarnings("deprecation")
	public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args)
	{
		Player player = null;
		if (sender instanceof Player)
		{
			player = (Player) sender;
		}

		// A console sender leaves player null, so it skips both branches and reaches return false.
		if (cmd.getName().equalsIgnoreCase("portalgun") && player != null)
		{
			if (player.hasPermission("portalGunPlugin.portalgun"))
			{
				ItemStack portalGun = new ItemStack(this.portalGunMaterial, 1);
				ItemMeta portalGunMeta = portalGun.getItemMeta();
				portalGunMeta.setDisplayName(ChatColor.GOLD + "PortalGun");
				portalGun.setItemMeta(portalGunMeta);

				player.getInventory().addItem(portalGun);

				return true;
			}
			// Returns true after a denial so that Bukkit does not also print the command's usage
			// text.
			player.sendMessage(NOPERMISSIONMESS);
			return true;
		}
		else if (cmd.getName().equalsIgnoreCase("portalboots") && player != null)
		{
			if (player.hasPermission("portalGunPlugin.portalboots"))
			{
				ItemStack portalBoots = new ItemStack(this.portalBootsMaterial, 1);
				ItemMeta portalBootsMeta = portalBoots.getItemMeta();
				portalBootsMeta.setDisplayName(ChatColor.DARK_PURPLE + "Long Fall Boots");
				portalBoots.setItemMeta(portalBootsMeta);

				player.getInventory().addItem(portalBoots);

				return true;
			}
			player.sendMessage(NOPERMISSIONMESS);
			return true;
		}

		// Reached for non-player senders and unmatched commands; Bukkit then shows the usage.
		return false;
	}

	@Override
	@SuppressWarnings("deprecation")
	public void onDisable()
	{
		super.onDisable();
		// Stops this plugin's scheduled tasks before the portal blocks are put back.
		Bukkit.getScheduler().cancelTasks(this);
		if (this.eventListener.bluePortal != null)
		{
			// Index 0 of the saved arrays holds the portal block's previous state, and index 1
			// holds the block above it.
			this.eventListener.bluePortal.setType(this.eventListener.oldBluePortalMat[0]);
			this.eventListener.bluePortal.setData(this.eventListener.oldBluePortalDat[0]);
			// The block above is restored only if it is still wool with this portal's data value;
			// otherwise it is left as it is.
			if (this.eventListener.bluePortal.getLocation().add(0, 1, 0).getBlock().getType() == Material.WOOL && this.eventListener.bluePortal.getLocation().add(0, 1, 0).getBlock().getData() == 11)
			{
				this.eventListener.bluePortal.getLocation().add(0, 1, 0).getBlock().setType(this.eventListener.oldBluePortalMat[1]);
				this.eventListener.bluePortal.getLocation().add(0, 1, 0).getBlock().setData(this.eventListener.oldBluePortalDat[1]);
			}
		}
		if (this.eventListener.orangePortal != null)
		{
			this.eventListener.orangePortal.setType(this.eventListener.oldOrangePortalMat[0]);
			this.eventListener.orangePortal.setData(this.eventListener.oldOrangePortalDat[0]);
			if (this.eventListener.orangePortal.getLocation().add(0, 1, 0).getBlock().getType() == Material.WOOL && this.eventListener.orangePortal.getLocation().add(0, 1, 0).getBlock().getData() == 1)
			{
				this.eventListener.orangePortal.getLocation().add(0, 1, 0).getBlock().setType(this.eventListener.oldOrangePortalMat[1]);
				this.eventListener.orangePortal.getLocation().add(0, 1, 0).getBlock().setData(this.eventListener.oldOrangePortalDat[1]);
			}
		}

		//only this plug-in's two recipes
		Iterator<Recipe> recipes = this.getServer().recipeIterator();
		// ItemStack.equals compares type, amount and meta, so only results carrying the same
		// display name and material are removed.
		while (recipes.hasNext())
		{
			ItemStack result = recipes.next().getResult();
			if (result.equals(this.portalGunRecipe.getResult()) || result.equals(this.portalBootsRecipe.getResult()))
			{
				recipes.remove();
			}
		}
	}

	private void addConfigEntry(String path, Object value)
	{
		// Writes the default only when the path is absent.
		if (!this.getConfig().isSet(path))
		{
			this.getConfig().set(path, value);
		}
	}

	@SuppressWarnings("deprecation")
	private void addPortalGun()
	{
		// Resolves an id such as "iron_horse_armor" through the item registry; the lookup returns
		// null if it fails.
		ItemStack portalGun = new ItemStack(ReflectionUtils.getMaterialByID(this.getConfig().getString("PortalGun.item")));
		this.portalGunMaterial = portalGun.getType();
		ItemMeta portalGunMeta = portalGun.getItemMeta();
		portalGunMeta.setDisplayName(ChatColor.GOLD + "PortalGun");
		portalGun.setItemMeta(portalGunMeta);
		this.portalGunRecipe = new ShapedRecipe(portalGun);
		// Exactly the first three rows are read, so a list with fewer rows throws
		// IndexOutOfBoundsException.
		portalGunRecipe.shape((String) this.getConfig().getList("PortalGun.crafting.shape").get(0), (String) this.getConfig().getList("PortalGun.crafting.shape").get(1), (String) this.getConfig().getList("PortalGun.crafting.shape").get(2));
		for (int i = 0; i < this.getConfig().getList("PortalGun.crafting.ingredients").size(); i++)
		{
			// For "O : obsidian", the split gives ["O", "obsidian"], so the symbol is 'O' and the
			// material is looked up from "obsidian"; an entry without " : " throws here.
			String materialName = this.getConfig().getList("PortalGun.crafting.ingredients").get(i).toString().split(" : ")[1];
			char materialSymbol = this.getConfig().getList("PortalGun.crafting.ingredients").get(i).toString().split(" : ")[0].charAt(0);
			portalGunRecipe.setIngredient(materialSymbol, ReflectionUtils.getMaterialByID(materialName));
		}
		this.getServer().addRecipe(portalGunRecipe);
	}

	@SuppressWarnings("deprecation")
	private void addPortalBoots()
	{
		// Built the same way as the portal gun, but from the PortalBoots config keys.
		ItemStack portalBoots = new ItemStack(ReflectionUtils.getMaterialByID(this.getConfig().getString("PortalBoots.item")));
		this.portalBootsMaterial = portalBoots.getType();
		ItemMeta portalBootsMeta = portalBoots.getItemMeta();
		portalBootsMeta.setDisplayName(ChatColor.DARK_PURPLE + "Long Fall Boots");
		portalBoots.setItemMeta(portalBootsMeta);
		this.portalBootsRecipe = new ShapedRecipe(portalBoots);
		portalBootsRecipe.shape((String) this.getConfig().getList("PortalBoots.crafting.shape").get(0), (String) this.getConfig().getList("PortalBoots.crafting.shape").get(1), (String) this.getConfig().getList("PortalBoots.crafting.shape").get(2));
		for (int i = 0; i < this.getConfig().getList("PortalBoots.crafting.ingredients").size(); i++)
		{
			String materialName = this.getConfig().getList("PortalBoots.crafting.ingredients").get(i).toString().split(" : ")[1];
			char materialSymbol = this.getConfig().getList("PortalBoots.crafting.ingredients").get(i).toString().split(" : ")[0].charAt(0);
			portalBootsRecipe.setIngredient(materialSymbol, ReflectionUtils.getMaterialByID(materialName));
		}
		this.getServer().addRecipe(portalBootsRecipe);
	}

	/**
	 * Returns null if called before onEnable.
	 */
	public Material getPortalGunMat()
	{
		return this.portalGunMaterial;
	}

	public Material getPortalBootsMat()
	{
		return this.portalBootsMaterial;
	}

	public boolean keepVelocity()
	{
		return this.keepVelocity;
	}
}
