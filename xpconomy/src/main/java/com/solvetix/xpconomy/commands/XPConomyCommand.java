/*
 * Handles the xpconomy admin command, which has two subcommands. The reload word re-reads the
 * shared config and is allowed for the console or for players with the permission or op status.
 * The test word runs Experience.test only from the local or remote console; any other sender gets
 * false and the usage text.
 */
package com.solvetix.xpconomy.commands;

import com.solvetix.xpconomy.XPConomy;
import com.solvetix.xpconomy.config.Config;
import com.solvetix.xpconomy.modules.Experience;
import com.solvetix.xpconomy.storage.LocaleStorage;
import com.solvetix.xpconomy.util.MessageUtil;

import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.command.RemoteConsoleCommandSender;
import org.bukkit.entity.Player;
import org.jetbrains.annotations.NotNull;

public class XPConomyCommand implements CommandExecutor {

	@Override
	public boolean onCommand(@NotNull CommandSender sender, Command cmd, @NotNull String label,
							 @NotNull String[] args)
	{
		Player player;
		
		// Unlike ExpCommand, the command name is compared with a fixed string, while the
		// subcommand words are still translated.
		if (cmd.getName().equalsIgnoreCase("xpconomy")) {
			if (args.length == 1 && args[0].equalsIgnoreCase(LocaleStorage.translate("command.reload", Config.locale))) {
				if (sender instanceof Player) {
					player = (Player)sender;
					if ( ! player.hasPermission("xpconomy.reload") && ! player.isOp()) {
						return false;
					}
				}
				// Acts on the static config created in XPConomy.onEnable.
				XPConomy.config.reloadConfig();
				MessageUtil.sendMessage(sender, "console.command.reloaded", Config.locale);
				return true;
			} else if (args.length == 1 && args[0].trim().equalsIgnoreCase(LocaleStorage.translate("command.test",
					Config.locale)))
			{
				// Op status is not enough here; only console sender types pass this check.
				if (sender instanceof ConsoleCommandSender || sender instanceof RemoteConsoleCommandSender) {
					Experience.test(sender);
					return true;
				}
				return false;
			} else {
				return false;
			}
		}

		MessageUtil.sendMessage(sender, "warning.command.unknown", Config.locale);
		return true;

	} // onCommand

} // XPConomyCommand
