/*
 * Handles /payment in a fixed order. It first checks the word count for each subcommand, then a
 * player's permission, then that the named player or group is recorded, then that any amount is a
 * finite number. Only after that does it read through plugin.ReadSQL or write through
 * plugin.WriteSQL. Returning false makes the server send the command's usage. Every refusal after
 * the word count check answers with a red message and returns true instead.
 */
package net.belrefen.plugins.autopayments;

import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class Commands implements CommandExecutor {

	public AutoPayments plugin;

	public Commands(AutoPayments instance) {
		plugin = instance;
	}

	//runs /payment <subcommand> ...; false shows the usage
	public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
		if(args.length == 0) {
			return false;
		}
		String sub = args[0].toLowerCase();
		// Only these eight subcommands get past this switch. info, suspend, unsuspend and
		// deletegroup take exactly one more word, the rest two, so "set Steve" has length 2 and is
		// refused.
		switch(sub) {
		case "info":
		case "suspend":
		case "unsuspend":
		case "deletegroup":
			if(args.length != 2)
				return false;
			break;
		case "set":
		case "group":
		case "creategroup":
		case "grouppay":
			if(args.length != 3)
				return false;
			break;
		default:
			return false;
		}

		//the console may run all, a player needs the node
		if(sender instanceof Player && !plugin.perms.checkPerms((Player) sender, sub)) {
			sender.sendMessage(ChatColor.RED + "[AutoPayments] You do not have permission to use /payment " + sub);
			return true;
		}

		//group, creategroup, deletegroup and grouppay name a group, the others a player
		boolean groupCommand = sub.contains("group");
		// For "group" both checks apply: args[1] must be a recorded player and args[2] an existing
		// group.
		if((!groupCommand || sub.equals("group")) && !plugin.checks.checkPlayer(args[1])) {
			sender.sendMessage(ChatColor.RED + "[AutoPayments] Player " + args[1] + " is not recorded");
			return true;
		}
		String group = sub.equals("group") ? args[2] : args[1];
		// Each group subcommand needs the group to exist, except creategroup, which needs it
		// absent. So checkGroup's answer equalling "is creategroup" is the wrong case: creategroup
		// default, with default present, gives true == true.
		if(groupCommand && plugin.checks.checkGroup(group) == sub.equals("creategroup")) {
			sender.sendMessage(ChatColor.RED + "[AutoPayments] Group " + group + (sub.equals("creategroup") ? " already exists" : " does not exist"));
			return true;
		}
		double amount = 0;
		// Every three-word subcommand except group carries an amount in args[2]. "ten" fails to
		// parse and becomes NaN, which the finite test refuses along with Infinity.
		if(args.length == 3 && !sub.equals("group")) {
			try {
				amount = Double.parseDouble(args[2]);
			} catch (NumberFormatException e) {
				amount = Double.NaN;
			}
			if(!Double.isFinite(amount)) {
				sender.sendMessage(ChatColor.RED + "[AutoPayments] " + args[2] + " is not an amount");
				return true;
			}
		}

		switch(sub) {
		case "info":
			sender.sendMessage(ChatColor.AQUA + "[AutoPayments] " + args[1] + ": payment " + plugin.ReadSQL.readPayment(args[1])
					+ ", group " + plugin.ReadSQL.getGroup(args[1]) + ", suspended " + plugin.ReadSQL.readSuspended(args[1])
					+ ", last online on day " + plugin.ReadSQL.readDate(args[1]));
			return true;
		case "set":
			plugin.WriteSQL.updatePayment(args[1], amount);
			break;
		case "suspend":
		case "unsuspend":
			// Suspension is stored as the text "true" or "false".
			plugin.WriteSQL.updateSuspended(args[1], sub.equals("suspend") ? "true" : "false");
			break;
		case "group":
			plugin.WriteSQL.setPlayerGroup(args[1], group);
			break;
		case "creategroup":
			plugin.WriteSQL.createGroup(group, amount);
			break;
		case "deletegroup":
			plugin.WriteSQL.deleteGroup(group);
			break;
		// This branch can only be grouppay, since the first switch lets no other subcommand
		// through.
		default:
			plugin.WriteSQL.setGroupPayment(group, amount);
		}
		sender.sendMessage(ChatColor.AQUA + "[AutoPayments] Done: /payment " + String.join(" ", args));
		return true;
	}
}
