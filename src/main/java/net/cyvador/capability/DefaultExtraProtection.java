/*
 * Holds an item's extra protection as one float, derived from an item level and two config values,
 * and saves it to and loads it from NBT.
 */
package net.cyvador.capability;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.Tag;
import net.cyvador.configuration.TheLastSwordConfiguration;

public class DefaultExtraProtection implements IExtraProtection {
    private float extraProtection;

    public DefaultExtraProtection(int level) {
        this.updateExtraProtection(level);
    }

    @Override
    public void setExtraProtection(float protection) {
        this.extraProtection = protection;
    }

    @Override
    public float getExtraProtection() {
        return this.extraProtection;
    }

    public void updateExtraProtection(int level) {
        double defenseIncrease = TheLastSwordConfiguration.getArmorLevelArmorIncreaseSafely();
        double toughnessIncrease = TheLastSwordConfiguration.getArmorLevelToughnessIncreaseSafely();
        // Example: level 3 with armor increase 2.0 and toughness increase 1.0 gives 3 * 3.0 =
        // 9.0f; config is read on each call, so changes apply only on the next update.
        this.extraProtection = (float) (level * (defenseIncrease + toughnessIncrease));
    }

    @Override
    public Tag writeNBT() {
        CompoundTag nbt = new CompoundTag();
        nbt.m_128350_("extraProtection", this.extraProtection);
        return nbt;
    }

    @Override
    public void readNBT(Tag nbt) {
        if (nbt instanceof CompoundTag compoundNBT) {
            // Must use the same key as writeNBT; a non-compound tag is ignored and the current
            // value kept.
            this.extraProtection = compoundNBT.m_128457_("extraProtection");
        }
    }
}
