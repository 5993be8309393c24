/*
 * Stores one double defence value for an item, set at construction, and saves it to and loads it
 * from NBT under one key.
 */
package net.cyvador.capability;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.Tag;

public class DefaultItemJustifiedDefence implements IItemJustifiedDefence {
    private double defence;

    public DefaultItemJustifiedDefence(double defaultDefence) {
        this.defence = defaultDefence;
    }

    @Override
    public double getDefence() {
        return defence;
    }

    @Override
    public void setDefence(double amount) {
        this.defence = amount;
    }

    @Override
    public Tag writeNBT() {
        CompoundTag tag = new CompoundTag();
        tag.m_128347_("justified_defence", defence);
        return tag;
    }

    @Override
    public void readNBT(Tag nbt) {
        if (nbt instanceof CompoundTag comp) {
            // Reads the key that writeNBT writes; any tag that is not a compound leaves the value
            // unchanged.
            this.defence = comp.m_128459_("justified_defence");
        }
    }
}
