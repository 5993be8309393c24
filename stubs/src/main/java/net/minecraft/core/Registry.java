// Stand-in for Minecraft's Registry: lookup by key.
package net.minecraft.core;

import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

public interface Registry<T> extends Iterable<T> {
    T m_7745_(ResourceLocation name);

    ResourceLocation m_7981_(T value);

    T m_6246_(ResourceKey<T> key);

    /** getHolderOrThrow: the value under a key, failing when it is absent. */
    default Holder<T> m_246971_(ResourceKey<T> key) {
        T value = m_6246_(key);
        if (value == null) {
            throw new IllegalStateException("Missing key in registry: " + key);
        }
        return new Holder<>(value, key);
    }
}
