/*
 * Contract for an integer item level with NBT save and load.
 */
package net.cyvador.capability;

import net.minecraft.nbt.Tag;

public interface ILevel {
    void setLevel(int level);
    int getLevel();

    Tag writeNBT();
    void readNBT(Tag nbt);
}
