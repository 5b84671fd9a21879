/*
 * Runs /payment from the console against a started plugin and checks the results through ReadSQL
 * and checks. The first test runs each writing subcommand and reads back what it stored. The
 * second sends bad input, checks each refusal message and that nothing was written, then checks
 * that a player needs the command's permission node.
 */
package net.belrefen.plugins.autopayments;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.entity.Player;
import org.junit.jupiter.api.Test;

class CommandsTest extends ServerTest {

	@Test
	void subcommandsStoreWhatInfoShows() throws Exception {
		AutoPayments plugin = start();
		join(plugin, new Player("Steve"));

		run(plugin, "payment set Steve 10.5");
		run(plugin, "payment creategroup vip 12.75");
		run(plugin, "payment group Steve vip");
		run(plugin, "payment grouppay vip 20");
		// info shows the player's own payment of 10.5, not the group's. grouppay changes only the
		// vip amount, which ends at 20.
		assertTrue(run(plugin, "payment info Steve").contains("Steve: payment 10.5, group vip, suspended false"));
		assertEquals(20.0, plugin.ReadSQL.getGroupPayment("vip"));

		run(plugin, "payment suspend Steve");
		assertTrue(plugin.ReadSQL.readSuspended("Steve"));
		run(plugin, "payment unsuspend Steve");
		assertFalse(plugin.ReadSQL.readSuspended("Steve"));

		run(plugin, "payment deletegroup vip");
		assertFalse(plugin.checks.checkGroup("vip"));
		// Once the group is deleted, its member falls back to the default group.
		assertEquals("default", plugin.ReadSQL.getGroup("Steve"));
	}

	@Test
	void refusals() throws Exception {
		AutoPayments plugin = start();
		join(plugin, new Player("Steve"));

		assertTrue(run(plugin, "payment info Bob").contains("Player Bob is not recorded"));
		assertTrue(run(plugin, "payment set Steve ten").contains("ten is not an amount"));
		assertTrue(run(plugin, "payment group Steve nope").contains("Group nope does not exist"));
		assertTrue(run(plugin, "payment creategroup default 5").contains("Group default already exists"));
		// A wrong word count or an unknown subcommand returns false, so the reply is the command's
		// usage text.
		assertTrue(run(plugin, "payment set Steve").startsWith("/payment info <player>"));
		assertTrue(run(plugin, "payment pay Steve").startsWith("/payment info <player>"));
		// None of the refused commands wrote anything, so both amounts are still 0.0.
		assertEquals(0.0, plugin.ReadSQL.readPayment("Steve"));
		assertEquals(0.0, plugin.ReadSQL.getGroupPayment("default"));

		List<String> inbox = new ArrayList<>();
		Player alex = join(plugin, player("Alex", inbox));
		// A player without autopayments.set is refused, and Steve's payment stays 0.0 until the
		// node is granted.
		plugin.getServer().dispatchCommand(alex, "payment set Steve 5");
		assertTrue(inbox.get(0).contains("You do not have permission to use /payment set"));
		assertEquals(0.0, plugin.ReadSQL.readPayment("Steve"));
		alex.addPermission("autopayments.set");
		plugin.getServer().dispatchCommand(alex, "payment set Steve 5");
		assertEquals(5.0, plugin.ReadSQL.readPayment("Steve"));
	}
}
