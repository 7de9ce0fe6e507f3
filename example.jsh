// The reflection library called as another plug-in would call it, on the stand-in server (see README)
import java.io.File;
import org.bukkit.craftbukkit.v1_8_R3.CraftServer;
import me.calvovan.nmsreflection.*;

CraftServer server = new CraftServer(new File("."));
server.loadPlugin(new File("PortalGunPlugin/target/PortalGunPlugin.jar"));
for (String line : new String[]{"join alice", "join bob", "setblock 2 64 2 wall_sign", "setblock 3 64 2 stone"}) server.dispatch(line);
var alice = server.getPlayer("alice");
PacketReflection.sendPacket(alice, PacketReflection.createTitlePacket(TitleEnum.TITLE, "{\"text\":\"Hello alice\"}", 10, 70, 20));
PacketReflection.sendPacket(PacketReflection.createTitlePacket(TitleEnum.SUBTITLE, "\"Welcome all\"", 10, 70, 20));
PacketReflection.sendPacket(PacketReflection.createupdateSignPacket(server.getWorld().getBlockAt(2, 64, 2), "\"Portals\""));
System.out.println("sign update for the stone block: " + PacketReflection.createupdateSignPacket(server.getWorld().getBlockAt(3, 64, 2), "\"Portals\""));
ReflectionUtils.setMotd("A portal server");
System.out.println("MOTD: " + ReflectionUtils.getMotd());
EntityReflections.setNoAI(alice, true);
EntityReflections.setInvulnerable(alice, (byte) 1);
System.out.println("alice NoAI: " + EntityReflections.getNoAI(alice) + ", ping: " + EntityReflections.getPing(alice));
System.out.println("quartz_block: " + ReflectionUtils.getMaterialByID("quartz_block") + ", no_such_item: " + ReflectionUtils.getMaterialByID("no_such_item"));
server.dispatch("info alice");
server.dispatch("info bob");
server.shutdown();
/exit
