// Stand-in for JNBT's org.jnbt.CompoundTag: named child tags; those it is not asked about are kept as they are.
package org.jnbt;

import net.kyori.adventure.nbt.BinaryTag;
import net.kyori.adventure.nbt.CompoundBinaryTag;
import net.kyori.adventure.nbt.FloatBinaryTag;
import net.kyori.adventure.nbt.IntBinaryTag;

public class CompoundTag extends Tag {
	CompoundTag(String name, CompoundBinaryTag value) { super(name, value); }

	/** The child of that name, or null. */
	public Tag getTag(String name) {
		BinaryTag child = ((CompoundBinaryTag) value).get(name);
		if (child instanceof IntBinaryTag i) return new IntTag(name, i.value());
		if (child instanceof FloatBinaryTag f) return new FloatTag(name, f.value());
		if (child instanceof CompoundBinaryTag c) return new CompoundTag(name, c);
		return child == null ? null : new Tag(name, child);
	}

	/** Adds the tag, or replaces the child of the same name. */
	public void addTag(Tag tag) { value = ((CompoundBinaryTag) value).put(tag.getName(), tag.value); }
}
