/*
 * Bukkit listener behind a portal gun and long fall boots. Clicking with the named gun item turns
 * the targeted block into wool to form one blue (right click) or one orange (left click) portal.
 * For a wall it also turns the block above it into wool. The blocks' old type and data are saved
 * so the next shot of that color can put them back. Once both portals exist, every player move
 * checks the player against each portal's trigger box and teleports them to the other portal's
 * arrival spot, with per-player flags to stop an instant return. Each placement also restarts a
 * repeating task that draws a particle outline for all online players, while the boots cancel fall
 * damage and crafting either item sends a chat message.
 */
package plugins.calvovan.PortalGunPlugin;

import java.util.HashMap;
import java.util.UUID;

import me.calvovan.nmsreflection.NMSReflection;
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
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.event.inventory.CraftItemEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.util.Vector;

/**
 * Holds a single blue and a single orange portal for the whole server rather than per player, so a
 * shot by any gun holder moves the same shared pair.
 */
public class EventListener implements Listener {

    //FIELDS
    private static final int VORDERERBLOCK = 0, HINTERERBLOCK = 1;
    /**
     * Supplies portalGunMaterial and portalBootsMaterial for the item checks and owns the
     * repeating particle tasks.
     */
    PortalGunPlugin plugin;

    /**
     * Block hit by the last accepted shot of each color; null until that color is first placed,
     * and onPlayerMove does nothing while either one is null.
     */
    public Block orangePortal = null, bluePortal = null;

    /**
     * Saved types of the replaced blocks: index VORDERERBLOCK holds the hit block itself, index
     * HINTERERBLOCK the block one above it, which is only saved and restored for wall portals.
     */
    public Material[] oldOrangePortalMat = new Material[2];
    public Material[] oldBluePortalMat = new Material[2];
    /**
     * Saved data bytes in the same index layout, always restored together with the matching type.
     */
    public byte[] oldOrangePortalDat = new byte[2];
    public byte[] oldBluePortalDat = new byte[2];

    /**
     * Arrival spot from getRealPortalLocation, also used as the center of that portal's trigger
     * box in teleportPlayer and teleportCooldown.
     */
    public Location bluePortalLoc = null, orangePortalLoc = null;

    /**
     * Chooses isPortalWall's rule: true accepts only quartz blocks, false accepts any solid block.
     */
    boolean onlyQuartz;
    /**
     * Per-player entry flags keyed by UUID. Entering the blue box clears mayPortBlue, which blocks
     * the orange-side check so the arriving player is not sent straight back; teleportCooldown
     * sets a flag to true again once the player is outside the matching box.
     */
    HashMap<UUID, Boolean> mayPortBlue = new HashMap<>(), mayPortOrange = new HashMap<>();

    /**
     * Side of the portal block the shot came from; UP or DOWN gives a one-block floor or ceiling
     * portal, any other face a two-block wall portal.
     */
    BlockFace blockFaceB = null;
    BlockFace blockFaceO = null;

    /**
     * Ids of the repeating outline tasks, kept so the next shot of that color can cancel the old
     * outline before starting a new one.
     */
    int oScheduler, bScheduler;


    //CONSTRUCTOR
    public EventListener(PortalGunPlugin plugin, boolean onlyQuartz) {
        this.plugin = plugin;
        this.onlyQuartz = onlyQuartz;
        // Registering here means constructing the listener is all that is needed for its handlers
        // to be called.
        plugin.getServer().getPluginManager().registerEvents(this, plugin);
    }


    //MAIN
    @EventHandler
    public void onPlayerJoin(PlayerJoinEvent ev) {
        // Both flags start true so the player may enter either portal; teleportPlayer unboxes
        // these entries, so they are expected to exist for any player it checks.
        this.mayPortBlue.put(ev.getPlayer().getUniqueId(), true);
        this.mayPortOrange.put(ev.getPlayer().getUniqueId(), true);
    }

