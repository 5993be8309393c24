/*
 * Holds one int that writeNBT wraps in a new compound and readNBT restores. A tag that is not a
 * compound is ignored, so the level set earlier stays.
 */
package net.cyvador.capability;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.Tag;

/**
 * An item's upgrade level, saved as an int under "level".
 */
public class DefaultLevel implements ILevel {
    private int level;

    /**
     * The starting level lasts until setLevel or readNBT replaces it.
     */
    public DefaultLevel(int level) {
        this.level = level;
    }

    @Override
    public void setLevel(int level) {
        this.level = level;
    }

    @Override
    public int getLevel() {
        return level;
    }

    @Override
    public Tag writeNBT() {
        CompoundTag tag = new CompoundTag();
        tag.m_128405_("level", level);
        return tag;
    }

    @Override
    public void readNBT(Tag nbt) {
        if (nbt instanceof CompoundTag tag) {
            this.level = tag.m_128451_("level");
        }
    }
}
