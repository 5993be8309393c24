package net.cyvador.capability;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.Tag;
import net.cyvador.configuration.TheLastSwordConfiguration;

/**
 * Extra attack damage derived from a level, saved as a float under "extraAttackDamage".
 */
public class DefaultExtraAttackDamage implements IExtraAttackDamage {
    private float extraAttackDamage;

    public DefaultExtraAttackDamage(int level) {
        this.updateExtraAttackDamage(level);
    }

    @Override
    public void setExtraAttackDamage(float attackDamage) {
        this.extraAttackDamage = attackDamage;
    }

    @Override
    public float getExtraAttackDamage() {
        return this.extraAttackDamage;
    }

    /**
     * Level times the per-level increase; from level 6 on the high-level increase applies, as the
     * swords compute their bonus.
     */
    public void updateExtraAttackDamage(int level) {
        double increase = level < 6 ?
                TheLastSwordConfiguration.getIncreaseValueSafely() :
                TheLastSwordConfiguration.getIncreaseValueHighLevelSafely();
        this.extraAttackDamage = (float) (level * increase);
    }

    @Override
    public Tag writeNBT() {
        CompoundTag nbt = new CompoundTag();
        nbt.m_128350_("extraAttackDamage", this.extraAttackDamage);
        return nbt;
    }

    @Override
    public void readNBT(Tag nbt) {
        if (nbt instanceof CompoundTag compoundNBT) {
            this.extraAttackDamage = compoundNBT.m_128457_("extraAttackDamage");
        }
    }
}
