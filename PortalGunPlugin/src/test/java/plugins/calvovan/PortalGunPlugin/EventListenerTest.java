package plugins.calvovan.PortalGunPlugin;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import net.minecraft.server.v1_8_R3.PacketPlayOutWorldParticles;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.craftbukkit.v1_8_R3.entity.CraftPlayer;
import org.bukkit.inventory.ItemStack;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.CsvSource;

class EventListenerTest extends ServerTest
{
	/**
	 * Uses Double's own text, so a whole coordinate prints as "64.0", not "64".
	 */
	private static String at(CraftPlayer player)
	{
		Location location = player.getLocation();
		return location.getX() + " " + location.getY() + " " + location.getZ();
	}

	@ParameterizedTest
	@CsvSource({"right, 11", "left, 1"})
	void shotPutsThePortalOnTheWallAndMovesIt(String side, int colour)
	{
		wall(5, 0, "quartz_block");
		wall(0, 5, "quartz_block");
		run("join bob", "cmd alice portalgun");
		shoot(side, 270);
		assertEquals("WOOL " + colour, block(5, 64, 0));
		assertEquals("WOOL " + colour, block(5, 65, 0));
		// The shot particle goes only to the shooter; bob never receives a PORTAL particle.
		assertEquals(1, packets(alice, "particle PORTAL"));
		run("tick 6");
		long outline = packets(server.getPlayer("bob"), "particle REDSTONE");
		// The outline keeps being sent to bystanders over the ticks; 32 is the least expected
		// after 6 ticks.
		assertTrue(outline >= 32);

		// Yaw 0 looks south, so this shot hits the wall at z 5. The portal moves there and the
		// first wall goes back to quartz with data 0.
		shoot(side, 0);
		assertEquals("QUARTZ_BLOCK 0", block(5, 64, 0));
		assertEquals("QUARTZ_BLOCK 0", block(5, 65, 0));
		assertEquals("WOOL " + colour, block(0, 64, 5));
		assertEquals("WOOL " + colour, block(0, 65, 5));
		run("tick 4");
		assertTrue(packets(server.getPlayer("bob"), "particle REDSTONE") > outline);
		assertEquals(0, packets(server.getPlayer("bob"), "particle PORTAL"));
	}

	@Test
	void walkingIntoAPortalTurnsViewAndVelocityAndDoesNotSendBack()
	{
		wall(5, 0, "quartz_block");
		run("setblock 0 64 -5 quartz_block", "setblock 0 65 -5 quartz_block", "cmd alice portalgun");
		shoot("right", 270);
		shoot("left", 180);
		// Moving one block east, from x 3.5 to 4.5, walks into the west face of the x 5 wall. The
		// exit is the south face of the z -5 block, whose face is at z -4, so she lands half a
		// block out at z -3.5.
		run("move alice 3.5 64 0.5 270 0", "move alice 4.5 64 0.5 270 0");
		assertEquals("0.5 64.0 -3.5", at(alice));
		assertEquals(0, alice.getLocation().getYaw() % 360, 0.001);
		// The move of +1 in x becomes +1 in z out of the south face. The replace hides the
		// negative zero that rotation can leave.
		assertEquals("0.00 0.00 1.00", alice.getVelocity().toString().replace("-0.00", "0.00"));

		// Standing in front of the exit portal must not send her back through it.
		run("tick 10");
		assertEquals("0.5 64.0 -3.5", at(alice));
		//a jump just out of the portal does not send her back
		run("move alice 0.5 64.7 -3.5", "tick 3");
		assertEquals("0.5 64.7 -3.5", at(alice));
		// Walking from z -1.5 to -3.5 enters the south portal with a move of -2 in z. That comes
		// out of the west face as -2 in x, landing at x 4.5.
		run("move alice 0.5 64 -1.5", "move alice 0.5 64 -3.5");
		assertEquals("4.5 64.0 0.5", at(alice));
		assertEquals("-2.00 0.00 0.00", alice.getVelocity().toString().replace("-0.00", "0.00"));
	}

	@Test
	void withoutKeepVelocityThePlayerLeavesAtRest() throws Exception
	{
		restartWith("keepVelocity: true", "keepVelocity: false");
		openBothPortals();
		// Enters the x 5 portal and leaves the east face of the x -5 block, which is at x -4,
		// landing at -3.5 with zero velocity.
		run("move alice 4.5 64 0.5 270 0");
		assertEquals("-3.5 64.0 0.5", at(alice));
		assertEquals("0.00 0.00 0.00", alice.getVelocity().toString());
	}

	@Test
	void longFallBootsCancelFallDamageAndBounce()
	{
		run("fall alice 20");
		// A 20-block fall without the boots costs 17 damage.
		assertTrue(output().contains("alice took 17.0 fall damage"));
		// The right click puts on the Long Fall Boots just given. After that, a 20-block fall
		// bounces up at 0.2 and a 50-block fall at 0.7, with no damage.
		run("cmd alice portalboots", "click alice right", "fall alice 20");
		assertEquals("0.00 0.20 0.00", alice.getVelocity().toString());
		run("fall alice 50");
		assertEquals("0.00 0.70 0.00", alice.getVelocity().toString());
		assertFalse(output().contains(" took 17.0"));
	}

