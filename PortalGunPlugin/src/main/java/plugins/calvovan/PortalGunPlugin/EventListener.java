package plugins.calvovan.PortalGunPlugin;

import java.util.HashMap;
import java.util.UUID;

import me.calvovan.nmsreflection.PacketReflection;
import me.calvovan.nmsreflection.ParticleEnum;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.block.BlockFace;
import org.bukkit.entity.Player;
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
import org.bukkit.util.Vector;

/**
 * Handles PortalGun shots, Long Fall Boots, crafting messages and portal block breaks. It holds
 * one blue and one orange portal shared by every player on the server.
 */
public class EventListener implements Listener
{	
	/** 
	 * VORDERERBLOCK : 0
	 * HINTERERBLOCK : 1 
	 */
	private static final int VORDERERBLOCK = 0, HINTERERBLOCK = 1;
	/**
	 * Size of the area around a portal centre in which a player
	 * gets teleported.
	 */	
	private static final double PORTALTOLERANCEX = 0.7, PORTALTOLERANCEYupper = 0.8, PORTALTOLERANCEYlower = 0.3;
	PortalGunPlugin plugin;
	
	/**
	 * Each field is the wall block its portal sits on, or null while that portal is not placed.
	 */
	public Block orangePortal = null, bluePortal = null;
	/**
	 * Index VORDERERBLOCK holds the portal's wall block and HINTERERBLOCK the block above it. The
	 * second slot is written only for portals on a side face, because UP/DOWN portals are a single
	 * block.
	 */
	public Material[] oldOrangePortalMat = new Material[2], oldBluePortalMat = new Material[2];
	public byte[] oldOrangePortalDat = new byte[2], oldBluePortalDat = new byte[2];
	/**
	 * Each location is where players arrive and the centre of that portal's trigger zone.
	 */
	public Location bluePortalLoc = null, orangePortalLoc = null;
	
	/**
	 * Read once when the listener is built; a changed config value needs a reload.
	 */
	boolean onlyQuartz;
	//HashMap to indicate if player may be ported or not...
	HashMap<UUID, Boolean> mayPortBlue = new HashMap<UUID, Boolean>();
	/**
	 * A player's entry must be true before entering the portal that leads to that colour. Entries
	 * are created on join and in onEnable.
	 */
	HashMap<UUID, Boolean> mayPortOrange = new HashMap<UUID, Boolean>();
	/**
	 * An UP or DOWN face gives a one-block portal; any other face gives a portal two blocks tall.
	 */
	BlockFace blockFaceB = null, blockFaceO = null;
	//Scheduler IDs for particles:
	int oScheduler, bScheduler;
	
	public EventListener(PortalGunPlugin plugin, boolean onlyQuartz)
	{
		this.plugin = plugin;
		this.onlyQuartz = onlyQuartz;
		plugin.getServer().getPluginManager().registerEvents(this, plugin);
		
		// This task runs every tick (delay 0, period 1) on the main thread and does all the
		// regular teleport checks; onPlayerMove is empty.
		Bukkit.getServer().getScheduler().scheduleSyncRepeatingTask(plugin,
				new Runnable() {
					@Override
					public void run() {
						for (Player p : Bukkit.getServer().getOnlinePlayers()) {
							// Both portals must exist, because teleportPlayer and teleportCooldown
							// read both portal locations.
							if (bluePortal != null && orangePortal != null)
							{
								teleportPlayer(p);
								// teleportCooldown runs after teleportPlayer and reads the
								// player's new position. After going blue to orange, the player is
								// outside the blue zone, so mayPortOrange becomes true again. They
								// are still inside the orange zone, so mayPortBlue stays false
								// until they step out, which stops an instant bounce back.
								teleportCooldown(p);
							}
						}
					}
				}, 0L, 1L);
	}

	//When a player joins, they may travel through the portals:
	@EventHandler
	public void onPlayerJoin(PlayerJoinEvent ev)
	{
		// Both flags are read for every online player on every tick once both portals exist.
		mayPortBlue.put(ev.getPlayer().getUniqueId(), true);
		mayPortOrange.put(ev.getPlayer().getUniqueId(), true);
	}
	
