// Stand-in for Minecraft's ModelResourceLocation: a model location with a variant ("inventory" for items).
package net.minecraft.client.resources.model;

import net.minecraft.resources.ResourceLocation;

/**
 * Pairs a location with a variant string that takes part in equals, hashCode and the
 * "namespace:path#variant" text.
 */
public class ModelResourceLocation extends ResourceLocation {
    private final String variant;

    public ModelResourceLocation(ResourceLocation location, String variant) {
        super(location.m_135827_(), location.m_135815_());
        this.variant = variant;
    }

    public ModelResourceLocation(String namespace, String path, String variant) {
        super(namespace, path);
        this.variant = variant;
    }

    /** getVariant */
    public String m_119448_() {
        return variant;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof ModelResourceLocation m && super.equals(o) && m.variant.equals(variant);
    }

    @Override
    public int hashCode() {
        return 31 * super.hashCode() + variant.hashCode();
    }

    @Override
    public String toString() {
        return super.toString() + "#" + variant;
    }
}
