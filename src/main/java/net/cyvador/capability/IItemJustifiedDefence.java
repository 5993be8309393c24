/*
 * Contract for a double item defence value with NBT save and load.
 */
package net.cyvador.capability;

import net.minecraft.nbt.Tag;

public interface IItemJustifiedDefence {
    double getDefence();
    void setDefence(double amount);

    Tag writeNBT();
    void readNBT(Tag nbt);
}
