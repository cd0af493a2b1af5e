// Stand-in for Bukkit's org.bukkit.command.RemoteConsoleCommandSender: the remote (RCON) console.
package org.bukkit.command;

public interface RemoteConsoleCommandSender extends CommandSender {
}
