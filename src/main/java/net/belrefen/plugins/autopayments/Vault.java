/*
 * Looks up the economy and permission providers through the server's services manager and stores
 * them in the plugin's econ and permission fields. Each setup method answers true only when a
 * provider was found.
 */
package net.belrefen.plugins.autopayments;

import net.milkbowl.vault.economy.Economy;
import net.milkbowl.vault.permission.Permission;

import org.bukkit.plugin.RegisteredServiceProvider;

public class Vault {

	public AutoPayments plugin;

	public Vault(AutoPayments instance) {
		plugin = instance;
	}

	public boolean setupEconomy() {
		plugin.econ = getProvider(Economy.class);
		return plugin.econ != null;
	}

	public boolean setupPermissions() {
		plugin.permission = getProvider(Permission.class);
		return plugin.permission != null;
	}

	//returns the provider that Vault registered for the service, or null without Vault or provider
	private <T> T getProvider(Class<T> service) {
		// Without the Vault plugin loaded, no lookup is tried.
		if(plugin.getServer().getPluginManager().getPlugin("Vault") == null) {
			return null;
		}
		RegisteredServiceProvider<T> rsp = plugin.getServer().getServicesManager().getRegistration(service);
		if(rsp == null) {
			return null;
		}
		return rsp.getProvider();
	}
}
