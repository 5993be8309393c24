package net.cyvador.capability;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

import net.minecraft.core.Direction;
import net.minecraft.nbt.IntTag;
import net.minecraftforge.common.capabilities.Capability;
import net.minecraftforge.common.capabilities.ICapabilitySerializable;
import net.minecraftforge.common.util.LazyOptional;

/**
 * Attaches a mode capability to an item and persists only the selected mode as an IntTag. The max
 * mode count and text keys are given to DefaultMode at construction and are not saved. They must
 * therefore be supplied the same way each time the provider is created. One instance is shared
 * through the lazy holder and returned only for MODE_CAPABILITY.
 */
public class ModeProvider implements ICapabilitySerializable<IntTag> {
    private final IMode instance;
    private final LazyOptional<IMode> holder;

    public ModeProvider(int defaultMode, int maxModes, String[] keys) {
        this.instance = new DefaultMode(defaultMode, maxModes, keys);
        this.holder = LazyOptional.of(() -> instance);
    }

    @Nonnull
    @Override
    public <T> LazyOptional<T> getCapability(@Nonnull Capability<T> cap, @Nullable Direction side) {
        return cap == ItemCapability.MODE_CAPABILITY ?
                this.holder.cast() : LazyOptional.empty();
    }

    @Override
    public IntTag serializeNBT() {
        return IntTag.m_128679_(instance.getMode());
    }

    @Override
    public void deserializeNBT(IntTag nbt) {
        // Loaded values pass through setMode, so whatever setMode does with the mode number also
        // applies on load.
        instance.setMode(nbt.m_7047_());
    }
}
