// Stand-in for Bukkit's org.bukkit.command.PluginCommand: a command declared in a plugin.yml.
package org.bukkit.command;

import org.bukkit.plugin.Plugin;

public class PluginCommand extends Command {
	private final String usage;
	private final Plugin plugin;
	private CommandExecutor executor;

	public PluginCommand(String name, String usage, Plugin plugin) {
		super(name);
		this.usage = usage;
		this.plugin = plugin;
	}

	public void setExecutor(CommandExecutor executor) { this.executor = executor; }

	/**
	 * Runs the executor of an enabled plugin; false when there is none. An executor's false sends
	 * the usage, with the label for its <command>.
	 */
	public boolean execute(CommandSender sender, String label, String[] args) {
		// A disabled plugin gives false here; Bukkit throws CommandException.
		if (executor == null || !plugin.isEnabled()) return false;
		if (!executor.onCommand(sender, this, label, args)) {
			sender.sendMessage(usage.replace("<command>", label));
		}
		return true;
	}
}
