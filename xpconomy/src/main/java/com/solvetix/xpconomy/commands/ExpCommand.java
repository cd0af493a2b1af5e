/*
 * Handles the exp command by matching its first argument against locale-translated subcommand
 * words for give, balance, add, remove, set, bottle and help. For each subcommand it checks the
 * player's permission or op status, parses the arguments and hands the work to Experience. A false
 * return lets Bukkit show the command's usage text; true means the command was handled. Give,
 * bottle and the one-argument balance refuse the console with a message. Balance for another
 * player, add, remove, set and help accept the console with no permission check.
 */
package com.solvetix.xpconomy.commands;

import com.solvetix.xpconomy.config.Config;
import com.solvetix.xpconomy.modules.Experience;
import com.solvetix.xpconomy.storage.LocaleStorage;
import com.solvetix.xpconomy.util.MessageUtil;
import com.solvetix.xpconomy.util.PlayerUtil;

import org.bukkit.OfflinePlayer;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.jetbrains.annotations.NotNull;

public class ExpCommand implements CommandExecutor {

	@Override
	public boolean onCommand(@NotNull CommandSender sender, Command cmd, @NotNull String label,
							 @NotNull String[] args)
	{
		Player player;
		OfflinePlayer op;
		int amount;
		
		// The command name is compared with a translation, so the matched name follows
		// Config.locale; any other name falls through to the unknown-command message at the end.
		if (cmd.getName().equalsIgnoreCase(LocaleStorage.translate("command.exp", Config.locale))) {
			if (args.length == 3 && args[0].equalsIgnoreCase(LocaleStorage.translate("command.give", Config.locale))) {
				if (sender instanceof Player) {
					player = (Player)sender;
					// A player passes with either the permission or op status; a player with
					// neither gets false, which shows usage.
					if ( ! player.hasPermission("exp.give") && ! player.isOp())
						return false;
				} else {
					MessageUtil.sendMessage(sender, "console.command.player_only", Config.locale);
					return true;
				}
				// A name that PlayerUtil cannot resolve gives null and the usage text.
				op = PlayerUtil.getOfflinePlayer(args[1].trim());
				if (op == null)
					return false;
				try {
					// Text that is not an integer, or is outside the int range, throws and returns
					// false, e.g. "abc" or "3000000000". A leading minus parses, so "-5" reaches
					// Experience.give as -5.
					amount = Integer.parseInt(args[2].trim());
					Experience.give(player, op, amount);
					return true;
				} catch (NumberFormatException ignored) {
					return false;
				}
			} else if (args.length == 0 || (args.length == 1 && args[0].equalsIgnoreCase(LocaleStorage.translate("command.balance",
					Config.locale))))
			{
				// Reached with no arguments or with the balance word alone, showing the sender's
				// own balance.
				if (sender instanceof Player) {
					player = (Player)sender;
					if ( ! player.hasPermission("exp.balance") && ! player.isOp())
						return false;
				} else {
					MessageUtil.sendMessage(sender, "console.command.player_only", Config.locale);
					return true;
				}
				// Converts the sender into an OfflinePlayer by UUID, so Experience.balance
				// receives the same type as in the other-player branch.
				op = player.getServer().getOfflinePlayer(player.getUniqueId());
				Experience.balance(player, op);
				return true;
			} else if (args.length == 2 && args[0].equalsIgnoreCase(LocaleStorage.translate("command.balance",
					Config.locale)))
			{
				// Console senders skip this check and may look up any player's balance.
				if (sender instanceof Player) {
					player = (Player)sender;
					if ( ! player.hasPermission("exp.balance.others") && ! player.isOp())
						return false;
				}
				op = PlayerUtil.getOfflinePlayer(args[1].trim());
				if (op == null)
					return false;
				Experience.balance(sender, op);
				return true;
			} else if (args.length == 3 && args[0].equalsIgnoreCase(LocaleStorage.translate("command.add", Config.locale)))
			{
				// Add, remove and set share this pattern: the permission check applies to players
				// only, then the target is resolved and the amount parsed.
				if (sender instanceof Player) {
					player = (Player)sender;
					if ( ! player.hasPermission("exp.add") && ! player.isOp())
						return false;
				}
				op = PlayerUtil.getOfflinePlayer(args[1].trim());
				if (op == null)
					return false;
				try {
					amount = Integer.parseInt(args[2].trim());
					Experience.add(sender, op, amount);
					return true;
				} catch (NumberFormatException ignored) {
					return false;
				}
			} else if (args.length == 3 && args[0].equalsIgnoreCase(LocaleStorage.translate("command.remove",
					Config.locale)))
			{
				if (sender instanceof Player) {
					player = (Player)sender;
					if ( ! player.hasPermission("exp.remove") && ! player.isOp())
						return false;
				}
				op = PlayerUtil.getOfflinePlayer(args[1].trim());
				if (op == null)
					return false;
				try {
					amount = Integer.parseInt(args[2].trim());
					Experience.remove(sender, op, amount);
					return true;
				} catch (NumberFormatException ignored) {
					return false;
				}
			} else if (args.length == 3 && args[0].equalsIgnoreCase(LocaleStorage.translate("command.set", Config.locale)))
			{
				if (sender instanceof Player) {
					player = (Player)sender;
					if ( ! player.hasPermission("exp.set") && ! player.isOp())
						return false;
				}
				op = PlayerUtil.getOfflinePlayer(args[1].trim());
				if (op == null)
					return false;
				try {
					amount = Integer.parseInt(args[2].trim());
					Experience.set(sender, op, amount);
					return true;
				} catch (NumberFormatException ignored) {
					return false;
				}
			} else if (args.length == 2 && args[0].equalsIgnoreCase(LocaleStorage.translate("command.bottle",
					Config.locale)))
			{
				// Bottling acts on the sender's own experience, so only a player may run it; the
				// amount is the second argument.
				if (sender instanceof Player) {
					player = (Player)sender;
					if ( ! player.hasPermission("exp.bottle") && ! player.isOp())
						return false;
					try {
						amount = Integer.parseInt(args[1].trim());
						Experience.bottle(player, amount);
						return true;
					} catch (NumberFormatException ignored) {
						return false;
					}
				} else {
					MessageUtil.sendMessage(sender, "console.command.player_only", Config.locale);
					return true;
				}
			} else if (args.length == 1 && args[0].trim().equalsIgnoreCase(LocaleStorage.translate("command.help",
					Config.locale)))
			{
				if (sender instanceof Player) {
					player = (Player)sender;
					if ( ! player.hasPermission("exp.help") && ! player.isOp())
						return false;
				}
				showHelp(sender);
				return true;
			} else {
				// Any other argument count or unrecognised word returns false and shows usage.
				return false;
			}
		}
		
		// Reached only when the command name did not match the translated name.
		MessageUtil.sendMessage(sender, "warning.command.unknown", Config.locale);
		return true;

	} // onCommand

	/**
	 * Sends the seven help lines in a fixed order, each looked up in Config.locale.
	 */
	public static void showHelp(CommandSender sender) {
	    MessageUtil.sendMessage(sender, "message.help.exp", Config.locale);
	    MessageUtil.sendMessage(sender, "message.help.exp_give", Config.locale);
	    MessageUtil.sendMessage(sender, "message.help.exp_balance", Config.locale);
	    MessageUtil.sendMessage(sender, "message.help.exp_add", Config.locale);
	    MessageUtil.sendMessage(sender, "message.help.exp_remove", Config.locale);
	    MessageUtil.sendMessage(sender, "message.help.exp_set", Config.locale);
	    MessageUtil.sendMessage(sender, "message.help.exp_bottle", Config.locale);
	} // showhelp
	
} // class ExpCommand
