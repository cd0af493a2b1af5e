/*
 * Supplies tab completions for the plugin's "exp" command and its prefix-named command, replacing
 * the server's suggestions for the buffers it recognizes. onTabComplete matches the typed buffer
 * against a ladder of patterns chosen by sender kind. It fills a map from each suggestion to a
 * two-element list: a permission node and a "true"/"false" flag that marks a placeholder rather
 * than a literal word. buildCompletions then filters that map against the buffer and, for players,
 * against permissions. Suggestion words are translated through LocaleStorage in Config.locale on
 * every event.
 */
package com.solvetix.xpconomy.listeners;

import com.solvetix.xpconomy.XPConomy;
import com.solvetix.xpconomy.config.Config;
import com.solvetix.xpconomy.storage.LocaleStorage;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.command.CommandSender;
import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.command.RemoteConsoleCommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.server.TabCompleteEvent;

/**
 * Holds no state of its own; it reads XPConomy.prefix, XPConomy.plugin and Config.locale afresh on
 * each event.
 */
public class CommandListener implements Listener {

    @EventHandler(priority = EventPriority.NORMAL)
    public void onTabComplete(TabCompleteEvent event) {
        // An event cancelled by an earlier handler keeps its completions untouched.
        if (event.isCancelled()) return;
        String buffer = event.getBuffer();

        // Only the four command forms are handled, each with its trailing space, so a bare "/exp"
        // with nothing after it is left alone and any other command keeps the server's
        // completions.
        if (!buffer.startsWith("/exp ") && !buffer.startsWith("exp ") && !buffer.startsWith("/" + XPConomy.prefix + " ") && !buffer.startsWith(XPConomy.prefix + " ")) {
            return;
        }

        CommandSender sender = event.getSender();
        // Each key is the text offered to the sender. Its value is the permission node, then
        // "true" when the key is a placeholder such as "<amount>" or "false" when it is a word
        // appended after cmd. Keys are unique, so a later put with the same text replaces an
        // earlier one.
        Map<String, List<String>> map = new HashMap<>();
        // cmd is the prefix that buildCompletions prepends to non-placeholder keys before
        // comparing with the buffer; it stays empty when no branch matches, and then the map is
        // empty too.
        String cmd = "";
        // Players type with a leading slash, so only slash forms are matched here; the sub-command
        // patterns use the literal English words even though the offered words are translated.
        if (sender instanceof Player) {
            Player player = (Player) sender;
            // matches() must cover the whole buffer, so this fires only right after the space that
            // follows a target name of letters, digits and underscores, e.g. "/exp give Steve_1 "
            // but not "/exp give Steve_1 5".
            if (buffer.matches("/exp give [a-zA-Z0-9_]+ ")) {
                cmd = buffer;
                map.put("<" + LocaleStorage.translate("parameter.amount", Config.locale) + ">", Arrays.asList(XPConomy.prefix + ".give", "true"));
            } else if (buffer.matches("/exp add [a-zA-Z0-9_]+ ")) {
                cmd = buffer;
                map.put("<" + LocaleStorage.translate("parameter.amount", Config.locale) + ">", Arrays.asList(XPConomy.prefix + ".add", "true"));
            } else if (buffer.matches("/exp remove [a-zA-Z0-9_]+ ")) {
                cmd = buffer;
                map.put("<" + LocaleStorage.translate("parameter.amount", Config.locale) + ">", Arrays.asList(XPConomy.prefix + ".remove", "true"));
            } else if (buffer.matches("/exp set [a-zA-Z0-9_]+ ")) {
                cmd = buffer;
                map.put("<" + LocaleStorage.translate("parameter.amount", Config.locale) + ">", Arrays.asList(XPConomy.prefix + ".set", "true"));
            } else if (buffer.matches("/exp balance ") && player.hasPermission(XPConomy.prefix + ".balance.others")) {
                cmd = buffer;
                // Each online name carries the flag "false", so it is compared as cmd plus the
                // name; that always contains the buffer, since cmd equals the buffer here.
                for (Player p : XPConomy.plugin.getServer().getOnlinePlayers()) {
                    map.put(p.getName(), Arrays.asList(XPConomy.prefix + ".balance", "false"));
                }
            } else if (buffer.matches("/exp give ")) {
                cmd = buffer;
                for (Player p : XPConomy.plugin.getServer().getOnlinePlayers()) {
                    map.put(p.getName(), Arrays.asList(XPConomy.prefix + ".give", "false"));
                }
            } else if (buffer.matches("/exp add ")) {
                cmd = buffer;
                for (Player p : XPConomy.plugin.getServer().getOnlinePlayers()) {
                    map.put(p.getName(), Arrays.asList(XPConomy.prefix + ".add", "false"));
                }
            } else if (buffer.matches("/exp remove ")) {
                cmd = buffer;
                for (Player p : XPConomy.plugin.getServer().getOnlinePlayers()) {
                    map.put(p.getName(), Arrays.asList(XPConomy.prefix + ".remove", "false"));
                }
            } else if (buffer.matches("/exp set ")) {
                cmd = buffer;
                for (Player p : XPConomy.plugin.getServer().getOnlinePlayers()) {
                    map.put(p.getName(), Arrays.asList(XPConomy.prefix + ".set", "false"));
                }
            } else if (buffer.matches("/exp bottle ")) {
                cmd = buffer;
                map.put("<" + LocaleStorage.translate("parameter.amount", Config.locale) + ">", Arrays.asList(XPConomy.prefix + ".bottle", "true"));
            } else if (buffer.startsWith("/exp ")) {
                cmd = "/exp ";
                map.put(LocaleStorage.translate("command.give", Config.locale), Arrays.asList(XPConomy.prefix + ".give", "false"));
                map.put(LocaleStorage.translate("command.add", Config.locale), Arrays.asList(XPConomy.prefix + ".add", "false"));
                map.put(LocaleStorage.translate("command.remove", Config.locale), Arrays.asList(XPConomy.prefix + ".remove", "false"));
                map.put(LocaleStorage.translate("command.set", Config.locale), Arrays.asList(XPConomy.prefix + ".set", "false"));
                map.put(LocaleStorage.translate("command.bottle", Config.locale), Arrays.asList(XPConomy.prefix + ".bottle", "false"));
                map.put(LocaleStorage.translate("command.balance", Config.locale), Arrays.asList(XPConomy.prefix + ".balance", "false"));
                map.put(LocaleStorage.translate("command.help", Config.locale), Arrays.asList(XPConomy.prefix + ".help", "false"));
            } else if (buffer.startsWith("/" + XPConomy.prefix + " ")) {
                cmd = "/" + XPConomy.prefix + " ";
                map.put(LocaleStorage.translate("command.reload", Config.locale), Arrays.asList(XPConomy.prefix + ".reload", "false"));
                map.put(LocaleStorage.translate("command.test", Config.locale), Arrays.asList(XPConomy.prefix + ".test", "false"));
            }
        } else if (!(sender instanceof ConsoleCommandSender) && !(sender instanceof RemoteConsoleCommandSender)) {
            if (buffer.matches("exp add [a-zA-Z0-9_]+ ")) {
                cmd = buffer;
                map.put("<" + LocaleStorage.translate("parameter.amount", Config.locale) + ">", Arrays.asList(XPConomy.prefix + ".add", "true"));
            } else if (buffer.matches("exp remove [a-zA-Z0-9_]+ ")) {
                cmd = buffer;
                map.put("<" + LocaleStorage.translate("parameter.amount", Config.locale) + ">", Arrays.asList(XPConomy.prefix + ".remove", "true"));
            } else if (buffer.matches("exp set [a-zA-Z0-9_]+ ")) {
                cmd = buffer;
                map.put("<" + LocaleStorage.translate("parameter.amount", Config.locale) + ">", Arrays.asList(XPConomy.prefix + ".set", "true"));
            } else if (buffer.matches("exp balance ")) {
                cmd = buffer;
                for (Player p : XPConomy.plugin.getServer().getOnlinePlayers()) {
                    map.put(p.getName(), Arrays.asList(XPConomy.prefix + ".balance", "false"));
                }
            } else if (buffer.matches("exp add ")) {
                cmd = buffer;
                for (Player p : XPConomy.plugin.getServer().getOnlinePlayers()) {
                    map.put(p.getName(), Arrays.asList(XPConomy.prefix + ".add", "false"));
                }
            } else if (buffer.matches("exp remove ")) {
                cmd = buffer;
                for (Player p : XPConomy.plugin.getServer().getOnlinePlayers()) {
                    map.put(p.getName(), Arrays.asList(XPConomy.prefix + ".remove", "false"));
                }
            } else if (buffer.matches("exp set ")) {
                cmd = buffer;
                for (Player p : XPConomy.plugin.getServer().getOnlinePlayers()) {
                    map.put(p.getName(), Arrays.asList(XPConomy.prefix + ".set", "false"));
                }
            } else if (buffer.startsWith("exp ")) {
                cmd = "exp ";
                map.put(LocaleStorage.translate("command.add", Config.locale), Arrays.asList(XPConomy.prefix + ".add", "false"));
                map.put(LocaleStorage.translate("command.remove", Config.locale), Arrays.asList(XPConomy.prefix + ".remove", "false"));
                map.put(LocaleStorage.translate("command.set", Config.locale), Arrays.asList(XPConomy.prefix + ".set", "false"));
                map.put(LocaleStorage.translate("command.balance", Config.locale), Arrays.asList(XPConomy.prefix + ".balance", "false"));
                map.put(LocaleStorage.translate("command.help", Config.locale), Arrays.asList(XPConomy.prefix + ".help", "false"));
            }
        } else {
            if (buffer.matches("exp add [a-zA-Z0-9_]+ ")) {
                cmd = buffer;
                map.put("<" + LocaleStorage.translate("parameter.amount", Config.locale) + ">", Arrays.asList(XPConomy.prefix + ".add", "true"));
            } else if (buffer.matches("exp remove [a-zA-Z0-9_]+ ")) {
                cmd = buffer;
                map.put("<" + LocaleStorage.translate("parameter.amount", Config.locale) + ">", Arrays.asList(XPConomy.prefix + ".remove", "true"));
            } else if (buffer.matches("exp set [a-zA-Z0-9_]+ ")) {
                cmd = buffer;
                map.put("<" + LocaleStorage.translate("parameter.amount", Config.locale) + ">", Arrays.asList(XPConomy.prefix + ".set", "true"));
            } else if (buffer.matches("exp balance ")) {
                cmd = buffer;
                for (Player p : XPConomy.plugin.getServer().getOnlinePlayers()) {
                    map.put(p.getName(), Arrays.asList(XPConomy.prefix + ".balance", "false"));
                }
            } else if (buffer.matches("exp add ")) {
                cmd = buffer;
                for (Player p : XPConomy.plugin.getServer().getOnlinePlayers()) {
                    map.put(p.getName(), Arrays.asList(XPConomy.prefix + ".add", "false"));
                }
            } else if (buffer.matches("exp remove ")) {
                cmd = buffer;
                for (Player p : XPConomy.plugin.getServer().getOnlinePlayers()) {
                    map.put(p.getName(), Arrays.asList(XPConomy.prefix + ".remove", "false"));
                }
            } else if (buffer.matches("exp set ")) {
                cmd = buffer;
                for (Player p : XPConomy.plugin.getServer().getOnlinePlayers()) {
                    map.put(p.getName(), Arrays.asList(XPConomy.prefix + ".set", "false"));
                }
            } else if (buffer.startsWith("exp ")) {
                cmd = "exp ";
                map.put(LocaleStorage.translate("command.add", Config.locale), Arrays.asList(XPConomy.prefix + ".add", "false"));
                map.put(LocaleStorage.translate("command.remove", Config.locale), Arrays.asList(XPConomy.prefix + ".remove", "false"));
                map.put(LocaleStorage.translate("command.set", Config.locale), Arrays.asList(XPConomy.prefix + ".set", "false"));
                map.put(LocaleStorage.translate("command.balance", Config.locale), Arrays.asList(XPConomy.prefix + ".balance", "false"));
                map.put(LocaleStorage.translate("command.help", Config.locale), Arrays.asList(XPConomy.prefix + ".help", "false"));
            } else if (buffer.startsWith(XPConomy.prefix + " ")) {
                cmd = XPConomy.prefix + " ";
                map.put(LocaleStorage.translate("command.reload", Config.locale), Arrays.asList(XPConomy.prefix + ".reload", "false"));
                map.put(LocaleStorage.translate("command.test", Config.locale), Arrays.asList(XPConomy.prefix + ".test", "false"));
            }
        }

        // buildCompletions receives the raw buffer rather than cmd, so the substring test is
        // against everything typed so far.
        List<String> completions = buildCompletions(sender, buffer, cmd, map);
        // Replaces the server's completions even when the list is empty, so a matched command with
        // no surviving entry, such as "/exp give Steve 5", normally shows no suggestions at all.
        event.setCompletions(completions);
    }

