/*
 * Tests what a login and a payment run do. The first login records the player with the configured
 * default payment and group, and a second login adds no row. Holders of autopayments.notify are
 * told of a pending update or error. A run pays each recorded player the stored amount unless the
 * player is suspended or away too long. Depending on groupMode, the group's amount replaces that
 * amount or is added on top.
 */
package net.belrefen.plugins.autopayments;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.sql.Connection;
import java.sql.ResultSet;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

import org.bukkit.entity.Player;
import org.junit.jupiter.api.Test;

class PaymentsTest extends ServerTest {

	/**
	 * The day of the year, the form in which the plugin stores a player's last login.
	 */
	final int today = LocalDate.now().getDayOfYear();

	@Test
	void loginRecordsThePlayerAndNotifies() throws Exception {
		writeConfig("configVersion: 3.0\ndefaultPayment: 3.5\ndefaultGroup: vip\n");
		AutoPayments plugin = start();
		join(plugin, new Player("Steve"));
		join(plugin, new Player("Steve"));

		assertEquals(3.5, plugin.ReadSQL.readPayment("Steve"));
		assertEquals("vip", plugin.ReadSQL.getGroup("Steve"));
		assertFalse(plugin.ReadSQL.readSuspended("Steve"));
		assertEquals(String.valueOf(today), plugin.ReadSQL.readDate("Steve"));
		// Counts rows directly in SQLite to show that the second login inserted no duplicate.
		try (Connection db = database(); ResultSet rows = db.createStatement().executeQuery("SELECT COUNT(*) FROM payments WHERE playerName='Steve'")) {
			assertEquals(1, rows.getInt(1));
		}

		// Setting both flags by hand makes the next logins report them. Only Alex holds the notify
		// node, so Bob gets nothing, and Alex gets the update notice before the error notice.
		plugin.needsAttention = true;
		plugin.needsUpdate = true;
		List<String> alexInbox = new ArrayList<>();
		List<String> bobInbox = new ArrayList<>();
		Player alex = player("Alex", alexInbox);
		alex.addPermission("autopayments.notify");
		join(plugin, alex);
		join(plugin, player("Bob", bobInbox));
		assertEquals(2, alexInbox.size());
		assertTrue(alexInbox.get(0).contains("Plugin update is available"));
		assertTrue(alexInbox.get(1).contains("error with the plugin"));
		assertTrue(bobInbox.isEmpty());
	}

	@Test
	void paymentRunPaysWhatTheDatabaseSays() throws Exception {
		writeConfig("configVersion: 3.0\ngroupMode: replace\nhoursToPayment: 0\n");
		AutoPayments plugin = start();
		for (String name : new String[] {"Grace", "Steve", "Sam", "Olga", "Nina"})
			join(plugin, new Player(name));
		run(plugin, "payment set Steve 10");
		run(plugin, "payment set Grace 10");
		run(plugin, "payment creategroup vip 12.75");
		run(plugin, "payment group Grace vip");
		run(plugin, "payment set Sam 10");
		run(plugin, "payment suspend Sam");
		run(plugin, "payment set Olga 10");
		// One day past the timeout counts as away too long, so Olga is not paid.
		plugin.WriteSQL.updateLastOn("Olga", String.valueOf(today - plugin.paymentTimeout - 1));
		// a day later in the year than today: last seen almost a year ago
		run(plugin, "payment set Nina 10");
		plugin.WriteSQL.updateLastOn("Nina", String.valueOf(today + 1));

		// With hoursToPayment 0, the run at tick 7200 pays Steve 10 and Grace, in replace mode,
		// vip's 12.75 instead of her own 10. Sam is suspended and Olga and Nina are away, so they
		// get nothing. The countdown then resets to the default 24.
		plugin.getServer().tick(7200);
		assertEquals(10.0, plugin.econ.getBalance("Steve"));
		assertEquals(12.75, plugin.econ.getBalance("Grace"));
		assertEquals(0.0, plugin.econ.getBalance("Sam"));
		assertEquals(0.0, plugin.econ.getBalance("Olga"));
		assertEquals(0.0, plugin.econ.getBalance("Nina"));
		assertEquals(24, plugin.hoursToPayment);

		// the next run comes an hour later; in add mode the group pays on top
		plugin.groupMode = "add";
		plugin.hoursToPayment = 0;
		// 71999 ticks stay one short of the next run, 72000 ticks after the first. The last tick
		// pays Grace 10 + 12.75 = 22.75 on top of her 12.75, and Steve another 10.
		plugin.getServer().tick(71999);
		assertEquals(12.75, plugin.econ.getBalance("Grace"));
		plugin.getServer().tick(1);
		assertEquals(12.75 + 22.75, plugin.econ.getBalance("Grace"));
		assertEquals(20.0, plugin.econ.getBalance("Steve"));
	}
}
