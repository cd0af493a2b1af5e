package org.bukkit.craftbukkit.v1_12_R1;

import java.io.IOException;
import java.io.PrintStream;

/** The stand-in server under a revision that no NMS adapter serves. */
public class CraftServer extends org.bukkit.craftbukkit.v1_20_R1.CraftServer {
	/**
	 * Only the package differs here; all behaviour comes from the parent.
	 */
	public CraftServer(PrintStream out) throws IOException {
		super(out);
	}
}
