// Stand-in for Vault's Economy: the players' balances, kept in memory.
package net.milkbowl.vault.economy;

import java.util.HashMap;
import java.util.Map;
import java.util.logging.Logger;

public class Economy {

	private final Map<String, Double> balances = new HashMap<>();

	/**
	 * Returns nothing here, unlike Vault, whose depositPlayer returns an EconomyResponse.
	 */
	public void depositPlayer(String player, double amount) {
		double balance = balances.merge(player, amount, Double::sum);
		Logger.getLogger("Vault").info("[Economy] " + player + " was paid " + amount + ", balance " + balance);
	}

	public double getBalance(String player) {
		return balances.getOrDefault(player, 0.0);
	}
}
