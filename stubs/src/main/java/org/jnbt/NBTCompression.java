// Stand-in for JNBT's org.jnbt.NBTCompression.
package org.jnbt;

import net.kyori.adventure.nbt.BinaryTagIO;

public enum NBTCompression {
	GZIP(BinaryTagIO.Compression.GZIP);

	final BinaryTagIO.Compression compression;

	NBTCompression(BinaryTagIO.Compression compression) { this.compression = compression; }
}
