/*
 * Loads translation maps from JSON files in the plugin data folder into XPConomy.locales, keyed by
 * each file's language.code, and serves lookups from them. Loading first writes the bundled
 * en_us.json if absent, or backs it up and overwrites it when its version is below locale_version.
 * Each .json file is then loaded only if its name is exactly its language.code plus ".json".
 */
package com.solvetix.xpconomy.storage;

import com.solvetix.xpconomy.XPConomy;
import com.solvetix.xpconomy.config.Config;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.TreeMap;
import java.util.logging.Level;

import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;

public class LocaleStorage {

	/**
	 * Lowest "version" a locale file needs to count as current; raising it makes isLatest reject
	 * older files.
	 */
	public static int locale_version = 10;
	
	/**
	 * Clearing first drops locales whose files were removed, since loading only adds or replaces
	 * entries.
	 */
	public static void reloadLocales() {
		XPConomy.locales.clear();
		loadLocales();
	}
	
	public static void loadLocales() {
		// Runs before listing so en_us.json is on disk and refreshed before the folder is scanned.
		installLocaleFile();
		List<String> jsonFiles = listJsonFiles();
		for (String filename : jsonFiles) {
			String locale = containsLocale(filename);
			// Empty means skipped: unreadable, not JSON, or named differently from its
			// language.code.
			if (!locale.isEmpty()) {
				TreeMap<String, String> map = loadLocaleFile(filename);
				XPConomy.locales.put(locale, map);
			}
		}
	}
	
	/**
	 * Copies the file beside itself with ".backup" appended, overwriting an older backup; false on
	 * IOException keeps the caller from overwriting the original.
	 */
	private static boolean backupFile(File fn) {
		try {
			Path source = Paths.get(fn.getAbsolutePath());
			Path dest = Paths.get(fn.getAbsolutePath() + ".backup");
			Files.copy(source, dest, StandardCopyOption.REPLACE_EXISTING);
		} catch (IOException e) {
			return false;
		}
		return true;
	}
	
	private static void installLocaleFile() {
		String path = XPConomy.plugin.getDataFolder().getPath();
		String filename = "en_us.json";
		String fname = path + File.separator + filename;
		File dir = new File(path);
		if (!dir.exists()) dir.mkdirs();
		File fn = new File(fname);
		if (!fn.exists()) {
			XPConomy.plugin.saveResource(filename, false);
		} else if (!isLatest(filename)) {
			// The outdated file is replaced only after a successful backup; otherwise it stays and
			// is still loaded, with a warning from loadLocaleFile.
			if (backupFile(fn)) {
				XPConomy.plugin.saveResource(filename, true);
				XPConomy.logger.log(Level.WARNING, String.format("Warning! Locale file %s has been updated!", filename));
				XPConomy.logger.log(Level.WARNING, "A backup of the old file has been saved with .backup extension.");
				XPConomy.logger.log(Level.WARNING, "Please update the new file to include any customized translations.");
			} else {
				XPConomy.logger.log(Level.WARNING, "Error! Could not backup existing locale file");
			}
		}
	}

	private static List<String> listJsonFiles() {
		List<String> files = new ArrayList<>();
		String path = XPConomy.plugin.getDataFolder().getPath();
		File dir = new File(path);
		if (dir.exists()) {
			// Extension match ignores case, e.g. "de_de.JSON" is listed; a null list keeps the
			// empty result.
			String[] list = dir.list((file, name) -> name.toLowerCase().endsWith(".json"));
			if (list != null) files = Arrays.asList(list);
		}
		return files;
	}

