package com.solvetix.xpconomy.storage;

import com.solvetix.xpconomy.XPConomy;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.util.TreeMap;

import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;

/**
 * Keeps the FakeAccount balances as a JSON object in the data folder. The file does not end in
 * .json, since LocaleStorage takes every .json file there for a locale.
 */
public class AccountStorage {

	private static final String filename = "accounts.dat";

	public static TreeMap<String, Double> loadAccountsFile() {
		TreeMap<String, Double> accounts = new TreeMap<>();
		File fn = new File(XPConomy.plugin.getDataFolder(), filename);
		// A missing file loads as no accounts.
		if (fn.exists()) {
			try (Reader reader = new InputStreamReader(new FileInputStream(fn), StandardCharsets.UTF_8)) {
				JSONObject jsonObject = (JSONObject) new JSONParser().parse(reader);
				for (Object key : jsonObject.keySet()) {
					// Every value must be a JSON number. A string value throws here, and the
					// accounts read before it are still returned.
					accounts.put((String) key, ((Number) jsonObject.get(key)).doubleValue());
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return accounts;
	}

	// Synchronized because FakeAccount also saves from asynchronous tasks.
	public static synchronized void saveAccountsFile(TreeMap<String, Double> accounts) {
		File fn = new File(XPConomy.plugin.getDataFolder(), filename);
		try (Writer writer = new OutputStreamWriter(new FileOutputStream(fn), StandardCharsets.UTF_8)) {
			// The TreeMap writes its keys in sorted order.
			JSONObject.writeJSONString(accounts, writer);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

}