    /**
     * Right click places blue and left click orange, only when the held item has the plugin's gun
     * material and a display name containing the gun's name. The click is cancelled so it does not
     * perform its normal interaction, and any exception thrown inside ends the handler silently
     * through the empty catch.
     */
    @EventHandler
    public void onPlayerShoot(PlayerInteractEvent ev) {
        Player player = ev.getPlayer();
        ItemStack heldItem = player.getItemInHand();
        try {
            //right klick - Blau
            if ((ev.getAction() == Action.RIGHT_CLICK_BLOCK || ev.getAction() == Action.RIGHT_CLICK_AIR) && heldItem.getItemMeta().getDisplayName().contains("§6PortalGun") && heldItem.getType() == this.plugin.portalGunMaterial) {
                ev.setCancelled(true);
                // A target rejected by isPortalWall leaves the current blue portal untouched.
                if (this.isPortalWall(player)) {
                    // The old portal is restored before the new one is captured, so if the same
                    // block is shot again, the saved type is the real block and not the wool.
                    // blockFaceB still holds the old portal's face here, which decides whether its
                    // upper block needs restoring.
                    if (bluePortal != null) {
                        bluePortal.setType(oldBluePortalMat[VORDERERBLOCK]);
                        bluePortal.setData(oldBluePortalDat[VORDERERBLOCK]);
                        if (blockFaceB != BlockFace.UP && blockFaceB != BlockFace.DOWN) {
                            bluePortal.getLocation().add(0, 1, 0).getBlock().setType(oldBluePortalMat[HINTERERBLOCK]);
                            bluePortal.getLocation().add(0, 1, 0).getBlock().setData(oldBluePortalDat[HINTERERBLOCK]);
                        }
                    }
                    // getLastTwoTargetBlocks looks up to 200 blocks along the line of sight; index
                    // HINTERERBLOCK is the block hit, index VORDERERBLOCK the one in front of it,
                    // and getFace between them gives the side that was shot.
                    bluePortal = player.getLastTwoTargetBlocks(null, 200).get(HINTERERBLOCK);
                    blockFaceB = bluePortal.getFace(player.getLastTwoTargetBlocks(null, 200).get(VORDERERBLOCK));
                    bluePortalLoc = this.getRealPortalLocation(blockFaceB, bluePortal);
                    // Type and data are saved before the wool is set, which is what lets the
                    // restore step above undo this placement on the next blue shot.
                    oldBluePortalMat[VORDERERBLOCK] = bluePortal.getType();
                    oldBluePortalDat[VORDERERBLOCK] = bluePortal.getData();
                    bluePortal.setType(Material.WOOL);
                    bluePortal.setData((byte) 11);
                    // Wall portals also take the block above, making the portal two blocks high.
                    if (blockFaceB != BlockFace.UP && blockFaceB != BlockFace.DOWN) {
                        oldBluePortalMat[HINTERERBLOCK] = bluePortal.getLocation().add(0, 1, 0).getBlock().getType();
                        oldBluePortalDat[HINTERERBLOCK] = bluePortal.getLocation().add(0, 1, 0).getBlock().getData();
                        bluePortal.getLocation().add(0, 1, 0).getBlock().setType(Material.WOOL);
                        bluePortal.getLocation().add(0, 1, 0).getBlock().setData((byte) 11);
                    }

                    // A burst of PORTAL particles is sent only to the shooting player, at x + 0.5,
                    // y + 1, z + 0.5 from the hit block's corner.
                    Object portalEffectPacket = NMSReflection.createParticle(ParticleEnum.PORTAL, true, bluePortal.getX() + 0.5f, bluePortal.getY() + 1, bluePortal.getZ() + 0.5f, 0.3f, 1f, 0.3f, 1f, 5000);
                    NMSReflection.sendPacket(player, portalEffectPacket);

                    // Starts the outline seen by all online players and cancels the previous blue
                    // one.
                    blueParticles(blockFaceB, bluePortal);
                }
            }

            //left click - Orange
            if ((ev.getAction() == Action.LEFT_CLICK_BLOCK || ev.getAction() == Action.LEFT_CLICK_AIR) && heldItem.getItemMeta().getDisplayName().contains("§6PortalGun") && heldItem.getType() == this.plugin.portalGunMaterial) {
                ev.setCancelled(true);
                // A rejected target leaves the current orange portal untouched.
                if (this.isPortalWall(player)) {
                    // Restoring first uses blockFaceO before it is overwritten, as in the blue
                    // branch.
                    if (orangePortal != null) {
                        orangePortal.setType(oldOrangePortalMat[VORDERERBLOCK]);
                        orangePortal.setData(oldOrangePortalDat[VORDERERBLOCK]);
                        if (blockFaceO != BlockFace.UP && blockFaceO != BlockFace.DOWN) {
                            orangePortal.getLocation().add(0, 1, 0).getBlock().setType(oldOrangePortalMat[HINTERERBLOCK]);
                            orangePortal.getLocation().add(0, 1, 0).getBlock().setData(oldOrangePortalDat[HINTERERBLOCK]);
                        }
                    }
                    orangePortal = player.getLastTwoTargetBlocks(null, 200).get(HINTERERBLOCK);
                    blockFaceO = orangePortal.getFace(player.getLastTwoTargetBlocks(null, 200).get(VORDERERBLOCK));
                    orangePortalLoc = this.getRealPortalLocation(blockFaceO, orangePortal);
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

                    Object portalEffectPacket = NMSReflection.createParticle(ParticleEnum.PORTAL, true, orangePortal.getX() + 0.5f, orangePortal.getY() + 1, orangePortal.getZ() + 0.5f, 0.3f, 1f, 0.3f, 1f, 5000);
                    NMSReflection.sendPacket(player, portalEffectPacket);

                    // Replaces the previous orange outline task with one for the new block and
                    // face.
                    orangeParticles(blockFaceO, orangePortal);
                }
            }
        }catch (Exception e){}
    }

