/*
 * Renders a PurpleLightingEntity with the end portal texture by handing the shared
 * PurpleLightingRenderer.drawBolt three things: the entity's seed, the consumer for the RenderType
 * built from the texture m_5478_ answers, and the pose's current matrix. Passing 1.0 for red,
 * green and blue leaves the texture's colours untinted, where PurpleLightingRenderer passes 0.6,
 * 0.2 and 1.0.
 */
package net.cyvador.client.renderer;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.resources.ResourceLocation;
import net.cyvador.entity.PurpleLightingEntity;

/**
 * The end portal lightning: the same seeded bolt as the purple lightning, textured with the end
 * portal's starfield.
 */
public class EndPortalRenderer extends EntityRenderer<PurpleLightingEntity> {
    private static final ResourceLocation TEXTURE = new ResourceLocation("textures/entity/end_portal.png");

    public EndPortalRenderer(EntityRendererProvider.Context context) {
        super(context);
    }

    @Override
    public void m_7392_(PurpleLightingEntity entity, float entityYaw, float partialTick, PoseStack poseStack, MultiBufferSource buffer, int packedLight) {
        // The purple renderer is given the same seed, so both draw an identical bolt shape and
        // only the texture and tint differ.
        PurpleLightingRenderer.drawBolt(entity.seed, buffer.m_6299_(RenderType.m_110458_(m_5478_(entity))), poseStack.m_85850_().m_252922_(), 1.0F, 1.0F, 1.0F);
        super.m_7392_(entity, entityYaw, partialTick, poseStack, buffer, packedLight);
    }

    @Override
    public ResourceLocation m_5478_(PurpleLightingEntity entity) {
        return TEXTURE;
    }
}
