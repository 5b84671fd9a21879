// Stand-in for Vault's Permission: asks the player whether a node is granted.
package net.milkbowl.vault.permission;

import org.bukkit.entity.Player;

public class Permission {

	public boolean has(Player player, String permission) {
		return player.hasPermission(permission);
	}
}
