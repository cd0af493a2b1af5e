// Stand-in for JNBT's org.jnbt.FloatTag.
package org.jnbt;

import net.kyori.adventure.nbt.FloatBinaryTag;

public class FloatTag extends Tag {
	public FloatTag(String name, float value) { super(name, FloatBinaryTag.floatBinaryTag(value)); }

	public float getValue() { return ((FloatBinaryTag) value).value(); }
}
