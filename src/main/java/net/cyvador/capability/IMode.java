/*
 * Contract for an item's selected mode, its mode count, per-mode text keys and NBT persistence.
 */
package net.cyvador.capability;

import net.minecraft.nbt.Tag;

public interface IMode {
    void setMode(int mode);
    int getMode();

    int getMaxModes();
    String getModeTextKey(int mode);

    Tag writeNBT();
    void readNBT(Tag nbt);
}
