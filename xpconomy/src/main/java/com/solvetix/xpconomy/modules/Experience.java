/*
 * Converts between a total experience count and Minecraft's level plus fractional progress, and
 * implements the balance commands on top of it. Totals are read from the live player when online
 * and from PlayerData otherwise. Writes go through update or setExp, which set the live player
 * when online and always write PlayerData. changeExp is the guarded add or subtract: it returns 0
 * instead of applying a negative result, so callers test the sign of its return value. ExpListener
 * calls the two reduce methods.
 */
package com.solvetix.xpconomy.modules;

import com.solvetix.xpconomy.XPConomy;
import com.solvetix.xpconomy.config.Config;
import com.solvetix.xpconomy.util.MessageUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.bukkit.Material;
import org.bukkit.OfflinePlayer;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.PlayerInventory;
import org.bukkit.inventory.meta.ItemMeta;

@SuppressWarnings({ "unused", "RedundantSuppression", "UnusedReturnValue", "SameReturnValue" })
public class Experience {
    /**
     * Calculates the total experience for a level and the progress towards the next level.
     */
    public static int calculateTotalExp(int level, float percent) {
        // The base total comes from one of three quadratics, chosen by level. The progress term
        // adds percent times that level's width. For example, level 5 at 0.5 gives 25 + 30 = 55,
        // plus 0.5 × 17 truncated to 8, for 63. Level 17 at 0 gives 722.5 − 688.5 + 360 = 394. A
        // negative level adds no progress.
        int total = 0;
        if (level > 31) {
            total += (int) ((4.5 * (level * level)) - (162.5 * level) + 2220.0);
        } else if (level > 16) {
            total += (int) ((2.5 * (level * level)) - (40.5 * level) + 360.0);
        } else {
            total += ((level * level) + (6 * level));
        }
        if (level >= 31) {
            int i = 9 * level - 158;
            total += (int) (percent * i);
        } else if (level >= 16) {
            int i = 5 * level - 38;
            total += (int) (percent * i);
        } else if (level >= 0) {
            int i = 2 * level + 7;
            total += (int) (percent * i);
        }
        return total;
    }

    private static int calculateLevel(int total) {
        // Walks up from level 0, subtracting each level's width until the remainder is smaller
        // than the next width. For example, total 20 takes 7 and then 9, leaving 4, which is less
        // than 11, so the result is level 2. A total of 0 or below returns 0.
        int remain = total;
        int level = 0;
        while (level < 16) {
            int i = 2 * level + 7;
            if (remain - i < 0) {
                return level;
            } else {
                remain -= i;
                level++;
            }
        }
        while (level < 31) {
            int i = 5 * level - 38;
            if (remain - i < 0) {
                return level;
            } else {
                remain -= i;
                level++;
            }
        }
        // Above level 31 the loop runs only while something remains, so a total that lands exactly
        // on a level boundary returns that level.
        while (remain > 0) {
            int i = 9 * level - 158;
            if (remain - i < 0) {
                return level;
            } else {
                remain -= i;
                level++;
            }
        }
        return level;
    }

    private static float calculatePercent(int total) {
        // Uses the same walk as calculateLevel but returns the remainder divided by the current
        // level's width. Total 20 leaves 4 out of 11, about 0.36. The result is 0 when the total
        // lands exactly on a level boundary.
        int remain = total;
        int level = 0;
        while (level < 16) {
            int i = 2 * level + 7;
            if (remain - i < 0) {
                return (float) remain / i;
            } else {
                remain -= i;
                level++;
            }
        }
        while (level < 31) {
            int i = 5 * level - 38;
            if (remain - i < 0) {
                return (float) remain / i;
            } else {
                remain -= i;
                level++;
            }
        }
        while (remain > 0) {
            int i = 9 * level - 158;
            if (remain - i < 0) {
                return (float) remain / i;
            } else {
                remain -= i;
                level++;
            }
        }
        return 0;
    }

