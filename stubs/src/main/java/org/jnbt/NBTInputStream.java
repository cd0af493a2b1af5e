// Stand-in for JNBT's org.jnbt.NBTInputStream: reads a named root compound, as a player's .dat file holds it.
package org.jnbt;

import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.util.Map;

import net.kyori.adventure.nbt.BinaryTagIO;
import net.kyori.adventure.nbt.CompoundBinaryTag;

public class NBTInputStream implements Closeable {
	private final InputStream in;
	private final NBTCompression compression;

	public NBTInputStream(InputStream in, NBTCompression compression) {
		this.in = in;
		this.compression = compression;
	}

	public Tag readTag() throws IOException {
		Map.Entry<String, CompoundBinaryTag> root = BinaryTagIO.reader().readNamed(in, compression.compression);
		return new CompoundTag(root.getKey(), root.getValue());
	}

	@Override
	public void close() throws IOException { in.close(); }
}