	//The players shoots the PortalGun:
	@EventHandler
	public void onPlayerShoot(PlayerInteractEvent ev) {
		Player player = ev.getPlayer();
		ItemStack heldItem = player.getItemInHand();
		
		// The display name and material must both match what PortalGunPlugin gives the gun. The
		// catch below silently drops exceptions from items without a name or meta.
		try {
			//right-click with PortalGun:
			if ((ev.getAction() == Action.RIGHT_CLICK_BLOCK || ev.getAction() == Action.RIGHT_CLICK_AIR)
					&& heldItem.getItemMeta().getDisplayName().contains("§6PortalGun")
					&& (heldItem.getType() == plugin.getPortalGunMat())) {
				// Cancelling keeps the gun click from also acting on the clicked block.
				ev.setCancelled(true);
				// The old portal is restored before the new block's material is recorded. If the
				// player shoots the same wall again, the original block is captured rather than
				// the blue wool. blockFaceB still holds the old face here, so the old upper block
				// is restored only when the old portal was two blocks tall.
				if (isPortalWall(player)) {
					//possibly old position should be replaced with original blocks:
					if (bluePortal != null) {
						bluePortal.setType(oldBluePortalMat[VORDERERBLOCK]);
						bluePortal.setData(oldBluePortalDat[VORDERERBLOCK]);
						if (blockFaceB != BlockFace.UP && blockFaceB != BlockFace.DOWN) {
							bluePortal.getLocation().add(0, 1, 0).getBlock().setType(oldBluePortalMat[HINTERERBLOCK]);
							bluePortal.getLocation().add(0, 1, 0).getBlock().setData(oldBluePortalDat[HINTERERBLOCK]);
						}
					}
					/*
					 * new BLUE portal:
					 * the last block that is raytraced from the player is the wall block the portal is placed on;
					 * the block in front of it determines the face of the portal.
					 */
					bluePortal = player.getLastTwoTargetBlocks(null, 200).get(HINTERERBLOCK);
					//blockFace determines on which face of a block the portal is:
					blockFaceB = bluePortal.getFace(player.getLastTwoTargetBlocks(null, 200).get(VORDERERBLOCK));
					// getLastTwoTargetBlocks traces up to 200 blocks. The hit block becomes the
					// portal, and the face toward the block in front of it sets the orientation.
					bluePortalLoc = getRealPortalLocation(blockFaceB, bluePortal);
					//rewrite old stats:
					oldBluePortalMat[VORDERERBLOCK] = bluePortal.getType();
					oldBluePortalDat[VORDERERBLOCK] = bluePortal.getData();
					// Wool data 11 marks blue and 1 marks orange. PortalGunPlugin.onDisable uses
					// exactly these values to recognise portal wool above the wall block.
					bluePortal.setType(Material.WOOL);
					bluePortal.setData((byte) 11);
					if (blockFaceB != BlockFace.UP && blockFaceB != BlockFace.DOWN) {
						// The block above is captured and dyed only for side faces, matching the
						// two-block-tall rule.
						oldBluePortalMat[HINTERERBLOCK] = bluePortal.getLocation().add(0, 1, 0).getBlock().getType();
						oldBluePortalDat[HINTERERBLOCK] = bluePortal.getLocation().add(0, 1, 0).getBlock().getData();
						bluePortal.getLocation().add(0, 1, 0).getBlock().setType(Material.WOOL);
						bluePortal.getLocation().add(0, 1, 0).getBlock().setData((byte) 11);
					}
					//send one-time particle to the shooting player:
					//arrival particle (portal open particle):
					Object portalEffectPacket = PacketReflection
							.createParticle(ParticleEnum.PORTAL, true,
									bluePortal.getX() + 0.5F, bluePortal.getY() + 1,
									bluePortal.getZ() + 0.5F, 0.3F, 1, 0.3F, 1F, 5000);
					// The opening burst goes only to the shooter; the outline from blueParticles
					// is sent to every player.
					PacketReflection.sendPacket(player, portalEffectPacket);
					//arrival particle (portal surround particle)
					blueParticles(blockFaceB, bluePortal);
				} //END PORTALWALL
			}
			//left-click with PortalGun:
			if ((ev.getAction() == Action.LEFT_CLICK_BLOCK || ev.getAction() == Action.LEFT_CLICK_AIR)
					&& heldItem.getItemMeta().getDisplayName().contains("§6PortalGun")
					&& (heldItem.getType() == plugin.getPortalGunMat())) {
				// This mirrors the blue branch using orangePortal, blockFaceO and wool data 1.
				ev.setCancelled(true);
				if (isPortalWall(player)) {
					//possibly old position should be replaced with original blocks:
					if (orangePortal != null) {
						orangePortal.setType(oldOrangePortalMat[VORDERERBLOCK]);
						orangePortal.setData(oldOrangePortalDat[VORDERERBLOCK]);
						if (blockFaceO != BlockFace.UP && blockFaceO != BlockFace.DOWN) {
							orangePortal.getLocation().add(0, 1, 0).getBlock().setType(oldOrangePortalMat[HINTERERBLOCK]);
							orangePortal.getLocation().add(0, 1, 0).getBlock().setData(oldOrangePortalDat[HINTERERBLOCK]);
						}
					}
					/*
					 * new ORANGE portal
					 */
					orangePortal = player.getLastTwoTargetBlocks(null, 200).get(HINTERERBLOCK);
					//blockFace determines on which face of a block the portal is:
					blockFaceO = orangePortal.getFace(player.getLastTwoTargetBlocks(null, 200).get(VORDERERBLOCK));
					orangePortalLoc = getRealPortalLocation(blockFaceO, orangePortal);
					//rewrite old stats:
					oldOrangePortalMat[VORDERERBLOCK] = orangePortal.getType();
					oldOrangePortalDat[VORDERERBLOCK] = orangePortal.getData();
					orangePortal.setType(Material.WOOL);
					orangePortal.setData((byte) 1);
					if (blockFaceO != BlockFace.UP && blockFaceO != BlockFace.DOWN) {
						oldOrangePortalMat[HINTERERBLOCK] = orangePortal.getLocation().add(0, 1, 0).getBlock().getType();
						oldOrangePortalDat[HINTERERBLOCK] = orangePortal.getLocation().add(0, 1, 0).getBlock().getData();
						orangePortal.getLocation().add(0, 1, 0).getBlock().setType(Material.WOOL);
						orangePortal.getLocation().add(0, 1, 0).getBlock().setData((byte) 1);
					}
					//send one-time particle to the shooting player:
					//arrival particle (portal open particle):
					Object portalEffectPacket = PacketReflection
							.createParticle(ParticleEnum.PORTAL, true,
									orangePortal.getX() + 0.5F, orangePortal.getY() + 1,
									orangePortal.getZ() + 0.5F, 0.3F, 1, 0.3F, 1F, 5000);
					PacketReflection.sendPacket(player, portalEffectPacket);
					//arrival particle (portal surround particle)
					orangeParticles(blockFaceO, orangePortal);
				}//END PORTALWALL
			}
			
			//check for players nearby and teleport them if possible (may-port-)
			for (Player p : Bukkit.getServer().getOnlinePlayers()) {
				// After placing, nearby players are checked right away rather than on the next
				// tick.
				if (bluePortal != null && orangePortal != null)
				{
					teleportPlayer(p);
					teleportCooldown(p);
				}
			}
		} catch (Exception e)
		{
			// ignored, e.g. held items without item meta
		}
	}
	
