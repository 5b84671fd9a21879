/*
 * Grants an autopayments permission when the player has that node, the admin node or operator
 * status, asking plugin.permission if vaultPerms is set and the player itself otherwise.
 */
package net.belrefen.plugins.autopayments;

import org.bukkit.entity.Player;

public class Permissions {

	public AutoPayments plugin;
	public Permissions(AutoPayments instance) {
		plugin = instance;
	}

	public boolean checkPerms(Player player, String perm) {
		if (plugin.vaultPerms) {
			if (plugin.permission.has(player, "autopayments."+perm) || plugin.permission.has(player, "autopayments.admin") || player.isOp())
				return true;
		} else if (player.hasPermission("autopayments."+perm) || player.hasPermission("autopayments.admin") || player.isOp())
			return true;
		return false;
	}
}
