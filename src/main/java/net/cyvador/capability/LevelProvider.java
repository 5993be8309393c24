package net.cyvador.capability;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

import net.minecraft.core.Direction;
import net.minecraft.nbt.IntTag;
import net.minecraftforge.common.capabilities.Capability;
import net.minecraftforge.common.capabilities.ICapabilitySerializable;
import net.minecraftforge.common.util.LazyOptional;

/**
 * Attaches a level capability to an item and persists it as a bare IntTag. A single DefaultLevel,
 * built from the default level, is shared through the lazy holder. It is returned only for
 * LEVEL_CAPABILITY on any side. Serialization stores just getLevel(), and deserialization passes
 * the stored int back through setLevel, so only the level number survives a save.
 */
public class LevelProvider implements ICapabilitySerializable<IntTag> {
    private final ILevel instance;
    private final LazyOptional<ILevel> holder;

    public LevelProvider(int defaultLevel) {
        this.instance = new DefaultLevel(defaultLevel);
        this.holder = LazyOptional.of(() -> instance);
    }

    @Nonnull
    @Override
    public <T> LazyOptional<T> getCapability(@Nonnull Capability<T> cap, @Nullable Direction side) {
        return cap == ItemCapability.LEVEL_CAPABILITY ?
                this.holder.cast() : LazyOptional.empty();
    }

    @Override
    public IntTag serializeNBT() {
        return IntTag.m_128679_(instance.getLevel());
    }

    @Override
    public void deserializeNBT(IntTag nbt) {
        // Goes through setLevel, not a field write, so any rule that setLevel keeps also applies
        // to loaded values.
        instance.setLevel(nbt.m_7047_());
    }
}