    /**
     * gives existing experience to another player.
     */
    public static void give(Player player, OfflinePlayer op, Integer amount) {
        // Giving to oneself is refused before any balance is read.
        if (player.getUniqueId().equals(op.getUniqueId())) {
            MessageUtil.sendMessage(player, "warning.exp.give", Config.locale);
            return;
        }
        // The giver is taken as an OfflinePlayer so getExp and changeExp treat both sides the same
        // way.
        OfflinePlayer sp = player.getServer().getOfflinePlayer(player.getUniqueId());
        int source = getExp(sp);
        int target = getExp(op);
        int balance = target + amount;
        // The amount is cut so the recipient does not pass max_balance. With a target of 900, an
        // amount of 300 and a max of 1000, the amount becomes 100. A recipient already at or above
        // the max gets an amount of 0 or less, and the transfer is refused.
        balance = Config.max_balance > 0 ? Math.min(balance, Config.max_balance) : balance;
        amount = balance - target;
        if (source >= 0 && amount > 0) {
            if (source >= amount) {
                // remove xp from source player
                if (changeExp(sp, -amount) < 0) {
                    // add xp to recipient player
                    if (changeExp(op, amount) != 0) {
                        MessageUtil.sendMessage(player, "message.exp.give", Config.locale, amount, op.getName());
                        if (op.isOnline()) {
                            Player p = op.getPlayer();
                            MessageUtil.sendMessage(p, "message.exp.receive", Config.locale, amount, sp.getName());
                            if (balance == Config.max_balance) {
                                MessageUtil.sendMessage(p, "warning.exp.balance.max", Config.locale);
                            }
                        }
                        return;
                    } else {
                        // return the taken exp to the giving player
                        changeExp(sp, amount);
                    }
                }
            } else {
                MessageUtil.sendMessage(player, "error.exp.insufficient", Config.locale);
            }
        }
        // Reached by every path that did not return, including the insufficient case, which then
        // gets both messages.
        MessageUtil.sendMessage(player, "warning.exp.transfer", Config.locale);
    }

    /**
     * display current experience balance
     */
    public static void balance(Player player, OfflinePlayer op) {
        int balance = getExp(op);
        // A negative total is reported as a warning instead of a balance.
        if (balance >= 0) {
            MessageUtil.sendMessage(player, "message.exp.balance", Config.locale, balance);
        } else {
            MessageUtil.sendMessage(player, "warning.exp.balance", Config.locale);
        }
    }

    public static void balance(CommandSender sender, OfflinePlayer op) {
        int balance = getExp(op);
        if (balance >= 0) {
            MessageUtil.sendMessage(sender, "message.exp.balance.others", Config.locale, op.getName(), balance);
        } else {
            MessageUtil.sendMessage(sender, "warning.exp.balance.others", Config.locale, op.getName());
        }
    }

    /**
     * add X amount of Experience to targeted player
     */
    public static void add(CommandSender sender, OfflinePlayer op, int amount) {
        int target = getExp(op);
        int balance = target + amount;
        // The same cap as in give. An amount of 0 after capping makes changeExp return 0, which
        // fails the > 0 test, so the sender gets the warning.
        balance = Config.max_balance > 0 ? Math.min(balance, Config.max_balance) : balance;
        amount = balance - target;
        if (amount >= 0 && changeExp(op, amount) > 0) {
            MessageUtil.sendMessage(sender, "message.exp.give", Config.locale, amount, op.getName());
            if (op.isOnline()) {
                MessageUtil.sendMessage(op.getPlayer(), "warning.exp.was_added", Config.locale, amount);
                if (balance == Config.max_balance) {
                    MessageUtil.sendMessage(op.getPlayer(), "warning.exp.balance.max", Config.locale);
                }
            }
            return;
        }
        MessageUtil.sendMessage(sender, "warning.exp.add", Config.locale);
    }

    /**
     * Remove an Amount of Experience from targeted player
     */
    public static void remove(CommandSender sender, OfflinePlayer op, int amount) {
        int target = getExp(op);
        // This succeeds only for a positive amount that leaves a non-negative total. Removing more
        // than the balance changes nothing and warns the sender.
        if (amount >= 0 && changeExp(op, -amount) < 0) {
            MessageUtil.sendMessage(sender, "message.exp.remove", Config.locale, amount, op.getName());
            if (op.isOnline()) {
                MessageUtil.sendMessage(op.getPlayer(), "warning.exp.was_removed", Config.locale, amount);
            }
            return;
        }
        MessageUtil.sendMessage(sender, "warning.exp.remove", Config.locale);
    }

