/*
 * Prepares the plugin at launch: creates the SQLite handle for the Payments database in the plugin
 * folder and adds a timestamped log file to the logger. It then runs setup on a near-empty folder,
 * upgrades config and tables on a version mismatch, validates and reads the config, and starts the
 * update task.
 */
package net.belrefen.plugins.autopayments;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.logging.FileHandler;
import java.util.logging.SimpleFormatter;

import lib.PatPeter.SQLibrary.SQLite;

public class Startup {

	public AutoPayments plugin;
	
	public Startup(AutoPayments instance) {
		plugin = instance;
	}
	
	public void runStartup() {
		plugin.sql = new SQLite(plugin.logger, "[AutoPayments] ", plugin.pFolder.getAbsolutePath(), "Payments");
		plugin.pFolder.mkdir();
		plugin.logFolder.mkdir();
		try {
			// The name comes from plugin.cal in month-day[hour-minute-second] form, so each launch
			// writes its own log file.
			String fileName = "/" + new SimpleDateFormat("MM-dd[HH-mm-ss]").format(plugin.cal.getTime()) + ".log";
			plugin.fh = new FileHandler(plugin.logFolder.getPath() + fileName);
			plugin.logger.addHandler(plugin.fh);
			plugin.fh.setFormatter(new SimpleFormatter());

		} catch (SecurityException e) {
			plugin.logger.severe("[AutoPayments] Error 1234-01");
			plugin.logger.info(e.getMessage());
			e.printStackTrace();
		} catch (IOException e) {
			plugin.logger.severe("[AutoPayments] Error 1234-02");
			plugin.logger.info(e.getMessage());
			e.printStackTrace();
		}


		String[] files = plugin.pFolder.list();

		// Fewer than three entries in the plugin folder is treated as a first run.
		if(files.length < 3) {
			plugin.setup.runSetup();
		}

		// Any config version other than configVersion triggers both a config upgrade and a table
		// upgrade, before validation and reading.
		if(plugin.getConfig().getDouble("configVersion") != plugin.configVersion) {
			plugin.config.updateConfig();
			plugin.updateTasks.updateTables();
		}


		// A true result means bad values were found and already reset, so readConfig below sees
		// the defaults.
		if(plugin.config.validateConfig()) {
			plugin.logger.severe("[AutoPayments] Error 1234-04");
			plugin.logger.severe("[AutoPayments] The config has been setup wrong and the problems have been reverted to defaults");

		}

		plugin.config.readConfig();

		if(plugin.checkForUpdates)
			if(plugin.updateTasks.checkForUpdate()) {
				// needsUpdate is set even when notifyMethod leaves out the console message.
				if(plugin.notifyMethod.equalsIgnoreCase("both") || plugin.notifyMethod.equalsIgnoreCase("console"))
					plugin.logger.info("[Auto Payments] New plugin version is available");
				plugin.needsUpdate=true;
			}
		plugin.startUpdateTask();
	}

}
