package com.solvetix.xpconomy.modules;

import com.solvetix.xpconomy.XPConomy;
import com.solvetix.xpconomy.storage.AccountStorage;

import java.util.TreeMap;

import org.bukkit.scheduler.BukkitRunnable;

/**
 * Balances kept by name for names that do not resolve to a player. They are held in memory and
 * written out through AccountStorage.
 */
public class FakeAccount
{
	private static TreeMap<String, Double> fake_accounts = new TreeMap<String, Double>();

	private static void loadAccounts()
	{
		fake_accounts = AccountStorage.loadAccountsFile();
	}

	// Synchronized with the methods that change the map, so a save never iterates it mid-change.
	private static synchronized void saveAccounts()
	{
		AccountStorage.saveAccountsFile(fake_accounts);
	}

	/**
	 * This writes the whole map, not one entry, on an async task. It does nothing if the name is
	 * absent.
	 */
	private static void saveAccount(String accountName)
	{
		if (fake_accounts.containsKey(accountName)) {
			new BukkitRunnable() {
				@Override
				public void run() {
					saveAccounts();
				}
			}.runTaskAsynchronously(XPConomy.plugin);
		}
	}

	/**
	 * An unknown name never has a balance, even for a zero or negative amount.
	 */
	public static boolean hasBalance(String accountName, double amount)
	{
		// Does account exist
		if (fake_accounts.containsKey(accountName)) {
			double balance = fake_accounts.get(accountName);
			return balance >= amount;
		}
		// FAIL - account does not exist
		return false;
	}
    
	/**
	 * Reading an unknown name creates it at zero. That entry is only written at the next save.
	 */
	public static synchronized double getBalance(String accountName)
	{
		// Does account exist
		if (fake_accounts.containsKey(accountName)) {
			return fake_accounts.get(accountName);
		}

		// Create the account with a balance of zero
		fake_accounts.put(accountName, 0.0);
		return 0.0;
	}

	public static synchronized void setBalance(String accountName, double balance)
	{
		// Does account exist
		if (fake_accounts.containsKey(accountName))
			fake_accounts.replace(accountName,balance);
		else
			fake_accounts.put(accountName, balance);
		
		saveAccount(accountName);
	}

	public static void onEnable()
	{
		loadAccounts();
    }

    public static void onDisable()
	{
		saveAccounts();
	}
}
