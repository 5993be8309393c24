// Stand-in for Minecraft's UnbakedModel: a model before baking, with its parents to resolve.
package net.minecraft.client.resources.model;

import java.util.Collection;
import java.util.function.Function;

import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.resources.ResourceLocation;

public interface UnbakedModel {
    /** getDependencies */
    Collection<ResourceLocation> m_7970_();

    /** resolveParents */
    void m_5500_(Function<ResourceLocation, UnbakedModel> modelGetter);

    /** bake */
    BakedModel m_7611_(ModelBaker baker, Function<Material, TextureAtlasSprite> spriteGetter, ModelState state, ResourceLocation location);
}