    /**
     * Teleports are only tried once both portals exist; teleportCooldown runs after teleportPlayer
     * on every move, setting flags back to true for any box the player is outside of.
     */
    @EventHandler
    public void onPlayerMove(PlayerMoveEvent ev) {
        Player player = ev.getPlayer();
        if (bluePortal != null && orangePortal != null) {
            teleportPlayer(player);
            teleportCooldown(player);
        }
    }

    /**
     * A player wearing boots of portalBootsMaterial whose display name contains the boots' name
     * takes no fall damage at all.
     */
    @EventHandler
    public void onDamage(EntityDamageEvent ev) {
        if (ev.getEntity() instanceof Player) {
            Player player = (Player) ev.getEntity();
            if (player.getInventory().getBoots() != null && player.getInventory().getBoots().getType() == this.plugin.portalBootsMaterial && player.getInventory().getBoots().getItemMeta().hasDisplayName() && player.getInventory().getBoots().getItemMeta().getDisplayName().contains("§5Long Fall Boots")) {
                if (ev.getCause() == EntityDamageEvent.DamageCause.FALL) {

                    // Falls of more than 9.5 blocks also get an upward push: 0.2 below 40 blocks,
                    // otherwise 0.2 plus a hundredth of the distance, so 40 gives 0.6 and 50 gives
                    // 0.7. Falls of 9.5 or less get no push.
                    if (player.getFallDistance() > 9.5f) {
                        if (player.getFallDistance() < 40f) {
                            player.setVelocity(new Vector(0, 0.2, 0));
                        } else {
                            player.setVelocity(new Vector(0, 0.2+(player.getFallDistance() / 100f), 0));
                        }
                    }
                    // The cancel runs for every fall, whatever the distance.
                    ev.setCancelled(true);
                }
            }
        }
    }

    /**
     * Only sends a chat message to whoever crafted the item; the crafting result is not changed.
     * Each message needs both the material and the name text to match.
     */
    @EventHandler
    public void onPlayerCraft(CraftItemEvent ev) {
        ItemStack item = ev.getCurrentItem();
        if (item.getType() == this.plugin.portalGunMaterial) {
            if (item.getItemMeta().hasDisplayName() && item.getItemMeta().getDisplayName().contains("§6PortalGun")) {
                ev.getWhoClicked().sendMessage(ChatColor.GOLD + "YOU HAVE CRAFTED A " + ChatColor.AQUA + "PORTAL GUN" + ChatColor.GOLD + "!\n" + "Right-click with the PortalGun to shoot a blue Potal, left-click for an orange one");
            }
        }
        if (item.getType() == this.plugin.portalBootsMaterial) {
            if (item.getItemMeta().hasDisplayName() && item.getItemMeta().getDisplayName().contains("§5Long Fall Boots")) {
                ev.getWhoClicked().sendMessage(ChatColor.GOLD + "YOU HAVE CRAFTED SOME " + ChatColor.AQUA + " LONG FALL BOOTS" + ChatColor.GOLD + "!\n" + "Wear them and you won't recieve any fall damage");
            }
        }
    }


    //METHODS
    public Location getRealPortalLocation(BlockFace blockFace, Block portalBlock) {
        // Turns the portal block and shot side into the arrival spot by adding fixed offsets to
        // the block's corner. For a block at (10, 64, 20): NORTH gives (10.5, 64, 19), EAST (11,
        // 64, 20.5), SOUTH (10.5, 64, 21), WEST (9.5, 64, 20.5), UP (10.5, 65, 20.5) and DOWN (10,
        // 62, 20). Any other face returns null.
        Location loc = null;
        switch (blockFace) {
            case NORTH:
                loc = portalBlock.getLocation().add(0.5, 0, -1);
                break;
            case EAST:
                loc = portalBlock.getLocation().add(1, 0, 0.5);
                break;
            case SOUTH:
                loc = portalBlock.getLocation().add(0.5, 0, 1);
                break;
            case WEST:
                loc = portalBlock.getLocation().add(-0.5, 0, 0.5);
                break;
            case UP:
                loc = portalBlock.getLocation().add(0.5, 1, 0.5);
                break;
            case DOWN:
                loc = portalBlock.getLocation().add(0, -2, 0);
                break;
            default:
                loc = null;
        }

        return loc;
    }

