/*
 * Stores the chosen index next to a fixed count and key array given at construction. Only the
 * index goes through NBT, so maxModes and keys always come from the constructor, even after a
 * load.
 */
package net.cyvador.capability;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.Tag;

/**
 * The chosen mode of an item out of maxModes, each with its text key.
 */
public class DefaultMode implements IMode {
    private int mode;
    /**
     * Neither this nor keys is saved; each reload depends on the same constructor arguments.
     */
    private final int maxModes;
    private final String[] keys;

    public DefaultMode(int defaultMode, int maxModes, String[] keys) {
        this.mode = defaultMode;
        this.maxModes = maxModes;
        this.keys = keys;
    }

    @Override
    public void setMode(int mode) {
        this.mode = mode;
    }

    @Override
    public int getMode() {
        return mode;
    }

    @Override
    public int getMaxModes() {
        return maxModes;
    }

    /**
     * The index must lie within keys: with three keys, 0 to 2 work and anything else throws
     * ArrayIndexOutOfBoundsException. Neither setMode nor readNBT checks the range.
     */
    @Override
    public String getModeTextKey(int mode) {
        return keys[mode];
    }

    @Override
    public Tag writeNBT() {
        CompoundTag tag = new CompoundTag();
        tag.m_128405_("mode", mode);
        return tag;
    }

    @Override
    public void readNBT(Tag nbt) {
        if (nbt instanceof CompoundTag tag) {
            this.mode = tag.m_128451_("mode");
        }
    }
}
