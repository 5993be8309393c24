/*
 * Makes the model loader produce a model that draws nothing from quads. read ignores the JSON and
 * returns a CosmicModelGeometry. Its bake ignores every input and returns a new CosmicBakedModel.
 * That model has no quads, answers true to all four boolean methods, and returns shared constants
 * for its transforms and overrides. Its sprite is looked up from the client's atlas each time it
 * is asked for.
 */
package net.cyvador.client.model;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonObject;

import java.util.Collections;
import java.util.List;
import java.util.function.Function;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.block.model.BakedQuad;
import net.minecraft.client.renderer.block.model.ItemOverrides;
import net.minecraft.client.renderer.block.model.ItemTransforms;
import net.minecraft.client.renderer.texture.TextureAtlas;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.client.resources.model.BakedModel;
import net.minecraft.client.resources.model.Material;
import net.minecraft.client.resources.model.ModelBaker;
import net.minecraft.client.resources.model.ModelState;
import net.minecraft.core.Direction;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.client.model.geometry.IGeometryBakingContext;
import net.minecraftforge.client.model.geometry.IGeometryLoader;
import net.minecraftforge.client.model.geometry.IUnbakedGeometry;

public class CosmicModelLoader implements IGeometryLoader<CosmicModelLoader.CosmicModelGeometry> {
    @Override
    public CosmicModelGeometry read(JsonObject jsonObject, JsonDeserializationContext deserializationContext) {
        // The JSON object and context are not read, so every model file that uses this loader
        // yields an identical geometry.
        return new CosmicModelGeometry();
    }

    public static class CosmicModelGeometry implements IUnbakedGeometry<CosmicModelGeometry> {
        @Override
        public BakedModel bake(IGeometryBakingContext context, ModelBaker bakery, Function<Material, TextureAtlasSprite> spriteGetter, ModelState modelState, ItemOverrides overrides, ResourceLocation modelLocation) {
            // The baking context, sprites, model state and overrides are all discarded, so the
            // result never depends on the model file.
            return new CosmicBakedModel();
        }
    }

    public static class CosmicBakedModel implements BakedModel {
        @Override
        public List<BakedQuad> m_213637_(BlockState state, Direction side, RandomSource rand) {
            // Empty for every state, side and random source, so this model contributes no geometry
            // of its own.
            return Collections.emptyList();
        }

        @Override
        public boolean m_7541_() {
            return true;
        }

        @Override
        public boolean m_7539_() {
            return true;
        }

        @Override
        public boolean m_7547_() {
            return true;
        }

        @Override
        public boolean m_7521_() {
            return true;
        }

        @Override
        public TextureAtlasSprite m_6160_() {
            // Looks up "cyvador:item/cyvador_hilt" on every call through the atlas function keyed
            // by TextureAtlas.f_118259_, so the client instance and that atlas must already exist.
            return Minecraft.m_91087_().m_91258_(TextureAtlas.f_118259_).apply(new ResourceLocation("cyvador", "item/cyvador_hilt"));
        }

        @Override
        public ItemTransforms m_7442_() {
            return ItemTransforms.f_111786_;
        }

        @Override
        public ItemOverrides m_7343_() {
            return ItemOverrides.f_111734_;
        }
    }
}
