/*
 * Gives players a portal gun and long-fall boots, either by command or through shaped crafting
 * recipes read from the plugin config. onEnable must run loadConfig first, because addPortalGun
 * and addPortalBoots read the item ids, shapes and ingredient lists it fills in, and they set the
 * material fields that onCommand uses later. The EventListener holds the shared portal state: the
 * mayPortBlue and mayPortOrange maps, the two portal blocks and the materials and data they
 * replaced. onDisable cancels scheduled tasks, puts the replaced blocks back from the listener's
 * arrays and removes the two recipes this plugin added.
 */
package plugins.calvovan.PortalGunPlugin;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import me.calvovan.nmsreflection.NMSReflection;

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

public class PortalGunPlugin extends JavaPlugin{
	
	/**
	 * Created in onEnable; onDisable reads its portal blocks and saved materials.
	 */
	EventListener eventListener;
	
	int task1;
	
	/**
	 * Set from the configured item ids by addPortalGun and addPortalBoots; both stay null until
	 * onEnable has built the recipes.
	 */
	Material portalGunMaterial;
	Material portalBootsMaterial;
	
	/**
	 * Kept so that onDisable can match their results when it removes recipes.
	 */
	ShapedRecipe portalGunRecipe, portalBootsRecipe;
	
	public static final String NOPERMISSIONMESS = ChatColor.RED + "I'm sorry, but you do not have permission to "
			     + "perform this command. Please contact the server administrators" + " if you belive that is in error.";
	
	@Override
	public void onEnable(){
		super.onEnable();
		
		loadConfig();
		
		final boolean onlyQuartz = getConfig().getBoolean("onlyOnQuartz");
		
		eventListener = new EventListener(this, onlyQuartz);
		
		if(onlyQuartz) Bukkit.getConsoleSender().sendMessage(ChatColor.RED + "Portals only on Quartz");
		
		// Seeds both maps with true for each player already online when the plugin enables.
		for (Player player : this.getServer().getOnlinePlayers()){
			eventListener.mayPortBlue.put(player.getUniqueId(), true);
			eventListener.mayPortOrange.put(player.getUniqueId(), true);
		}
		
		addPortalGun();
		addPortalBoots();
	}
	
	/**
	 * Writes defaults only for missing keys, then copies defaults and saves, so values a user has
	 * edited survive each restart.
	 */
	public void loadConfig(){
		getConfig().options().header("Here you can configurate the PortalGunPlugin!");
		
		
		addConfigEntry("onlyOnQuartz", true);
		
		
		
		// Each shape row is three characters; a space is an empty slot and each letter needs an
		// ingredient entry.
		List<String> shapeListG = new ArrayList<>();
		shapeListG.add("OQ ");
		shapeListG.add("QDO");
		shapeListG.add(" OO");
		
		addConfigEntry("PortalGun.crafting.shape", shapeListG);
		
		// The symbols here must match the letters used in the shape rows above.
		List<String> ingredientListG = new ArrayList<>();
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
		
		getConfig().options().copyDefaults(true);
		saveConfig();
	}
	
