// Stand-in for Bukkit's PluginCommand: a command that a plug-in declares in its plugin.yml, run by
// the executor that the plug-in sets.
package org.bukkit.command;

public class PluginCommand extends Command {

	private final String usage;
	private CommandExecutor executor;

	public PluginCommand(String name, String usage) {
		super(name);
		this.usage = usage;
	}

	public void setExecutor(CommandExecutor executor) {
		this.executor = executor;
	}

	// False when no executor is set; the usage is sent when the executor answers false.
	public boolean execute(CommandSender sender, String label, String[] args) {
		if (executor == null)
			return false;
		if (!executor.onCommand(sender, this, label, args))
			sender.sendMessage(usage);
		return true;
	}
}