	@EventHandler
	public void onPlayerMove(PlayerMoveEvent ev)
	{
		
	}
	

	@EventHandler
	public void onDamage(EntityDamageEvent ev)
	{
		if (ev.getEntity() instanceof Player)
		{
			Player player = (Player) ev.getEntity();
			// The name check matches the "Long Fall Boots" name in dark purple (§5) that
			// PortalGunPlugin sets.
			if (player.getInventory().getBoots() != null &&
					player.getInventory().getBoots().getType() == plugin.getPortalBootsMat() &&
					player.getInventory().getBoots().hasItemMeta() &&
					player.getInventory().getBoots().getItemMeta().hasDisplayName() &&
					player.getInventory().getBoots().getItemMeta().getDisplayName().contains("§5Long Fall Boots") &&
					ev.getCause() == EntityDamageEvent.DamageCause.FALL)
			{
				// Every fall with these boots is cancelled. Falls over 9.5 blocks also get an
				// upward push of 0.2. From 40 blocks on it jumps to 0.2 + distance/100, so a
				// 50-block fall gives 0.7.
				if (player.getFallDistance() > 9.5F)
				{
					if (player.getFallDistance() < 40F)
					{
						player.setVelocity(new Vector(0, 0.2, 0));
					} else
					{
						player.setVelocity(new Vector(0, 0.2 + (player.getFallDistance()/100), 0));
					}
				 }
			ev.setCancelled(true);
			}
		}
	}
	
	@EventHandler
	public void onPlayerCraft(CraftItemEvent ev)
	{
		ItemStack item = ev.getCurrentItem();
		// This only sends a message; the recipe itself is registered in PortalGunPlugin.
		if (item.getType() == plugin.getPortalGunMat() &&
				item.getItemMeta().hasDisplayName() &&
				item.getItemMeta().getDisplayName().contains("§6PortalGun"))
		{
			ev.getWhoClicked().sendMessage(ChatColor.GOLD + "YOU HAVE CRAFTED A "
		                + ChatColor.AQUA + "PORTAL GUN" + ChatColor.GOLD + "!\nRight-click with the PortalGun" +
					" to shoot a blue Potal, left-click for an orange one");
		}
		if (item.getType() == plugin.getPortalBootsMat() &&
				item.getItemMeta().hasDisplayName() &&
				item.getItemMeta().getDisplayName().contains("§5Long Fall Boots"))
		{
			ev.getWhoClicked().sendMessage(ChatColor.GOLD + "YOU HAVE CRAFTED SOME " + ChatColor.AQUA + " LONG FALL BOOTS"
			+ ChatColor.GOLD + "!\nWear them and you won't recieve any fall damage");
		}
	}
	
