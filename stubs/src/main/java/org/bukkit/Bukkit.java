// Stand-in for Bukkit's org.bukkit.Bukkit: the static handle on the running server.
package org.bukkit;

public final class Bukkit {
	private static Server server;

	public static Server getServer() { return server; }

	/**
	 * Bukkit throws on a second server; this stub replaces it.
	 */
	public static void setServer(Server server) { Bukkit.server = server; }
}
