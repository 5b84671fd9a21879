/*
 * Moves settings between config.yml and fields on the plugin. validateConfig puts each bad value
 * back to its default and saves, and readConfig copies the stored values into the plugin's fields.
 * readConfig checks nothing itself, so the fields hold checked values only when validateConfig ran
 * first. updateConfig writes in defaults for the keys the file lacks, along with the current
 * version. saveConfig stores the running countdown.
 */
package net.belrefen.plugins.autopayments;

import java.util.Arrays;

import org.bukkit.configuration.file.FileConfiguration;

public class Config {

	public AutoPayments plugin;

	public Config(AutoPayments instance) {
		plugin = instance;
	}

	//loads the settings into the plugin's fields
	public void readConfig() {
		FileConfiguration config = plugin.getConfig();
		plugin.paymentPeriod = config.getInt("paymentPeriod");
		plugin.paymentTimeout = config.getInt("paymentTimeout");
		plugin.checkForUpdates = config.getBoolean("checkForUpdates");
		plugin.notifyMethod = config.getString("notifyMethod");
		plugin.groupMode = config.getString("groupMode");
		plugin.defaultGroup = config.getString("defaultGroup");
		plugin.defaultPayment = config.getDouble("defaultPayment");
		plugin.hoursToPayment = config.getInt("hoursToPayment");
	}

	//puts back the default of each wrong setting, returns true if any was wrong
	public boolean validateConfig() {
		FileConfiguration config = plugin.getConfig();
		boolean reverted = false;
		// Each key is read from the file, or from the defaults if the file lacks it. A bad value
		// is logged and replaced by its default, and the file is saved once after the loop.
		for(String key : new String[] {"paymentPeriod", "paymentTimeout", "hoursToPayment", "defaultPayment",
				"notifyMethod", "groupMode", "checkForUpdates", "defaultGroup"}) {
			if(!isValid(key, config.get(key))) {
				plugin.logger.warning("[AutoPayments] " + key + ": " + config.get(key) + " is not valid, set back to " + config.getDefaults().get(key));
				config.set(key, config.getDefaults().get(key));
				reverted = true;
			}
		}
		if(reverted) {
			plugin.saveConfig();
		}
		return reverted;
	}

	private boolean isValid(String key, Object value) {
		switch(key) {
		case "paymentPeriod":
		case "paymentTimeout":
			// Only a whole number counts: 2.5 is a Double and is refused, as is the text "soon",
			// and 0 fails the lower bound.
			return value instanceof Integer && (Integer) value >= 1;
		case "hoursToPayment":
			return value instanceof Integer && (Integer) value >= 0;
		case "defaultPayment":
			// Any number type passes, so both 5 and 2.5 do, but -1 does not.
			return value instanceof Number && ((Number) value).doubleValue() >= 0;
		case "notifyMethod":
			// Case is ignored, so "Console" passes. A null value becomes the string "null" and
			// fails.
			return Arrays.asList("both", "console", "chat").contains(String.valueOf(value).toLowerCase());
		case "groupMode":
			return Arrays.asList("replace", "add").contains(String.valueOf(value).toLowerCase());
		case "checkForUpdates":
			return value instanceof Boolean;
		default:
			// Only defaultGroup reaches this case; an empty value fails and is put back to its
			// default.
			return value != null && !value.toString().isEmpty();
		}
	}

	//brings an older config up to this version, keeping its values
	public void updateConfig() {
		plugin.logger.info("[AutoPayments] Updating config to version " + plugin.configVersion);
		// With copyDefaults set, the save below also writes each default key the old file lacks,
		// while the keys it has keep their values.
		plugin.getConfig().options().copyDefaults(true);
		plugin.getConfig().set("configVersion", plugin.configVersion);
		plugin.saveConfig();
	}

	//stores the countdown so that a restart goes on from there
	public void saveConfig() {
		plugin.getConfig().set("hoursToPayment", plugin.hoursToPayment);
		plugin.saveConfig();
	}
}