	//player shouldn't be able to pick up portal blocks, but the blocks should be
	//replaced by the original ones and the portal should then be invalid.
	@EventHandler
	public void onBreakBlock(BlockBreakEvent ev)
	{
		Location blockLocation = ev.getBlock().getLocation();
		// Breaking either portal block cancels the break, restores the original blocks and removes
		// only that portal. The block above counts only for side-face portals. The other portal
		// stays placed, but teleporting stops because both must be non-null.
		if (orangePortal != null && (blockLocation.equals(orangePortal.getLocation())
			|| (blockFaceO != BlockFace.UP && blockFaceO != BlockFace.DOWN &&
			blockLocation.equals(orangePortal.getLocation().add(0, 1, 0)))))
		{
			ev.setCancelled(true);
			orangePortal.setType(oldOrangePortalMat[VORDERERBLOCK]);
			orangePortal.setData(oldOrangePortalDat[VORDERERBLOCK]);
			if (blockFaceO != BlockFace.UP && blockFaceO != BlockFace.DOWN) {
				orangePortal.getLocation().add(0, 1, 0).getBlock().setType(oldOrangePortalMat[HINTERERBLOCK]);
				orangePortal.getLocation().add(0, 1, 0).getBlock().setData(oldOrangePortalDat[HINTERERBLOCK]);
			}
			orangePortal = null;
			orangePortalLoc = null;
			// The outline task keeps its own final reference to the block, so it would keep
			// drawing after the portal is cleared unless it is cancelled.
			Bukkit.getScheduler().cancelTask(oScheduler);
		}
		if (bluePortal != null && (blockLocation.equals(bluePortal.getLocation())
			|| (blockFaceB != BlockFace.UP && blockFaceB != BlockFace.DOWN &&
			blockLocation.equals(bluePortal.getLocation().add(0, 1, 0)))))
		{
			ev.setCancelled(true);
			bluePortal.setType(oldBluePortalMat[VORDERERBLOCK]);
			bluePortal.setData(oldBluePortalDat[VORDERERBLOCK]);
			if (blockFaceB != BlockFace.UP && blockFaceB != BlockFace.DOWN)
			{
				bluePortal.getLocation().add(0, 1, 0).getBlock().setType(oldBluePortalMat[HINTERERBLOCK]);
				bluePortal.getLocation().add(0, 1, 0).getBlock().setData(oldBluePortalDat[HINTERERBLOCK]);
			}
			bluePortal = null;
			bluePortalLoc = null;
			Bukkit.getScheduler().cancelTask(bScheduler);
		}
	}
	 
	//basically adds 0.5 to the middle of the hit face to determine the real location of the portal 'center'
	private Location getRealPortalLocation(BlockFace blockFace, Block portalBlock)
	{
		Location loc = null;
		switch (blockFace) {
		case NORTH:
			loc = portalBlock.getLocation().add(0.5, 0, -0.5);
			break;
		case EAST:
			loc = portalBlock.getLocation().add(1.5, 0, 0.5);
			break;
		case SOUTH:
			loc = portalBlock.getLocation().add(0.5, 0, 1.5);
			break;
		case WEST:
			loc = portalBlock.getLocation().add(-0.5, 0, 0.5);
			break;
		case UP:
			loc = portalBlock.getLocation().add(0.5, 1, 0.5);
			break;
		case DOWN:
			loc = portalBlock.getLocation().add(0.5, -2, 0.5);
			break;
		// Faces other than the six axis faces give null, which also leaves the portal location
		// null.
		default:
			loc = null;
		}
		return loc;
	}

	//The block in which the player is lookin' has to be a wall (no air/floor/ceil) and the next block has to be a wall, too.
	//If not then it wouldn't be a logical portal shape.
	//Different behavior if portals may only be placed on quartz blocks.
	private boolean isPortalWall(Player shootingPlayer)
	{
		//if the portal surface consists of solid blocks:
		if (!onlyQuartz) {
			Block wallBlock = shootingPlayer.getTargetBlock(null, 200);
			BlockFace bf = wallBlock.getFace(shootingPlayer.getLastTwoTargetBlocks(null, 200).get(VORDERERBLOCK));

			  //check if the player is looking directly at a solid wall block:
			  if (!wallBlock.getType().isSolid())
			  {
				  return false;
			  }
			  //on a side face the portal is two blocks high, so the block above
			  //the wall block has to be solid, too
			  if (bf != BlockFace.UP && bf != BlockFace.DOWN) {
					if (!wallBlock.getLocation().add(0, 1, 0).getBlock().getType().isSolid())
					{
						return false;
					}
					// Both blocks already passed isSolid and air is not solid, so this branch
					// always returns. The quartz check below therefore only runs when onlyQuartz
					// is set.
					if (wallBlock.getType() != Material.AIR &&
							wallBlock.getLocation().add(0, 1, 0).getBlock().getType() != Material.AIR)
					{
						return true;
					}
				} else if ((bf == BlockFace.UP || bf == BlockFace.DOWN)
						&& wallBlock.getType() != Material.AIR) {
					return true;
				}
		}
		//if the portal surface consists of quartz blocks (only quartz wall blocks etc.):
		try
		{
			Block wallBlock = shootingPlayer.getTargetBlock(null, 200);
			BlockFace bf = wallBlock.getFace(shootingPlayer.getLastTwoTargetBlocks(null, 200).get(VORDERERBLOCK));
			Material m = Material.QUARTZ_BLOCK;
			//player has to look at an UP/DOWN face:
			if (bf == BlockFace.UP || bf == BlockFace.DOWN)
			{
				//look at down/up face of quartz block:
				if (wallBlock.getType() != m){return false;}
				else {return true;}
			}
			//player has to look at a face that is not UP/DOWN and thus consists of two blocks
			//(the basic wallBlock and the one above it):
			if (wallBlock.getType() != m ||
					wallBlock.getLocation().add(0, 1, 0).getBlock().getType() != m)
			{
				return false;
			} else {return true;}
		} catch (Exception e)
		{
			return false;
		}
	}
	
	//NOTE: if port-cooldown != 0 then wait until player is out of portal
	