    /**
     * Keeps the entries whose command text contains the buffer and, for players,
     * whose permission the player has.
     */
    public List<String> buildCompletions(CommandSender sender, String buffer, String cmd, Map<String, List<String>> map) {
        // Iterates a HashMap, so the order of suggestions is unspecified.
        List<String> completions = new ArrayList<>();
        for (String key : map.keySet()) {
            List<String> opts = map.get(key);
            String permission = opts.get(0);
            // parseBoolean yields true only for "true", ignoring case; every value built in
            // onTabComplete is "true" or "false".
            boolean parameter = Boolean.parseBoolean(opts.get(1));
            // A placeholder is compared as cmd alone; in each placeholder branch cmd is the buffer
            // itself, so it always passes the substring test below.
            String candidate = parameter ? cmd : cmd + key;
            // This is a substring test, not a prefix test. Buffer "/exp " passes for every literal
            // word, and buffer "/exp giv" passes for a word translating to "give" because "/exp
            // give" contains it.
            if (candidate.contains(buffer)) {
                if (sender instanceof Player) {
                    Player player = (Player) sender;
                    // A player is kept if they hold the node or are an operator. This filter also
                    // hides placeholders and name lists: a player lacking the give node sees no
                    // "<amount>" after "/exp give Steve ".
                    if (!permission.isEmpty() && !player.hasPermission(permission) && !player.isOp()) {
                        continue;
                    }
                    completions.add(key);
                } else {
                    completions.add(key);
                }
            }
        }
        return completions;
    }
}
