/*
 * Gives every TheLastEndEntity subtype one GeckoLib renderer, with an anonymous GeoModel that
 * derives all three resource locations from the entity type's registry key. Only the key's
 * m_135815_ part is used and the namespace is always cyvador, so types named cyvador:x and other:x
 * would share the same files.
 */
package net.cyvador.client.renderer;

import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.registries.ForgeRegistries;
import net.cyvador.entity.TheLastEndEntity;

import software.bernie.geckolib.model.GeoModel;
import software.bernie.geckolib.renderer.GeoEntityRenderer;

/**
 * GeckoLib renderer of the wraiths. The geo model, texture and animations are found by the
 * entity type's name: geo/NAME.geo.json, textures/entities/NAME.png, animations/NAME.animation.json.
 */
public class TheLastEndSwordWraithRenderer<T extends TheLastEndEntity> extends GeoEntityRenderer<T> {
    public TheLastEndSwordWraithRenderer(EntityRendererProvider.Context context) {
        super(context, new GeoModel<T>() {
            // Looks the type up in ForgeRegistries.ENTITY_TYPES on every call, and each of the
            // three getters calls it, so nothing is cached between frames.
            private String name(T animatable) {
                return ForgeRegistries.ENTITY_TYPES.getKey(animatable.m_6095_()).m_135815_();
            }

            @Override
            public ResourceLocation getModelResource(T animatable) {
                return new ResourceLocation("cyvador", "geo/" + name(animatable) + ".geo.json");
            }

            @Override
            public ResourceLocation getTextureResource(T animatable) {
                return new ResourceLocation("cyvador", "textures/entities/" + name(animatable) + ".png");
            }

            @Override
            public ResourceLocation getAnimationResource(T animatable) {
                return new ResourceLocation("cyvador", "animations/" + name(animatable) + ".animation.json");
            }
        });
        this.f_114477_ = 0.5F;
    }
}
