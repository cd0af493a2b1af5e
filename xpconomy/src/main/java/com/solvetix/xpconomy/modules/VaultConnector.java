/*
 * Adapts the plugin to Vault's Economy interface, with player experience as the currency, so other
 * plugins can query and change balances. Each name-based method first resolves the name with
 * PlayerUtil.getOfflinePlayer. A resolved player is handed to the OfflinePlayer overload, which
 * reads and changes experience through Experience. An unresolved name falls back to a FakeAccount
 * balance held in a map. World-specific overloads ignore the world and delegate, banks are
 * unsupported, and every account-existence query answers true.
 */
package com.solvetix.xpconomy.modules;

import com.solvetix.xpconomy.XPConomy;
import com.solvetix.xpconomy.config.Config;
import com.solvetix.xpconomy.storage.LocaleStorage;
import com.solvetix.xpconomy.util.PlayerUtil;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.util.List;
import java.util.Locale;

import net.milkbowl.vault.economy.Economy;
import net.milkbowl.vault.economy.EconomyResponse;

import org.bukkit.OfflinePlayer;

public class VaultConnector implements Economy
{
	public boolean isEnabled() { return XPConomy.econ; }
	public String getName() { return "XPConomy"; }
	public boolean hasBankSupport() { return false; }
	/**
	 * Zero digits matches the OfflinePlayer path, which casts amounts to int; FakeAccount balances
	 * are still kept as doubles.
	 */
	public int fractionalDigits() { return 0; }
	/**
	 * Builds a number formatter for Config.locale and applies Config.decimal_format as a pattern
	 * when one is set. It then appends a space and the translated currency name. Example: with
	 * locale "en", pattern "#,##0" and amount 1234.6, the number part is "1,235".
	 */
	public String format(double amount)
	{
		Locale loc = new Locale(Config.locale);
		NumberFormat f = NumberFormat.getInstance(loc);
		if (f instanceof DecimalFormat) {
			if (!Config.decimal_format.isEmpty()) {
				// An exception from an invalid pattern is swallowed, and formatting goes on with
				// the formatter as it stands after the attempt.
				try {
					((DecimalFormat)f).applyPattern(Config.decimal_format);
					DecimalFormatSymbols decimalFormatSymbols = ((DecimalFormat)f).getDecimalFormatSymbols();
					// When the formatter's grouping separator symbol is '@', grouping is switched
					// off, so no separator is printed at all.
					if (decimalFormatSymbols.getGroupingSeparator() == '@') {
						f.setGroupingUsed(false);
					}
				} catch (IllegalArgumentException|NullPointerException e) {}
			}
		}
		String formatted_amount = f.format(amount);
		return String.format("%s %s",formatted_amount, LocaleStorage.translate("currency", Config.locale));
	}
	public String currencyNamePlural() { return LocaleStorage.translate("currency", Config.locale); }
	public String currencyNameSingular() { return LocaleStorage.translate("currency", Config.locale); }
	/**
	 * Every hasAccount overload reports true. Name-only balances are instead created lazily by
	 * FakeAccount.getBalance.
	 */
	public boolean hasAccount(String player) { return true; }
	public boolean hasAccount(OfflinePlayer op) { return true; }
	public boolean hasAccount(String player, String world) { return true; }
	public boolean hasAccount(OfflinePlayer op, String world) { return true; }

	/**
	 * A name that resolves to a player reports that player's experience. Otherwise the FakeAccount
	 * balance is returned, and reading it stores the name at 0.0 if it was not stored yet.
	 */
	public double getBalance(String player)
	{
		OfflinePlayer op = PlayerUtil.getOfflinePlayer(player);
		if (op != null)
			return getBalance(op);
		return FakeAccount.getBalance(player);
	}

	/**
	 * Returns -1 for a null player; the withdraw and deposit paths treat any negative balance as
	 * an error.
	 */
	public double getBalance(OfflinePlayer op) { return (op != null)?Experience.getExp(op):-1; }

	public double getBalance(String player, String world)
	{
		OfflinePlayer op = PlayerUtil.getOfflinePlayer(player);
		if (op != null)
			return getBalance(op);
		return FakeAccount.getBalance(player);
	}

