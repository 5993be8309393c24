/*
 * Base sword class that gives every stack three capabilities: a level, a mode and an extra attack
 * damage, each starting at zero. initCapabilities builds fresh instances for each stack and
 * exposes them through one serializable provider. That provider writes them under three named tags
 * and reads them back under the same names. Subclasses choose the mode names by overriding
 * getModeTextKeys, whose length also sets the number of modes.
 */
package net.cyvador.item;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.SwordItem;
import net.minecraft.world.item.Tier;
import net.minecraftforge.common.capabilities.Capability;
import net.minecraftforge.common.capabilities.ICapabilityProvider;
import net.minecraftforge.common.capabilities.ICapabilitySerializable;
import net.minecraftforge.common.util.LazyOptional;
import net.cyvador.capability.DefaultExtraAttackDamage;
import net.cyvador.capability.DefaultLevel;
import net.cyvador.capability.DefaultMode;
import net.cyvador.capability.IExtraAttackDamage;
import net.cyvador.capability.ILevel;
import net.cyvador.capability.IMode;
import net.cyvador.capability.ItemCapability;

/**
 * Base of the mod's swords: each stack carries a level, a mode and the extra attack damage of its
 * level, which the smithing recipes and the mode key change.
 */
public class TheLastEndSwordItems extends SwordItem {
    /**
     * These are extra per-item values kept beside the tier's own damage. Only the physical one can
     * be read through a getter.
     */
    private final float basePhysicalDamage;
    private final int baseMagicDamage;

    public TheLastEndSwordItems(Tier tier, int attackDamage, float attackSpeed, Item.Properties properties,
                                float basePhysicalDamage, int baseMagicDamage) {
        super(tier, attackDamage, attackSpeed, properties);
        this.basePhysicalDamage = basePhysicalDamage;
        this.baseMagicDamage = baseMagicDamage;
    }

    public float getBasePhysicalDamage() {
        return basePhysicalDamage;
    }

    /**
     * The text key of each mode, in mode order.
     */
    protected String[] getModeTextKeys() {
        // Two entries give base swords modes 0 and 1, and TheLastEndSword swaps the second key for
        // mining. The array is read once per stack in initCapabilities, so it fixes that stack's
        // mode count: 2 for both classes shown.
        return new String[]{"item_tooltip.cyvador.normal_mode", "item_tooltip.cyvador.summon_entity_mode"};
    }

    /**
     * The item itself offers no capabilities; each stack's come from initCapabilities. This is
     * what the subclasses that name ICapabilityProvider get.
     */
    @Nonnull
    public <T> LazyOptional<T> getCapability(@Nonnull Capability<T> cap, @Nullable Direction side) {
        return LazyOptional.empty();
    }

    @Override
    public ICapabilityProvider initCapabilities(ItemStack stack, @Nullable CompoundTag nbt) {
        String[] keys = getModeTextKeys();
        ILevel level = new DefaultLevel(0);
        IMode mode = new DefaultMode(0, keys.length, keys);
        IExtraAttackDamage extra = new DefaultExtraAttackDamage(0);
        // The holders wrap the same objects that serializeNBT and deserializeNBT use. A value read
        // through getCapability therefore reflects what was loaded, and a change made through it
        // is saved.
        LazyOptional<ILevel> levelHolder = LazyOptional.of(() -> level);
        LazyOptional<IMode> modeHolder = LazyOptional.of(() -> mode);
        LazyOptional<IExtraAttackDamage> extraHolder = LazyOptional.of(() -> extra);
        return new ICapabilitySerializable<CompoundTag>() {
            @Nonnull
            @Override
            public <T> LazyOptional<T> getCapability(@Nonnull Capability<T> cap, @Nullable Direction side) {
                // Identity checks against the registered capability tokens. Any other capability,
                // whatever the side, gets an empty optional.
                if (cap == ItemCapability.LEVEL_CAPABILITY) return levelHolder.cast();
                if (cap == ItemCapability.MODE_CAPABILITY) return modeHolder.cast();
                if (cap == ItemCapability.EXTRA_ATTACK_DAMAGE_CAPABILITY) return extraHolder.cast();
                return LazyOptional.empty();
            }

            @Override
            public CompoundTag serializeNBT() {
                CompoundTag tag = new CompoundTag();
                // The three tag names here and in deserializeNBT must stay in step. Otherwise
                // saved values are read from the wrong tag or from an absent one.
                tag.m_128365_("Level", level.writeNBT());
                tag.m_128365_("Mode", mode.writeNBT());
                tag.m_128365_("ExtraAttackDamage", extra.writeNBT());
                return tag;
            }

            @Override
            public void deserializeNBT(CompoundTag tag) {
                // Each value is read in place into the instances the holders already wrap, so no
                // holder has to be rebuilt after loading.
                level.readNBT(tag.m_128423_("Level"));
                mode.readNBT(tag.m_128423_("Mode"));
                extra.readNBT(tag.m_128423_("ExtraAttackDamage"));
            }
        };
    }
}
