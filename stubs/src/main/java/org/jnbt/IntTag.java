// Stand-in for JNBT's org.jnbt.IntTag.
package org.jnbt;

import net.kyori.adventure.nbt.IntBinaryTag;

public class IntTag extends Tag {
	public IntTag(String name, int value) { super(name, IntBinaryTag.intBinaryTag(value)); }

	public int getValue() { return ((IntBinaryTag) value).value(); }
}
