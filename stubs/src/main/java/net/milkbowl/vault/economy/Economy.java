// Stand-in for Vault's net.milkbowl.vault.economy.Economy: the calls another plugin makes on the economy.
package net.milkbowl.vault.economy;

public interface Economy {
	String format(double amount);

	double getBalance(String playerName);

	boolean has(String playerName, double amount);

	EconomyResponse withdrawPlayer(String playerName, double amount);

	EconomyResponse depositPlayer(String playerName, double amount);
}
