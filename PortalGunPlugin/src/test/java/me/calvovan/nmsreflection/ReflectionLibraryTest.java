package me.calvovan.nmsreflection;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import net.minecraft.server.v1_8_R3.PacketPlayOutWorldParticles;

import org.bukkit.Material;
import org.junit.jupiter.api.Test;

import plugins.calvovan.PortalGunPlugin.ServerTest;

//the library's calls through NMSReflection and its successor classes, on the running server
class ReflectionLibraryTest extends ServerTest
{
	@Test
	void particlePacketsAreBuiltAndSent()
	{
		// bob joins after alice, so his connection starts empty and the only packet he holds is
		// the broadcast one.
		run("join bob");
		// The two-player overload sends only to alice, which is why bob has no HEART particle
		// afterwards.
		NMSReflection.sendPacket(alice, NMSReflection.createParticle(ParticleEnum.HEART, true, alice.getLocation(), 0, 0, 0, 1, 3));
		// The overload without a player still reaches bob, so it goes to players other than alice.
		// This particle is given raw coordinates 1 2 3 instead of a Location.
		PacketReflection.sendPacket(PacketReflection.createParticle(ParticleEnum.BLOCK_CRACK, false, 1, 2, 3, 0, 0, 0, 1, 3, 1, 0));
		assertEquals(1, packets(alice, "particle HEART"));
		assertEquals(0, packets(server.getPlayer("bob"), "particle HEART"));
		PacketPlayOutWorldParticles crack = (PacketPlayOutWorldParticles) server.getPlayer("bob").getHandle().playerConnection.received.get(0);
		// y is read straight off bob's first packet, so 2.0 shows the third coordinate argument
		// ends up as the packet's y.
		assertEquals("particle BLOCK_CRACK 2.0", crack + " " + crack.y);
	}

	@Test
	void materialsByMinecraftId()
	{
		// The game's item id differs from the Bukkit name here, so the lookup must go through the
		// item registry rather than Material names.
		assertEquals(Material.IRON_BARDING, NMSReflection.getMaterialByID("iron_horse_armor"));
		// A "minecraft:" prefix is accepted, and an unknown id gives AIR rather than null.
		assertEquals(Material.QUARTZ_BLOCK, ReflectionUtils.getMaterialByID("minecraft:quartz_block"));
		assertEquals(Material.AIR, ReflectionUtils.getMaterialByID("no_such_item"));
	}

	@Test
	void titleAndSignPackets()
	{
		NMSReflection.sendPacket(alice, NMSReflection.createTitlePacket(TitleEnum.TITLE, "{\"text\":\"Hello\"}", 10, 70, 20));
		// The subtitle is a JSON array of a string and an object, and the check below expects its
		// parts joined into "World".
		PacketReflection.sendPacket(alice, PacketReflection.createTitlePacket(TitleEnum.SUBTITLE, "[\"Wor\",{\"text\":\"ld\"}]", 1, 2, 3));
		run("setblock 1 64 1 sign_post", "setblock 2 64 1 wall_sign", "setblock 3 64 1 stone");
		// One JSON text fills all four sign lines. A sign post yields a packet, and the wall sign
		// below works the same way.
		assertEquals("sign 1 64 1 [Hi, Hi, Hi, Hi]", String.valueOf(NMSReflection.createupdateSignPacket(server.getWorld().getBlockAt(1, 64, 1), "{\"text\":\"Hi\"}")));
		PacketReflection.sendPacket(alice, PacketReflection.createupdateSignPacket(server.getWorld().getBlockAt(2, 64, 1), "\"Ho\""));
		// A block that is not a sign gives null from both classes rather than a packet.
		assertNull(NMSReflection.createupdateSignPacket(server.getWorld().getBlockAt(3, 64, 1), "\"Hi\""));
		assertNull(PacketReflection.createupdateSignPacket(server.getWorld().getBlockAt(3, 64, 1), "\"Hi\""));

		// Clears what was printed so far, so the next read holds only the info command's report.
		output();
		run("info alice");
		String info = output();
		assertTrue(info.contains("title TITLE \"Hello\" 10 70 20 x1"));
		assertTrue(info.contains("title SUBTITLE \"World\" 1 2 3 x1"));
		assertTrue(info.contains("sign 2 64 1 [Ho, Ho, Ho, Ho] x1"));
	}

	@Test
	void pingAndMotd()
	{
		// Sets the handle's field directly, so both getters must read it live rather than cache
		// it.
		alice.getHandle().ping = 42;
		assertEquals(42, NMSReflection.getPing(alice));
		assertEquals(42, EntityReflections.getPing(alice));
		// Each class writes the motd that the other reads, so both go through the same server
		// value.
		NMSReflection.setMotd("x");
		assertEquals("x", ReflectionUtils.getMotd());
		ReflectionUtils.setMotd("y");
		assertEquals("y", NMSReflection.getMotd());
	}

	@Test
	void entityFlags()
	{
		EntityReflections.setNoAI(alice, true);
		assertTrue(EntityReflections.getNoAI(alice));
		// The flags are written independently: setting Invulnerable must not reset NoAI, and
		// clearing NoAI below must not reset Invulnerable.
		EntityReflections.setInvulnerable(alice, (byte) 1);
		assertTrue(alice.getHandle().invulnerable);
		assertTrue(EntityReflections.getNoAI(alice));
		EntityReflections.setNoAI(alice, false);
		assertFalse(EntityReflections.getNoAI(alice));
		assertTrue(alice.getHandle().invulnerable);
	}
}