	/**mayPort...shall determine whether or not a player may via the portals.
	 * When the player leaves the portal the mayPort- will be changed to true.
	 * When the player entered a portal on one side, he cannot enter the other
	 * one as long as he hasn't left the area of the first one. This prevents
	 * teleport from/to blue -> orange -> blue and so on.
	 */
	private void teleportPlayer(Player player)
	{
		Location loc = player.getLocation();
		
		//check whether player should be teleported into the orange portal:
		if (loc.getX() < bluePortalLoc.getX() + PORTALTOLERANCEX
				&& loc.getX() > bluePortalLoc.getX() - PORTALTOLERANCEX
				&& loc.getZ() < bluePortalLoc.getZ() + PORTALTOLERANCEX
				&& loc.getZ() > bluePortalLoc.getZ() - PORTALTOLERANCEX
				&& loc.getY() < bluePortalLoc.getY() + PORTALTOLERANCEYupper
				&& loc.getY() > bluePortalLoc.getY() - PORTALTOLERANCEYlower
				&& mayPortOrange.get(player.getUniqueId())
				&& orangePortalLoc != null)
		{
			//set no-go so that player will not be teleport back
			mayPortBlue.put(player.getUniqueId(), false);
			// Both flags are cleared, not only the one just used. The orange check below still
			// tests the position read before this teleport, and a false mayPortBlue keeps it from
			// firing in the same call.
			mayPortOrange.put(player.getUniqueId(), false);
			//save the player's velocity and portal location
			Vector entryVelocity = player.getVelocity();
			// Entry position and velocity are read before teleport changes them. Velocity is set
			// last so the teleport does not overwrite it.
			Location entryLocation = player.getLocation();
			//get the PortalRotation
			PortalRotation portalrotation = PortalRotation.getByBlockFaces(blockFaceB, blockFaceO);

			//TODO: play portal sound
			//teleport the player:
			player.teleport(orangePortalLoc);
			//rotate the player
			portalrotation.rotatePlayer(player, entryLocation);
			//set the velocity after rotating to overwrite teleporting
			if (plugin.keepVelocity()) {
				player.setVelocity(portalrotation.getExitVelocity(entryVelocity));
			}
		}
		//check whether player should be teleported into the blue portal:
		if (loc.getX() < orangePortalLoc.getX() + PORTALTOLERANCEX && 
				loc.getX() > orangePortalLoc.getX() - PORTALTOLERANCEX &&
				loc.getZ() < orangePortalLoc.getZ() + PORTALTOLERANCEX &&
				loc.getZ() > orangePortalLoc.getZ() - PORTALTOLERANCEX &&
				loc.getY() < orangePortalLoc.getY() + PORTALTOLERANCEYupper &&
				loc.getY() > orangePortalLoc.getY() - PORTALTOLERANCEYlower &&
				mayPortBlue.get(player.getUniqueId())
				&& bluePortalLoc != null)
		{
			mayPortOrange.put(player.getUniqueId(), false);
			mayPortBlue.put(player.getUniqueId(), false);
			//save the player's velocity and portal location and rotation
			Vector entryVelocity = player.getVelocity();
			Location entryLocation = player.getLocation();
			//get PortalRotation
			PortalRotation portalrotation = PortalRotation.getByBlockFaces(blockFaceO, blockFaceB);
						
			//TODO: play portal sound
			//teleport player
			player.teleport(bluePortalLoc);
			//rotate player
			portalrotation.rotatePlayer(player, entryLocation);
			//set the velocity after rotating to overwrite teleporting
			if (plugin.keepVelocity()) {
				player.setVelocity(portalrotation.getExitVelocity(entryVelocity));
			}
		}
	}
	
	//no teleporting in a teleport-cooldown-'zone' and when out of it --> true
	private void teleportCooldown(Player player)
	{
		Location loc = player.getLocation();
		
		//checks, if player is out of portal --> set true:
		if (loc.getX() > bluePortalLoc.getX() + PORTALTOLERANCEX
				||  loc.getX() < bluePortalLoc.getX() - PORTALTOLERANCEX
				|| loc.getZ() > bluePortalLoc.getZ() + PORTALTOLERANCEX
				|| loc.getZ() < bluePortalLoc.getZ() - PORTALTOLERANCEX
				|| loc.getY() > bluePortalLoc.getY() + PORTALTOLERANCEYupper
				|| loc.getY() < bluePortalLoc.getY() - PORTALTOLERANCEYlower
				)
		{
			// Leaving the blue zone re-allows entering blue, which leads to orange. Leaving the
			// orange zone re-allows the opposite direction.
			mayPortOrange.put(player.getUniqueId(), true);
		}
		if (loc.getX() > orangePortalLoc.getX() + PORTALTOLERANCEX
				||  loc.getX() < orangePortalLoc.getX() - PORTALTOLERANCEX
				|| loc.getZ() > orangePortalLoc.getZ() + PORTALTOLERANCEX
				|| loc.getZ() < orangePortalLoc.getZ() - PORTALTOLERANCEX
				|| loc.getY() > orangePortalLoc.getY() + PORTALTOLERANCEYupper
				|| loc.getY() < orangePortalLoc.getY() - PORTALTOLERANCEYlower
				)
		{
			mayPortBlue.put(player.getUniqueId(), true);
		}
	}
	