    /**
     * set targeted player to X amount of Experience
     */
    public static void set(CommandSender sender, OfflinePlayer op, int amount) {
        // The cap is applied before validation, so with a max of 1000 a request of 5000 sets 1000.
        amount = Config.max_balance > 0 ? Math.min(amount, Config.max_balance) : amount;
        int target = getExp(op);
        if (amount >= 0) {
            setExp(op, amount);
            // dont send message to self
            if (!(sender instanceof Player) || !((Player) sender).getUniqueId().equals(op.getUniqueId())) {
                MessageUtil.sendMessage(sender, "message.exp.set", Config.locale, op.getName(), amount);
            }
            if (op.isOnline()) {
                MessageUtil.sendMessage(op.getPlayer(), "warning.exp.was_set", Config.locale, amount);
                // The amount != 0 check keeps a set to 0 from showing the max warning when
                // max_balance is 0, which means no cap.
                if (amount != 0 && amount == Config.max_balance) {
                    MessageUtil.sendMessage(op.getPlayer(), "warning.exp.balance.max", Config.locale);
                }
            }
            return;
        }
        MessageUtil.sendMessage(sender, "warning.exp.set", Config.locale);
    }

    /**
     * create experience bottle with X amount and removing from balance
     */
    public static void bottle(Player player, int amount) {
        PlayerInventory inv = player.getInventory();
        ItemStack item = inv.getItemInMainHand();
        Material material = item.getType();
        int count = item.getAmount();
        // not a bottle in hand and require bottle in config
        if (material != Material.GLASS_BOTTLE && material != Material.EXPERIENCE_BOTTLE && Config.require_bottle) {
            MessageUtil.sendMessage(player, "error.need.bottle", Config.locale);
            return;
        }
        // cannot handle stacks of bottles
        if ((material == Material.GLASS_BOTTLE || material == Material.EXPERIENCE_BOTTLE) && count > 1) {
            MessageUtil.sendMessage(player, "error.need.bottle", Config.locale);
            return;
        }
        if (material == Material.AIR || material == Material.GLASS_BOTTLE || material == Material.EXPERIENCE_BOTTLE) {
            int existing = 0;
            boolean update = false;
            if (material == Material.EXPERIENCE_BOTTLE) {
                existing = XPConomy.nms.getExp(item);
                if (existing <= 0) {
                    // Math.random() * 8 + 3 truncates to 3 through 10.
                    existing = (int) ((Math.random() * 8) + 3);  // bottle without stored exp gets a random amount
                }
                update = true;
            }
            // The bottle's content is capped at bottle_max. With 50 stored, 80 requested and a max
            // of 100, only 50 is taken and an overflow warning is sent. A bottle already at or
            // above the max is refused.
            if (Config.bottle_max > 0 && existing + amount > Config.bottle_max) {
                if (existing < Config.bottle_max) {
                    amount = Config.bottle_max - existing;
                    MessageUtil.sendMessage(player, "warning.exp.bottle.overflow", Config.locale);
                } else {
                    MessageUtil.sendMessage(player, "warning.exp.bottle.max", Config.locale);
                    return;
                }
            }
            OfflinePlayer sp = player.getServer().getOfflinePlayer(player.getUniqueId());
            int source = getExp(sp);
            if (source >= 0 && amount > 0) {
                if (source < amount) {
                    MessageUtil.sendMessage(player, "error.exp.insufficient", Config.locale);
                    return;
                }
                // max_balance also limits the bottle's content. With 20 stored, 100 requested and
                // a max of 80, 60 is taken.
                if (Config.max_balance > 0 && (amount + existing) > Config.max_balance) {
                    amount -= ((amount + existing) - Config.max_balance);
                }
                // remove xp from source player
                if (changeExp(sp, -amount) < 0) {
                    // The lore, the stored value and the message all use the bottle's full
                    // content: the existing amount plus what was taken.
                    amount += existing; // add for message
                    ItemStack bottle = new ItemStack(Material.EXPERIENCE_BOTTLE, 1);
                    ItemMeta meta = bottle.getItemMeta();
                    if (meta != null) {
                        meta.setDisplayName("§eExperience Bottle");

                        List<String> lore = new ArrayList<>();
                        lore.add(String.format("§d%d §7XP", amount));
                        meta.setLore(lore);

                        bottle.setItemMeta(meta);
                    }

                    // The stored amount is set on the stack that nms.setExp returns, and that
                    // stack replaces whatever was in the hand.
                    bottle = XPConomy.nms.setExp(bottle, amount);
                    inv.setItemInMainHand(bottle);

                    MessageUtil.sendMessage(player, update ? "message.bottle.updated" : "message.bottle.created", Config.locale, amount);
                    return;
                }
            }
        } else {
            MessageUtil.sendMessage(player, "error.hand.full", Config.locale);
            return;
        }
        MessageUtil.sendMessage(player, "warning.exp.transfer", Config.locale);
    }

