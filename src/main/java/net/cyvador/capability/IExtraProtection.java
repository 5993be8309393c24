/*
 * Contract for a float extra protection value with NBT save and load.
 */
package net.cyvador.capability;

import net.minecraft.nbt.Tag;

public interface IExtraProtection {
    void setExtraProtection(float protection);

    float getExtraProtection();

    Tag writeNBT();

    void readNBT(Tag nbt);
}
