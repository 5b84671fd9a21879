/*
 * Tests how config.yml reaches the plugin's fields. Valid settings are read as written. Every
 * invalid one is put back to its default, logged with error 1234-04 and saved to the file. A
 * version 2.0 file with an old payments table is upgraded to 3.0, keeping its values and paying
 * from the migrated rows.
 */
package net.belrefen.plugins.autopayments;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.time.LocalDate;

import org.junit.jupiter.api.Test;

class ConfigTest extends ServerTest {

	/**
	 * Joins the eight settings with spaces in a fixed order, so that one string compares them all.
	 */
	void assertSettings(AutoPayments plugin, String expected) {
		assertEquals(expected, plugin.paymentPeriod + " " + plugin.paymentTimeout + " " + plugin.checkForUpdates + " "
				+ plugin.notifyMethod + " " + plugin.groupMode + " " + plugin.defaultGroup + " " + plugin.defaultPayment
				+ " " + plugin.hoursToPayment);
	}

	@Test
	void settingsAreReadAndWrongOnesPutBack() throws Exception {
		writeConfig("configVersion: 3.0\npaymentPeriod: 12\npaymentTimeout: 3\ncheckForUpdates: false\nnotifyMethod: console\n"
				+ "groupMode: add\ndefaultGroup: vip\ndefaultPayment: 2.5\nhoursToPayment: 5\n");
		assertSettings(start(), "12 3 false console add vip 2.5 5");
		assertTrue(log.stream().noneMatch(line -> line.contains("Error 1234-04")));

		writeConfig("configVersion: 3.0\npaymentPeriod: 0\npaymentTimeout: 2.5\ncheckForUpdates: maybe\nnotifyMethod: email\n"
				+ "groupMode: sum\ndefaultGroup: ''\ndefaultPayment: -1\nhoursToPayment: soon\n");
		// Each bad value is replaced by its default, and the empty defaultGroup ends as null.
		assertSettings(start(), "24 7 true both replace null 0.0 24");
		assertTrue(log.contains("[AutoPayments] Error 1234-04"));
		assertTrue(Files.readString(Path.of("plugins/AutoPayments/config.yml")).contains("paymentPeriod: 24"));
	}

	@Test
	void olderVersionIsUpgraded() throws Exception {
		writeConfig("configVersion: 2.0\npaymentPeriod: 12\npaymentTimeout: 3\ncheckForUpdates: false\n"
				+ "defaultPayment: 5.0\nhoursToPayment: 0\n");
		// Builds the payments table in the old layout, which has no group column, holding the
		// index row and one player last seen today.
		try (Connection db = database()) {
			db.createStatement().execute("CREATE TABLE payments(playerName VARCHAR(100), payment DOUBLE(100,100), "
					+ "suspended VARCHAR(100), lastOn VARCHAR(100));");
			db.createStatement().execute("INSERT INTO payments VALUES ('index', 1.0, 'false', 'never'), "
					+ "('Old', 7.5, 'false', '" + LocalDate.now().getDayOfYear() + "');");
		}

		AutoPayments plugin = start();
		String config = Files.readString(Path.of("plugins/AutoPayments/config.yml"));
		assertTrue(config.contains("configVersion: 3.0"));
		assertTrue(config.contains("groupMode: replace"));
		assertTrue(config.contains("paymentPeriod: 12"));
		// The migration fills the new group column: "holder" for the index row and the text "null"
		// for an existing player.
		assertEquals("holder", plugin.ReadSQL.getGroup("index"));
		assertEquals("null", plugin.ReadSQL.getGroup("Old"));
		assertTrue(plugin.checks.checkGroup("default"));

		// hoursToPayment 0 makes the first run pay at once. Old gets the stored 7.5, and the
		// countdown restarts at the file's paymentPeriod of 12.
		plugin.getServer().tick(7200);
		assertEquals(7.5, plugin.econ.getBalance("Old"));
		assertEquals(12, plugin.hoursToPayment);
	}
}
