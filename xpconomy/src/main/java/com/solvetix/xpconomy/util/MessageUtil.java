package com.solvetix.xpconomy.util;

import com.solvetix.xpconomy.config.Config;
import com.solvetix.xpconomy.storage.LocaleStorage;

import org.bukkit.command.CommandSender;

public class MessageUtil {

  /**
   * Sends the translation of key with the arguments filled in their order. Numbers are formatted
   * with Config.numberFormat, so en_us shows 12345 as 12,345.
   */
  public static void sendMessage(CommandSender sender, String key, String locale, Object... args) {
    Object[] values = new Object[args.length];
    for (int i = 0; i < args.length; i++) {
      // Formatted numbers become strings, so a translation must use %s for them; %d would throw.
      values[i] = (args[i] instanceof Number) ? Config.numberFormat.format(args[i]) : args[i];
    }
    sender.sendMessage(String.format(LocaleStorage.translate(key, locale), values));
  }

}
