// Stand-in for Minecraft's Material: a texture in an atlas.
package net.minecraft.client.resources.model;

import java.util.Objects;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.resources.ResourceLocation;

/**
 * Has no buffer or render-type helpers, which the game's Material offers for drawing with its
 * sprite.
 */
public class Material {
    private final ResourceLocation atlasLocation;
    private final ResourceLocation texture;

    public Material(ResourceLocation atlasLocation, ResourceLocation texture) {
        this.atlasLocation = atlasLocation;
        this.texture = texture;
    }

    /** atlasLocation */
    public ResourceLocation m_119193_() {
        return atlasLocation;
    }

    /** texture */
    public ResourceLocation m_119203_() {
        return texture;
    }

    /** sprite */
    public TextureAtlasSprite m_119204_() {
        return Minecraft.m_91087_().m_91258_(atlasLocation).apply(texture);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Material m && m.atlasLocation.equals(atlasLocation) && m.texture.equals(texture);
    }

    @Override
    public int hashCode() {
        return Objects.hash(atlasLocation, texture);
    }

    @Override
    public String toString() {
        return "Material{atlasLocation=" + atlasLocation + ", texture=" + texture + "}";
    }
}
