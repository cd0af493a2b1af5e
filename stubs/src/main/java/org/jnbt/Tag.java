// Stand-in for JNBT's org.jnbt.Tag: a named NBT tag, held by adventure-nbt.
package org.jnbt;

import net.kyori.adventure.nbt.BinaryTag;

public class Tag {
	private final String name;
	BinaryTag value;

	Tag(String name, BinaryTag value) {
		this.name = name;
		this.value = value;
	}

	public String getName() { return name; }
}
