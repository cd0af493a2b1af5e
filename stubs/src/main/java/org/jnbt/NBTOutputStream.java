// Stand-in for JNBT's org.jnbt.NBTOutputStream: writes a named root compound.
package org.jnbt;

import java.io.Closeable;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Map;

import net.kyori.adventure.nbt.BinaryTagIO;
import net.kyori.adventure.nbt.CompoundBinaryTag;

public class NBTOutputStream implements Closeable {
	private final OutputStream out;
	private final NBTCompression compression;

	public NBTOutputStream(OutputStream out, NBTCompression compression) {
		this.out = out;
		this.compression = compression;
	}

	public void writeTag(Tag tag) throws IOException {
		// Only a compound root can be written here, while JNBT's writeTag takes any tag type.
		BinaryTagIO.writer().writeNamed(Map.entry(tag.getName(), (CompoundBinaryTag) tag.value), out, compression.compression);
	}

	@Override
	public void close() throws IOException { out.close(); }
}