	//repeatedly draws the outline of the orange portal for all players
	private void orangeParticles(final BlockFace blockFaceO, final Block orangePortal)
	{
		// The previous outline is cancelled first so re-shooting never leaves two tasks drawing.
		Bukkit.getScheduler().cancelTask(oScheduler);
	
		// The index pairs (xz[i], y[i]) trace a 16-point outline about 1 wide and 2 tall around a
		// centre at y+1. Point 0 is at the top (0, +1) and point 15 at the bottom (0, −1).
		final float[] xz = {0,         0.3F, -0.3F, 0.4F, -0.4F, 0.5F, -0.5F, 0.5F,
				-0.5F, 0.5F, -0.5F, 0.4F, -0.4F, 0.3F, -0.3F, 0};
		final float[] y  = {1,         0.9F, 0.9F,  0.6F, 0.6F,  0.1F, 0.1F,  0,
				0,    -0.1F, -0.1F, -0.6F, -0.6F, -0.9F, -0.9F, -1};
		final Object[] orangeEffectPacket = new Object[16];
		
		switch (blockFaceO)
		{
		
		case NORTH:
			oScheduler = Bukkit.getScheduler().scheduleSyncRepeatingTask(plugin,
					new Runnable()
					{
						@Override
						public void run()
						{
							for (Player player : plugin.getServer().getOnlinePlayers())
							{
								final float centerX = orangePortal.getX() + 0.5F;
								final float centerY = orangePortal.getY() + 1;
								// Side outlines sit 0.1 outside the hit face, for example −0.1 for
								// NORTH and +1.1 for EAST, so the wall does not hide them.
								final float centerZ = orangePortal.getZ() - 0.1F;
								for (int i = 0; i < orangeEffectPacket.length; i++)
								{
									//centerX + particleX
									orangeEffectPacket[i] = PacketReflection
											.createParticle(ParticleEnum.REDSTONE, true,
													centerX + xz[i], centerY + y[i], centerZ,
													1, 0.5F, 0, 1, 0);
								}
								
								for (int i = 0; i < orangeEffectPacket.length; i++)
								{
									PacketReflection.sendPacket(player, orangeEffectPacket[i]);
								}
							}
						}
					}, 1L, 2L);
			break;
		case EAST:
			oScheduler = Bukkit.getScheduler().scheduleSyncRepeatingTask(plugin,
					new Runnable()
					{
						@Override
						public void run()
						{
							for (Player player : plugin.getServer().getOnlinePlayers())
							{
								final float centerX = orangePortal.getX() + 1.1F;
								final float centerY = orangePortal.getY() + 1;
								final float centerZ = orangePortal.getZ() + 0.5F;
								
								for (int i = 0; i < orangeEffectPacket.length; i++)
								{
									orangeEffectPacket[i] = PacketReflection.createParticle(
											ParticleEnum.REDSTONE, true,
											centerX, centerY + y[i], centerZ + xz[i],
											1, 0.5F, 0, 1, 0);
								}
								
								for (int i = 0; i < orangeEffectPacket.length; i++)
								{
									PacketReflection.sendPacket(player, orangeEffectPacket[i]);
								}
							}
						}
					}, 1L, 2L);
			break;
		case SOUTH:
			oScheduler = Bukkit.getScheduler().scheduleSyncRepeatingTask(plugin,
					new Runnable()
					{
						@Override
						public void run()
						{
							for (Player player : plugin.getServer().getOnlinePlayers())
							{
								final float centerX = orangePortal.getX() + 0.5F;
								final float centerY = orangePortal.getY() + 1;
								final float centerZ = orangePortal.getZ() + 1.1F;
								
								for (int i = 0; i < orangeEffectPacket.length; i++)
								{
									orangeEffectPacket[i] = PacketReflection.createParticle(
											ParticleEnum.REDSTONE, true,
											centerX + xz[i], centerY + y[i], centerZ,
											1, 0.5F, 0, 1, 0);
								}
								
								for (int i = 0; i < orangeEffectPacket.length; i++)
								{
									PacketReflection.sendPacket(player, orangeEffectPacket[i]);
								}
							}
						}
					}, 1L, 2L);
			break;
		case WEST:
			oScheduler = Bukkit.getScheduler().scheduleSyncRepeatingTask(plugin,
					new Runnable()
					{
						@Override
						public void run()
						{
							for (Player player : plugin.getServer().getOnlinePlayers())
							{
								final float centerX = orangePortal.getX() - 0.1F;
								final float centerY = orangePortal.getY() + 1;
								final float centerZ = orangePortal.getZ() + 0.5F;
								
								for (int i = 0; i < orangeEffectPacket.length; i++)
								{
									orangeEffectPacket[i] = PacketReflection.createParticle(
											ParticleEnum.REDSTONE, true,
											centerX, centerY + y[i], centerZ + xz[i],
											1, 0.5F, 0, 1, 0);
								}
								
								for (int i = 0; i < orangeEffectPacket.length; i++)
								{
									PacketReflection.sendPacket(player, orangeEffectPacket[i]);
								}
							}
						}
					}, 1L, 2L);
			break;
		case UP:
			// A floor or ceiling portal gets a flat ring of radius 0.5 at the face's height.
			final float[] xu = {0.5F, 0.5F, 0.4F, 0.2F, 0, -0.2F, -0.4F, -0.5F,
					-0.5F, -0.5F, -0.4F, -0.2F, 0, 0.2F, 0.4F, 0.5F};
			final float[] zu = {0, 0.2F, 0.4F, 0.5F, 0.5F, 0.5F, 0.4F, 0.2F,
					0, -0.2F, -0.4F, -0.5F, -0.5F, -0.5F, -0.4F, -0.2F};
			oScheduler = Bukkit.getScheduler().scheduleSyncRepeatingTask(plugin,
					new Runnable()
					{
						@Override
						public void run()
						{
							for (Player player : plugin.getServer().getOnlinePlayers())
							{
								final float centerX = orangePortal.getX() + 0.5F;
								final float centerY = orangePortal.getY() + 1.1F;
								final float centerZ = orangePortal.getZ() + 0.5F;
								
								for (int i = 0; i < orangeEffectPacket.length; i++)
								{
									orangeEffectPacket[i] = PacketReflection.createParticle(
											ParticleEnum.REDSTONE, true,
											centerX + xu[i], centerY, centerZ + zu[i],
											1, 0.5F, 0, 1, 0);
								}
								
								for (int i = 0; i < orangeEffectPacket.length; i++)
								{
									PacketReflection.sendPacket(player, orangeEffectPacket[i]);
								}
							}
						}
					}, 1L, 2L);
			break;
		case DOWN:
			final float[] xd = {0.5F, 0.5F, 0.4F, 0.2F, 0, -0.2F, -0.4F, -0.5F,
					-0.5F, -0.5F, -0.4F, -0.2F, 0, 0.2F, 0.4F, 0.5F};
			final float[] zd = {0, 0.2F, 0.4F, 0.5F, 0.5F, 0.5F, 0.4F, 0.2F,
					0, -0.2F, -0.4F, -0.5F, -0.5F, -0.5F, -0.4F, -0.2F};
			oScheduler = Bukkit.getScheduler().scheduleSyncRepeatingTask(plugin,
					new Runnable()
					{
						@Override
						public void run()
						{
							for (Player player : plugin.getServer().getOnlinePlayers())
							{
								final float centerX = orangePortal.getX() + 0.5F;
								final float centerY = orangePortal.getY() - 0.1F;
								final float centerZ = orangePortal.getZ() + 0.5F;
								
								for (int i = 0; i < orangeEffectPacket.length; i++)
								{
									orangeEffectPacket[i] = PacketReflection.createParticle(
											ParticleEnum.REDSTONE, true,
											centerX + xd[i], centerY, centerZ + zd[i],
											1, 0.5F, 0, 1, 0);
								}
								
								for (int i = 0; i < orangeEffectPacket.length; i++)
								{
									PacketReflection.sendPacket(player, orangeEffectPacket[i]);
								}
							}
						}
					}, 1L, 2L);
			break;
		}
	}
	
//repeatedly draws the outline of the blue portal for all players
private void blueParticles(BlockFace blockFaceB, final Block bluePortal)
{
	// Same layout as orangeParticles; only the colour arguments of createParticle differ.
	Bukkit.getScheduler().cancelTask(bScheduler);
		
		final float[] xz = {0,         0.3F, -0.3F, 0.4F, -0.4F, 0.5F, -0.5F, 0.5F,
				-0.5F, 0.5F, -0.5F, 0.4F, -0.4F, 0.3F, -0.3F, 0};
		final float[] y  = {1,         0.9F, 0.9F,  0.6F, 0.6F,  0.1F, 0.1F,  0,
				0,    -0.1F, -0.1F, -0.6F, -0.6F, -0.9F, -0.9F, -1};
		final Object[] blueEffectPacket = new Object[16];
		
		switch (blockFaceB)
		{
		
		case NORTH:
			bScheduler = Bukkit.getScheduler().scheduleSyncRepeatingTask(plugin,
					new Runnable()
					{
						@Override
						public void run()
						{
							for (Player player : plugin.getServer().getOnlinePlayers())
							{
								final float centerX = bluePortal.getX() + 0.5F;
								final float centerY = bluePortal.getY() + 1;
								final float centerZ = bluePortal.getZ() - 0.1F;
								
								for (int i = 0; i < blueEffectPacket.length; i++)
								{
									blueEffectPacket[i] = PacketReflection.createParticle(
											ParticleEnum.REDSTONE, true,
											centerX + xz[i], centerY + y[i], centerZ,
											0.1F, 0.5F, 1, 1, 0);
								}
								
								for (int i = 0; i < blueEffectPacket.length; i++)
								{
									PacketReflection.sendPacket(player, blueEffectPacket[i]);
								}
							}
						}
					}, 1L, 2L);
			break;
		case EAST:
			bScheduler = Bukkit.getScheduler().scheduleSyncRepeatingTask(plugin,
					new Runnable()
					{
						@Override
						public void run()
						{
							for (Player player : plugin.getServer().getOnlinePlayers())
							{
								final float centerX = bluePortal.getX() + 1.1F;
								final float centerY = bluePortal.getY() + 1;
								final float centerZ = bluePortal.getZ() + 0.5F;
								
								for (int i = 0; i < blueEffectPacket.length; i++)
								{
									blueEffectPacket[i] = PacketReflection.createParticle(
											ParticleEnum.REDSTONE, true,
											centerX, centerY + y[i], centerZ + xz[i],
											0.1F, 0.5F, 1, 1, 0);
								}
								
								for (int i = 0; i < blueEffectPacket.length; i++)
								{
									PacketReflection.sendPacket(player, blueEffectPacket[i]);
								}
							}
						}
					}, 1L, 2L);
			break;
		case SOUTH:
			bScheduler = Bukkit.getScheduler().scheduleSyncRepeatingTask(plugin,
					new Runnable()
					{
						@Override
						public void run()
						{
							for (Player player : plugin.getServer().getOnlinePlayers())
							{
								final float centerX = bluePortal.getX() + 0.5F;
								final float centerY = bluePortal.getY() + 1;
								final float centerZ = bluePortal.getZ() + 1.1F;
								
								for (int i = 0; i < blueEffectPacket.length; i++)
								{
									blueEffectPacket[i] = PacketReflection.createParticle(
											ParticleEnum.REDSTONE, true,
											centerX + xz[i], centerY + y[i], centerZ,
											0.1F, 0.5F, 1, 1, 0);
								}
								
								for (int i = 0; i < blueEffectPacket.length; i++)
								{
									PacketReflection.sendPacket(player, blueEffectPacket[i]);
								}
							}
						}
					}, 1L, 2L);
			break;
		case WEST:
			bScheduler = Bukkit.getScheduler().scheduleSyncRepeatingTask(plugin,
					new Runnable()
					{
						@Override
						public void run()
						{
							for (Player player : plugin.getServer().getOnlinePlayers())
							{
								final float centerX = bluePortal.getX() - 0.1F;
								final float centerY = bluePortal.getY() + 1;
								final float centerZ = bluePortal.getZ() + 0.5F;
								
								for (int i = 0; i < blueEffectPacket.length; i++)
								{
									blueEffectPacket[i] = PacketReflection.createParticle(
											ParticleEnum.REDSTONE, true,
											centerX, centerY + y[i], centerZ + xz[i],
											0.11F, 0.5F, 1, 1, 0);
								}
								
								for (int i = 0; i < blueEffectPacket.length; i++)
								{
									PacketReflection.sendPacket(player, blueEffectPacket[i]);
								}
							}
						}
					}, 1L, 2L);
			break;
		case UP:
			final float[] xu = {0.5F, 0.5F, 0.4F, 0.2F, 0, -0.2F, -0.4F, -0.5F,
					-0.5F, -0.5F, -0.4F, -0.2F, 0, 0.2F, 0.4F, 0.5F};
			final float[] zu = {0, 0.2F, 0.4F, 0.5F, 0.5F, 0.5F, 0.4F, 0.2F,
					0, -0.2F, -0.4F, -0.5F, -0.5F, -0.5F, -0.4F, -0.2F};
			bScheduler = Bukkit.getScheduler().scheduleSyncRepeatingTask(plugin,
					new Runnable()
					{
						@Override
						public void run()
						{
							for (Player player : plugin.getServer().getOnlinePlayers())
							{
								final float centerX = bluePortal.getX() + 0.5F;
								final float centerY = bluePortal.getY() + 1.1F;
								final float centerZ = bluePortal.getZ() + 0.5F;
								
								for (int i = 0; i < blueEffectPacket.length; i++)
								{
									blueEffectPacket[i] = PacketReflection.createParticle(
											ParticleEnum.REDSTONE, true,
											centerX + xu[i], centerY, centerZ + zu[i],
											0.1F, 0.5F, 1, 1, 0);
								}
								
								for (int i = 0; i < blueEffectPacket.length; i++)
								{
									PacketReflection.sendPacket(player, blueEffectPacket[i]);
								}
							}
						}
					}, 1L, 2L);
			break;
		case DOWN:
			final float[] xd = {0.5F, 0.5F, 0.4F, 0.2F, 0, -0.2F, -0.4F, -0.5F,
					-0.5F, -0.5F, -0.4F, -0.2F, 0, 0.2F, 0.4F, 0.5F};
			final float[] zd = {0, 0.2F, 0.4F, 0.5F, 0.5F, 0.5F, 0.4F, 0.2F,
					0, -0.2F, -0.4F, -0.5F, -0.5F, -0.5F, -0.4F, -0.2F};
			bScheduler = Bukkit.getScheduler().scheduleSyncRepeatingTask(plugin,
					new Runnable()
					{
						@Override
						public void run()
						{
							for (Player player : plugin.getServer().getOnlinePlayers())
							{
								final float centerX = bluePortal.getX() + 0.5F;
								final float centerY = bluePortal.getY() - 0.1F;
								final float centerZ = bluePortal.getZ() + 0.5F;
								
								for (int i = 0; i < blueEffectPacket.length; i++)
								{
									blueEffectPacket[i] = PacketReflection.createParticle(
											ParticleEnum.REDSTONE, true,
											centerX + xd[i], centerY, centerZ + zd[i],
											0.1F, 0.5F, 1, 1, 0);
								}
								
								for (int i = 0; i < blueEffectPacket.length; i++)
								{
									PacketReflection.sendPacket(player, blueEffectPacket[i]);
								}
							}
						}
					}, 1L, 2L);
			break;
		}
	}
	
}