    /**
     * Reads the player's line of sight again instead of using the blocks picked in onPlayerShoot.
     * With onlyQuartz false, every path through the first branch returns: a non-solid hit is
     * rejected, a solid floor or ceiling hit is accepted, and a wall hit is accepted only if the
     * block above is solid too. The AIR comparisons always pass there, since air is not solid.
     */
    public boolean isPortalWall(Player shootingPlayer) {
        if (!onlyQuartz) {
            Block wallBlock = shootingPlayer.getTargetBlock(null, 200);
            BlockFace bf = wallBlock.getFace(shootingPlayer.getLastTwoTargetBlocks(null, 200).get(VORDERERBLOCK));
            if (!wallBlock.getType().isSolid()) {
                return false;
            } else {
                if (bf == BlockFace.UP || bf == BlockFace.DOWN) {
                    if ((bf == BlockFace.UP || bf == BlockFace.DOWN) && wallBlock.getType() != Material.AIR) {
                        return true;
                    }
                }
                if (!wallBlock.getLocation().add(0, 1, 0).getBlock().getType().isSolid()) {
                    return false;
                } else {
                    if (wallBlock.getType() != Material.AIR && wallBlock.getLocation().add(0, 1, 0).getBlock().getType() != Material.AIR) {
                        return true;
                    }
                }
            }
        }
        // Quartz mode: a floor or ceiling needs only the hit block to be QUARTZ_BLOCK, a wall
        // needs it and the block above; any exception while reading the target counts as no wall.
        try {
            Material m = Material.QUARTZ_BLOCK;
            Block wallBlock = shootingPlayer.getTargetBlock(null, 200);
            BlockFace bf = wallBlock.getFace(shootingPlayer.getLastTwoTargetBlocks(null, 200).get(VORDERERBLOCK));
            if (bf == BlockFace.UP || bf == BlockFace.DOWN) {
                if ((bf == BlockFace.UP || bf == BlockFace.DOWN) && wallBlock.getType() == m) {
                    return true;
                } else {
                    return false;
                }
            } else {
                if (wallBlock.getType() == m && wallBlock.getLocation().add(0, 1, 0).getBlock().getType() == m) {
                    return true;
                } else {
                    return false;
                }
            }
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Each portal's trigger box lies around its arrival spot, strictly within 0.5 in x and z, and
     * between 0.3 below and 0.6 above in y. For an arrival at (11, 64, 20.5) that is x in (10.5,
     * 11.5), z in (20, 21) and y in (63.7, 64.6). Standing in the blue box sends the player to the
     * orange arrival, and the other way round.
     */
    public void teleportPlayer(Player player) {
        Location loc = player.getLocation();
        // The position is read once, so the orange check below tests where the player stood before
        // any blue teleport made in this call.
        if (loc.getX() < bluePortalLoc.getX() + 0.5 && loc.getX() > bluePortalLoc.getX() - 0.5) {
            if (loc.getZ() < bluePortalLoc.getZ() + 0.5 && loc.getZ() > bluePortalLoc.getZ() - 0.5) {
                if (loc.getY() < bluePortalLoc.getY() + 0.6 && loc.getY() > bluePortalLoc.getY() - 0.3) {
                    // Needs mayPortOrange. Clearing mayPortBlue before the teleport keeps the
                    // orange check from sending the player back while they stand at the orange
                    // arrival spot.
                    if (this.mayPortOrange.get(player.getUniqueId())) {
                        if(orangePortalLoc != null) {
                            this.mayPortBlue.put(player.getUniqueId(), false);
                            player.teleport(this.orangePortalLoc);
                        }
                    }
                }
            }
        }
        if (loc.getX() < orangePortalLoc.getX() + 0.5 && loc.getX() > orangePortalLoc.getX() - 0.5) {
            if (loc.getZ() < orangePortalLoc.getZ() + 0.5 && loc.getZ() > orangePortalLoc.getZ() - 0.5) {
                if (loc.getY() < orangePortalLoc.getY() + 0.6 && loc.getY() > orangePortalLoc.getY() - 0.3) {
                    // Mirror of the blue side: it needs mayPortBlue and clears mayPortOrange so
                    // the blue check does not send the player straight back.
                    if (this.mayPortBlue.get(player.getUniqueId())) {
                        if(bluePortalLoc != null) {
                            this.mayPortOrange.put(player.getUniqueId(), false);
                            player.teleport(this.bluePortalLoc);
                        }
                    }
                }
            }
        }
    }

    /**
     * Each axis is tested on its own: being outside the blue box on any one axis sets
     * mayPortOrange true, and being outside the orange box sets mayPortBlue. Both here and in
     * teleportPlayer the comparisons are strict, so a position exactly on a bound counts as
     * neither inside nor outside and leaves the flag as it was.
     */
    public void teleportCooldown(Player player) {
        Location loc = player.getLocation();

        if (loc.getX() > bluePortalLoc.getX() + 0.5 || loc.getX() < bluePortalLoc.getX() - 0.5) {
            this.mayPortOrange.put(player.getUniqueId(), true);
        }
        if (loc.getZ() > bluePortalLoc.getZ() + 0.5 || loc.getZ() < bluePortalLoc.getZ() - 0.5) {
            this.mayPortOrange.put(player.getUniqueId(), true);
        }
        if (loc.getY() > bluePortalLoc.getY() + 0.6 || loc.getY() < bluePortalLoc.getY() - 0.3) {
            this.mayPortOrange.put(player.getUniqueId(), true);
        }

        if (loc.getX() > orangePortalLoc.getX() + 0.5 || loc.getX() < orangePortalLoc.getX() - 0.5) {
            this.mayPortBlue.put(player.getUniqueId(), true);
        }
        if (loc.getZ() > orangePortalLoc.getZ() + 0.5 || loc.getZ() < orangePortalLoc.getZ() - 0.5) {
            this.mayPortBlue.put(player.getUniqueId(), true);
        }
        if (loc.getY() > orangePortalLoc.getY() + 0.6 || loc.getY() < orangePortalLoc.getY() - 0.3) {
            this.mayPortBlue.put(player.getUniqueId(), true);
        }
    }

    /**
     * Cancels the previous orange outline by its saved id and schedules a new task on the main
     * thread, first run after 1 tick and then every 2 ticks, until the next call cancels it. Each
     * run sends 16 REDSTONE particle packets to every online player.
     */
    public void orangeParticles(BlockFace blockFaceO, Block orangePortal) {
        Bukkit.getScheduler().cancelTask(this.oScheduler);
        // Paired offsets for wall portals: particle i sits at (xz[i], y[i]) from the center,
        // tracing the edge of a shape 1 block wide and 2 high. For example, i = 0 is the top
        // middle (0, 1), i = 5 is (0.5, 0.1) and i = 15 is the bottom middle (0, -1).
        final float[] xz = {0, 0.3f, -0.3f, 0.4f, -0.4f, 0.5f, -0.5f,
                0.5f, -0.5f, 0.5f, -0.5f, 0.4f, -0.4f, 0.3f, -0.3f, 0};
        final float[] y = {1, 0.9f, 0.9f, 0.6f, 0.6f, 0.1f, 0.1f, 0, 0, -0.1f, -0.1f, -0.6f, -0.6f,
                -0.9f, -0.9f, -1};

        // One packet array is shared by all runs and rebuilt for each player before sending.
        final Object[] orangeEffectPacket = new Object[16];

        // The face picks the plane of the outline and puts its center 0.1 outside the shot side,
        // with y + 1 at the seam between the two wall blocks. For NORTH and SOUTH the offsets run
        // along x, for EAST and WEST along z.
        switch (blockFaceO) {
            case NORTH:
                // The task reads coordinates from the orangePortal parameter captured when it was
                // scheduled, so each outline stays on the block it was started for.
                this.oScheduler =
                        Bukkit.getScheduler().scheduleSyncRepeatingTask(this.plugin, new Runnable() {
                            @Override
                            public void run() {
                                for (Player player : plugin.getServer().getOnlinePlayers()) {
                                    final float centerX = orangePortal.getX() + 0.5f;
                                    final float centerY = orangePortal.getY() + 1;
                                    final float centerZ = orangePortal.getZ() - 0.1f;
                                    for (int i = 0; i < orangeEffectPacket.length; i++) {
                                        orangeEffectPacket[i] = NMSReflection.createParticle(ParticleEnum.REDSTONE, true, centerX + xz[i], centerY + y[i], centerZ, 1f, 0.5f, 0f, 1f, 0);
                                    }
                                    for (int i = 0; i < orangeEffectPacket.length; i++) {
                                        NMSReflection.sendPacket(player, orangeEffectPacket[i]);
                                    }
                                }
                            }
                        }, 1, 2);
                break;
            case EAST:
                this.oScheduler =
                        Bukkit.getScheduler().scheduleSyncRepeatingTask(this.plugin, new Runnable() {
                            @Override
                            public void run() {
                                for (Player player : plugin.getServer().getOnlinePlayers()) {
                                    final float centerX = orangePortal.getX() + 1.1f;
                                    final float centerY = orangePortal.getY() + 1;
                                    final float centerZ = orangePortal.getZ() + 0.5f;
                                    for (int i = 0; i < orangeEffectPacket.length; i++) {
                                        orangeEffectPacket[i] = NMSReflection.createParticle(ParticleEnum.REDSTONE, true, centerX, centerY + y[i], centerZ + xz[i], 1f, 0.5f, 0f, 1f, 0);
                                    }
                                    for (int i = 0; i < orangeEffectPacket.length; i++) {
                                        NMSReflection.sendPacket(player, orangeEffectPacket[i]);
                                    }
                                }
                            }
                        }, 1, 2);
                break;
            case SOUTH:
                this.oScheduler =
                        Bukkit.getScheduler().scheduleSyncRepeatingTask(this.plugin, new Runnable() {
                            @Override
                            public void run() {
                                for (Player player : plugin.getServer().getOnlinePlayers()) {
                                    final float centerX = orangePortal.getX() + 0.5f;
                                    final float centerY = orangePortal.getY() + 1;
                                    final float centerZ = orangePortal.getZ() + 1.1f;
                                    for (int i = 0; i < orangeEffectPacket.length; i++) {
                                        orangeEffectPacket[i] = NMSReflection.createParticle(ParticleEnum.REDSTONE, true, centerX + xz[i], centerY + y[i], centerZ, 1f, 0.5f, 0f, 1f, 0);
                                    }

                                    for (int i = 0; i < orangeEffectPacket.length; i++) {
                                        NMSReflection.sendPacket(player, orangeEffectPacket[i]);
                                    }
                                }
                            }
                        }, 1, 2);
                break;
            case WEST:
                this.oScheduler =
                        Bukkit.getScheduler().scheduleSyncRepeatingTask(this.plugin, new Runnable() {
                            @Override
                            public void run() {
                                for (Player player : plugin.getServer().getOnlinePlayers()) {
                                    final float centerX = orangePortal.getX() - 0.1f;
                                    final float centerY = orangePortal.getY() + 1;
                                    final float centerZ = orangePortal.getZ() + 0.5f;
                                    for (int i = 0; i < orangeEffectPacket.length; i++) {
                                        orangeEffectPacket[i] = NMSReflection.createParticle(ParticleEnum.REDSTONE, true, centerX, centerY + y[i], centerZ + xz[i], 1f, 0.5f, 0f, 1f, 0);
                                    }
                                    for (int i = 0; i < orangeEffectPacket.length; i++) {
                                        NMSReflection.sendPacket(player, orangeEffectPacket[i]);

                                    }
                                }
                            }
                        }, 1, 2);
                break;
            case UP:

                // Floor portals use a horizontal ring: (xu[i], zu[i]) go around the center out to
                // 0.5, passing (0.5, 0), (0, 0.5), (-0.5, 0) and (0, -0.5), drawn 0.1 above the
                // block's top.
                final float[] xu = {0.5f, 0.5f, 0.4f, 0.2f, 0, -0.2f, -0.4f, -0.5f, -0.5f, -0.5f, -0.4f, -0.2f,
                        0, 0.2f, 0.4f, 0.5f};
                final float[] zu = {0, 0.2f, 0.4f, 0.5f, 0.5f, 0.5f, 0.4f, 0.2f, 0, -0.2f, -0.4f, -0.5f, -0.5f,
                        -0.5f, -0.4f, -0.2f};

                this.oScheduler =
                        Bukkit.getScheduler().scheduleSyncRepeatingTask(this.plugin, new Runnable() {
                            @Override
                            public void run() {
                                for (Player player : plugin.getServer().getOnlinePlayers()) {
                                    final float centerX = orangePortal.getX() + 0.5f;
                                    final float centerY = orangePortal.getY() + 1.1f;
                                    final float centerZ = orangePortal.getZ() + 0.5f;
                                    for (int i = 0; i < orangeEffectPacket.length; i++) {
                                        orangeEffectPacket[i] = NMSReflection.createParticle(ParticleEnum.REDSTONE, true, centerX + xu[i], centerY, centerZ + zu[i], 1f, 0.5f, 0f, 1f, 0);
                                    }
                                    for (int i = 0; i < orangeEffectPacket.length; i++) {
                                        NMSReflection.sendPacket(player, orangeEffectPacket[i]);
                                    }
                                }
                            }
                        }, 1, 2);
                break;
            case DOWN:

                // Ceiling portals use the same ring, 0.1 below the block's bottom.
                final float[] xd = {0.5f, 0.5f, 0.4f, 0.2f, 0, -0.2f, -0.4f, -0.5f, -0.5f, -0.5f, -0.4f, -0.2f,
                        0, 0.2f, 0.4f, 0.5f};
                final float[] zd = {0, 0.2f, 0.4f, 0.5f, 0.5f, 0.5f, 0.4f, 0.2f, 0, -0.2f, -0.4f, -0.5f, -0.5f,
                        -0.5f, -0.4f, -0.2f};

                this.oScheduler =
                        Bukkit.getScheduler().scheduleSyncRepeatingTask(this.plugin, new Runnable() {
                            @Override
                            public void run() {
                                for (Player player : plugin.getServer().getOnlinePlayers()) {
                                    final float centerX = orangePortal.getX() + 0.5f;
                                    final float centerY = orangePortal.getY() - 0.1f;
                                    final float centerZ = orangePortal.getZ() + 0.5f;
                                    for (int i = 0; i < orangeEffectPacket.length; i++) {
                                        orangeEffectPacket[i] = NMSReflection.createParticle(ParticleEnum.REDSTONE, true, centerX + xd[i], centerY, centerZ + zd[i], 1f, 0.5f, 0f, 1f, 0);
                                    }
                                    for (int i = 0; i < orangeEffectPacket.length; i++) {
                                        NMSReflection.sendPacket(player, orangeEffectPacket[i]);
                                    }
                                }
                            }
                        }, 1, 2);
                break;
        }
    }

    /**
     * Same scheduling and shapes as orangeParticles, but it uses bScheduler and its own color
     * arguments to createParticle, so the blue and orange outlines can run at the same time.
     */
    public void blueParticles(BlockFace blockFaceB, Block bluePortal) {
        // Cancelling by the saved id keeps only one blue outline running; without it every blue
        // shot would add another task.
        Bukkit.getScheduler().cancelTask(this.bScheduler);
        final float[] xz = {0, 0.3f, -0.3f, 0.4f, -0.4f, 0.5f, -0.5f,
                0.5f, -0.5f, 0.5f, -0.5f, 0.4f, -0.4f, 0.3f, -0.3f, 0};
        final float[] y = {1, 0.9f, 0.9f, 0.6f, 0.6f, 0.1f, 0.1f, 0, 0, -0.1f, -0.1f, -0.6f, -0.6f,
                -0.9f, -0.9f, -1};

        // Shared by all runs of this task and refilled for each online player before sending.
        final Object[] blueEffectPacket = new Object[16];

        // As for orange, the face sets the outline's plane and puts its center 0.1 outside the
        // shot side of the block.
        switch (blockFaceB) {
            case NORTH:
                // The runnable reads the bluePortal parameter, so it keeps drawing at the block it
                // was scheduled for until the next blue shot cancels it.
                this.bScheduler =
                        Bukkit.getScheduler().scheduleSyncRepeatingTask(this.plugin, new Runnable() {
                            @Override
                            public void run() {
                                for (Player player : plugin.getServer().getOnlinePlayers()) {
                                    final float centerX = bluePortal.getX() + 0.5f;
                                    final float centerY = bluePortal.getY() + 1;
                                    final float centerZ = bluePortal.getZ() - 0.1f;
                                    for (int i = 0; i < blueEffectPacket.length; i++) {
                                        blueEffectPacket[i] = NMSReflection.createParticle(ParticleEnum.REDSTONE, true, centerX + xz[i], centerY + y[i], centerZ, 0.1f, 0.5f, 1f, 1f, 0);
                                    }
                                    for (int i = 0; i < blueEffectPacket.length; i++) {
                                        NMSReflection.sendPacket(player, blueEffectPacket[i]);
                                    }
                                }
                            }
                        }, 1, 2);
                break;
            case EAST:
                this.bScheduler =
                        Bukkit.getScheduler().scheduleSyncRepeatingTask(this.plugin, new Runnable() {
                            @Override
                            public void run() {
                                for (Player player : plugin.getServer().getOnlinePlayers()) {
                                    final float centerX = bluePortal.getX() + 1.1f;
                                    final float centerY = bluePortal.getY() + 1;
                                    final float centerZ = bluePortal.getZ() + 0.5f;
                                    for (int i = 0; i < blueEffectPacket.length; i++) {
                                        blueEffectPacket[i] = NMSReflection.createParticle(ParticleEnum.REDSTONE, true, centerX, centerY + y[i], centerZ + xz[i], 0.1f, 0.5f, 1f, 1f, 0);
                                    }
                                    for (int i = 0; i < blueEffectPacket.length; i++) {
                                        NMSReflection.sendPacket(player, blueEffectPacket[i]);
                                    }
                                }
                            }
                        }, 1, 2);
                break;
            case SOUTH:
                this.bScheduler =
                        Bukkit.getScheduler().scheduleSyncRepeatingTask(this.plugin, new Runnable() {
                            @Override
                            public void run() {
                                for (Player player : plugin.getServer().getOnlinePlayers()) {
                                    final float centerX = bluePortal.getX() + 0.5f;
                                    final float centerY = bluePortal.getY() + 1;
                                    final float centerZ = bluePortal.getZ() + 1.1f;
                                    for (int i = 0; i < blueEffectPacket.length; i++) {
                                        blueEffectPacket[i] = NMSReflection.createParticle(ParticleEnum.REDSTONE, true, centerX + xz[i], centerY + y[i], centerZ, 0.1f, 0.5f, 1f, 1f, 0);
                                    }
                                    for (int i = 0; i < blueEffectPacket.length; i++) {
                                        NMSReflection.sendPacket(player, blueEffectPacket[i]);
                                    }
                                }
                            }
                        }, 1, 2);
                break;
            case WEST:
                this.bScheduler =
                        Bukkit.getScheduler().scheduleSyncRepeatingTask(this.plugin, new Runnable() {
                            @Override
                            public void run() {
                                for (Player player : plugin.getServer().getOnlinePlayers()) {
                                    final float centerX = bluePortal.getX() - 0.1f;
                                    final float centerY = bluePortal.getY() + 1;
                                    final float centerZ = bluePortal.getZ() + 0.5f;
                                    for (int i = 0; i < blueEffectPacket.length; i++) {
                                        blueEffectPacket[i] = NMSReflection.createParticle(ParticleEnum.REDSTONE, true, centerX, centerY + y[i], centerZ + xz[i], 0.11f, 0.5f, 1f, 1f, 0);
                                    }
                                    for (int i = 0; i < blueEffectPacket.length; i++) {
                                        NMSReflection.sendPacket(player, blueEffectPacket[i]);

                                    }
                                }
                            }
                        }, 1, 2);
                break;
            case UP:

                // The floor ring is drawn 0.1 above the block's top, with the same offsets as the
                // orange floor ring.
                final float[] xu = {0.5f, 0.5f, 0.4f, 0.2f, 0, -0.2f, -0.4f, -0.5f, -0.5f, -0.5f, -0.4f, -0.2f,
                        0, 0.2f, 0.4f, 0.5f};
                final float[] zu = {0, 0.2f, 0.4f, 0.5f, 0.5f, 0.5f, 0.4f, 0.2f, 0, -0.2f, -0.4f, -0.5f, -0.5f,
                        -0.5f, -0.4f, -0.2f};

                this.bScheduler =
                        Bukkit.getScheduler().scheduleSyncRepeatingTask(this.plugin, new Runnable() {
                            @Override
                            public void run() {
                                for (Player player : plugin.getServer().getOnlinePlayers()) {
                                    final float centerX = bluePortal.getX() + 0.5f;
                                    final float centerY = bluePortal.getY() + 1.1f;
                                    final float centerZ = bluePortal.getZ() + 0.5f;
                                    for (int i = 0; i < blueEffectPacket.length; i++) {
                                        blueEffectPacket[i] = NMSReflection.createParticle(ParticleEnum.REDSTONE, true, centerX + xu[i], centerY, centerZ + zu[i], 0.1f, 0.5f, 1f, 1f, 0);
                                    }
                                    for (int i = 0; i < blueEffectPacket.length; i++) {
                                        NMSReflection.sendPacket(player, blueEffectPacket[i]);
                                    }
                                }
                            }
                        }, 1, 2);
                break;
            case DOWN:

                // The ceiling ring is drawn 0.1 below the block's bottom, with the same offsets as
                // the orange one.
                final float[] xd = {0.5f, 0.5f, 0.4f, 0.2f, 0, -0.2f, -0.4f, -0.5f, -0.5f, -0.5f, -0.4f, -0.2f,
                        0, 0.2f, 0.4f, 0.5f};
                final float[] zd = {0, 0.2f, 0.4f, 0.5f, 0.5f, 0.5f, 0.4f, 0.2f, 0, -0.2f, -0.4f, -0.5f, -0.5f,
                        -0.5f, -0.4f, -0.2f};

                this.bScheduler =
                        Bukkit.getScheduler().scheduleSyncRepeatingTask(this.plugin, new Runnable() {
                            @Override
                            public void run() {
                                for (Player player : plugin.getServer().getOnlinePlayers()) {
                                    final float centerX = bluePortal.getX() + 0.5f;
                                    final float centerY = bluePortal.getY() - 0.1f;
                                    final float centerZ = bluePortal.getZ() + 0.5f;
                                    for (int i = 0; i < blueEffectPacket.length; i++) {
                                        blueEffectPacket[i] = NMSReflection.createParticle(ParticleEnum.REDSTONE, true, centerX + xd[i], centerY, centerZ + zd[i], 0.1f, 0.5f, 1f, 1f, 0);
                                    }
                                    for (int i = 0; i < blueEffectPacket.length; i++) {
                                        NMSReflection.sendPacket(player, blueEffectPacket[i]);
                                    }
                                }
                            }
                        }, 1, 2);
                break;
        }
    }
}
