/*
 * Tests start-up and shutdown. A full start creates the config, the database and the logs folder,
 * records the index row and the default group, and begins the countdown. A start that lacks a
 * dependency logs its error code and leaves the plugin disabled, except when only permissions are
 * missing. Stopping writes the countdown to config.yml, and the next start resumes from it.
 */
package net.belrefen.plugins.autopayments;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.bukkit.entity.Player;
import org.junit.jupiter.api.Test;

class AutoPaymentsTest extends ServerTest {

	@Test
	void firstStartSetsUpFilesCommandListenerAndTask() throws Exception {
		AutoPayments plugin = start();

		assertTrue(log.contains("[AutoPayments] Plugin enabled"));
		assertTrue(new File("plugins/AutoPayments/config.yml").isFile());
		assertTrue(new File("plugins/AutoPayments/Payments.db").isFile());
		assertTrue(new File("plugins/AutoPayments/logs").list().length > 0);
		assertTrue(plugin.checks.checkPlayer("index"));
		assertTrue(plugin.checks.checkGroup("default"));

		assertTrue(run(plugin, "payment info Steve").contains("Steve is not recorded"));
		join(plugin, new Player("Steve"));
		assertTrue(plugin.checks.checkPlayer("Steve"));
		// At 20 ticks a second, 7200 ticks reach the countdown task's first run, which takes one
		// hour off the default 24.
		plugin.getServer().tick(7200);
		assertEquals(23, plugin.hoursToPayment);
	}

	@Test
	void missingDependencies() throws Exception {
		// The flags say whether SQLibrary, the economy and the permissions are present; here
		// SQLibrary is missing.
		AutoPayments plugin = start(false, true, true);
		assertTrue(log.contains("[Auto Payments] Error 1246-03 Plugin Disabled!"));
		assertFalse(plugin.getServer().getPluginManager().isPluginEnabled("AutoPayments"));
		// dispatchCommand gives false because the disabled plugin offers no command, and no update
		// task was started.
		assertFalse(plugin.getServer().dispatchCommand(consoleSender, "payment info Steve"));
		assertNull(plugin.updateTask);

		plugin = start(true, false, true);
		assertTrue(log.contains("[AutoPayments] Error 1246-01 Plugin Disabled!"));
		assertFalse(plugin.getServer().getPluginManager().isPluginEnabled("AutoPayments"));

		// without Vault's permissions the player's own nodes are asked
		plugin = start(true, true, false);
		assertTrue(log.contains("[AutoPayments] Error 1246-02 Plugin Disabled!"));
		assertTrue(plugin.getServer().getPluginManager().isPluginEnabled("AutoPayments"));
		List<String> inbox = new ArrayList<>();
		Player alex = join(plugin, player("Alex", inbox));
		// This first attempt lacks the autopayments.info node and is refused. After the node is
		// added, info answers with Alex's payment of 0.0.
		plugin.getServer().dispatchCommand(alex, "payment info Alex");
		alex.addPermission("autopayments.info");
		plugin.getServer().dispatchCommand(alex, "payment info Alex");
		assertTrue(inbox.get(0).contains("You do not have permission"));
		assertTrue(inbox.get(1).contains("Alex: payment 0.0"));
	}

	@Test
	void stopSavesTheCountdownAndAStartGoesOnFromIt() throws Exception {
		AutoPayments plugin = start();
		// 7200 ticks reach the first run and 72000 more (an hour) the second, so the countdown
		// stands at 22 when the plugin is disabled.
		plugin.getServer().tick(7200 + 72000);
		plugin.getServer().getPluginManager().disablePlugin(plugin);

		assertTrue(log.contains("[Auto Payments] Plugin disabled"));
		assertTrue(Files.readString(Path.of("plugins/AutoPayments/config.yml")).contains("hoursToPayment: 22"));
		assertEquals(22, start().hoursToPayment);
	}
}
