package plugins.calvovan.PortalGunPlugin;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.bukkit.Material;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.ShapedRecipe;
import org.bukkit.plugin.Plugin;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.CsvSource;

class PortalGunPluginTest extends ServerTest
{
	/**
	 * Nine slots row by row, matching the gun's shape. For example, obsidian, quartz_block, air
	 * makes the first row "OQ ".
	 */
	private static final String GUN_GRID = "obsidian quartz_block air quartz_block diamond obsidian air obsidian obsidian";
	/**
	 * Matches the boots shape Q Q, QOQ, ODO, with the diamond boots in the middle of the bottom
	 * row.
	 */
	private static final String BOOTS_GRID = "quartz_block air quartz_block quartz_block obsidian quartz_block obsidian diamond_boots obsidian";

	@Test
	void enableWritesEveryDefaultAndKeepsEditedValues() throws Exception
	{
		String config = new String(Files.readAllBytes(new File(root, "plugins/PortalGunPlugin/config.yml").toPath()), StandardCharsets.UTF_8);
		// The text must match exactly, with the header line and the key order as written on first
		// enable.
		assertEquals("# Here you can configurate the PortalGunPlugin!\n\nkeepVelocity: true\nonlyOnQuartz: true\n"
				+ "PortalGun:\n  crafting:\n    shape:\n    - 'OQ '\n    - QDO\n    - ' OO'\n"
				+ "    ingredients:\n    - 'O : obsidian'\n    - 'Q : quartz_block'\n    - 'D : diamond'\n  item: iron_horse_armor\n"
				+ "PortalBoots:\n  crafting:\n    shape:\n    - Q Q\n    - QOQ\n    - ODO\n"
				+ "    ingredients:\n    - 'Q : quartz_block'\n    - 'O : obsidian'\n    - 'D : diamond_boots'\n  item: diamond_boots\n", config);
		// With onlyOnQuartz on, the console is told so on enable; with it off, the message is
		// absent.
		assertTrue(output().contains("[console] \u00a7cPortals only on Quartz"));

		// Two restarts in a row: the item edited before the first must survive the second enable
		// rather than be reset to its default.
		restartWith("item: iron_horse_armor", "item: stone");
		restartWith("onlyOnQuartz: true", "onlyOnQuartz: false");
		assertFalse(output().contains("Portals only on Quartz"));
		run("cmd alice portalgun");
		assertEquals("1 STONE \"\u00a76PortalGun\"", alice.getInventory().getItem(0).toString());
		run("craft alice " + GUN_GRID);
		// The crafted gun goes to slot 1 because slot 0 already holds the one from the command.
		assertEquals("1 STONE \"\u00a76PortalGun\"", alice.getInventory().getItem(1).toString());
	}

	@ParameterizedTest
	@CsvSource({"portalgun, 1 IRON_BARDING \"\u00a76PortalGun\"", "portalboots, 1 DIAMOND_BOOTS \"\u00a75Long Fall Boots\""})
	void commandGivesTheItemToOpsOnly(String command, String item)
	{
		// bob joins without op, so he gets only the no-permission message. The console gets a line
		// starting with the command instead of an item.
		run("cmd alice " + command, "join bob", "cmd bob " + command, "cmd console " + command);
		assertEquals(item, alice.getInventory().getItem(0).toString());
		assertNull(server.getPlayer("bob").getInventory().getItem(0));
		String printed = output();
		assertTrue(printed.contains("[bob] " + PortalGunPlugin.NOPERMISSIONMESS));
		assertTrue(printed.contains("[console] /" + command));
	}

	@ParameterizedTest
	@CsvSource({GUN_GRID + ", 1 IRON_BARDING \"\u00a76PortalGun\", YOU HAVE CRAFTED A \u00a7bPORTAL GUN",
			BOOTS_GRID + ", 1 DIAMOND_BOOTS \"\u00a75Long Fall Boots\", YOU HAVE CRAFTED SOME \u00a7b LONG FALL BOOTS"})
	void craftingARecipeGivesTheItemAndTheMessage(String grid, String item, String message)
	{
		run("craft alice " + grid);
		assertEquals(item, alice.getInventory().getItem(0).toString());
		assertTrue(output().contains("[alice] \u00a76" + message));

		// Swapping obsidian for stone breaks the recipe, so nothing is added.
		run("craft alice " + grid.replace("obsidian", "stone"));
		assertNull(alice.getInventory().getItem(1));
	}

	@Test
	void disableRestoresBothPortalsAndRemovesOnlyItsOwnRecipesAndTasks()
	{
		openBothPortals();
		assertEquals("WOOL 1", block(-5, 65, 0));
		//another plug-in's recipe and task stay
		server.addRecipe(new ShapedRecipe(new ItemStack(Material.DIAMOND_BOOTS)).shape("D D", "D D").setIngredient('D', Material.DIAMOND));
		// A one-element array lets the lambda count the other task's runs.
		int[] runs = {0};
		server.getScheduler().scheduleSyncRepeatingTask(new Plugin() {}, () -> runs[0]++, 0, 1);

		// Shutting down disables the plug-in, which must turn both wool walls back into quartz.
		server.shutdown();
		for (int y = 64; y <= 65; y++)
		{
			assertEquals("QUARTZ_BLOCK 0", block(5, y, 0));
			assertEquals("QUARTZ_BLOCK 0", block(-5, y, 0));
		}
		// Reset after the shutdown, so a positive count shows the other plug-in's task still ran
		// afterwards.
		runs[0] = 0;
		run("craft alice " + GUN_GRID, "craft alice " + BOOTS_GRID, "craft alice diamond air diamond diamond air diamond air air air");
		String printed = output();
		// Both grids of this plug-in now match no recipe, while the other plug-in's diamond grid
		// still crafts.
		assertTrue(printed.contains("No recipe matches [OBSIDIAN") && printed.contains("No recipe matches [QUARTZ_BLOCK"));
		assertTrue(printed.contains("alice crafted 1 DIAMOND_BOOTS\n"));
		assertTrue(runs[0] > 0);
	}
}