	public double getBalance(OfflinePlayer op, String world) { return getBalance(op); }

	/**
	 * Unlike getBalance, the fallback uses FakeAccount.hasBalance, which answers false for an
	 * unknown name without creating an entry.
	 */
	public boolean has(String player, double amount)
	{
		OfflinePlayer op = PlayerUtil.getOfflinePlayer(player);
		if (op != null)
			return has(op, amount);
		return FakeAccount.hasBalance(player, amount);
	}

	/**
	 * Compares the integer experience total against the raw double, so with balance 10 an amount
	 * of 10.5 returns false.
	 */
	public boolean has(OfflinePlayer op, double amount)
	{
		if (op != null) {
			int balance = Experience.getExp(op);
			return (balance >= amount);
		}
		return false;
	}

	public boolean has(String player, String world, double amount)
	{
		OfflinePlayer op = PlayerUtil.getOfflinePlayer(player);
		if (op != null)
			return has(op, amount);
		return FakeAccount.hasBalance(player, amount);
	}

	public boolean has(OfflinePlayer op, String world, double amount) { return has(op, amount); }

	public EconomyResponse withdrawPlayer(String player, double amount)
	{
		OfflinePlayer op = PlayerUtil.getOfflinePlayer(player);
		if (op != null)
			return withdrawPlayer(op, amount);
		// The fake path uses doubles throughout with no truncation, and this read creates a zero
		// entry for a new name before any check. Example: balance 5.0 and amount 7 give -2.0, so
		// FAILURE is returned and reports the unchanged 5.0.
		double balance = FakeAccount.getBalance(player);
		if (amount < 0) return new EconomyResponse(amount, balance, EconomyResponse.ResponseType.FAILURE, LocaleStorage.translate("error.withdraw.amount", Config.locale));
		if (balance < 0) return new EconomyResponse(amount, 0, EconomyResponse.ResponseType.FAILURE, LocaleStorage.translate("error.exp.balance", Config.locale));
		double new_balance = balance - amount;
		if (new_balance < 0) return new EconomyResponse(amount, balance, EconomyResponse.ResponseType.FAILURE, LocaleStorage.translate("error.exp.insufficient", Config.locale));
		FakeAccount.setBalance(player,new_balance);
		return new EconomyResponse(amount, new_balance, EconomyResponse.ResponseType.SUCCESS, "");
	}
	
	public EconomyResponse withdrawPlayer(OfflinePlayer op, double amount)
	{
		if (op != null) {
			int balance = Experience.getExp(op);
			if (amount < 0) return new EconomyResponse(amount, balance, EconomyResponse.ResponseType.FAILURE, LocaleStorage.translate("error.withdraw.amount", Config.locale));
			if (balance < 0) return new EconomyResponse(amount, 0, EconomyResponse.ResponseType.FAILURE, LocaleStorage.translate("error.exp.balance", Config.locale));
			// The cast truncates toward zero, so amount 2.9 removes only 2 while the response
			// still reports 2.9. With balance 10, the new balance is 8.
			int change = (int) amount;
			int new_balance = balance - change;
			if (new_balance < 0) return new EconomyResponse(amount, balance, EconomyResponse.ResponseType.FAILURE, LocaleStorage.translate("error.exp.insufficient", Config.locale));
			// Success is read from the sign of changeExp's return: a negative value here, a
			// positive one in depositPlayer.
			if (Experience.changeExp(op,-change) < 0) return new EconomyResponse(amount, new_balance, EconomyResponse.ResponseType.SUCCESS, "");
			else return new EconomyResponse(amount, balance, EconomyResponse.ResponseType.FAILURE, LocaleStorage.translate("error.exp.balance", Config.locale));
		}
		// A null player gets FAILURE with a zero balance and the unknown-player message.
		return new EconomyResponse(amount, 0, EconomyResponse.ResponseType.FAILURE, LocaleStorage.translate("error.player.unknown", Config.locale));
	}

	public EconomyResponse withdrawPlayer(String player, String world, double amount) { return withdrawPlayer(player, amount); }
	public EconomyResponse withdrawPlayer(OfflinePlayer op, String world, double amount) { return withdrawPlayer(op, amount); }

