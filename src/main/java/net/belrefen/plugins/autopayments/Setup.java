/*
 * Prepares the plugin on first run by writing the default config, opening the database, creating
 * the payments and groupInfo tables each with one seed row, then closing the connection.
 */
package net.belrefen.plugins.autopayments;

import java.sql.SQLException;

public class Setup {
	public AutoPayments plugin;

	public Setup(AutoPayments instance){
		plugin = instance;
	}

	public void runSetup(){

		//allows for default configuration to be loaded
		plugin.getConfig().options().copyDefaults(true);
		plugin.saveDefaultConfig();

		// A second open is tried only once if the first reports failure, and its result is
		// ignored.
		if(!plugin.sql.open()){
			plugin.sql.open();
		}

		// A failing statement skips every later statement, so groupInfo is only created if both
		// payments statements succeed.
		try{
			plugin.logger.info("[AutoPayments] Setting Up Database");

			//sets up player table
			plugin.sql.query("CREATE TABLE payments(playerName VARCHAR(100), payment DOUBLE(100,100), suspended VARCHAR(100), lastOn VARCHAR(100), groupName VARCHAR(100));");
			plugin.sql.query("INSERT INTO payments (playerName, payment, suspended, lastOn, groupName) VALUES ('index', 1.0, 'false', 'never', 'holder');");

			//sets up group table
			plugin.sql.query("CREATE TABLE groupInfo(groupName VARCHAR(100), payment DOUBLE(100,100));");
			plugin.sql.query("INSERT INTO groupInfo VALUES ('default', 0);");

		} catch (SQLException e) {
			plugin.logger.severe("[Auto Payments] Error 1821-01 SQL Error");
			plugin.logger.info(e.getMessage());
		}

		// Reached even after an SQL error, because the catch only logs.
		plugin.sql.close();

		plugin.logger.info("[AutoPayments] Config Created Make Sure You Change Your Settings!");
	}

}
