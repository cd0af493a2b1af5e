/*
 * Loads the plugin's Bukkit configuration into public static fields that the rest of the plugin
 * reads directly. The constructor parses once. reloadConfig reloads the file, parses it again,
 * reloads locales and re-registers or unregisters the Vault economy service. If the stored
 * configVersion is below 6, defaults are copied in and the file is saved before any key is read.
 * Each key is applied only when present, so a missing key keeps the field's earlier value.
 */
package com.solvetix.xpconomy.config;

import com.solvetix.xpconomy.XPConomy;
import com.solvetix.xpconomy.modules.VaultConnector;
import com.solvetix.xpconomy.storage.LocaleStorage;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.util.Locale;
import java.util.logging.Level;

import net.milkbowl.vault.economy.Economy;

import org.bukkit.Bukkit;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.plugin.ServicePriority;
import org.bukkit.plugin.ServicesManager;
import org.jetbrains.annotations.Nullable;

@SuppressWarnings({ "unused", "SameParameterValue", "RedundantSuppression" })
public class Config {
    // Read when the object is built, so the plugin's configuration must already be available;
    // reloadConfig replaces it with the freshly loaded object.
    private FileConfiguration fc = XPConomy.plugin.getConfig();
    private static final int config_version = 6;
    public static boolean debug = false;
    public static String locale = "";
    public static NumberFormat numberFormat = null;
    public static String decimal_format = "";
    public static boolean vault = false;
    public static int max_balance = 0;
    public static boolean modify_drops = false;
    public static int drop_percentage = 0;
    public static boolean require_bottle = false;
    public static int bottle_max = 0;

    public Config() {
        // initialize values from fc
        parseConfig();
    }

    private void parseConfig() {
        int version = 0;
        // A file without configVersion counts as version 0, so it is always upgraded.
        if (fc.contains("configVersion")) {
            version = fc.getInt("configVersion");
        }
        // Runs before any setting is read; afterwards the saved file holds version 6, so later
        // loads skip the upgrade.
        if (version < config_version) {
            upgradeConfig();
        }
        if (fc.contains("debug")) {
            debug = fc.getBoolean("debug");
        }
        // An absent key keeps the previous value, which on first load is the field's initial
        // value, such as the empty locale.
        if (fc.contains("locale")) {
            locale = fc.getString("locale", "en_us");
        }
        if (locale == null) { locale = "en_us"; }
        // The format is rebuilt from the locale on every parse, so a pattern applied on an earlier
        // load does not carry over; the decimal pattern below is then laid over this fresh format.
        numberFormat = getNumberFormat(locale);
        if (fc.contains("decimal_format")) {
            decimal_format = fc.getString("decimal_format");
            if (decimal_format != null) {
                applyDecimalFormat(decimal_format);
            }
        }
        if (fc.contains("vault")) {
            vault = fc.getBoolean("vault");
        }
        if (fc.contains("balance.maximum")) {
            max_balance = fc.getInt("balance.maximum");
        }
        if (fc.contains("bottle.required")) {
            require_bottle = fc.getBoolean("bottle.required");
        }
        if (fc.contains("bottle.maximum")) {
            bottle_max = fc.getInt("bottle.maximum");
        }
        if (fc.contains("player.modify_drops")) {
            modify_drops = fc.getBoolean("player.modify_drops");
        }
        if (fc.contains("player.drop_percentage")) {
            drop_percentage = fc.getInt("player.drop_percentage");
        }
        // Clamped to 0..100 whether or not the key is present; for example, 150 becomes 100 and -5
        // becomes 0.
        drop_percentage = Math.max(0, Math.min(drop_percentage, 100));
    }

    private void upgradeConfig() {
        XPConomy.logger.log(Level.WARNING, "Upgrading config file to the latest version");
        fc.options().copyDefaults(true);
        fc.set("configVersion", config_version);
        XPConomy.plugin.saveConfig();
    }

    // Order matters. The plugin reloads its file first. fc is then pointed at the new object,
    // because otherwise the old values would be parsed again. The economy step runs last so it
    // sees the newly parsed vault flag.
    public void reloadConfig() {
        if (debug) {
            XPConomy.logger.info("Reloading configuration");
        }
        XPConomy.plugin.reloadConfig();
        fc = XPConomy.plugin.getConfig();
        parseConfig();
        LocaleStorage.reloadLocales();
        enableEconomy(vault);
    }

    /**
     * Register or unregister VaultConnector with the relevant services.
     */
    public void enableEconomy(boolean enabled) {
        // Nothing is registered or unregistered unless XPConomy.econ is true, whatever enabled
        // says.
        if (XPConomy.econ) {
            ServicesManager sm = Bukkit.getServer().getServicesManager();
            if (enabled) {
                XPConomy.logger.info("Economy integration is enabled");
                // A new connector is created on every enable, after the one registered before is
                // unregistered. The service is registered at Highest priority.
                if (XPConomy.vaultConnector != null) {
                    sm.unregister(Economy.class, XPConomy.vaultConnector);
                }
                XPConomy.vaultConnector = new VaultConnector();
                sm.register(Economy.class, XPConomy.vaultConnector, XPConomy.plugin, ServicePriority.Highest);
            } else {
                XPConomy.logger.info("Economy integration is disabled");
                if (XPConomy.vaultConnector != null) {
                    sm.unregister(Economy.class, XPConomy.vaultConnector);
                }
            }
        }
    }

    // Uses the text before and after the first underscore as language and country, so "de_de"
    // gives Locale("de", "de"). Null, empty or underscore-free values fall back to Locale.US, and
    // parts after a second underscore are ignored.
    public NumberFormat getNumberFormat(@Nullable String locale) {
        Locale loc = Locale.US;
        if (locale != null && !locale.isEmpty()) {
            if (locale.contains("_")) {
                String language = locale.split("_")[0];
                String country = locale.split("_")[1];
                loc = new Locale(language, country);
            }
        }
        return NumberFormat.getInstance(loc);
    }

    // Changes numberFormat in place, and only when it is a DecimalFormat. An empty pattern is
    // skipped. An invalid one, which makes applyPattern throw IllegalArgumentException, is ignored
    // so loading continues.
    public void applyDecimalFormat(String decimal_format) {
        if (decimal_format.isEmpty()) return;
        try {
            if (numberFormat instanceof DecimalFormat format) {
                format.applyPattern(decimal_format);
                DecimalFormatSymbols decimalFormatSymbols = format.getDecimalFormatSymbols();
                // Grouping is switched off when the format's grouping separator is '@'.
                if (decimalFormatSymbols.getGroupingSeparator() == '@') {
                    numberFormat.setGroupingUsed(false);
                }
            }
        } catch (IllegalArgumentException | NullPointerException ignored) {
        }
    }
}