	@Override
	public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args){
		Player player = null;
		
		if(sender instanceof Player){
			player = (Player) sender;
		}
		
		if (cmd.getName().equalsIgnoreCase("portalgun") && (player != null)){
			if(player.hasPermission("portalGunPlugin.portalgun")){
				// Uses the material resolved at enable time and the same display name that
				// addPortalGun gives the recipe result.
				ItemStack portalGun = new ItemStack(portalGunMaterial, 1);
				ItemMeta portalGunMeta = portalGun.getItemMeta();
				portalGunMeta.setDisplayName(ChatColor.GOLD + "PortalGun");
				portalGun.setItemMeta(portalGunMeta);
				
				player.getInventory().addItem(portalGun);
				return true;
			}else{
				player.sendMessage(NOPERMISSIONMESS);
				return true;
			}
		}
		
		if (cmd.getName().equalsIgnoreCase("portalboots") && (player != null)){
			if(player.hasPermission("portalGunPlugin.portalboots")){
				ItemStack portalBoots = new ItemStack(portalBootsMaterial, 1);
				ItemMeta portalBootsMeta = portalBoots.getItemMeta();
				portalBootsMeta.setDisplayName(ChatColor.DARK_PURPLE + "Long Fall Boots");
				portalBoots.setItemMeta(portalBootsMeta);
				
				player.getInventory().addItem(portalBoots);
				return true;
			}else{
				player.sendMessage(NOPERMISSIONMESS);
				return true;
			}
		}
		
		return false;
	}
	
	@Override
	public void onDisable(){
		super.onDisable();
		
		// Tasks are cancelled first, so none of this plugin's scheduled tasks runs while the
		// blocks are put back.
		Bukkit.getScheduler().cancelTasks(this);
		
		// Restore the blocks replaced by the portals (wool data 11 = blue, 1 = orange)
		if(eventListener.bluePortal != null){
			// Index 0 of each saved array holds the portal block's original material and data, and
			// index 1 those of the block above it.
			eventListener.bluePortal.setType(eventListener.oldBluePortalMat[0]);
			eventListener.bluePortal.setData(eventListener.oldBluePortalDat[0]);
			
			// The block above is restored only while it is still this portal's wool.
			if(eventListener.bluePortal.getLocation().add(0, 1, 0).getBlock().getType() == Material.WOOL
					&& eventListener.bluePortal.getLocation().add(0, 1, 0).getBlock().getData() == 11){
				
				eventListener.bluePortal.getLocation().add(0, 1, 0).getBlock().setType(eventListener.oldBluePortalMat[1]);
				eventListener.bluePortal.getLocation().add(0, 1, 0).getBlock().setData(eventListener.oldBluePortalDat[1]);
			}
		}
		if(eventListener.orangePortal != null){
			eventListener.orangePortal.setType(eventListener.oldOrangePortalMat[0]);
			eventListener.orangePortal.setData(eventListener.oldOrangePortalDat[0]);
			
			if(eventListener.orangePortal.getLocation().add(0, 1, 0).getBlock().getType() == Material.WOOL
					&& eventListener.orangePortal.getLocation().add(0, 1, 0).getBlock().getData() == 1){
				
				eventListener.orangePortal.getLocation().add(0, 1, 0).getBlock().setType(eventListener.oldOrangePortalMat[1]);
				eventListener.orangePortal.getLocation().add(0, 1, 0).getBlock().setData(eventListener.oldOrangePortalDat[1]);
			}
		}
		
		// Remove only this plugin's two recipes
		Iterator<Recipe> recipes = getServer().recipeIterator();
		// Removing through the iterator avoids a ConcurrentModificationException. Results are
		// compared with ItemStack.equals, so type, amount and meta, including the display name,
		// must all match.
		while(recipes.hasNext()){
			ItemStack result = recipes.next().getResult();
			if(result.equals(portalGunRecipe.getResult()) || result.equals(portalBootsRecipe.getResult())){
				recipes.remove();
			}
		}
	}
	
	/**
	 * Sets a value only when the path is unset, so an existing config value is never overwritten.
	 */
	private void addConfigEntry(String path, Object value){
		if(!getConfig().isSet(path)){
			getConfig().set(path, value);
		}
	}
	
	/**
	 * The material from getMaterialByID becomes both the recipe result type and portalGunMaterial,
	 * which onCommand uses later.
	 */
	private void addPortalGun(){
		ItemStack portalGun = new ItemStack(NMSReflection.getMaterialByID(getConfig().getString("PortalGun.item")));
		portalGunMaterial = portalGun.getType();
		ItemMeta portalGunMeta = portalGun.getItemMeta();
		portalGunMeta.setDisplayName(ChatColor.GOLD + "PortalGun");
		portalGun.setItemMeta(portalGunMeta);
		
		portalGunRecipe = new ShapedRecipe(portalGun);
		// Only the first three shape entries are read; a list with fewer than three throws an
		// IndexOutOfBoundsException and aborts onEnable.
		portalGunRecipe.shape( (String) getConfig().getList("PortalGun.crafting.shape").get(0),
							   (String) getConfig().getList("PortalGun.crafting.shape").get(1),
							   (String) getConfig().getList("PortalGun.crafting.shape").get(2));
		
		// Ingredient entries have the form "<symbol> : <minecraft id>"
		for(int i = 0; i < getConfig().getList("PortalGun.crafting.ingredients").size(); i++){
			
			// For example, "O : obsidian" splits into "O" and "obsidian", which gives the symbol
			// 'O' and the id "obsidian". An entry without " : " has no index 1 and throws.
			String materialName = getConfig().getList("PortalGun.crafting.ingredients").get(i).toString().split(" : ")[1];
			char materialSymbol = getConfig().getList("PortalGun.crafting.ingredients").get(i).toString().split(" : ")[0].charAt(0);
			
			portalGunRecipe.setIngredient(materialSymbol, NMSReflection.getMaterialByID(materialName));
		}
		
		getServer().addRecipe(portalGunRecipe);
	}
	
	/**
	 * Mirrors addPortalGun for the boots, using the PortalBoots keys and storing
	 * portalBootsMaterial.
	 */
	private void addPortalBoots(){
		ItemStack portalBoots = new ItemStack(NMSReflection.getMaterialByID(getConfig().getString("PortalBoots.item")));
		portalBootsMaterial = portalBoots.getType();
		ItemMeta portalBootsMeta = portalBoots.getItemMeta();
		portalBootsMeta.setDisplayName(ChatColor.DARK_PURPLE + "Long Fall Boots");
		portalBoots.setItemMeta(portalBootsMeta);
		
		portalBootsRecipe = new ShapedRecipe(portalBoots);
		portalBootsRecipe.shape( (String) getConfig().getList("PortalBoots.crafting.shape").get(0),
								 (String) getConfig().getList("PortalBoots.crafting.shape").get(1),
								 (String) getConfig().getList("PortalBoots.crafting.shape").get(2));
		
		// Each ingredient entry is split on " : " the same way as in addPortalGun.
		for(int i = 0; i < getConfig().getList("PortalBoots.crafting.ingredients").size(); i++){
			
			String materialName = getConfig().getList("PortalBoots.crafting.ingredients").get(i).toString().split(" : ")[1];
			char materialSymbol = getConfig().getList("PortalBoots.crafting.ingredients").get(i).toString().split(" : ")[0].charAt(0);
			
			portalBootsRecipe.setIngredient(materialSymbol, NMSReflection.getMaterialByID(materialName));
		}
		
		// Registered only after all ingredients are set; onDisable later removes it by matching
		// its result.
		getServer().addRecipe(portalBootsRecipe);
	}
}
