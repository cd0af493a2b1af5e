// Stand-in for Bukkit's org.bukkit.command.CommandExecutor.
package org.bukkit.command;

public interface CommandExecutor {
	/** False makes the server send the command's usage. */
	boolean onCommand(CommandSender sender, Command command, String label, String[] args);
}