	/**
	 * True only if the file exists, parses as a JSON object and has a string "version" whose
	 * integer is at least locale_version, e.g. "10" passes and "9" fails; any parse or cast error
	 * gives false.
	 */
	private static boolean isLatest(String filename) {
		String path = XPConomy.plugin.getDataFolder().getPath();
		String fname = path + File.separator + filename;
		File fn = new File(fname);
		if (fn.exists()) {
			JSONParser parser = new JSONParser();
			try (InputStreamReader reader = new InputStreamReader(new FileInputStream(fname), StandardCharsets.UTF_8)) {
				Object object = parser.parse(reader);
				JSONObject jsonObject = (JSONObject) object;
				String locale = (String) jsonObject.get("language.code");
				String version = (String) jsonObject.get("version");
				if (version == null) return false; // old file
				if (Integer.parseInt(version) < locale_version) return false; // outdated file
			} catch (Exception e) {
				e.printStackTrace();
				return false;
			}
		} else {
			return false;
		}
		return true;
	}
	
	/**
	 * Returns language.code when the file name equals it plus ".json", e.g. code "fr_fr" in
	 * fr_fr.json; otherwise, or if missing or unparsable, returns "".
	 */
	private static String containsLocale(String filename) {
		String path = XPConomy.plugin.getDataFolder().getPath();
		String fname = path + File.separator + filename;
		File fn = new File(fname);
		if (fn.exists()) {
			JSONParser parser = new JSONParser();
			try (InputStreamReader reader = new InputStreamReader(new FileInputStream(fname), StandardCharsets.UTF_8)) {
				Object object = parser.parse(reader);
				JSONObject jsonObject = (JSONObject) object;
				String language = (String) jsonObject.get("language.name");
				String region = (String) jsonObject.get("language.region");
				String locale = (String) jsonObject.get("language.code");
				if (!filename.equals(locale + ".json")) return ""; // force naming scheme locale.json
				if (Config.debug) XPConomy.logger.info(String.format("Found locale file %s", filename));
				if (Config.debug) XPConomy.logger.info(String.format("language.name = %s", language));
				if (Config.debug) XPConomy.logger.info(String.format("language.region = %s", region));
				if (Config.debug) XPConomy.logger.info(String.format("language.code = %s", locale));
				return locale;
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			return "";
		}
		return "";
	}
	
	/**
	 * Copies every top-level key, metadata such as version included, into a sorted map; an
	 * outdated file is only warned about. A parse failure or non-string value stops filling and
	 * returns what was read so far.
	 */
	private static TreeMap<String, String> loadLocaleFile(String filename) {
		TreeMap<String, String> map = new TreeMap<>();
		String path = XPConomy.plugin.getDataFolder().getPath();
		String fname = path + File.separator + filename;
		File fn = new File(fname);
		if (fn.exists()) {
			if (!isLatest(filename)) {
				XPConomy.logger.log(Level.WARNING, String.format("Warning! Locale file %s is not the latest version!", filename));
				XPConomy.logger.log(Level.WARNING, "File should be updated to include and missing translations");
			}
			JSONParser parser = new JSONParser();
			try (InputStreamReader reader = new InputStreamReader(new FileInputStream(fname), StandardCharsets.UTF_8)) {
				Object object = parser.parse(reader);
				JSONObject jsonObject = (JSONObject) object;
				for (Object obj : jsonObject.keySet()) {
					String key = (String) obj;
					String value = (String) jsonObject.get(key);
					map.put(key, value);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return map;
	}

	/**
	 * An unknown key gives "<missing translation key>"; an unknown locale is logged, Config.locale
	 * is set to en_us and the lookup uses en_us, which must be present in locales.
	 */
	public static String translate(String key, String loc) {
		if (XPConomy.locales.containsKey(loc)) {
			if (XPConomy.locales.get(loc).containsKey(key)) {
				return XPConomy.locales.get(loc).get(key);
			} else {
				return String.format("<missing translation %s>", key);
			}
		} else {
			String fallback = "en_us";
			XPConomy.logger.info(String.format("Error! Missing locale %s, falling back to %s", loc, fallback));
			XPConomy.logger.info(String.format("Please check the locale in config.yml and that %s.json exists and has correct language.code", loc));
			Config.locale = fallback;
			if (XPConomy.locales.get(fallback).containsKey(key)) {
				return XPConomy.locales.get(fallback).get(key);
			} else {
				return String.format("<missing translation %s>", key);
			}
		}
	}

}
