// Stand-in for Minecraft's Holder: a registry value with its key.
package net.minecraft.core;

import net.minecraft.resources.ResourceKey;

public class Holder<T> {
    private final T value;
    private final ResourceKey<T> key;

    public Holder(T value, ResourceKey<T> key) {
        this.value = value;
        this.key = key;
    }

    public T m_203334_() {
        return value;
    }

    public boolean m_203565_(ResourceKey<T> other) {
        return key == other;
    }

    public ResourceKey<T> key() {
        return key;
    }
}
