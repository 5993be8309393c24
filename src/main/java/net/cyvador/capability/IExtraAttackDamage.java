/*
 * Contract for a float extra attack damage value with NBT save and load.
 */
package net.cyvador.capability;

import net.minecraft.nbt.Tag;

public interface IExtraAttackDamage {
    void setExtraAttackDamage(float attackDamage);

    float getExtraAttackDamage();

    Tag writeNBT();

    void readNBT(Tag nbt);
}
