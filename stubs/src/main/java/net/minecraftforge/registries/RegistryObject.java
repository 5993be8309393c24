// Stand-in for Forge's RegistryObject: a name that resolves to the registered value once registration ran.
package net.minecraftforge.registries;

import java.util.Optional;
import java.util.function.Supplier;

import net.minecraft.resources.ResourceLocation;

public final class RegistryObject<T> implements Supplier<T> {
    private final ResourceLocation name;
    private final IForgeRegistry<? super T> registry;
    private T value;

    RegistryObject(ResourceLocation name, IForgeRegistry<? super T> registry) {
        this.name = name;
        this.registry = registry;
    }

    void updateReference() {
        @SuppressWarnings("unchecked")
        T v = (T) registry.getValue(name);
        this.value = v;
    }

    @Override
    public T get() {
        if (value == null) {
            throw new NullPointerException("Registry Object not present: " + name);
        }
        return value;
    }

    public boolean isPresent() {
        return value != null;
    }

    public ResourceLocation getId() {
        return name;
    }

    /**
     * Gives the value itself; Forge's getHolder gives an Optional of a Holder.
     */
    public Optional<T> getHolder() {
        return Optional.ofNullable(value);
    }
}
