/*
 * Attaches a justified-defence capability to an item and persists it. One
 * DefaultItemJustifiedDefence is created per provider, and the lazy holder always hands out that
 * same instance. getCapability returns it only for ITEM_JUSTIFIED_DEFENCE_CAPABILITY, ignores the
 * side, and returns empty for any other capability. Saving and loading delegate to the instance,
 * so the stored tag format is whatever writeNBT and readNBT define.
 */
package net.cyvador.capability;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

import net.minecraft.core.Direction;
import net.minecraft.nbt.Tag;
import net.minecraftforge.common.capabilities.Capability;
import net.minecraftforge.common.capabilities.ICapabilitySerializable;
import net.minecraftforge.common.util.LazyOptional;

public class ItemJustifiedDefenceProvider implements ICapabilitySerializable<Tag> {
    private final IItemJustifiedDefence impl;
    private final LazyOptional<IItemJustifiedDefence> holder;

    public ItemJustifiedDefenceProvider(double defaultDefence) {
        this.impl = new DefaultItemJustifiedDefence(defaultDefence);
        // Wrapping the existing field means every caller shares and mutates the same object that
        // gets saved.
        this.holder = LazyOptional.of(() -> impl);
    }

    @Nonnull
    @Override
    public <T> LazyOptional<T> getCapability(@Nonnull Capability<T> cap, @Nullable Direction side) {
        return cap == ItemCapability.ITEM_JUSTIFIED_DEFENCE_CAPABILITY ?
                this.holder.cast() : LazyOptional.empty();
    }

    @Override
    public Tag serializeNBT() {
        return impl.writeNBT();
    }

    @Override
    public void deserializeNBT(Tag nbt) {
        impl.readNBT(nbt);
    }
}