	public EconomyResponse depositPlayer(String player, double amount)
	{
		OfflinePlayer op = PlayerUtil.getOfflinePlayer(player);
		if (op != null)
			return depositPlayer(op, amount);
		double balance = FakeAccount.getBalance(player);
		if (amount < 0) return new EconomyResponse(amount, balance, EconomyResponse.ResponseType.FAILURE, LocaleStorage.translate("error.deposit.amount", Config.locale));
		if (balance < 0) return new EconomyResponse(amount, 0, EconomyResponse.ResponseType.FAILURE, LocaleStorage.translate("error.exp.balance", Config.locale));
		double new_balance = balance + amount;
		// A Config.max_balance of zero or less means no cap; otherwise the sum is clipped.
		// Example: balance 90, cap 100 and amount 25 store 100.
		new_balance = (Config.max_balance > 0)?Math.min(new_balance, Config.max_balance):new_balance;
		FakeAccount.setBalance(player,new_balance);
		return new EconomyResponse(amount, new_balance, EconomyResponse.ResponseType.SUCCESS, "");
	}

	public EconomyResponse depositPlayer(OfflinePlayer op, double amount)
	{
		if (op != null) {
			int balance = Experience.getExp(op);
			if (amount < 0) return new EconomyResponse(amount, balance, EconomyResponse.ResponseType.FAILURE, LocaleStorage.translate("error.deposit.amount", Config.locale));
			if (balance < 0) return new EconomyResponse(amount, 0, EconomyResponse.ResponseType.FAILURE, LocaleStorage.translate("error.exp.balance", Config.locale));
			int change = (int) amount;
			int new_balance = balance + change;
			// The cap applies to the new balance, and changeExp receives the capped change, so a
			// player already at the cap gets FAILURE.
			new_balance = (Config.max_balance > 0)?Math.min(new_balance, Config.max_balance):new_balance;
			// Example: with balance 90, cap 100 and amount 25, new_balance is clipped to 100,
			// changeExp receives 10, and the response reports 100.
			if (Experience.changeExp(op,new_balance - balance) > 0) return new EconomyResponse(amount, new_balance, EconomyResponse.ResponseType.SUCCESS, "");
			else return new EconomyResponse(amount, balance, EconomyResponse.ResponseType.FAILURE, LocaleStorage.translate("warning.exp.add", Config.locale));
		}
		return new EconomyResponse(amount, 0, EconomyResponse.ResponseType.FAILURE, LocaleStorage.translate("error.player.unknown", Config.locale));
	}

	public EconomyResponse depositPlayer(String player, String world, double amount) { return depositPlayer(player, amount); }
	public EconomyResponse depositPlayer(OfflinePlayer op, String world, double amount) { return depositPlayer(op, amount); }

	/**
	 * Since hasBankSupport returns false, each bank operation returns null instead of an
	 * EconomyResponse, so callers must check for null.
	 */
	public EconomyResponse createBank(String player, String bank) { return null; }
	public EconomyResponse createBank(String bank, OfflinePlayer op) { return null; }
	public EconomyResponse deleteBank(String bank) { return null; }
	public EconomyResponse bankBalance(String bank) { return null; }
	public EconomyResponse bankHas(String bank, double amount) { return null; }
	public EconomyResponse bankWithdraw(String bank, double amount) { return null; }
	public EconomyResponse bankDeposit(String bank, double amount) { return null; }
	public EconomyResponse isBankOwner(String bank, String player) { return null; }
	public EconomyResponse isBankOwner(String bank, OfflinePlayer op) { return null; }
	public EconomyResponse isBankMember(String bank, String player) { return null; }
	public EconomyResponse isBankMember(String bank, OfflinePlayer op) { return null; }

	public List<String> getBanks() { return null; }

	/**
	 * Reports success without storing anything; fake entries appear only when a balance is first
	 * read or set.
	 */
	public boolean createPlayerAccount(String player) { return true; }
	public boolean createPlayerAccount(OfflinePlayer op) { return true; }
	public boolean createPlayerAccount(String player, String world) { return true; }
	public boolean createPlayerAccount(OfflinePlayer op, String world) { return true; }
}
