package net.cyvador;

import net.minecraft.resources.ResourceLocation;

/**
 * Shared helpers of the client code.
 */
public final class Static {
    private Static() {
    }

    /** A location in the mod's namespace. */
    public static ResourceLocation rl(String path) {
        return new ResourceLocation("cyvador", path);
    }
}