    /**
     * Get Total Experience
     */
    static int getExp(OfflinePlayer op) {
        // Online players report their live total; PlayerData is consulted only for offline
        // players, or for the debug comparison below.
        int total = op.isOnline() ? op.getPlayer().getTotalExperience() : PlayerData.readXpTotal(op.getUniqueId());
        if (Config.debug && op.isOnline() && total != PlayerData.readXpTotal(op.getUniqueId())) {
            XPConomy.logger.info("Players total experience doesn't match player data!");
        }
        return total;
    }

    /**
     * set Total Experience
     */
    static void setExp(OfflinePlayer op, int amount) {
        UUID uuid = op.getUniqueId();
        // Level and progress come from the same walk as the total, so the three values written
        // stay consistent.
        int level = calculateLevel(amount);
        float percent = calculatePercent(amount);
        if (op.isOnline()) {
            Player player = op.getPlayer();
            int old_level = player.getLevel();
            if (level == old_level) {
                player.setTotalExperience(amount);
            } else {
                // Setting the level leaves the total as it was, so the total is set after it.
                player.setLevel(level);
                player.setTotalExperience(amount);
            }
            player.setExp(percent);
        }
        // Offline players only get this PlayerData record.
        PlayerData.writeXp(uuid, percent, level, amount);
    }

    /**
     * Add or remove Experience to account
     *
     * @return the applied change, or 0 if the total would become negative
     */
    static int changeExp(OfflinePlayer op, int change) {
        // For example, a total of 50 with a change of -80 gives -30, so 0 is returned and nothing
        // is written.
        int total = getExp(op) + change;
        if (total < 0) {
            return 0;
        }
        update(op, total);
        return change;
    }

    public static void reduceTotalExperienceByLevel(Player player, int level) {
        // The live total is recomputed from the new level and the current progress bar, then
        // stored with them.
        float percent = player.getExp();
        int total = calculateTotalExp(level, percent);
        player.setTotalExperience(total);
        PlayerData.writeXp(player.getUniqueId(), percent, level, total);
    }

    public static void reduceTotalExperienceByAmount(Player player, int amount) {
        // Only the total is set on the player; level and progress are derived here for the
        // PlayerData record alone.
        int total = player.getTotalExperience() - amount;
        player.setTotalExperience(total);
        int level = calculateLevel(total);
        float percent = calculatePercent(total);
        PlayerData.writeXp(player.getUniqueId(), percent, level, total);
    }

    static void update(OfflinePlayer op, int total) {
        // Level and progress are derived from the new total; online players are updated live, and
        // PlayerData is written in every case.
        float percent = calculatePercent(total);
        int level = calculateLevel(total);

        if (op.isOnline()) {
            Player player = op.getPlayer();
            int old_level = player.getLevel();
            if (level == old_level) {
                player.setTotalExperience(total);
            } else {  // setting the level leaves the total as it was, so it is set after it
                player.setLevel(level);
                player.setTotalExperience(total);
            }
            player.setExp(percent);
        }
        PlayerData.writeXp(op.getUniqueId(), percent, level, total);
    }

    public static void test(CommandSender sender) {
        // The first loop logs the base total for levels 1 to 40. The second loop logs every total
        // from 1 to 2920 at which the progress is exactly 0, which means the total sits on a level
        // boundary.
        XPConomy.logger.info("calculateTotalExp() Test Output:");
        for (int level = 1; level <= 40; level++) {
            int total = calculateTotalExp(level, 0.0f);
            XPConomy.logger.info(String.format("level = %d, total = %d", level, total));
        }
        XPConomy.logger.info("calculatePercent() & calculateLevel() Test Output:");
        for (int total = 1; total <= 2920; total++) {
            float percent = calculatePercent(total);
            if (percent == 0) {
                int level = calculateLevel(total);
                XPConomy.logger.info(String.format("level = %d, total = %d", level, total));
            }
        }
    }
}
