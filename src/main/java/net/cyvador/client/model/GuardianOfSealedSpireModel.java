package net.cyvador.client.model;

import net.minecraft.resources.ResourceLocation;
import net.cyvador.entity.GuardianOfSealedSpireEntity;

import software.bernie.geckolib.model.GeoModel;

/**
 * The guardians' geo model (bones head, body, right_arm, left_arm, right_leg, left_leg, which the
 * renderer's layers name) and the file of their animations (idle, walk, attack, shoot, death, which
 * the entity and its AI play). Every guardian kind shares the geometry and the animations and has a
 * texture of its own.
 */
public class GuardianOfSealedSpireModel extends GeoModel<GuardianOfSealedSpireEntity> {
    @Override
    public ResourceLocation getModelResource(GuardianOfSealedSpireEntity animatable) {
        return new ResourceLocation("cyvador", "geo/guardian_of_sealed_spire.geo.json");
    }

    @Override
    public ResourceLocation getTextureResource(GuardianOfSealedSpireEntity animatable) {
        return new ResourceLocation("cyvador", "textures/entities/" + net.minecraftforge.registries.ForgeRegistries.ENTITY_TYPES.getKey(animatable.m_6095_()).m_135815_() + ".png");
    }

    @Override
    public ResourceLocation getAnimationResource(GuardianOfSealedSpireEntity animatable) {
        return new ResourceLocation("cyvador", "animations/guardian_of_sealed_spire.animation.json");
    }
}
