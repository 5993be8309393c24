/*
 * Turns a model JSON that carries a the_last_end object into TheLastEndGeometry, and then into a
 * baked model for the sword. read pulls the effect settings out of that object, strips the custom
 * keys from a copy of the JSON and hands the rest to the standard BlockModel deserializer. The
 * geometry keeps the parsed base model together with the settings. resolveParents lets the base
 * model resolve its parents, and bake bakes it and wraps the result in TheLastEndBakedModel with
 * the texture locations, blade UV, opacity and animation speed.
 */
package net.cyvador.client.model;

import com.google.gson.JsonArray;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;

import java.util.function.Function;

import net.minecraft.client.renderer.block.model.BlockModel;
import net.minecraft.client.renderer.block.model.ItemOverrides;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.client.resources.model.BakedModel;
import net.minecraft.client.resources.model.Material;
import net.minecraft.client.resources.model.ModelBaker;
import net.minecraft.client.resources.model.ModelState;
import net.minecraft.client.resources.model.UnbakedModel;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.GsonHelper;
import net.minecraftforge.client.model.geometry.IGeometryBakingContext;
import net.minecraftforge.client.model.geometry.IGeometryLoader;
import net.minecraftforge.client.model.geometry.IUnbakedGeometry;

/**
 * Модель-лоадер для меча The Last End.
 * Загружает кастомные данные шейдера и интегрируется с базовым рендером.
 */
public class TheLastEndModelLoader implements IGeometryLoader<TheLastEndModelLoader.TheLastEndGeometry> {
    /**
     * The loader has no fields, so this one shared instance can serve every model read.
     */
    public static final TheLastEndModelLoader INSTANCE = new TheLastEndModelLoader();

    @Override
    public TheLastEndGeometry read(JsonObject modelContents, JsonDeserializationContext deserializationContext) throws JsonParseException {
        // Извлекаем данные шейдера из JSON
        JsonObject theLastEndObj = GsonHelper.m_13930_(modelContents, "the_last_end");
        // A model that names this loader but lacks the the_last_end object fails here with
        // IllegalStateException instead of loading as a plain model.
        if (theLastEndObj == null) {
            throw new IllegalStateException("Missing 'the_last_end' object in The Last End model.");
        }
        
        String starTexture = GsonHelper.m_13851_(theLastEndObj, "star_texture", "");
        String maskTexture = GsonHelper.m_13851_(theLastEndObj, "mask_texture", "");
        
        // Получаем UV координаты клинка
        float[] bladeUV = new float[4];
        if (theLastEndObj.has("blade_uv")) {
            JsonArray array = theLastEndObj.getAsJsonArray("blade_uv");
            // Copies at most four values. A shorter array leaves the remaining entries at 0, so
            // [0.25, 0.5] gives {0.25, 0.5, 0, 0}, and entries past the fourth are ignored. If
            // blade_uv is present but is not an array, getAsJsonArray fails with a cast error.
            for (int i = 0; i < 4 && i < array.size(); i++) {
                bladeUV[i] = array.get(i).getAsFloat();
            }
        } else {
            // По умолчанию весь эффект
            bladeUV = new float[]{0, 0, 1, 1};
        }
        
        float opacity = GsonHelper.m_13820_(theLastEndObj, "opacity", 0.8F);
        float animationSpeed = GsonHelper.m_13820_(theLastEndObj, "animation_speed", 1.0F);
        
        // Убираем наши кастомные данные из JSON для базового рендера
        JsonObject clean = modelContents.deepCopy();
        // Only the copy loses the_last_end and loader, and the caller's modelContents stays
        // untouched, so the BlockModel deserializer below sees just ordinary model data.
        clean.remove("the_last_end");
        clean.remove("loader");
        
        // Загружаем базовую модель используя дефолтный десериализатор
        BlockModel baseModel = deserializationContext.deserialize(clean, BlockModel.class);
        
        return new TheLastEndGeometry(baseModel, starTexture, maskTexture, bladeUV, opacity, animationSpeed);
    }

    /**
     * Holds the parsed base model and effect settings between reading and baking. Every field is
     * final, and the bladeUV array is kept exactly as passed in.
     */
    public static class TheLastEndGeometry implements IUnbakedGeometry<TheLastEndGeometry> {
        private final BlockModel baseModel;
        private final String starTexture;
        private final String maskTexture;
        private final float[] bladeUV;
        private final float opacity;
        private final float animationSpeed;

        public TheLastEndGeometry(BlockModel baseModel, String starTexture, String maskTexture, 
                                 float[] bladeUV, float opacity, float animationSpeed) {
            this.baseModel = baseModel;
            this.starTexture = starTexture;
            this.maskTexture = maskTexture;
            this.bladeUV = bladeUV;
            this.opacity = opacity;
            this.animationSpeed = animationSpeed;
        }

        @Override
        public BakedModel bake(IGeometryBakingContext context, ModelBaker baker, 
                                                                    Function<Material, TextureAtlasSprite> spriteGetter, 
                                                                    ModelState modelState, ItemOverrides overrides, 
                                                                    ResourceLocation modelLocation) {
            // Запекаем базовую модель используя ванильный метод
            BakedModel baseBakedModel = baseModel.m_111449_(baker, baseModel, spriteGetter, modelState, modelLocation, true);
            
            // Преобразуем строковые пути текстур в ResourceLocation или null
            ResourceLocation starTexLoc = starTexture.isEmpty() ? null : new ResourceLocation(starTexture);
            // Each non-empty path goes through ResourceLocation parsing, so a path without a
            // namespace falls under minecraft, and one with invalid characters throws during
            // baking.
            ResourceLocation maskTexLoc = maskTexture.isEmpty() ? null : new ResourceLocation(maskTexture);
            
            // Создаём кастомную запечённую модель для меча The Last End
            return new TheLastEndBakedModel(
                baseBakedModel, 
                starTexLoc, 
                maskTexLoc, 
                bladeUV, 
                opacity, 
                animationSpeed
            );
        }

        /**
         * Forwards parent resolution to the base model through modelGetter, so the base model's
         * parents are linked in before bake uses it.
         */
        @Override
        public void resolveParents(Function<ResourceLocation, UnbakedModel> modelGetter, IGeometryBakingContext context) {
            baseModel.m_5500_(modelGetter);
        }
    }
}