	@Test
	void bounceStartsAbove9point5AndGrowsFrom40()
	{
		// Ordinary diamond boots give no protection; only the named Long Fall Boots do.
		alice.getInventory().setBoots(new ItemStack(Material.DIAMOND_BOOTS));
		run("fall alice 20");
		assertTrue(output().contains("alice took 17.0 fall damage"));

		alice.getInventory().setBoots(null);
		run("cmd alice portalboots", "click alice right", "fall alice 9.5");
		// At 9.5 blocks there is no bounce, yet no damage either. A 40-block fall bounces at 0.6.
		assertEquals("0.00 0.00 0.00", alice.getVelocity().toString());
		assertTrue(output().contains("alice took no fall damage"));
		run("fall alice 40");
		assertEquals("0.00 0.60 0.00", alice.getVelocity().toString());
	}

	@Test
	void breakingAPortalBlockRestoresTheWallAndClosesThePortal()
	{
		openBothPortals();
		// Breaking the upper block of the x 5 portal restores both blocks of that wall. The other
		// portal stays, and the stone block that is not a portal breaks to air as usual.
		run("setblock 0 63 0 stone", "break alice 5 65 0", "break alice 0 63 0");
		assertEquals("QUARTZ_BLOCK 0", block(5, 64, 0));
		assertEquals("QUARTZ_BLOCK 0", block(5, 65, 0));
		assertEquals("WOOL 1", block(-5, 64, 0));
		assertEquals("AIR 0", block(0, 63, 0));

		// Remembers how many packets came before, so only those sent afterwards are checked.
		int before = alice.getHandle().playerConnection.received.size();
		run("move alice -3.5 64 0.5", "tick 10");
		assertEquals("-3.5 64.0 0.5", at(alice));
		// Standing where the closed portal's partner would send her does nothing. Every later
		// packet is an outline particle at negative x, so only the remaining portal is drawn.
		assertTrue(alice.getHandle().playerConnection.received.subList(before, alice.getHandle().playerConnection.received.size()).stream()
				.allMatch(packet -> packet.toString().equals("particle REDSTONE") && ((PacketPlayOutWorldParticles) packet).x < 0));
	}

	@Test
	void onlyQuartzTakesPortalsAndAWallTwoBlocksOfIt()
	{
		// A single quartz block, a stone wall, and the stone floor (hit by looking straight down)
		// all refuse portals by default.
		run("setblock 5 64 0 quartz_block", "setblock -5 64 0 stone", "setblock -5 65 0 stone", "setblock 0 63 0 stone", "cmd alice portalgun");
		shoot("right", 270);
		shoot("left", 90);
		run("move alice 0.5 64 0.5 0 90", "click alice right");
		assertEquals("QUARTZ_BLOCK 0", block(5, 64, 0));
		assertEquals("STONE 0", block(-5, 64, 0));
		assertEquals("STONE 0", block(0, 63, 0));
	}

	@Test
	void withoutOnlyOnQuartzSolidWallsTakePortalsButNotAirOrTorches() throws Exception
	{
		restartWith("onlyOnQuartz: true", "onlyOnQuartz: false");
		wall(5, 0, "stone");
		// With the option off, a stone wall takes a portal, but a wall with a torch below does
		// not. The shot south hits only air.
		run("setblock -5 64 0 torch", "setblock -5 65 0 stone", "cmd alice portalgun");
		shoot("right", 270);
		shoot("left", 90);
		shoot("left", 0);
		assertEquals("WOOL 11", block(5, 65, 0));
		assertEquals("TORCH 0", block(-5, 64, 0));
		// Only the one placed portal sent a shot particle, so misses send none.
		assertEquals(1, packets(alice, "particle PORTAL"));
	}

	@Test
	void onlyThePortalGunShoots()
	{
		wall(5, 0, "quartz_block");
		// Clicks with the boots and with an empty hand in slot 5 must not shoot.
		run("cmd alice portalboots", "move alice 0.5 64 0.5 270 15", "click alice left", "hold alice 5", "click alice left");
		// A plain iron barding has the gun's material but not its name, and it does not shoot
		// either.
		alice.getInventory().setItem(6, new ItemStack(Material.IRON_BARDING));
		run("hold alice 6", "click alice right");
		assertEquals("QUARTZ_BLOCK 0", block(5, 64, 0));
		assertEquals(0, packets(alice, "particle PORTAL"));
	}

	//where a player who walks into the orange portal lands, for each face the blue portal is on
	@ParameterizedTest
	@CsvSource({"6.5 64 10.5 270 17, 9.5 64.0 10.5", "14.5 64 10.5 90 17, 11.5 64.0 10.5", "10.5 64 6.5 0 17, 10.5 64.0 9.5",
			"10.5 64 14.5 180 17, 10.5 64.0 11.5", "10.5 66 10.5 0 90, 10.5 66.0 10.5", "12.5 64 10.5 0 -90, 12.5 66.0 10.5"})
	void portalOnEachFaceIsEnteredInFrontOfIt(String shooter, String landing)
	{
		// Blue is shot at the x 10 wall from each side, at the top of its upper block, or at the
		// underside of the quartz at y 68. The landing is half a block out from a side face, on
		// top of an upward face, and two blocks below a downward face so a two-block player fits:
		// 68 gives 66.
		wall(10, 10, "quartz_block");
		wall(-5, 0, "quartz_block");
		// Pitch 17 aims a little lower than the helper's 15, because the shooter stands 4 blocks
		// from the wall rather than 4.5.
		run("setblock 12 68 10 quartz_block", "cmd alice portalgun", "move alice " + shooter, "click alice right");
		shoot("left", 90);
		run("move alice -3.5 64 0.5");
		assertEquals(landing, at(alice));
	}
}
